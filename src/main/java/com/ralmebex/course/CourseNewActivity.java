/*
 * Shows an untitled activity whose pages sit in a MyScrollLayout, with five decoded bitmaps as
 * page backgrounds and a row of indicator images in which the current page's image is disabled.
 * The scroll layout reports page changes through OnViewChange, which moves the disabled state to
 * the new index. initView records the running activity in a static field that getInstance returns.
 * onDestroy clears that field and hands the five bitmaps to ActivityUtil.recover.
 */
package com.ralmebex.course;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralmebex.main.R;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.Util;

public class CourseNewActivity extends Activity implements OnViewChangeListener {

	private static CourseNewActivity instance = null;
	
	private MyScrollLayout mScrollLayout;//滑动屏
	private ImageView[] imgs;
	private int count; 
	private int currentItem; // 记录当前的位置
	
	private LinearLayout pointLLayout;//焦点区域
	private RelativeLayout mainRLayout;//背景色区域
	
	private BitmapDrawable	w01 = null;
	private BitmapDrawable	w02 = null;
	private BitmapDrawable	w03 = null;
	private BitmapDrawable	w04 = null;
	private BitmapDrawable	w05 = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xrs_course);
		initView();
	}
	
	/**
	 * 获得实例
	 * @return
	 */
	public static CourseNewActivity getInstance() {
		// Returns the object recorded by initView; if none is recorded, it constructs one
		// directly, and onCreate has not run on that object.
		if (instance == null) {
			instance = new CourseNewActivity();
		}
		return instance;
	}
	
	/**
	 * 初始化
	 */
	private void initView() {
		
		instance = this;
		mScrollLayout = (MyScrollLayout) this.findViewById(R.id.ScrollLayout);
		mScrollLayout.setType(1);
		
		w01 = new BitmapDrawable(Util.readBitMap(instance, R.drawable.w01,false));
		w02 = new BitmapDrawable(Util.readBitMap(instance, R.drawable.w02,false));
		w03 = new BitmapDrawable(Util.readBitMap(instance, R.drawable.w03,false));
		w04 = new BitmapDrawable(Util.readBitMap(instance, R.drawable.w04,false));
		w05 = new BitmapDrawable(Util.readBitMap(instance, R.drawable.w05,false));
		
		
		// The scroll layout must hold at least five children, which get w01 to w05 in order.
		mScrollLayout.getChildAt(0).setBackgroundDrawable(w01);
		mScrollLayout.getChildAt(1).setBackgroundDrawable(w02);
		mScrollLayout.getChildAt(2).setBackgroundDrawable(w03);
		mScrollLayout.getChildAt(3).setBackgroundDrawable(w04);
		mScrollLayout.getChildAt(4).setBackgroundDrawable(w05);
		
		
		
		pointLLayout = (LinearLayout) this.findViewById(R.id.llayout_course);
		mainRLayout = (RelativeLayout) this.findViewById(R.id.mainRLayout);
		
		count = mScrollLayout.getChildCount();
		imgs = new ImageView[count];
		
		// pointLLayout must have at least as many ImageView children as the scroll layout has
		// pages; each one is tagged with its index.
		for (int i = 0; i < count; i++) {
			imgs[i] = (ImageView) pointLLayout.getChildAt(i);
			imgs[i].setEnabled(true);
			imgs[i].setTag(Integer.valueOf(i));
			
		}
		

		currentItem = 0;
		imgs[currentItem].setEnabled(false);
		
		mScrollLayout.setOnViewChangeListener(this);
	}

	@Override
	public void OnViewChange(int view) {
		setcurrentPoint(view);	
	}
	
	private void setcurrentPoint(int position) {
		// Out-of-range and unchanged positions are ignored. With five pages and currentItem 2,
		// OnViewChange(4) re-enables image 2, disables image 4 and stores 4; OnViewChange(5) does
		// nothing.
		if (position < 0 || position > count - 1 || currentItem == position) {
			return;
		}
		imgs[currentItem].setEnabled(true);
		imgs[position].setEnabled(false);
		currentItem = position;		
	}
	
	/**
	 * 按返回键时关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the key on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} 
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(instance != null)
			instance = null;
		
		if(pointLLayout != null)
			pointLLayout = null;
		
		if(mScrollLayout != null)
			mScrollLayout = null;
		
		if(w01 != null)
			ActivityUtil.recover(w01.getBitmap());
		if(w02 != null)
			ActivityUtil.recover(w02.getBitmap());
		if(w03 != null)
			ActivityUtil.recover(w03.getBitmap());
		if(w04 != null)
			ActivityUtil.recover(w04.getBitmap());
		if(w05 != null)
			ActivityUtil.recover(w05.getBitmap());
	}
}
