/*
 * Stand-in for the Renren Connect SDK's com.renren.api.connect.android.Renren (the changed build the
 * app was made with: authorize() returns the sign-in page's address, updateAccessToken() is public).
 * No network. The sign-in page is the outside service: the app opens the returned address in its
 * OAuthActivity web view, and the page answers by redirecting to
 * REDIRECT_URL#access_token=...&expires_in=..., which the app hands to updateAccessToken().
 * The token is kept under renren_sdk_config_prop_access_token in the preference file Search_SHP,
 * where the app reads it; clearAuth() and logout() remove it.
 */
package com.renren.api.connect.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.renren.api.connect.android.view.RenrenAuthListener;

import java.net.URLEncoder;

public class Renren {

	public static final String REDIRECT_URL = "http://graph.renren.com/oauth/login_success.html";
	static final String PREFS = "Search_SHP";
	static final String TOKEN_KEY = "renren_sdk_config_prop_access_token";

	private final String apiKey;
	private Context context;

	public Renren(String apiKey, String secret, String appId, Context context) {
		this.apiKey = apiKey;
		this.context = context.getApplicationContext();
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public String authorize(Activity activity, RenrenAuthListener listener) {
		try {
			return "http://graph.renren.com/oauth/authorize?client_id=" + URLEncoder.encode(apiKey, "UTF-8")
					+ "&response_type=token&display=touch&redirect_uri=" + URLEncoder.encode(REDIRECT_URL, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public void updateAccessToken(String accessToken) {
		prefs().edit().putString(TOKEN_KEY, accessToken).commit();
	}

	String getAccessToken() {
		return prefs().getString(TOKEN_KEY, null);
	}

	public void clearAuth() {
		prefs().edit().remove(TOKEN_KEY).commit();
	}

	public void logout(Context context) {
		clearAuth();
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
