/*
 * Login screen that builds a CustomModuleView with four entries, each tagged with a cmd code, and
 * routes the clicked code in onItemClick. Email login checks the address, stores it in
 * Util.userName, sends a LoginCheckRequest and shows a progress bar. Register opens
 * RegisterActivity. The two Weibo entries check connectivity, then either start OAuth or, when
 * already bound, record the login in SharedPreferences, post UPDATE_LOAD and finish. isShowToast
 * throttles repeated actions for 2000 ms through the shared ActivityUtil handler. Back and a
 * second panel dismissal both finish the activity, guarded by isOnKeyDownClick and isTitleExit.
 */
package com.ralmebex.main;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.ralmebex.customwidget.CustomModuleView;
import com.ralmebex.customwidget.CustomProgressBarView;
import com.ralmebex.mode.LoginCall;
import com.ralmebex.register.http.LoginCheckRequest;
import com.ralmebex.register.mode.UserInfo;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.LayoutManager;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.SharedPreferencesManager;
import com.ralmebex.utils.Util;
import com.ralmebex.utils.weibooauth.WeiboTools;
import com.calnetec.mode.ImageMessage;

import org.braravik.cartoonwo.customwidget.CustomDialogModuleViewTips;

/**
 * 登陆界面
 * 
 */
public class LoginActivty extends Activity {

	/**
	 * Set in onCreate; WeiboTools and the Tencent branch read it through this field or
	 * getInstance.
	 */
	private static LoginActivty instance = null;
	
	private boolean isShowToast = true; // 防止短时间内重复点击
	private CustomModuleView loginModuleView = null;
	
	/**
	 * Static, so the callback is shared by every instance and stays set after this activity
	 * finishes.
	 */
	public static LoginCall loginCall = null;
	
	public static void setLoginCall(LoginCall loginCall) {
		LoginActivty.loginCall = loginCall;
	}

	public static LoginActivty getInstance() {
		// Returns the activity created last, or a new object that was never started if onCreate
		// has not run yet.
		return (instance == null) ? new LoginActivty() : instance;
	}

	/**
	 * True after the first Back press so later presses are swallowed; onDismiss paths reset or set
	 * it.
	 */
	private boolean isOnKeyDownClick = false; 
	
	// 当前页面是在那个模块单击了退出按钮
	// true表示是在顶上单击退出按钮,false表示不是
	private boolean isTitleExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Assigned before showLoginView because WeiboTools is constructed with this instance.
		instance = this;

		// 显示登陆对话框
		showLoginView();

	}

	/**
	 * 屏幕显示登陆界面
	 * 
	 */
	private void showLoginView() {

		UserInfo userInfo = new UserInfo();
		final WeiboTools weiboTools = new WeiboTools(instance);

		// 显示登陆信息

		loginModuleView = new CustomModuleView(this, 14, 0, 0 , LayoutManager.w ,LayoutManager.h);
		loginModuleView.setRect(0, 0, LayoutManager.w, LayoutManager.h);
		loginModuleView.init();
		loginModuleView.setText("用户登录");
		// The last argument is the cmd value onItemClick receives: 0 login, 1 register, 2 Sina, 3
		// Tencent, even though Tencent is added before Sina.
		loginModuleView.add(userInfo, "登录", -1, 0);
		loginModuleView.add(userInfo, "注册", -1, 1);
		loginModuleView.add(userInfo, "腾讯微博登录", R.drawable.icon_qq, 3);
		loginModuleView.add(userInfo, "新浪微博登录", R.drawable.icon_sina, 2);
		// 单击对话框后退出对话框
		loginModuleView.setOnClickItemListener(new CustomModuleView.CustomModuleOnItemClickListener() {

			public void onItemClick(UserInfo userInfo, ImageMessage itemMsg,
					int cmd) {
				// A null userInfo skips every case but still reaches the dismiss at the end.
				if(userInfo != null){
						
					// Connectivity is read through SIMSsaidActivity's instance, not this activity;
					// connectInfo is null when there is no active network and is only used by
					// cases 2 and 3.
					ConnectivityManager cManager = (ConnectivityManager) SIMSsaidActivity.getInstance().getSystemService(CONNECTIVITY_SERVICE);
					NetworkInfo connectInfo = cManager.getActiveNetworkInfo();
						
						// Cleared on every click so an onDismiss that follows this click only arms
						// isTitleExit instead of finishing the activity.
						isTitleExit = false;
						switch(cmd){
						case 0:// 单击登录按钮
							if(Util.emailFormat(userInfo.getUserEmail()))
							{		
								Print.v("", "-LoginActivty--showLoginView---","userInfo.getUserName : " + userInfo.getUserName());
								
								// 保存用户名
								Util.userName = userInfo.getUserEmail();
								
								LoginCheckRequest loginRequest = new LoginCheckRequest(userInfo);
								// Gate against double clicks: a click at 0 s sends the request,
								// one at 1.5 s is skipped, and one at 2.1 s sends again once the
								// timer below has reset the flag.
								if(isShowToast)
								{
									
									isShowToast = false;
									// 获取网络请求的数据
									loginRequest.response();
									
									//显示等待对话框
									CustomProgressBarView.getInstance(LoginActivty.this).setShow((byte) 1).show();
									// 开启计时器
									ActivityUtil.getHandler().postDelayed(new Runnable() {
										
										public void run() {
											isShowToast = true;
										}
									}, 2000);
									
								}
							}
							else
							{
								if(isShowToast)
								{
									isShowToast = false;
									// Shown 110 pixels below the screen centre.
									Toast toast = Toast.makeText(LoginActivty.this, "邮箱格式不正确,请重新输入", Toast.LENGTH_LONG);
									toast.setGravity(Gravity.CENTER, 0, 110);
									toast.show();
									
										// 开启计时器
										ActivityUtil.getHandler().postDelayed(new Runnable() {
										
										public void run() {
											isShowToast = true;
										}
									}, 2000);
								}
							}
							break;
							
						case 1://注册帐号
							// Passes byte 7 under the key "cartoonwo" for RegisterActivity to
							// read.
							Intent intent = new Intent(LoginActivty.this, RegisterActivity.class);
							intent.putExtra("cartoonwo", (byte) 7);
							startActivity(intent);
							// This screen is closed, so it is not left on the back stack behind
							// registration.
							LoginActivty.this.finish();
							break;
							
						case 2:// 新浪微博
							if(connectInfo != null && connectInfo.isAvailable())
							{
								// Opened before the bind check and closed in both branches.
								SharedPreferencesManager spManager = new SharedPreferencesManager(LoginActivty.this);
								//设置绑定
								Util.isLoginToBind = true;
								if(!weiboTools.isSinaLoginBinded())
								{
									//小人说登录
									weiboTools.oAuthWeibo("sina");
									spManager.close();
								}
								else
								{
									// Already bound, so no OAuth: the login is recorded as signed,
									// UPDATE_LOAD goes to the UI handler, and the screen closes.
									spManager.signed(spManager.LOGIN);
									spManager.close();
									
									ActivityUtil.sendUiHandlerMsg(ActivityUtil.UPDATE_LOAD);
									
									//关闭登录界面
									LoginActivty.this.finish();
								}
							}
							else
							{
								//关闭进度条
								CustomProgressBarView.getInstance().dismiss();
								// Without a network, a login-failure message is posted to the UI
								// handler instead, throttled by the same 2000 ms flag.
								if(isShowToast)
								{
									isShowToast = false;
									
									ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), ActivityUtil.MESSAGE_LOGIN_FAIL, "网络连接失败！");
									// 开启计时器
									ActivityUtil.getHandler().postDelayed(new Runnable() {
												
												public void run() {
													isShowToast = true;
												}
											}, 2000);
								}
							}
							
							break;
						case 3://腾讯微博
							if(connectInfo != null && connectInfo.isAvailable())
							{
								// Built with getInstance(), which is this activity once onCreate
								// has run; the Sina branch passes LoginActivty.this directly.
								SharedPreferencesManager spManager = new SharedPreferencesManager(LoginActivty.getInstance());
								//设置绑定
								Util.isLoginToBind = true;
								if(!weiboTools.isQQLoginBinded())
								{
									// Closed before OAuth starts here, whereas the Sina branch
									// closes it after starting OAuth.
									spManager.close();
									//小人说登录
									weiboTools.oAuthWeibo("qq");
								}
								else
								{
									spManager.signed(spManager.LOGIN);
									spManager.close();
									
									ActivityUtil.sendUiHandlerMsg(ActivityUtil.UPDATE_LOAD);
									
									LoginActivty.this.finish();
								}
							}
							else
							{
								//关闭进度条
								CustomProgressBarView.getInstance().dismiss();
								if(isShowToast)
								{
									isShowToast = false;
									
									ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), ActivityUtil.MESSAGE_LOGIN_FAIL, "网络连接失败！");
									// 开启计时器
									ActivityUtil.getHandler().postDelayed(new Runnable() {
												
												public void run() {
													isShowToast = true;
												}
											}, 2000);
								}
							}
							break;
						}
					}
				// Runs for every click, whatever the cmd or validation result, so the panel closes
				// after each choice.
				if(loginModuleView != null) loginModuleView.dismiss();
			}

			// A first dismissal with isTitleExit false only arms it and re-enables Back; a second
			// dismissal while it is still armed finishes the activity.
			public void onDismiss() {
				
				//如果返回键焦点在此
				if(isTitleExit)
				{
					//可点，要退出
					isOnKeyDownClick = true;
					LoginActivty.this.finish();
					return;
				}
				
				//不是返回键焦点在此
				isOnKeyDownClick = false;
				//焦点转至此，并且标志设置为真
				isTitleExit = true;
			}
		});
		// 显示对话框
		loginModuleView.show();
	}

	@Override
	protected void onDestroy() {
		if(loginModuleView != null){
			loginModuleView.destroy();
			loginModuleView = null;
		}
		System.gc();	
		super.onDestroy();
	}

	/**
	 * Confirmation dialog built by exitIsSaveCurrentHead; nulled again in its onDismiss.
	 */
	CustomDialogModuleViewTips exitCustomDialogView = null;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back notifies loginCall and finishes; further Back presses are consumed
		// without action, and other keys get default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && isOnKeyDownClick == false)
		{
			isOnKeyDownClick = true;
			// 登陆无结果时，关闭UI界面
			if(loginCall != null)
				loginCall.loginCallBackLisener();
			LoginActivty.this.finish();
			return true;
		
		}else if(keyCode == KeyEvent.KEYCODE_BACK && isOnKeyDownClick){
			
			//第二次点击退出键，不处理
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void exitIsSaveCurrentHead(){
		// 弹出窗口向用户确认是否退出小人说,不做保存喜欢的头像编辑
		exitCustomDialogView = new CustomDialogModuleViewTips(this, 0, (LayoutManager.w - 412) >> 1, (LayoutManager.h - 310) >> 1, 412, 280);
		exitCustomDialogView.init();
		exitCustomDialogView.setText("是否确定退出小人说?");
		exitCustomDialogView.add("退出", R.drawable.exit, 0);
		exitCustomDialogView.add("取消", R.drawable.cancel, 1);
		
		exitCustomDialogView.setOnClickItemListener(new CustomDialogModuleViewTips.CustomDialogModuleTipsOnItemClickListener() {
			
			public void onItemClick(org.braravik.cartoonwo.mode.ImageMessage itemMsg, int cmd) {
				// cmd 0 closes the main group activity, then this one, then ends the process; cmd
				// 1 only closes the dialog.
				switch(cmd){
					case 0://退出
						//退出当前界面
											
						ConnectivityManager cManager = (ConnectivityManager) getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
						NetworkInfo connectInfo = cManager.getActiveNetworkInfo();
						if(connectInfo != null)
						{
							connectInfo.isAvailable();
						}
						//先关闭主界面
						if(GroupActivity_SIMS.instance != null)
							GroupActivity_SIMS.instance.finish();
						
						//再关闭当前Activity
						LoginActivty.this.finish();
						
						// Ends the whole app process right after the two finish requests.
						android.os.Process.killProcess(android.os.Process.myPid());
	
						break;
						
					case 1://取消
						break;
				}//end switch
				// 关闭对话框
				if(exitCustomDialogView != null)
					exitCustomDialogView.dismiss();
			}
			
			// Re-enables Back handling and releases the dialog; nulling the field makes the null
			// check in onItemClick skip a second dismiss.
			public void onDismiss() {
				LoginActivty.this.isOnKeyDownClick = false;
				exitCustomDialogView.destroy();
				exitCustomDialogView = null;
			}
		});
		exitCustomDialogView.show();
	}
}
