/*
 * Launches the WeChat-facing screen once external storage is usable. onCreate checks in turn that
 * the SD card exists, that it is writable and that at least 5 MB are free. The first failing check
 * shows a dialog whose dismissal kills the process, and no layout is set. When all checks pass, it
 * sets the layout, shows the progress view, and copies the saved user identity and server URLs
 * from shared preferences into Util's static fields. Finally it posts a runnable that sends
 * UPDATE_LOAD after 50 ms. A static instance is kept from onCreate until onDestroy.
 */
package com.ralmebex.weixin;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.KeyEvent;

import com.ralmebex.customwidget.CustomProgressBarView;
import com.ralmebex.main.R;
import com.ralmebex.sdcard.SdCard;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.LayoutManager;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.SharedPreferencesManager;
import com.ralmebex.utils.Util;
import com.umeng.analytics.MobclickAgent;

import dalvik.system.VMRuntime;

import org.braravik.cartoonwo.customwidget.CustomDialogModuleViewTips;
import org.braravik.cartoonwo.mode.ImageMessage;

public class SIMSWeiXiActivity extends Activity {

	/**
	 * Set in onCreate and reset to null in onDestroy, so getInstance() returns null outside that
	 * span.
	 */
	public static SIMSWeiXiActivity instance = null;
	private SharedPreferencesManager spm = null;
	private CustomDialogModuleViewTips tipsCustomDialogView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		com.ralmebex.utils.Print.v("", "--weixin-SIMSsaidActivity---<>>", "---onCreate--    0-");
		// 8 << 20 is 8 × 1,048,576 = 8,388,608 bytes, an 8 MiB minimum heap hint.
		VMRuntime.getRuntime().setMinimumHeapSize(8 << 20);
		VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);
		Util.readState(savedInstanceState);//取得内部参数
		ActivityUtil.noTitleBar(this);//no title bar
		instance = this;
 
	    if (!SdCard.isExistsSDCard()) tipsSdCard("SD卡不存在");//判断SD卡是否存在
		else if (!Environment.getExternalStorageDirectory().canWrite())tipsSdCard("SD卡不可写");//sd card can write?
		else if ((getAvailableStore(Environment.getExternalStorageDirectory().getPath()) / (1024*1024))<5)tipsSdCard("SD卡可用空间不足");//can are  available space?
		else{//有SD卡
	 
			setContentView(R.layout.bh_speakweixin);
			getIntent().getExtras();
			Util.loadDataState = false;
			Util.downLoadWordState = false;
		 
			com.ralmebex.utils.Print.v("", "--weixin-SIMSsaidActivity---<>>", "---onCreate--    0-");
			CustomProgressBarView.getInstance().setShow((byte) 2).show();
			spm = new SharedPreferencesManager(this);
			// The user ID and name are read from preferences only when empty, so values restored
			// by Util.readState take precedence.
			if (Util.inviteUserID == null || Util.inviteUserID.length() <= 0) {
				Util.inviteUserID = spm.getData("userId");
			}
			if(Util.userName==null||Util.userName.length()<=0){
				Util.userName = spm.getData("userName");
			}
			
			// Server URL fields are always overwritten from preferences, whatever readState
			// restored.
			Util.httpHead = spm.getData("httpHead");
			Util.httpCartoonwoHead = spm.getData("httpCartoonwoHead");
			Util.http_fankui = spm.getData("http_fankui");
			Util.xml_HttpHead = spm.getData("xml_HttpHead");
			Util.randow_word_httphead = spm.getData("randow_word_httphead");
			Util.httpClient = spm.getData("httpClient");
			Util.http_manboker = spm.getData("http_manboker");
			Util.upLoad_Image_Info_http = spm.getData("upLoad_Image_Info_http");
			Util.CustomizeHead_ResultWebService = spm.getData("CustomizeHead_ResultWebService");
			Util.MessageInfoWebService = spm.getData("MessageInfoWebService");
			Util.HTTP_IMAGE_VERSION_URL = spm.getData("HTTP_IMAGE_VERSION_URL");
			Util.CustomizeHeadURLHeader = spm.getData("CustomizeHeadURLHeader");
			// Defers the UPDATE_LOAD message by 50 ms through the shared UI handler.
			ActivityUtil.getHandler().postDelayed(runnable, 50);		
		
			MobclickAgent.onError(this);
		}
	}
	
	//获取SD卡剩余空间的大小
	public long getAvailableStore(String filePath) {
		// Free bytes are available blocks times block size in long arithmetic; for example, 1000
		// blocks × 4096 bytes = 4,096,000.
		StatFs statFs = new StatFs(filePath);
		long blocSize = statFs.getBlockSize();
		long availaBlock = statFs.getAvailableBlocks();
		return availaBlock * blocSize;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Util.savaState(outState);//保存内部参数
	}
	
	public static SIMSWeiXiActivity getInstance() {
		return instance;
	}
	
	public Runnable runnable = new Runnable() {
		public void run() {
			ActivityUtil.sendUiHandlerMsg(ActivityUtil.UPDATE_LOAD);
			// Removes any other pending posts of this runnable, so one UPDATE_LOAD is sent per
			// run.
			ActivityUtil.getHandler().removeCallbacks(runnable);
		}
	};
	
	@Override
	protected void onDestroy() {
	   ActivityUtil.recoverScreen(WeiXinSpeakRoomControl.instance);
	    com.ralmebex.utils.Print.v("", "---SIMSsaidActivity---<>>", "---onDestroy--    2-");
	    ActivityUtil.recoverScreen(WeiXinSpeakRoomControl.instance);
		instance = null;
		System.gc();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean istrue = false;
		// Back finishes the activity and then kills the whole process, so the key never reaches
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			istrue = false;
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			istrue = super.onKeyDown(keyCode, event);
		}
		return istrue;
	}

	
	public void tipsSdCard(String tips) {
		// Centred horizontally: on an 800-pixel-wide layout, (800 - 412) >> 1 places the 412×280
		// dialog at x = 194, y = 205.
		tipsCustomDialogView = new CustomDialogModuleViewTips(this, 0, (LayoutManager.w - 412) >> 1, 205, 412, 280);
		tipsCustomDialogView.init();
		tipsCustomDialogView.setText(tips);
		// Both items just dismiss the dialog, and onDismiss kills the process, so either button
		// ends the app.
		tipsCustomDialogView.add("退出", R.drawable.exit, 0); 
		tipsCustomDialogView.add("取消", R.drawable.cancel, 1); 
		tipsCustomDialogView.setOnClickItemListener(new CustomDialogModuleViewTips.CustomDialogModuleTipsOnItemClickListener() {

			@Override
			public void onDismiss() {
				tipsCustomDialogView.destroy();
				tipsCustomDialogView = null;
				android.os.Process.killProcess(android.os.Process.myPid());
			}

			@Override
			public void onItemClick(ImageMessage itemMsg, int cmd) {
				if (tipsCustomDialogView != null) {
					tipsCustomDialogView.dismiss();
				}

			}
		});
		tipsCustomDialogView.show();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	    // Pairs with MobclickAgent.onPause so the analytics SDK can time each foreground session.
	    MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
