/*
 * Shows a full-screen registration form and checks what the user enters: the email format, a
 * password length of 6 to 16, and that both password fields match. When all checks pass, it
 * replaces the password with its SHA-512 hash, sets the email as the user name and type 2, sends a
 * RegisterRequest and shows a progress bar. The back key and closing the title bar both lead to
 * LoginActivty. The isOnKeyDownClick flag gates that navigation: it is set in onCreate and cleared
 * one second later. isShowToast limits messages and submissions to one per two seconds.
 */
package com.ralmebex.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.ralmebex.customwidget.CustomModuleView;
import com.ralmebex.customwidget.CustomProgressBarView;
import com.ralmebex.disposeimage.SHAencode;
import com.ralmebex.register.http.RegisterRequest;
import com.ralmebex.register.mode.UserInfo;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.LayoutManager;
import com.ralmebex.utils.Util;
import com.calnetec.mode.ImageMessage;

public class RegisterActivity extends Activity {
	
	/**
	 * onDestroy clears this only when it still points to the activity being destroyed, so
	 * destroying an older activity leaves a newer one's reference in place.
	 */
	private static RegisterActivity instance = null; // 静态instance便有了全局的本地对象。
	
	private String email = "";
	private String password = "";
	private String invite = "";
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {

		};
	};
	
	/**
	 * onCreate posts this with a one-second delay; clearing the flag turns back-key navigation on
	 * again.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			isOnKeyDownClick = false;
			if (handler != null) {
				handler.removeCallbacks(runnable);
			}
		}
	};
	
	CustomModuleView registerModuleView = null;
	// 标题栏返回：第一次关闭时置位，第二次才返回登录页
	private boolean isTitleExit = false;
	// 密码加密初始化
	private SHAencode shAencode = null;
	// 出现提示信息时会闪出一个Toast窗
	private boolean isShowToast = true;
	/**
	 * While true, a back-key press is consumed and does nothing; it is also set before leaving for
	 * login so a second press cannot start another LoginActivty.
	 */
	public boolean isOnKeyDownClick = false;
	
	/**
	 * Returns the live activity, or, when none exists, a new object that has not gone through
	 * onCreate.
	 */
	public static RegisterActivity getInstance() {
		return instance == null ? new RegisterActivity() : instance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		System.gc();
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Blocks the back key until the runnable posted below clears this flag.
		isOnKeyDownClick = true;
		
		instance = this;
		
		showLoginView();
		
		ActivityUtil.getHandler().postDelayed(runnable, 1000);
	}
	
	public void showLoginView() {
		shAencode = new SHAencode();
		UserInfo logIn = new UserInfo();

		registerModuleView = new CustomModuleView(this, 15, 0, 0, LayoutManager.w,LayoutManager.h);
		registerModuleView.setRect(0, 0, LayoutManager.w, LayoutManager.h);
		registerModuleView.init();
		registerModuleView.setText("用户注册");
		
		// The single form entry bound to logIn; its actions come back through onItemClick with an
		// option code.
		registerModuleView.add(logIn, "注册", -1, 0);
		
		registerModuleView.setOnClickItemListener(new CustomModuleView.CustomModuleOnItemClickListener() {
					
			@Override
			public void onDismiss() {
				// Closing takes two steps: the first close only sets isTitleExit and unblocks the
				// back key, and the second opens login; any item click in between resets it.
				if (isTitleExit) {
					isOnKeyDownClick = true;
					Intent intent = new Intent(RegisterActivity.this, LoginActivty.class);
					startActivity(intent);
					finish();
				} else {
					isOnKeyDownClick = false;
					isTitleExit = true;
				}
			}
					
			@Override
			public void onItemClick(UserInfo loginIndentify, ImageMessage msg,int option) {
				
				isTitleExit = false;
				if (loginIndentify != null) {
					email = loginIndentify.getUserEmail();
					password = loginIndentify.getUserPassword();
					invite = loginIndentify.getInvite_code();
				}
				// The checks run in order and the first failure shows a toast; for example, a
				// 5-character password passes the email check, then fails length() < 6, and a
				// 17-character one fails > 16.
				switch (option) {

				case 0:
				
					if (!Util.emailFormat(loginIndentify.getUserEmail())) {
						// After a toast, any further message is suppressed until the runnable
						// posted below resets the flag 2000 ms later.
						if (isShowToast) {
						    Toast toast = Toast.makeText(RegisterActivity.this, "邮箱格式不正确,请重新输入", Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 110);
							toast.setDuration(300);
							toast.show();
							isShowToast = false;
							ActivityUtil.getHandler().postDelayed(new Runnable() {
						
								@Override
								public void run() {
									isShowToast = true;
								}
							}, 2000);
						}
					} else if (loginIndentify.getUserPassword().length() < 6 || loginIndentify.getUserPassword().length() > 16) {
						if (isShowToast) {
							Toast toast = Toast.makeText(RegisterActivity.this, "密码长度为6-14个字符,请重新输入", Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 110);
							toast.setDuration(300);
							toast.show();
							isShowToast = false;
							ActivityUtil.getHandler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									isShowToast = true;
								}
							}, 2000);
						}
					} else if (!loginIndentify.getUserPassword().equals(loginIndentify.getReUserPassword())) {
						if (isShowToast) {
							Toast toast = Toast.makeText(RegisterActivity.this, "两次输入的密码不一致！", Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 110);
							toast.setDuration(300);
							toast.show();
							isShowToast = false;
							ActivityUtil.getHandler().postDelayed(new Runnable() {
							
								@Override
								public void run() {
									isShowToast = true;
								}
							}, 2000);
						}
					} else {
						// The same flag also blocks a second submission within two seconds of the
						// first.
						if (isShowToast) {
							isShowToast = false;
							// The request is built from this object, so it carries the hash and
							// not the typed password.
							loginIndentify.setUserPassword(shAencode.sha512Encode(loginIndentify.getUserPassword()));
							// The email also serves as the user name and is kept in the static
							// Util.userName.
							Util.userName = loginIndentify.getUserEmail();
							loginIndentify.setUserName(Util.userName);
							loginIndentify.setType(2);
							// 请求服务器用户注册
							RegisterRequest request = new RegisterRequest(loginIndentify);
							request.response();
							CustomProgressBarView.getInstance(RegisterActivity.this).setShow((byte)1).show();
							ActivityUtil.getHandler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									isShowToast = true;
								}
							}, 2000);
							break;
						} 
				    }
				}
			}
		});
		
		registerModuleView.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isStop = true;
		
		// Key code 4 is KeyEvent.KEYCODE_BACK; when not blocked it goes to login, when blocked it
		// returns true so the press is swallowed, and other keys go to the superclass.
		if (keyCode == 4 && !isOnKeyDownClick) {
			isOnKeyDownClick = true;
			Intent intent = new Intent(this, LoginActivty.class);
			startActivity(intent);
			finish();
		} else if (keyCode == 4 && isOnKeyDownClick) {
			isStop = true;
		} else {
			isStop = super.onKeyDown(keyCode, event);
		}
		
		return isStop;
	}
	
	@Override
	protected void onDestroy() {
		// Releases the form view; email and password are blanked so the entered values do not stay
		// in the fields after the activity ends.
		if (registerModuleView != null) {
			registerModuleView.destroy();
			registerModuleView =  null;
		}
		
		if (shAencode != null) {
			shAencode = null;
		}
		
		email = "";
		password = "";
		if (instance == this) {
			instance = null;
		}
		System.gc(); // 手动释放内存。
		super.onDestroy();
	}

}
