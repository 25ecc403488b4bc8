/*
 * Builds a 280x280 composite of a background, a body (person) layer and a word (dialog) layer,
 * each drawn through its own Matrix, and draws a frame over the layer that Util.type selects.
 * Touch gestures move, scale and rotate the selected layer. A caller feeds events to onTouchEvent
 * together with the layer type: one finger drags, two fingers pinch and twist about their
 * midpoint, and each step first passes bounds checks against a 20-pixel inset of the composite.
 * After each event drawBitmap rebuilds the composite, and onDraw scales it to a size chosen by
 * Util.screenType. Util.type, Util.text_Martix and Util.body_Martix are shared static state:
 * initMatrix reads the matrices, and drawBitmap writes this view's matrix objects back.
 */
package com.ralmebex.speakRoom.matrix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ralmebex.main.R;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.LayoutManager;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.Util;
import com.braravik.headdata.Screen;

/**
 * Holds one matrix per layer plus frameMatrix. frameMatrix is set to the selected layer's matrix
 * when a gesture starts, then gets the same post-transforms, so the frame follows that layer.
 */
public class TouchImageView extends ImageView implements Screen{
	/**
	 * Layer codes passed to onTouchEvent and setType and stored in Util.type; getPoints,
	 * handleOverRect and drawBitmap treat DIALOG as the word layer and any other value as the body
	 * layer.
	 */
	public static final int DIALOG = 0;
	public static final int PERSON = 1;
	
	private Bitmap _bitmapTempBg = null;
	private Bitmap _bitmapBody = null;
	private Bitmap _bitmapWord = null;
	private Bitmap _bitmapFrame = null;
	private Bitmap _bitmapTempFrame = null;
	/**
	 * Touch points in composite coordinates; start is reset after each drag move, so end minus
	 * start is the step since the previous event, not the total since touch-down.
	 */
	private PointF start = new PointF();
	private PointF end = new PointF();
	private PointF mid = new PointF();
	/**
	 * Finger spacing and angle from the previous two-finger event; each ZOOM move divides or
	 * subtracts against them and then replaces them, so scale and rotation apply step by step.
	 */
	private float oldDist = 1f;
	private float oldRotation = 0;

	MyMatrix myMatrix = null;
	public Matrix dialogMatrix = null;
	public Matrix personMatrix = null;
	public Matrix frameMatrix = null;
	
	private ImageView rotation_prompt = null;
	
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * ACTION_POINTER_UP sets NONE, so the finger still on screen does not drag until a new
	 * ACTION_DOWN.
	 */
	private int mode = NONE;
	
	boolean matrixCheck = false;
	/**
	 * Size of the composite and the bounds used by every check; with the 20-pixel margins the
	 * inner area is 20..260 on each axis.
	 */
	int bgWidth = 280;
	int bgHeight = 280;
	Matrix tempMatrix = new Matrix();
	/**
	 * Keeps each bitmap only when it is non-null and not recycled; otherwise the field stays null
	 * and drawBitmap skips that layer.
	 */
	public TouchImageView(Activity activiy, Bitmap _bitmapBody, 
			Bitmap _bitmapbackground, Bitmap _bitmapWord, ImageView rotation_prompt) {
		super(activiy);

		if (_bitmapBody != null && !_bitmapBody.isRecycled()) {
			this._bitmapBody = _bitmapBody;
		}
	
		if (_bitmapWord != null && !_bitmapWord.isRecycled()) {
			this._bitmapWord = _bitmapWord;
		}
		
		if (_bitmapbackground != null && !_bitmapbackground.isRecycled()) {
			_bitmapTempBg = _bitmapbackground;
		}
		
		if (rotation_prompt != null) {
			this.rotation_prompt  = rotation_prompt;
		}
		
		// initMatrix has to come first, because init ends in drawBitmap, which draws through the
		// matrices.
		initMatrix();
		init();
		
		DisplayMetrics dm = new DisplayMetrics();
        activiy.getWindowManager().getDefaultDisplay().getMetrics(dm);
        widthScreen = dm.widthPixels;
        heightScreen = dm.heightPixels;
	}
	float ratio = LayoutManager.ratio(280, 150);
	int widthScreen, heightScreen;
	Bitmap gintama = null;
	// Width at which onDraw last showed the composite; touches are scaled from it to the 280 space.
	int drawnWidth = 280;
	/**
	 * Reused scale that maps view coordinates onto the 280 space, e.g. with drawnWidth 456 a touch
	 * at x=228 becomes 228*280/456 = 140.
	 */
	private final Matrix toComposite = new Matrix();
	Canvas canvasAll = null;
	/**
	 * Each call replaces gintama with a copy scaled for Util.screenType, and screen types without
	 * a case draw it at 280. drawBitmap builds a new 280 bitmap on every touch, so this scaling
	 * starts again from the composite size after each event.
	 */
	protected void onDraw(Canvas canvas) {
	
		if (Util.screenType == 1) {
			if (gintama != null && !gintama.isRecycled()) {
				gintama = Bitmap.createScaledBitmap(gintama, 320, 320, true);
			} 
		} else if (Util.screenType == 5) {
			if (gintama != null && !gintama.isRecycled()) {
				gintama = Bitmap.createScaledBitmap(gintama, 376, 376, true);
			}
		} else if (Util.screenType == 2) {
			if (gintama != null && !gintama.isRecycled()) {
				gintama = Bitmap.createScaledBitmap(gintama, 456, 456, true);
			}
		} else if (Util.screenType == 6) {
			if (gintama != null && !gintama.isRecycled()) {
				gintama = Bitmap.createScaledBitmap(gintama, 439, 439, true);
			}
		} else if (Util.screenType == 8) {
			if (gintama != null && !gintama.isRecycled()) {
				gintama = Bitmap.createScaledBitmap(gintama, 346, 346, true);
			}
		}
		
		Print.e("", "onDraw", "onDraw" + gintama.getWidth());
		// Recorded so onTouchEvent can undo this scaling; before the first draw it stays 280, a
		// 1:1 mapping.
		drawnWidth = gintama.getWidth();
		canvas.drawBitmap(gintama, 0, 0,null);
	}
	
	// 处理触摸事件，type指定操作对话框还是人物
	public boolean onTouchEvent(MotionEvent event, int type) {
		// The layers' matrices work on the 280x280 composite, which onDraw may show larger.
		event = MotionEvent.obtain(event);
		// The scale is uniform because the composite is square. Only the copy is transformed, and
		// it is recycled at the end, so the caller's event keeps its view coordinates.
		toComposite.setScale(280f / drawnWidth, 280f / drawnWidth);
		event.transform(toComposite);
		
		// Published so getPoints, handleOverRect and drawBitmap, which read Util.type, act on the
		// same layer as this event.
		Util.type = type;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mode = DRAG;

			start.set(event.getX(), event.getY());
			if (rotation_prompt!=null&&rotation_prompt.getVisibility()==View.INVISIBLE) {
				rotation_prompt.setVisibility(View.VISIBLE);
			}
			
			// Snapping the frame to the selected layer at touch-down keeps it aligned even if the
			// other layer was selected before.
			if (type == DIALOG) {
				frameMatrix.set(dialogMatrix);
			} else if (type == PERSON) {
				frameMatrix.set(personMatrix);
			}
			
			break;
		case MotionEvent.ACTION_MOVE:

			if (mode == ZOOM) {

				// Angles from rotation() are in degrees, e.g. fingers turning from 10 to 25
				// degrees rotate the layer by 15 about mid, and spacing growing from 100 to 120
				// scales it by 1.2.
				float newRot = rotation(event) - oldRotation;//新的角度的变化
				float newDist = spacing(event);
				float scale = newDist / oldDist;
				// 坐标等比缩放
				matrixCheck = matrixCheckScale();
				if (!matrixCheck) {
					if (type == DIALOG) {
						dialogMatrix.postScale(scale, scale, mid.x, mid.y);
						dialogMatrix.postRotate(newRot, mid.x, mid.y);
						frameMatrix.postScale(scale, scale, mid.x, mid.y);
						frameMatrix.postRotate(newRot, mid.x, mid.y);
					} else if (type == PERSON) {
						personMatrix.postScale(scale, scale, mid.x, mid.y);
						personMatrix.postRotate(newRot, mid.x, mid.y);
						frameMatrix.postScale(scale, scale, mid.x, mid.y);
						frameMatrix.postRotate(newRot, mid.x, mid.y);
					}
				} else {
					Print.d("", "test", "缩放越界缩放比率为:"+scale);
					if (scale <= 1) {
						if (type == DIALOG) {
							dialogMatrix.postScale(scale, scale, mid.x, mid.y);
							dialogMatrix.postRotate(newRot, mid.x, mid.y);
							frameMatrix.postScale(scale, scale, mid.x, mid.y);
							frameMatrix.postRotate(newRot, mid.x, mid.y);
						} else if (type == PERSON) {
							personMatrix.postScale(scale, scale, mid.x, mid.y);
							personMatrix.postRotate(newRot, mid.x, mid.y);
							frameMatrix.postScale(scale, scale, mid.x, mid.y);
							frameMatrix.postRotate(newRot, mid.x, mid.y);
						}
					}
				}
				

				// Baselines are refreshed after the step is applied, so the next move is measured
				// from this event; mid is also updated after use, so each step pivots on the
				// previous midpoint.
				oldDist = spacing(event);
				oldRotation = rotation(event);
				midPoint(mid, event);
			} else if (mode == DRAG) {
					end.set(event.getX(), event.getY());
					// When the check reports out of range, handleOverRect applies the step only if
					// it points back inward.
					matrixCheck = matrixCheckTran();
					if (!matrixCheck) {
						if (type == DIALOG) { 
							dialogMatrix.postTranslate(end.x - start.x, end.y - start.y);
							frameMatrix.postTranslate(end.x - start.x, end.y - start.y);
						} else if (type == PERSON) {
							personMatrix.postTranslate(end.x - start.x, end.y - start.y);
							frameMatrix.postTranslate(end.x - start.x, end.y - start.y);
						} 	
					} else {
						handleOverRect();
					}
				
				start.set(event.getX(), event.getY());
				
			}
			
			// invalidate only requests a later onDraw; gintama is replaced by drawBitmap further
			// down in this same call.
			invalidate();

			break;
		case MotionEvent.ACTION_UP:
			mode = NONE;
			 if (rotation_prompt!=null&&rotation_prompt.getVisibility()==View.VISIBLE) {
				rotation_prompt.setVisibility(View.INVISIBLE);
				
			} 
			break;
			
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger switches to ZOOM and records the baselines that the first ZOOM move
			// compares against.
			mode = ZOOM;
			
			if (rotation_prompt!=null&&rotation_prompt.getVisibility()==View.INVISIBLE) {
				rotation_prompt.setVisibility(View.VISIBLE);
			}
			
			oldDist = spacing(event);
			oldRotation = rotation(event);
			midPoint(mid, event);	
			
			if (type == DIALOG) {
				frameMatrix.set(dialogMatrix);
			} else if (type == PERSON) {
				frameMatrix.set(personMatrix);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			
			if (rotation_prompt!=null&&rotation_prompt.getVisibility()==View.VISIBLE) {
				rotation_prompt.setVisibility(View.INVISIBLE);
			}
			break;
		}
		
		// The composite is rebuilt for every action, including down and up, so a frame re-snapped
		// at touch-down also shows.
		gintama = drawBitmap();
		event.recycle();

		return false;
	} 
	

	// 处理缩放越界问题：变换后的宽度超过背景宽度时视为越界
	private boolean matrixCheckScale() {
		// Measures the length from corner 1 to corner 2, the transformed top edge, so rotation
		// does not change it; e.g. a 200-pixel word bitmap scaled by 1.5 gives 300, which exceeds
		// 280.
		getPoints();
		width = Math.sqrt(((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2)));
		
		if (width > bgWidth) {
			Print.d("", "test", "判断比率时宽越界了");
			return true;
		}
		return false;
	}
	
	private boolean matrixCheckTran() {
		boolean outOfRange = false;
		getPoints();
		// Out of range only when no corner is in the inner area and one diagonal pair (1 and 4, or
		// 2 and 3) lies past the same margin, e.g. x1=5 and x4=15 put the layer off the left edge;
		// any corner inside allows the move.
		if (notInRect()) {
			if ((x1 <= 20 && x4 <= 20) || (x1 >= bgWidth-20 && x4 >= bgWidth-20)
					|| (y1 <= 20 && y4 <= 20) || (y1 >= bgHeight-20 && y4 >= bgHeight-20)){
				Print.d("", "test", "四个点全越界");
				return true;
			} else {
				Print.d("", "test", "对角点1, 4都没有同侧越界");
				if ((x2 <= 20 && x3 <= 20) || (x2 >= bgWidth-20 && x3 >= bgWidth-20)
						|| (y2 <= 20 && y3 <= 20) || (y2 >= bgHeight-20 && y3 >= bgHeight-20)) {
					Print.d("", "test", "对角点2, 3都没有同侧越界");
					return true;
				} else {
					Print.d("", "test", "真的没越界");
				}
			}
		} 
		return outOfRange;
		
	}
	// 四个角点都不在内缩20的区域内时返回true
	private boolean notInRect() {
		if ((x1 >= 20 && x1 <= bgWidth-20) && (y1 >= 20 && y1 <= bgHeight-20)
				|| (x2 >= 20 && x2 <= bgWidth-20) && (y2 >= 20 && y2 <= bgHeight-20)
				|| (x3 >= 20 && x3 <= bgWidth-20) && (y3 >= 20 && y3 <= bgHeight-20)
				|| (x4 >= 20 && x4 <= bgWidth-20) && (y4 >= 20 && y4 <= bgHeight-20)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Corners shared by getPoints and the checks: 1 is the bitmap origin, 2 is (width, 0), 3 is
	 * (0, height) and 4 is (width, height), so 1-4 and 2-3 are diagonals.
	 */
	float x1, y1, x2, y2, x3, y3, x4, y4;
	/**
	 * Uses only the affine values 0-5 of the matrix (x' = a*x + b*y + tx); the perspective row is
	 * not read. It picks the layer from Util.type, so that must be set before a check runs.
	 */
	private void getPoints() {
		float[] ff = new float[9];
		Bitmap temp = null ;
		if (Util.type == DIALOG) {
			temp = _bitmapWord;
			dialogMatrix.getValues(ff);
		} else {
			temp = _bitmapBody;
			personMatrix.getValues(ff);
		}
		// 计算图片四个角经过矩阵变换后的坐标
		x1 = ff[0]*0+ff[1]*0+ff[2];
		y1 = ff[3]*0+ff[4]*0+ff[5];
		
		x2 = ff[0]*temp.getWidth() + ff[1]*0 + ff[2];
		y2 = ff[3]*temp.getWidth() + ff[4]*0 + ff[5];
		
		x3 = ff[0]*0 + ff[1]*temp.getHeight() + ff[2];
		y3 = ff[3]*0 + ff[4]*temp.getHeight() + ff[5];
		
		x4 = ff[0]*temp.getWidth() + ff[1]*temp.getHeight() + ff[2];
		y4 = ff[3]*temp.getWidth() + ff[4]*temp.getHeight() + ff[5];
		
	}
	double width;
	/**
	 * Reads pointers 0 and 1, and is only called on ACTION_POINTER_DOWN or in ZOOM mode, when a
	 * second pointer is down.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/** 计算两点之间的旋转角度 */
	private float rotation(MotionEvent event) {
		// Angle of the line from pointer 1 to pointer 0, from atan2, in degrees between -180 and
		// 180.
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}
	/**
	 * Copies values from Util's static matrices into new objects, so this view's gestures leave
	 * the shared objects alone until drawBitmap assigns these objects to Util.
	 */
	public void initMatrix() {
		myMatrix = new MyMatrix();
		dialogMatrix = new Matrix();
		personMatrix = new Matrix();
		frameMatrix = new Matrix();
		
		personMatrix.set(Util.body_Martix);
		dialogMatrix.set(Util.text_Martix);
		if (Util.type == PERSON) {
			frameMatrix.set(personMatrix);
		} else {
			frameMatrix.set(dialogMatrix);
		}
	}

	/**
	 * Loads the frame drawable that drawBitmap scales; the bitmap and canvas made here are
	 * replaced by the ones drawBitmap makes.
	 */
	@Override
	public void init() {
		gintama = Bitmap.createBitmap(bgWidth, bgHeight, Config.ARGB_8888);
		canvasAll = new Canvas(gintama);
		canvasAll.drawColor(Color.WHITE);
		canvasAll.setDrawFilter(new PaintFlagsDrawFilter(0,	Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
		_bitmapFrame = BitmapFactory.decodeResource(
				getResources(), R.drawable.frame_matrix);
		
		drawBitmap();
	}
	/**
	 * Paints a fresh white composite each call: the background at the origin, then the unselected
	 * layer, then the selected layer on top, then the frame through frameMatrix. The frame takes
	 * the word bitmap's size when DIALOG is selected and the word bitmap exists, and the body
	 * bitmap's size otherwise.
	 */
	public Bitmap drawBitmap() {
		gintama = Bitmap.createBitmap(bgWidth, bgHeight, Config.ARGB_8888);
		canvasAll = new Canvas(gintama);
		canvasAll.drawColor(Color.WHITE);
		canvasAll.setDrawFilter(new PaintFlagsDrawFilter(0,	Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
		int width = 0;
		int height = 0;
		if (Util.type == DIALOG && _bitmapWord != null && !_bitmapWord.isRecycled()) {
			width = _bitmapWord.getWidth();
			height = _bitmapWord.getHeight();
		} else {
			if (_bitmapBody != null && !_bitmapBody.isRecycled()) {
				width = _bitmapBody.getWidth();
				height = _bitmapBody.getHeight();
			}
		}
		// The frame is scaled when no cached copy exists or the cached copy does not match the
		// size of the layer selected at that moment.
		if (_bitmapTempFrame == null || _bitmapTempFrame.isRecycled()
				|| _bitmapTempFrame.getWidth() != width || _bitmapTempFrame.getHeight() != height)
		_bitmapTempFrame = Bitmap.createScaledBitmap(
				_bitmapFrame, width, height, true);
		if (_bitmapTempBg != null && !_bitmapTempBg.isRecycled()) {
			canvasAll.drawBitmap(_bitmapTempBg, 0, 0, null);
		}
		if (Util.type == DIALOG) {
			if (_bitmapBody != null && !_bitmapBody.isRecycled()) {
			canvasAll.drawBitmap(_bitmapBody, personMatrix, null);
			}
			if (_bitmapWord != null && !_bitmapWord.isRecycled()) {
			canvasAll.drawBitmap(_bitmapWord, dialogMatrix, null);
			}
				
		} else {
			if (_bitmapWord != null && !_bitmapWord.isRecycled()) {
			canvasAll.drawBitmap(_bitmapWord, dialogMatrix, null);
			}
			if (_bitmapBody != null && !_bitmapBody.isRecycled()) {
			canvasAll.drawBitmap(_bitmapBody, personMatrix, null);
			}
		}
		
		canvasAll.drawBitmap(_bitmapTempFrame, frameMatrix, null);
		
		// Assigns references, not copies, so Util's fields now hold these live matrices and later
		// gestures change them directly; a view built afterwards starts from their values.
		Util.text_Martix = dialogMatrix;
		Util.body_Martix = personMatrix;
		return gintama;
	}
	
	/**
	 * Chooses a case by ff[2] and ff[5], the translation, which is where the layer's origin corner
	 * lies; the other corners are not checked. Corner regions are tested before edges, e.g.
	 * ff[2]=270 with ff[5]=100 is the right-edge case, so only steps with dx <= 0 apply.
	 */
	public void handleOverRect() {
		float[] ff = new float[9];
		Matrix mt = new Matrix();
		if (Util.type == DIALOG) {
			dialogMatrix.getValues(ff);
			mt.set(dialogMatrix);
		} else {
			personMatrix.getValues(ff);
			mt.set(personMatrix);
		}
		if (ff[2] < 20 && ff[5] < 20) {//左上角
			if (end.x - start.x>=0 && end.y - start.y>=0) {
				mt.postTranslate(end.x - start.x, end.y - start.y);
			}
		} else if (ff[2] > bgWidth-20 && ff[5] < 20 ) {//右上角
			if (end.x - start.x<=0 && end.y - start.y>=0) {
				mt.postTranslate(end.x - start.x, end.y - start.y);
			}
		} else if (ff[2] < 20 && ff[5] > bgHeight-20) {//左下角
			if (end.x - start.x>=0 && end.y - start.y<=0) {
				mt.postTranslate(end.x - start.x, end.y - start.y);
			}
		} else if (ff[2] > bgWidth-20 && ff[5] > bgHeight-20) {//右下角
			if (end.x - start.x<=0 && end.y - start.y<=0) {
				mt.postTranslate(end.x - start.x, end.y - start.y);
			}
		} else if (ff[5] < 20) {//上边
			if (end.y - start.y>=0) {
				mt.postTranslate(end.x - start.x, end.y - start.y);
			}
		} else if (ff[5] > bgHeight-20) {//下边
			if (end.y - start.y<=0) {
				mt.postTranslate(end.x - start.x, end.y - start.y);
			}
		} else if (ff[2] < 20) {//左边
			if (end.x - start.x>=0) {
				mt.postTranslate(end.x - start.x, end.y - start.y);
			}
		} else if (ff[2] > bgWidth-20) {//右边
			if (end.x - start.x<=0) {
				mt.postTranslate(end.x - start.x, end.y - start.y);
			}
		} 

		Print.d("", "test", "越界坐标是："
				+ "ff[2]="+ff[2] + ", ff[5]= " + ff[5]);
		// The frame gets the same matrix so it stays over the layer; when no case allows the step,
		// both keep the layer's unchanged values.
		if (Util.type == DIALOG) {
			dialogMatrix.set(mt);
			frameMatrix.set(mt);
		} else {
			personMatrix.set(mt);
			frameMatrix.set(mt);
		}
		mt.reset();
	}
	
	
	/**
	 * Changes the selection without a touch: realigns the frame, rebuilds the composite (rescaling
	 * the cached frame if the layer size differs) and requests a redraw.
	 */
	public void setType(int type) {
		Util.type = type;
		if (Util.type == DIALOG) {
			frameMatrix.set(dialogMatrix);
		} else {
			frameMatrix.set(personMatrix);
		}
		drawBitmap();
		invalidate();
	}

	/**
	 * Returns the live matrix object, not a copy, so a caller's changes affect the next
	 * drawBitmap.
	 */
	public Matrix getBody_Matrix() {
		return personMatrix;
	}
	
	/**
	 * Returns frameMatrix, which follows the selected layer's transform.
	 */
	public Matrix getText_Matrix() {
		return frameMatrix;
	}

	@Override
	public void show() {
		
	}

	/**
	 * Recycles only the bitmaps this view decodes or creates; the body, word and background
	 * bitmaps given to the constructor are not recycled here.
	 */
	@Override
	public void destroy() {
		
		ActivityUtil.recover(start);
		ActivityUtil.recover(end);
		ActivityUtil.recover(mid);
		ActivityUtil.recover(dialogMatrix);
		ActivityUtil.recover(personMatrix);
		ActivityUtil.recover(frameMatrix);
		
		if (myMatrix!=null) {
			myMatrix = null;
			}
		if (_bitmapTempFrame != null && !_bitmapTempFrame.isRecycled()) {
			_bitmapTempFrame.recycle();
		}
		if (_bitmapFrame != null && !_bitmapFrame.isRecycled()) {
			_bitmapFrame.recycle();
		}
		if (gintama != null && !gintama.isRecycled()) {
			gintama.recycle();
		}

	}

	@Override
	public void removeAllView() {
		
	}

}
