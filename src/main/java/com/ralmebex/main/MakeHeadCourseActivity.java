/*
 * Shows a full-screen guide panel titled with a course heading, kept in the static
 * makeAvatarModuleView, and closes the activity when the panel is dismissed or Back is pressed.
 * App-wide state is saved and restored through Util like the other screens. The panel is released
 * both in onDismiss and in onDestroy; each path nulls the static field so the other skips a second
 * destroy.
 */
package com.ralmebex.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.ralmebex.customwidget.CustomModuleView;
import com.ralmebex.register.mode.UserInfo;
import com.ralmebex.utils.LayoutManager;
import com.ralmebex.utils.Util;
import com.calnetec.mode.ImageMessage;

/**
 * 制作课程窗口类
 * 
 */
public class MakeHeadCourseActivity extends Activity {
	
	/**
	 * Static, so it stays reachable from other classes until nulled, and each new activity
	 * overwrites it.
	 */
	public static CustomModuleView makeAvatarModuleView = null;
	
	//解决两次点击返回键引起的问题
 	private boolean isClick = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.readState(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		showMakeAvatarCourse();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		Util.savaState(savedInstanceState);
	}
	
	public void showMakeAvatarCourse(){
		makeAvatarModuleView = new CustomModuleView(this, 17, 0, 0,
				LayoutManager.w, LayoutManager.h);
		makeAvatarModuleView.setText("必读攻略一");
		makeAvatarModuleView.init();
		
		makeAvatarModuleView.setOnClickItemListener(new CustomModuleView.CustomModuleOnItemClickListener() {

			public void onItemClick(UserInfo userInfo, ImageMessage itemMsg,
					int position) {
				
			}

			public void onDismiss() {
				// Released and nulled here so onDestroy, which follows the finish below, does not
				// destroy it twice.
				if(makeAvatarModuleView != null)
				{
					makeAvatarModuleView.destroy();
					makeAvatarModuleView = null;
				}
				MakeHeadCourseActivity.this.finish();
			}
		});

		makeAvatarModuleView.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back finishes the activity; later presses return false and fall through to
		// default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && isClick == false){
			isClick = true;
			MakeHeadCourseActivity.this.finish();
			
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only still set when the activity closes without going through onDismiss, such as by
		// Back.
		if(makeAvatarModuleView != null)
		{
			makeAvatarModuleView.destroy();
			makeAvatarModuleView = null;
		}
		System.gc();
	}
}
