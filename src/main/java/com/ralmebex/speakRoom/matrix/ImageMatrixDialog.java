/*
 * Shows a full-screen Android dialog for positioning the dialog-frame bitmap and the person bitmap
 * inside a TouchImageView. Every touch is forwarded to that view together with the shared static
 * Util.type, which the buttons set to 0 for the dialog image or 1 for the person image. init
 * builds the views and listeners, and show displays the dialog, rebuilding it first if it was torn
 * down, then schedules a timed hint animation. Finish and the back key both set Util.type to 1,
 * call destroy, and ask the UI handler to show all layouts again.
 */
package com.ralmebex.speakRoom.matrix;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralmebex.customwidget.CustomProgressBarView;
import com.ralmebex.main.R;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.Util;
import com.braravik.headdata.Screen;

// 调整人物与对话框图片位置的对话框
public class ImageMatrixDialog implements Screen {

	private Activity activity;
	private FrameLayout image_matrix_dialog;
	private Dialog dialog;

	private FrameLayout photo_layout;
	private TouchImageView photoIv;

	private ImageView dialogBtn, personBtn, finishBtn,refreshBtn;
	private ImageView matrix_tips_text;
	private ImageView matrix_select_tips;
	private ImageView matrix_up_hand, matrix_down_hand,rotation_prompt;
	private Animation matrix_upHand_anim, matrix_downHand_anim;

	/**
	 * Stays true until the first dialog or person button click. While it is true, the first
	 * delayed step of show paints the person button as selected.
	 */
	private boolean isShowAnim = true;
	private LayoutInflater mInflater;
	
	private Bitmap mix_bitmap;
	private Bitmap bitmap_background;
	private Bitmap bitmap_dialog;	

	/**
	 * The bitmaps must be stored before init runs, because init hands them to the TouchImageView.
	 * The dialog is built here but not shown.
	 */
	public ImageMatrixDialog(Activity activity, Bitmap mix_bitmap,Bitmap bitmap_background, Bitmap bitmap_dialog) {
		this.activity = activity;
		this.mix_bitmap = mix_bitmap;
		this.bitmap_background = bitmap_background;
		this.bitmap_dialog = bitmap_dialog;
		init();
	}

	@Override
	public void init() {
		Util.isClickEpOrHead = true;
		dialog = new Dialog(activity, R.style.Dialog);
		mInflater = LayoutInflater.from(activity);
		image_matrix_dialog = (FrameLayout) mInflater.inflate(R.layout.image_matrix, null);
		photo_layout = (FrameLayout) image_matrix_dialog.findViewById(R.id.photo_layout);

		matrix_tips_text = (ImageView) image_matrix_dialog.findViewById(R.id.matrix_tips_text);
		matrix_select_tips = (ImageView) image_matrix_dialog.findViewById(R.id.select_tips_text);
		matrix_up_hand = (ImageView) image_matrix_dialog.findViewById(R.id.matrix_up_hand);
		matrix_upHand_anim = AnimationUtils.loadAnimation(activity,R.anim.matrix_uphand_anim);
		matrix_down_hand = (ImageView) image_matrix_dialog.findViewById(R.id.matrix_down_hand);
		matrix_downHand_anim = AnimationUtils.loadAnimation(activity,R.anim.matrix_downhand_anim);

		rotation_prompt = (ImageView) image_matrix_dialog.findViewById(R.id.rotation_prompt);
		// The rotation prompt view is passed in so the TouchImageView can drive it directly.
		photoIv = new TouchImageView(activity, mix_bitmap, bitmap_background,bitmap_dialog,rotation_prompt);
		photoIv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		photo_layout.addView(photoIv);
		photoIv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every event is passed on with the current mode and then consumed by returning
				// true.
				photoIv.onTouchEvent(event,Util.type);
				return true;
			}
		});

		dialogBtn = (ImageView) image_matrix_dialog.findViewById(R.id.dialog);
		dialogBtn.setOnClickListener(listener);
		personBtn = (ImageView) image_matrix_dialog.findViewById(R.id.person);
		personBtn.setOnClickListener(listener);
		finishBtn = (ImageView) image_matrix_dialog.findViewById(R.id.finish);
		finishBtn.setOnClickListener(listener);
		refreshBtn = (ImageView) image_matrix_dialog.findViewById(R.id.refresh);
		refreshBtn.setOnClickListener(listener);
		
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
					// Back resets the mode to person (1) and, on release, tears down like finish does.
					Util.type = 1;
					// Down events fall through with false, and only the up event tears the dialog
					// down and is consumed.
					if (event.getAction() == KeyEvent.ACTION_UP) {
						destroy();
						ActivityUtil.sendUiHandlerMsg(ActivityUtil.UPDATE_SHOW_ALL_LAYOUT);
						return true;
					}
				}
				return false;
			}
		});

		dialog.setContentView(image_matrix_dialog);
	}

	/**
	 * The null checks allow repeated calls. Afterwards dialog is null, so a later show() rebuilds
	 * everything through init.
	 */
	public void distroy(){
		if(image_matrix_dialog != null){
			image_matrix_dialog.removeAllViews();
			image_matrix_dialog = null;
		}
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
	}
	
	@Override
	public void show() {
		if (dialog != null) {
			dialog.show();
		} else {
			init();
			dialog.show();
		}
		// The shared progress bar is dismissed once the dialog is visible.
		CustomProgressBarView.getInstance().dismiss();
		// Hint timeline: at 10 ms the tip appears and both hand animations start. They restart at
		// 1500 ms and 3000 ms, so they run three times. At 4500 ms the hands are made visible, and
		// at 6000 ms the tip and hands are hidden.
		ActivityUtil.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// This is skipped once a mode button has been clicked, so it won't override the
				// user's selection.
				if (isShowAnim) {
					dialogBtn.setBackgroundResource(R.drawable.dialog_btn);
					personBtn.setBackgroundResource(R.drawable.person_btn_click);
				}
				matrix_tips_text.setVisibility(View.VISIBLE);
				matrix_up_hand.setAnimation(matrix_upHand_anim);
				matrix_down_hand.setAnimation(matrix_downHand_anim);
				matrix_upHand_anim.start();
				matrix_downHand_anim.start();
			}
		}, 10);
		ActivityUtil.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				matrix_upHand_anim.start();
				matrix_downHand_anim.start();
			}
		}, 1500);
		ActivityUtil.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				matrix_upHand_anim.start();
				matrix_downHand_anim.start();
			}
		}, 3000);
		ActivityUtil.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				matrix_up_hand.setVisibility(View.VISIBLE);
				matrix_down_hand.setVisibility(View.VISIBLE);
			}
		}, 4500);
		ActivityUtil.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				matrix_tips_text.setVisibility(View.INVISIBLE);
				matrix_up_hand.setVisibility(View.INVISIBLE);
				matrix_down_hand.setVisibility(View.INVISIBLE);
			}
		}, 6000);
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog:
				// The mode switches only if the target bitmap exists and isn't recycled. Otherwise
				// Util.type, the button images and the view's type stay as they were.
				if (bitmap_dialog != null && !bitmap_dialog.isRecycled()) {
					Util.type = 0;
					clickbtn(Util.type);
					photoIv.setType(Util.type);
				}
				break;
			case R.id.person:
				if (mix_bitmap != null && !mix_bitmap.isRecycled()) {
					Util.type = 1;
					clickbtn(Util.type);
					photoIv.setType(Util.type);
				}
				break;
			case R.id.refresh:
				//恢复到初始值
				MyMatrix myMatrix = new MyMatrix();
				myMatrix.setMatrix(1.0f,0f,0f);
				if(Util.type == 0 ){
					photoIv.frameMatrix = new Matrix();
					photoIv.dialogMatrix = new Matrix();
					photoIv.dialogMatrix.setValues(myMatrix.getCurrentMatrixSet());
					photoIv.frameMatrix.set(photoIv.dialogMatrix);
				}
				else if(Util.type == 1){
					photoIv.frameMatrix = new Matrix();
					photoIv.personMatrix = new Matrix();
					photoIv.personMatrix.setValues(myMatrix.getCurrentMatrixSet());
					photoIv.frameMatrix.set(photoIv.personMatrix);
				}
				photoIv.drawBitmap();
				photoIv.invalidate();
				break;
			case R.id.finish:
				// Util.type is reset to person mode first, so the next session starts in person
				// mode, the same as after the back key.
				Util.type = 1;
				destroy();
				ActivityUtil.sendUiHandlerMsg(ActivityUtil.UPDATE_SHOW_ALL_LAYOUT);
				break;
			}
		}
	};

	// 切换背景和人物的矩阵修改
	private void clickbtn(int type) {
		// Any button click ends the initial highlight forced by show.
		isShowAnim = false;
		if (type == 0) {
			dialogBtn.setBackgroundResource(R.drawable.dialog_btn_click);
			personBtn.setBackgroundResource(R.drawable.person_btn);
		} else {
			dialogBtn.setBackgroundResource(R.drawable.dialog_btn);
			personBtn.setBackgroundResource(R.drawable.person_btn_click);
		}
	}

	@Override
	public void destroy() {
		distroy();
		removeAllView();
		ActivityUtil.recover(mix_bitmap);
	}
	@Override
	public void removeAllView() {
		ActivityUtil.recover(activity);
		ActivityUtil.recover(dialogBtn);
		ActivityUtil.recover(personBtn);
		ActivityUtil.recover(finishBtn);
		ActivityUtil.recover(refreshBtn);
		ActivityUtil.recover(matrix_tips_text);
		ActivityUtil.recover(matrix_select_tips);
		ActivityUtil.recover(matrix_up_hand);
		ActivityUtil.recover(matrix_down_hand);
		ActivityUtil.recover(matrix_upHand_anim);
		ActivityUtil.recover(matrix_downHand_anim);
		// photoIv gets its own destroy call and is set to null, so it isn't reused after teardown.
		if(photoIv != null){
			photoIv.destroy();
			photoIv = null;
		}
	}
}
