/*
 * Shows a full-screen help panel sized to LayoutManager's width and height, and closes the
 * activity when that panel is dismissed or Back is pressed. App-wide state is written through Util
 * when the activity saves its state and read back when it is created. onDestroy releases the panel
 * and drops the reference.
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

public class HelpActivity extends Activity {

	private CustomModuleView loaderImageDialog = null;
	
	// 解决点击两次，关闭两次的问题
 	private boolean isClick = false;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores shared state before the panel is built.
		Util.readState(savedInstanceState);
		System.gc();
		// Must come before any content is added to the window, which is why it precedes
		// showLoaderImageDialog.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		showLoaderImageDialog();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		Util.savaState(savedInstanceState);
	}

	//显示加载图片视图
	private void showLoaderImageDialog(){
		loaderImageDialog = new CustomModuleView(this, 13, 0, 0, LayoutManager.w, LayoutManager.h);
		loaderImageDialog.init();
		loaderImageDialog.setText("帮助");
		
		loaderImageDialog.setOnClickItemListener(new CustomModuleView.CustomModuleOnItemClickListener() {

			// Item clicks are ignored; only dismissal matters here.
			public void onItemClick(UserInfo userInfo,ImageMessage itemMsg, int cmd) {}

			public void onDismiss() {
			
				HelpActivity.this.finish();
			}
		});
		loaderImageDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back sets isClick so further presses do not call finish again; those later
		// presses return false and fall through to default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && isClick == false){
				isClick = true;
				HelpActivity.this.finish();
			return true;
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		if(loaderImageDialog != null){
			loaderImageDialog.destroy();
			loaderImageDialog = null;
		}
		System.gc();	
		super.onDestroy();
	}
}
