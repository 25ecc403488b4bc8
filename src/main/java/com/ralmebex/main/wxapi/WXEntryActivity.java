/*
 * Handles incoming WeChat SDK events. onCreate builds the API object into the shared Util.api and
 * hands it the launching intent, which passes the event to onReq or onResp here. onReq first runs
 * init: init closes other screens, checks external storage, and loads server addresses and user
 * identity from shared preferences into Util's static fields. It then posts a delayed UPDATE_LOAD
 * message; a type 3 request also stores the intent extras in Util.bundle. onResp turns the share
 * result code into a toast and finishes. A storage problem shows a dialog that ends the process,
 * as the back key does.
 */
package com.ralmebex.main.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ralmebex.customwidget.CustomProgressBarView;
import com.ralmebex.main.GroupActivity_SIMS;
import com.ralmebex.main.R;
import com.ralmebex.main.SIMSsaidActivity;
import com.ralmebex.sdcard.SdCard;
import com.ralmebex.speakRoom.ImageList;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.LayoutManager;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.SharedPreferencesManager;
import com.ralmebex.utils.Util;
import com.ralmebex.weixin.WeiXinSpeakRoomControl;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import dalvik.system.VMRuntime;

import org.braravik.cartoonwo.customwidget.CustomDialogModuleViewTips;
import org.braravik.cartoonwo.mode.ImageMessage;
import org.braravik.dress.dressingRoom.FunctionDressingControler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	/**
	 * Set by init and cleared in onDestroy; when onCreate finds an earlier instance here, it
	 * finishes it and ends the process.
	 */
	public static WXEntryActivity instance = null;
	private SharedPreferencesManager spm = null;
	private CustomDialogModuleViewTips tipsCustomDialogView = null;
	/* 防止重新进来 */
	public static boolean isComeIn = false;

	/**
	 * Posted 20 ms after init loads preferences; it sends UPDATE_LOAD to the UI handler, then
	 * drops any still-pending post of itself from that handler.
	 */
	public Runnable runnable = new Runnable() {

		public void run() {

			ActivityUtil.sendUiHandlerMsg(ActivityUtil.UPDATE_LOAD);
			ActivityUtil.getHandler().removeCallbacks(runnable);

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// isComeIn is static, so after the process is recreated only the saved bundle carries its
		// earlier value.
		if (savedInstanceState != null) {
			isComeIn = savedInstanceState.getBoolean("isComeIn");
		}
		// With an earlier live instance the process ends inside this branch, so the API lines
		// below run only when no instance is recorded.
		if (!isComeIn) {
			if (instance != null) {
				instance.finish();
				/* 杀死本进程 */
				android.os.Process.killProcess(android.os.Process.myPid());
			}

			Util.api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
			Util.api.handleIntent(getIntent(), this);

		}

	}

	public void init() {

		System.gc();
		Print.v("", "--weixin-SIMSsaidActivity---<>>",
				"---onCreate--    0-");

		// 设置VM 最小heap 为8MB,
		VMRuntime.getRuntime().setMinimumHeapSize(1024 * 1024 * 8);
		VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);

		// The shared image list is emptied so a new session starts without earlier entries.
		if (ImageList.list != null) {
			ImageList.list.clear();

		}
		if (SIMSsaidActivity.instance != null) {
			SIMSsaidActivity.instance.finish();
		}
		if (FunctionDressingControler.instance != null) {

			FunctionDressingControler.instance.destroy();
		}
		// If the group screen is alive, finishing it is followed by ending the process, so the
		// rest of init does not run.
		if (GroupActivity_SIMS.instance != null) {
			GroupActivity_SIMS.instance.finish();

			/* 杀死本进程 */
			android.os.Process.killProcess(android.os.Process.myPid());

		}

		ActivityUtil.noTitleBar(this);
		instance = this;
		// The checks run in order: card present, then writable, then at least 5 MB free; each
		// failure shows the exit dialog instead of the layout.
		if (!SdCard.isExistsSDCard()) {

			tipsSdCard("SD卡不存在");

		} else if (!Environment.getExternalStorageDirectory().canWrite()) {
			tipsSdCard("SD卡不可写");
		} else {
			String sdPath = Environment.getExternalStorageDirectory().getPath();

			// Integer division truncates bytes to whole megabytes: 5,242,879 bytes gives 4 and
			// shows the low-space tip, while 5,242,880 gives 5 and passes.
			long availableSpere = getAvailableStore(sdPath) / (1024 * 1024);

			if (availableSpere < 5) {
				tipsSdCard("SD卡可用空间不足");
			} else {

				setContentView(R.layout.bh_speakweixin);

				getIntent().getExtras();

				Util.loadDataState = false;
				Util.downLoadWordState = false;

				Print.v("", "--weixin-SIMSsaidActivity---<>>",
						"---onCreate--    0-");

				CustomProgressBarView.getInstance()
						.setShow((byte) 2).show();

				// 获取本地sharedPreferencesManager
				spm = new SharedPreferencesManager(this);

				// User id and name are taken from preferences only when memory has none; the
				// server addresses below are overwritten on every pass.
				if (Util.inviteUserID == null || Util.inviteUserID.length() <= 0) {
					Util.inviteUserID = spm
							.getData("userId");
				}
				if (Util.userName == null || Util.userName.length() <= 0){
					Util.userName = spm
							.getData("userName");
				}
				Util.httpHead = spm.getData("httpHead");
				Util.httpCartoonwoHead = spm
						.getData("httpCartoonwoHead");
				Util.http_fankui = spm
						.getData("http_fankui");
				Util.xml_HttpHead = spm
						.getData("xml_HttpHead");
				Util.randow_word_httphead = spm
						.getData("randow_word_httphead");
				Util.httpClient = spm
						.getData("httpClient");

				Util.http_manboker = spm
						.getData("http_manboker");
				Util.upLoad_Image_Info_http = spm
						.getData("upLoad_Image_Info_http");

				Util.CustomizeHead_ResultWebService = spm
						.getData("CustomizeHead_ResultWebService");
				Util.MessageInfoWebService = spm
						.getData("MessageInfoWebService");
				Util.HTTP_IMAGE_VERSION_URL = spm
						.getData("HTTP_IMAGE_VERSION_URL");
				Util.CustomizeHeadURLHeader = spm
						.getData("CustomizeHeadURLHeader");

				// The UI message goes out 20 ms later, after the layout and progress bar above are
				// set up.
				ActivityUtil.getHandler().postDelayed(runnable, 20);

				// 提供错误处理类
				MobclickAgent.onError(this);

			}

		}

	}

	// 获取可用存储空间
	private long getAvailableStore(String filePath) {
		StatFs statFs = new StatFs(filePath);
		// 获取block的SIZE
		long blocSize = statFs.getBlockSize();
		// 可使用的Block的数量
		long availaBlock = statFs.getAvailableBlocks();
		// Block size is widened to long before multiplying, so large cards do not overflow; 1000
		// free blocks of 4096 bytes give 4,096,000 bytes.
		return availaBlock * blocSize;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		super.onSaveInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			// Stored so onCreate can read the flag back when the activity is rebuilt.
			savedInstanceState.putBoolean("isComeIn", isComeIn);
		}
		Util.savaState(savedInstanceState);

	}

	public static WXEntryActivity getInstance() {
		return instance;
	}

	@Override
	/* 退出时调用此方法 */
	protected void onDestroy() {
		// 恢复通知栏状态。
		ActivityUtil.recoverScreen(WeiXinSpeakRoomControl.instance);
		Print.v("", "---SIMSsaidActivity---<>>", "---onDestroy--    2-");

		// 恢复通知栏状态。
		ActivityUtil.recoverScreen(WeiXinSpeakRoomControl.instance);

		instance = null;
		System.gc();

		super.onDestroy();

	}

	/**
	 * Back finishes the activity and ends the whole process; other keys get default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击返回按钮，销毁本Activity并结束进程。
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			/* 销毁此实例 */
			this.finish();
			/* 杀死本进程 */
			android.os.Process.killProcess(android.os.Process.myPid());

			return false;
		} else {
			return super.onKeyDown(keyCode, event);

		}
	}

	/**
	 * The 412x280 dialog is centred horizontally: (w - 412) >> 1 halves the spare width, so a
	 * width of 800 gives x = 194. Both buttons call dismiss, and the onDismiss callback destroys
	 * the dialog and ends the process.
	 */
	private void tipsSdCard(String msg) {

		tipsCustomDialogView = new CustomDialogModuleViewTips(this, 0,
				(LayoutManager.w - 412) >> 1, 205, 412, 280);
		tipsCustomDialogView.init();

		tipsCustomDialogView.setText(msg);

		tipsCustomDialogView.add("退出", R.drawable.exit, 0);
		tipsCustomDialogView
				.add("取消", R.drawable.cancel, 1);
		tipsCustomDialogView
				.setOnClickItemListener(new CustomDialogModuleViewTips.CustomDialogModuleTipsOnItemClickListener() {
					@Override
					public void onDismiss() {
						tipsCustomDialogView.destroy();
						tipsCustomDialogView = null;
						/** 杀死该应用进程 */
						android.os.Process.killProcess(android.os.Process
								.myPid());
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
		MobclickAgent.onResume(this);// 统计时长

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	/********************************************微信******************************************************/
	@Override
	public void onReq(BaseReq baseReq) {
		// init runs before the type switch, so every request repeats the screen and storage setup;
		// only type 3 records the extras.
		init();
		switch (baseReq.getType()) {
		// 从微信获取消息的请求
		case 3:
			goToGetMsg();

			break;

		}
	}

	@Override
	public void onResp(BaseResp baseResp) {
		String result;

		// Codes other than success, user cancel and auth denied all fall to the unknown text.
		switch (baseResp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = "分享成功";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "取消分享";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "拒绝";
			break;
		default:
			result = "未知";
			break;
		}

		// The callback state 2 is recorded only when the group screen is not alive.
		if (GroupActivity_SIMS.instance == null) {
			/* 微信回调状态 */
			com.calnetec.util.Util.cameraBackState = 2;
		}
		Toast.makeText(this, result, Toast.LENGTH_LONG)
				.show();

		this.finish();

	}

	/**
	 * Sets the start flag and keeps the launching extras in Util.bundle for code that reads them
	 * later.
	 */
	private void goToGetMsg() {
		Util.isStartWeiXin = true;
		Util.bundle = this.getIntent().getExtras();

	}

}
