/*
 * Manages one waiting dialog shared through a public static field. Each constructor records its
 * activity, either the one given or the one from ActivityUtil.getActivity, registers itself as the
 * instance and calls init. init picks the dialog style from isShow and makes the dialog
 * non-cancelable. show fills the dialog with a layout chosen by isShow and displays it. Any
 * dismissal runs destroy, which releases the logo bitmap and the views and clears the static
 * field, so the next getInstance call builds a fresh object.
 */
package com.ralmebex.customwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralmebex.main.R;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.LayoutManager;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.Util;
import com.braravik.headdata.Screen;

public class CustomProgressBarView implements Screen {
	/**
	 * Called by the dismiss listener, and by dismiss when the dialog is not showing. Resetting
	 * isShow to 0 and instance to null lets getInstance create a new object.
	 */
	@Override
	public void destroy() {
		//释放图片资源
		ActivityUtil.recover(_bitmap_Logo);
		removeAllView();
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = null;
		instance = null;
		mInflater = null;
		isShow = 0;
		
	}

	/**
	 * Each constructor overwrites this field, so the most recently constructed object is the one
	 * getInstance returns.
	 */
	public static CustomProgressBarView instance = null;

	private Activity activity = null;
	private Dialog dialog = null;
	/**
	 * Mode byte: in init, value 3 gets R.style.Dialog and every other value gets
	 * R.style.FullScreenDialog; show sets layouts only for 1, 2 and 3.
	 */
	private byte isShow = 0;
	private LinearLayout _layout_fullBack = null;//全屏背景
	private LayoutInflater mInflater = null;												// 布局压缩器
	private LinearLayout _layout_toolTipsLinear = null; //等待界面布局
	private LinearLayout.LayoutParams _layoutParams_fullBack = null; //整个布局参数
	private ImageView _imageView_LoaddingLogo = null; //加载logo
	private Bitmap _bitmap_Logo = null;
	public byte isShow() {
		return isShow;
	}


	/**
	 * Changing the mode after construction affects only the layout chosen in show, not the dialog
	 * style already set in init.
	 */
	public CustomProgressBarView setShow(byte isShow) {
		this.isShow = isShow;
		return this;
	}


	public CustomProgressBarView()
	{
		activity = ActivityUtil.getActivity();
		instance = this;
		init();
	}


	public CustomProgressBarView(byte isShow)
	{
		activity = ActivityUtil.getActivity();
		instance = this;
		this.isShow = isShow;
		init();
	}

	public CustomProgressBarView(Activity activity)
	{
		this.activity = activity;
		instance = this;
		init();
	}
	
	public CustomProgressBarView(Activity activity, byte isShow)
	{
		this.activity = activity;
		instance = this;
		this.isShow = isShow;
		init();
	}


	/**
	 * When an instance exists, it is returned as is, and this overload and those below ignore any
	 * arguments passed.
	 */
	public static CustomProgressBarView getInstance() {
		return instance == null ? new CustomProgressBarView() : instance;
	}


	public static CustomProgressBarView getInstance(Activity activity) {
		return instance == null ? new CustomProgressBarView(activity) : instance;
	}
	

	public static CustomProgressBarView getInstance(byte isShow) {
		return instance == null ? new CustomProgressBarView(isShow) : instance;
	}


	public static CustomProgressBarView getInstance(Activity activity, byte isShow) {
		return instance == null ? new CustomProgressBarView(activity, isShow) : instance;
	}


	/**
	 * Needs dialog to be non-null, so it works only between init and destroy.
	 */
	public CustomProgressBarView setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	@Override
	public void init() {
		switch (isShow) {
		case 3:
			dialog = new Dialog(activity,R.style.Dialog);//自定义风格，半屏
			break;
		default:
			dialog = new Dialog(activity,R.style.FullScreenDialog);//自定义风格，全屏
			break;
		}
		
		setCancelable(false);
		
		//dialog触发销毁原理
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				destroy();
			}
		});
	}


	@Override
	public void show() {
		Print.v("CustomProgressBarView", "----show--->", "-----0----->");
		// A call while the dialog is already showing does nothing.
		if (dialog != null && !dialog.isShowing()) {
			switch (isShow) {
			case 1:
				dialog.setContentView(R.layout.progress);
				break;
				
			case 2:
				_layoutParams_fullBack  = new LinearLayout.LayoutParams(LayoutManager.w, LayoutManager.h);
				
				mInflater = LayoutInflater.from(activity);							// 无法直接获取,需用布局压缩器
				_layout_toolTipsLinear = (LinearLayout) mInflater.inflate(R.layout.welcome, null);
				_layout_fullBack = (LinearLayout)_layout_toolTipsLinear.findViewById(R.id.fullback);
				_layout_fullBack.setLayoutParams(_layoutParams_fullBack);
				
				_imageView_LoaddingLogo = (ImageView)_layout_toolTipsLinear.findViewById(R.id.loaddinglogo);
				
				// The logo is kept in a field so destroy can pass it to ActivityUtil.recover.
				_bitmap_Logo = Util.readBitMap(activity, R.drawable.loading_logo, false);
				BitmapDrawable bitmapDrawable = new BitmapDrawable(_bitmap_Logo);
				_imageView_LoaddingLogo.setBackgroundDrawable(bitmapDrawable);
				
				dialog.setContentView(_layout_toolTipsLinear);
				
				break;

			case 3:
				_layoutParams_fullBack  = new LinearLayout.LayoutParams(LayoutManager.w, LayoutManager.h);
				
				mInflater = LayoutInflater.from(activity);							// 无法直接获取,需用布局压缩器
				_layout_toolTipsLinear = (LinearLayout) mInflater.inflate(R.layout.progressback, null);
				_layout_fullBack = (LinearLayout)_layout_toolTipsLinear.findViewById(R.id.fullback);
				_layout_fullBack.setLayoutParams(_layoutParams_fullBack);
				
				
				
				
				dialog.setContentView(_layout_toolTipsLinear);
				
				break;
				
			// Other modes set no content, so the dialog opens with its style only.
			default:
				
				break;
			}
			
			try {
				dialog.show();
			} catch (Exception e) {
			    if(e!=null){
	                e.printStackTrace();
	           } 
			}
			
			// Replaces the listener set in init with one that behaves the same way.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					
					destroy();
				}
			});
			
		}
	}
	
	
	/**
	 * 消失
	 */
	public void dismiss() {
		// If the dialog is showing, dismissing it triggers the listener and so destroy; otherwise
		// destroy is called directly, so a never-shown instance is still released.
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		} else {
			destroy();
		}
	}
	
	@Override
	public void removeAllView() {
		if(_layout_toolTipsLinear != null){
			_layout_toolTipsLinear.removeAllViews();
		}
		_layout_toolTipsLinear = null;
		if(_layout_fullBack != null){
			_layout_fullBack.removeAllViews();
		}
		_layout_fullBack = null;
		
		_layoutParams_fullBack = null;
	}

}
