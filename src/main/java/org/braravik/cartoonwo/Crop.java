package org.braravik.cartoonwo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;

import org.braravik.cartoonwo.utils.ActivityUtil;
import org.braravik.cartoonwo.utils.Screen;

/**
 * crop imageView manipulate:
 * 1.rotation
 * 2.translation
 * 3.scale(zoom in and zoom out)
 */
public class Crop implements Screen{
	private Bitmap CurrentBitmap=null;
	private float w; // current width of picture 
	private float h; // current height of picture
	private float max_w; // max width
	private float max_h; // max height
	private float min_w; // min width
	private float min_h; // min height
	private Point p1=new Point();
	private Point p4=new Point();
	private float degrees=0;
	private float dx=0,dy=0; // moving distances
	
	//temp values: touch offset from the center and candidate size while scaling
	private float tempX=0,tempY=0;
	private float tempW=0,tempH=0;
	
	/**
	 * Centre of the picture on the 274x255 output. It starts at half of each side.
	 */
	private float cx=137,cy=127.5f;
	private float startX=0,startY=0,moveX=0,moveY=0,endX=0,endY=0,r=0.05f;	

	/**
	 * set the current bitmap to crop
	 * @param bitmap
	 */
	public void setCurrentBitmap(Bitmap bitmap){
		if(bitmap!=null&&!bitmap.isRecycled()){
			this.CurrentBitmap=bitmap;
			this.w=bitmap.getWidth();
			this.h=bitmap.getHeight();
			
			Range();
		}
	}
	
	/**
	 * set the touching points X,Y when Down 
	 * @param startX
	 * @param startY
	 */
	public void SetClickStart(float startX,float startY){
		this.startX=startX;
		this.startY=startY;
		// Keep the touch offset from the centre so a drag moves the picture without its centre
		// jumping to the finger.
		tempX=this.startX-cx;
		tempY=this.startY-cy;
	}
	
	/**
	 * set the touching points X,Y when up 
	 * @param endX
	 * @param endY
	 */
	public void SetClickEnd(float endX,float endY){
		this.endX=endX;
		this.endY=endY;
		cx=this.endX-tempX;
		cy=this.endY-tempY;
		// The centre is clamped inside the 274x255 output.
		if(cx<0) cx=0;
		if(cx>274) cx=274;
		if(cy<0) cy=0;
		if(cy>255) cy=255;
		
		// Offset that places the picture's top-left so that its centre lands on (cx, cy).
		dx=cx-w/2;
		dy=cy-h/2;
	}
	
	/**
	 * set the touching points X,Y when moved 
	 * @param moveX
	 * @param moveY
	 */
	public void SetClickMoved(float moveX,float moveY){
		this.moveX=moveX;
		this.moveY=moveY;
		cx=this.moveX-tempX;
		cy=this.moveY-tempY;
		if(cx<0) cx=0;
		if(cx>274) cx=274;
		if(cy<0) cy=0;
		if(cy>255) cy=255;
		
		dx=cx-w/2;
		dy=cy-h/2;		
	}
	
	/**
	 * compute the size of height and width, zoom in or out
	 * 
	 * @param opflag
	 * 			FALSE means zoom in
	 * 			TRUE	means zoom out 
	 */
	public void SetScaled(boolean opflag,boolean isDefaultShow){
		if(isDefaultShow==true){
			r=0.1f;
		}else{
			r=0.05f;
		}
		if(opflag==false){
			// Steps are 5%, or 10% for the default view; e.g. w=200 grows to 210. Width and height
			// clamp together, which keeps the original aspect ratio.
			tempW = w*(1+r);
			tempH = h*(1+r);
			if(tempW>max_w||tempH>max_h){
				w=max_w;
				h=max_h;
			}else{
				w = tempW;
				h = tempH;
			}
		}else{
			tempW = w*(1-r); 
			tempH = h*(1-r);
			if(tempW<min_w||tempH<min_h){
				w=min_w;
				h=min_h;
			}else{
				w = tempW;
				h = tempH;
			}
		}
	}
	
	/**
	 * compute the oscillation degrees;  
	 * @param opflag
	 * 			FALSE means clockwise degrees
	 * 			TRUE means counter clockwise degrees
	 */
	public void SetRotated(Boolean opflag){
		if(opflag==false){
			// Rotation moves in 2-degree steps and is held within -90..90.
			if(degrees+2>90){
				degrees=90;
			}else{
				degrees+=2;
			}
		}else{
			if(degrees-2<-90){
				degrees=-90;
			}else{
				degrees-=2;
			}
		}
	}
	
	//boundary conditions for scaling X and Y
	private void Range(){
			// Limits are half and double the size of the bitmap just set.
			this.max_w=this.w*2;
			this.max_h=this.h*2;
			this.min_w=this.w*0.5f;
			this.min_h=this.h*0.5f;
		
		p1.x=0;p1.y=0;
		p4.x=(int) w;p4.y=(int) h;
	}
	
	/**
	 * update the bitmap manipulated : translation + scaling + rotating
	 * @return
	 * 		processed bitmap
	 */
	public Bitmap getCurrentBitmap(){
		Bitmap bm=Bitmap.createBitmap(274,255, Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(bm);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));	
		Matrix matrix=new Matrix();
		matrix.preTranslate(dx, dy); 				//平移效果
		// The scale factor is 274/w, so a larger w draws the picture smaller: w=548 gives 0.5.
		// Scaling and rotation pivot on the centre after the translation.
		matrix.postScale(274/w, 255/h,cx,cy);	//放大效果		
		matrix.postRotate(degrees,cx,cy);			//旋转效果
		
		Paint paint = new Paint();
		
		if(CurrentBitmap!=null&&!CurrentBitmap.isRecycled()){
			canvas.drawBitmap(CurrentBitmap,matrix,paint);
		}
		
		return bm;
	}
	
	
	@Override
	public void init() {
	}

	@Override
	public void show() {
		
	}

	@Override
	public void removeAllView() {
		
	}
	
	@Override
	public void destroy() {
		ActivityUtil.recover(CurrentBitmap);
	}

}
