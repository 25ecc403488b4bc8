/*
 * Stand-in for the Sina Weibo SDK (com.weibo.net.Weibo, the changed build the app was made with:
 * USER_UID, getTempAccessToken). No network: authorize() shows a small sign-in dialog standing for
 * the Sina sign-in page. The account typed there (button1) signs in: the app's listener gets
 * onComplete with access_token, expires_in and uid (= the account), and USER_UID is set;
 * button2 answers onCancel, the back key onBack.
 */
package com.weibo.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class Weibo {

	public static String SERVER = "https://api.weibo.com/2/";
	public static String USER_UID;
	/** Lifetime in seconds of the tokens this stand-in hands out. */
	static final String EXPIRES_IN = "86400";

	private static Weibo instance;
	private String appKey;
	private String appSecret;
	private String redirectUrl;
	private AccessToken accessToken;

	public static synchronized Weibo getInstance() {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	public void setupConsumerConfig(String appKey, String appSecret) {
		this.appKey = appKey;
		this.appSecret = appSecret;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public void setAccessToken(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	/** The token of this session (set by a sign-in or by setAccessToken), or null. */
	public AccessToken getTempAccessToken() {
		return accessToken;
	}

	public void authorize(Activity activity, final WeiboDialogListener listener) {
		final Dialog dialog = new Dialog(activity);
		dialog.setTitle("新浪微博登录");
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText account = new EditText(activity);
		account.setId(android.R.id.edit);
		account.setHint("账号");
		layout.addView(account);
		Button ok = new Button(activity);
		ok.setId(android.R.id.button1);
		ok.setText("登录");
		layout.addView(ok);
		Button cancel = new Button(activity);
		cancel.setId(android.R.id.button2);
		cancel.setText("取消");
		layout.addView(cancel);
		dialog.setContentView(layout);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String uid = account.getText().toString().trim();
				if (uid.length() == 0) {
					return;
				}
				dialog.dismiss();
				String token = "sina." + Integer.toHexString((appKey + "/" + uid).hashCode()) + "." + uid;
				AccessToken t = new AccessToken(token, appSecret);
				t.setExpiresIn(EXPIRES_IN);
				accessToken = t;
				USER_UID = uid;
				Bundle values = new Bundle();
				values.putString("access_token", token);
				values.putString("expires_in", EXPIRES_IN);
				values.putString("uid", uid);
				listener.onComplete(values);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				listener.onCancel();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) {
				listener.onBack();
			}
		});
		dialog.show();
	}
}
