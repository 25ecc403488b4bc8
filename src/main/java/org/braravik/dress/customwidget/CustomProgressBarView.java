/*
 * Shows a modal loading dialog whose look depends on a byte mode, and records the most recently
 * built view in the static instance field. Every constructor stores itself as instance and builds
 * the dialog in init(). getInstance reuses that instance, so its arguments only matter when none
 * exists. show() fills the dialog for modes 1 to 3 and displays it. Any dismissal goes through
 * destroy(), which frees the views and the logo bitmap and clears instance, so the next
 * getInstance builds a new view.
 */
package org.braravik.dress.customwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braravik.headdata.Screen;

import org.braravik.dress.R;
import org.braravik.dress.utils.ActivityUtil;
import org.braravik.dress.utils.LayoutManager;
import org.braravik.dress.utils.Util;

public class CustomProgressBarView implements Screen { 
    
	public static CustomProgressBarView instance = null;
 
    private Activity activity = null;
 
    private Dialog dialog = null;

    /**
     * Mode 1 uses the plain progress layout, 2 the welcome layout with the loading logo, and 3 the
     * progressback layout on the R.style.Dialog theme; other values get the full-screen theme and
     * no content view. destroy() resets it to 0.
     */
    private byte isShow = 0;
     
    public byte isShow() {
		return isShow;
	}

	/**
	 * Returns this for chaining; a later change affects the layout picked in show() but not the
	 * theme, which init() has already chosen.
	 */
	public CustomProgressBarView setShow(byte isShow) {
		this.isShow = isShow;
		return this;
	}

	public CustomProgressBarView() {
    	activity = ActivityUtil.getActivity();
    	CustomProgressBarView.instance = this;
    	init();
     }
 
    public CustomProgressBarView(byte isShow)
    {
    	activity = ActivityUtil.getActivity();
    	CustomProgressBarView.instance = this;
    	this.isShow = isShow;
    	init();
    }
    
    public CustomProgressBarView(Activity activity) {
    	this.activity = activity;
     	CustomProgressBarView.instance     = this;
     	init();
    }
    
    public CustomProgressBarView(Activity activity,byte isShow) {
    	this.activity = activity;
    	CustomProgressBarView.instance     = this;
    	this.isShow = isShow;
    	init();
    }
    
    public static CustomProgressBarView getInstance() {
    	
     	// Reuses the existing instance whatever mode is asked for; e.g. getInstance((byte)2) after
     	// a mode-1 view was built still returns the mode-1 view until destroy() clears instance.
     	return CustomProgressBarView.instance == null ? 
     			new CustomProgressBarView() : CustomProgressBarView.instance;
    }
     
    public static CustomProgressBarView getInstance(Activity activity) {
     	return CustomProgressBarView.instance == null ? 
     			new CustomProgressBarView(activity) : CustomProgressBarView.instance;
     }
    
    public static CustomProgressBarView getInstance(byte isShow) {
     	return CustomProgressBarView.instance == null ? 
     			new CustomProgressBarView(isShow) : CustomProgressBarView.instance;
     }
    
    public static CustomProgressBarView getInstance(Activity activity,byte isShow) {
    	
     	return CustomProgressBarView.instance == null ? 
     			new CustomProgressBarView(activity,isShow) : CustomProgressBarView.instance;
     }
 
    /**
     * Needs a live dialog, meaning after init() and before destroy() sets it to null.
     */
    public CustomProgressBarView setCancelable(boolean b) {
    	 
    	dialog.setCancelable(b);
    	
    	return this;
    }
    
	@Override
	public void init() {
		
		switch(isShow){
		case 3: // transparent background
			dialog = new Dialog(activity, R.style.Dialog);
			break;
		default:
			dialog = new Dialog(activity, R.style.FullScreenDialog );
			break;
		}
		
		// Starts as not cancelable, so the back key does not dismiss it; callers can call
		// setCancelable(true) afterward.
		setCancelable(false);
	
		// Dismissal by any route runs destroy(), which also clears the static instance.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
				
			@Override
			public void onDismiss(DialogInterface arg0) {
				destroy();
			}
		});
	}

	@Override
	public void show() {
 
		// The guard stops a second show() from inflating the content again while the dialog is
		// already visible.
		if(dialog != null && !dialog.isShowing())
		{
			switch(isShow){
			case 1: // plain progress
				dialog.setContentView(R.layout.progress);
				break;
			case 2: // loading logo
				// The full-back layout is forced to LayoutManager.w by LayoutManager.h before it
				// becomes the dialog content.
				_layoutParams_fullBack = new LinearLayout.LayoutParams(LayoutManager.w, LayoutManager.h);
				mInflater = LayoutInflater.from(activity);
				_layout_toolTipsLinear = (LinearLayout) mInflater.inflate(R.layout.welcome,null);
				_layout_fullBack = (LinearLayout) _layout_toolTipsLinear.findViewById(R.id.fullback);
				_layout_fullBack.setLayoutParams(_layoutParams_fullBack);
				_imageView_LoaddingLogo = (ImageView) _layout_toolTipsLinear.findViewById(R.id.loaddinglogo);
				// This bitmap is handed to ActivityUtil.recover in destroy().
				_bitmap_Logo = Util.readBitMap(activity, R.drawable.loading_logo, false);
				BitmapDrawable buttonBackDrawableSelector = new BitmapDrawable(_bitmap_Logo);
				_imageView_LoaddingLogo.setBackgroundDrawable(buttonBackDrawableSelector);
				dialog.setContentView(_layout_toolTipsLinear);
				break;
			case 3: // transparent background
				_layoutParams_fullBack = new LinearLayout.LayoutParams(LayoutManager.w, LayoutManager.h);
				mInflater = LayoutInflater.from(activity);
				_layout_toolTipsLinear = (LinearLayout) mInflater.inflate(R.layout.progressback,null);
				_layout_fullBack = (LinearLayout) _layout_toolTipsLinear.findViewById(R.id.fullback);
				_layout_fullBack.setLayoutParams(_layoutParams_fullBack);
				dialog.setContentView(_layout_toolTipsLinear);
				break;
			default:
				break;
			}
			
	    	// An exception from dialog.show() is only logged, and the dismiss listener below is
	    	// still registered.
	    	try {
	    		dialog.show();
	 		} catch (Exception e) {
	 			if(e != null) e.printStackTrace();
	 		}
	    	
			// 注册 dialog消失listener.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
				
				@Override
				public void onDismiss(DialogInterface arg0) {
					destroy();
				}
			});
		}
	}
	
	public void dismiss(){
		
		// When the dialog is showing, dismiss() fires the listener, which calls destroy();
		// otherwise destroy() is called directly, so cleanup happens in both cases.
		if(dialog !=null && dialog.isShowing())
		{
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}else {
			// 回收内存
			destroy();
		}
	}
	
	@Override
	public void destroy() {
		// Clearing instance below is what lets getInstance build a fresh view afterward.
		ActivityUtil.recover(_bitmap_Logo);	
		removeAllView();
		if(null != dialog) dialog.dismiss();
		dialog                         = null;
		CustomProgressBarView.instance = null;
		mInflater                      = null;
		isShow = 0;
	}
	
	private LinearLayout _layout_fullBack           = null;
	private LayoutInflater mInflater                = null;
	private LinearLayout _layout_toolTipsLinear     = null;
	private LinearLayout.LayoutParams _layoutParams_fullBack; 
	
	private ImageView _imageView_LoaddingLogo = null;
	private Bitmap _bitmap_Logo = null;
	
	@Override
	public void removeAllView() {
		 
		// Detaches children so the inflated tree can be released, then drops the references; a
		// second call finds nulls and does nothing.
		if(_layout_toolTipsLinear != null)
		{
			_layout_toolTipsLinear.removeAllViews();
		}
		_layout_toolTipsLinear = null;
		
		if(_layout_fullBack != null)
		{
			_layout_fullBack.removeAllViews();
		}
		_layout_fullBack = null;
		_layoutParams_fullBack = null;
	}
}
