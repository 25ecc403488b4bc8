/*
 * Wraps SharedPreferences for flags, strings, ints and token pairs, mostly in the file named by
 * SHP_NAME, with heights kept in a separate DIY_SHP file. Readers first check that the backing XML
 * exists at a fixed path and return their default without opening preferences when it is missing.
 * Writers open the preferences, edit one or two keys and commit synchronously. Every call
 * reassigns the shp field, so it holds only the last opened instance and close just drops it.
 */
package com.ralmebex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.File;

/**
 * 本地存储管理
 */

public class SharedPreferencesManager {

	/**
	 * Preferences name used by every method except the height pair; its file on disk is the
	 * Search_SHP.xml checked through shpPath.
	 */
	public static final String SHP_NAME = "Search_SHP";
	//保存标签
	public String COURSE_CARTOONWO = "course_cartoonwo";
	/**
	 * These key names are instance fields, not constants, so callers need an instance to read
	 * them.
	 */
	public String COURSE_SIGNED = "course_signed";
	public String LOGIN = "login";
	public String VISITOR = "visitor";
	public String CTW_SIGNED = "ctw_signed";
	public String CTW_SIGNED_PAY = "ctw_pay_signed";
	public String SCREEN_WIDTH = "screen_width";
	public String SCREEN_HEIGHT = "screen_height";
	public String VERSION_1 = "checkVersion1";
	public String VERSION_2 = "checkVersion2";
	public String VERSION_4 = "checkVersion4";
	public String IMEI = "IMEI";

	/**
	 * Readers other than getHeight return their defaults when this file is absent and do not
	 * create it. The path matches only while the package is com.ralmebex.main.
	 */
	private final String shpPath = "/data/data/com.ralmebex.main/shared_prefs/Search_SHP.xml";

	private Context context;
	private SharedPreferences shp;

	public SharedPreferencesManager(Context context) {
		this.context = context;
	}

	/**
	 * Returns 0 both when the file is absent and when the key is missing, so a stored 0 looks the
	 * same as no value.
	 */
	public int getWidth(String key) {
		int result = 0;
		File shpFile = new File(shpPath);
		if (shpFile.exists()) { // 判断是否存在目标
			shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
			result = shp.getInt(key, 0);
		} else {
			Print.v("", "test", "shpFile not exist");
		}
		return result;
	}

	public void setWidth(String key, int n) {
		// getSharedPreferences creates the file if needed, so after this commit the readers'
		// existence check passes.
		shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor shpE = shp.edit();
		shpE.putInt(key, n);
		shpE.commit();
		shpE.clear();
	}

	/**
	 * Heights are stored in "DIY_SHP", a separate file from widths. Returns 0 when that file or
	 * the key is missing.
	 */
	public int getHeight(String key) {
		int result = 0;
		// Builds shared_prefs/DIY_SHP.xml from the parent of shpPath, which is the file that
		// getSharedPreferences("DIY_SHP") writes.
		File shpFile = new File(new File(shpPath).getParentFile(), "DIY_SHP.xml");
		if (shpFile.exists()) { // 判断是否存在目标
			shp = context.getSharedPreferences("DIY_SHP",Context.MODE_PRIVATE);
			result = shp.getInt(key, 0);
		} else {
			Print.v("", "test", "shpFile not exist");
		}
		return result;
	}

	public void setHeight(String key, int n) {
		shp = context.getSharedPreferences("DIY_SHP",Context.MODE_PRIVATE);
		SharedPreferences.Editor shpE = shp.edit();
		shpE.putInt(key, n);
		shpE.commit();
		shpE.clear();
	}

	public String getImei(String key) {
		// This fallback text is returned when the file is absent and, through getString's default,
		// when the key is missing.
		String result = "IMEI not found";
		File shpFile = new File(shpPath);
		if (shpFile.exists()) { // 判断是否存在目标
			shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
			result = shp.getString(key, result);
		}
		return result;
	}

	public void setImei(String key, String imei) {
		shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor shpE = shp.edit();
		shpE.putString(key, imei);
		shpE.commit();
		shpE.clear();
	}

	/**
	 * Example: "abc" gives "abc_token", and tokenSecretKey gives "abc_tokenSecret", so each
	 * oauthToken owns two keys.
	 */
	private String tokenKey(String oauthToken) {
		return oauthToken + "_token";
	}

	private String tokenSecretKey(String oauthToken) {
		return oauthToken + "_tokenSecret";
	}

	public String getRenrenTokenInfo(){
		File shpFile = new File(shpPath);
		if (shpFile.exists()) { // 判断是否存在目标
			shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
			// Reads a fixed key instead of one derived from an oauthToken; null and empty values
			// both give null.
			String token = shp.getString("renren_sdk_config_prop_access_token", null);
			if (token != null && !"".equals(token)) {
				return token;
			}
		}
		return null;
	}

	public String[] getTokenInfo(String oauthToken) {
		String[] result = null;
		File shpFile = new File(shpPath);
		if (shpFile.exists()) { // 判断是否存在目标
			shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
			String token = shp.getString(tokenKey(oauthToken), null);
			String tokenSecret = shp.getString(tokenSecretKey(oauthToken), null);

			// Returns {token, tokenSecret} only when both are non-null and non-empty; otherwise it
			// returns null, never a partial array.
			if (token != null && tokenSecret != null && !"".equals(token) && !"".equals(tokenSecret)) {
				result = new String[] { token, tokenSecret };
			}
		}
		return result;
	}

	public void setTokenInfo(String oauthToken, String token, String tokenSecret) {
		shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor shpE = shp.edit();
		shpE.putString(tokenKey(oauthToken), token);
		shpE.putString(tokenSecretKey(oauthToken), tokenSecret);
		shpE.commit();
		shpE.clear();
	}

	public boolean isSigned(String key) { // 读取key对应的标记
		boolean result = false;
		File shpFile = new File(shpPath);
		if (shpFile.exists()) { // 判断是否存在目标
			shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
			// False when the file or the key is missing; otherwise the stored boolean, which is
			// logged with the key.
			boolean state = shp.getBoolean(key, false);
			result = state;
			Print.v("SharedPreferencesManager", "isSigned ", "key   " + key + "  signed  " + state);
		}
		return result;
	}

	public void signed(String key) { // 保存对应key
		shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor shpE = shp.edit();
		shpE.putBoolean(key, true);
		shpE.commit();
		shpE.clear();
	}

	public void unsigned(String key) {
		shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor shpE = shp.edit();
		// Stores false instead of removing the key, so isSigned reads false either way.
		shpE.putBoolean(key, false);
		shpE.commit();
		shpE.clear();
	}

	public String getData(String key) {
		String result = null;
		File shpFile = new File(shpPath);
		if (shpFile.exists()) {
			shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
			// Null when the file is absent or the key is missing.
			result = shp.getString(key, null);
		}
		return result;
	}

	public void setData(String key, String value) {
		shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor shpE = shp.edit();
		shpE.putString(key, value);
		shpE.commit();
		shpE.clear();
	}

	/**
	 * 清除指定accessToken的信息
	 * @param accessToken
	 */
	public void removeToken(String accessToken) {
		//同步cookie
		CookieSyncManager.createInstance(context);
		// createInstance must come before getInstance; browser session cookies are cleared before
		// the token keys are removed.
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();

		shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor shpE = shp.edit();
		// Removes both keys derived from accessToken in one commit; keys that are absent are
		// ignored.
		shpE.remove(tokenKey(accessToken));
		shpE.remove(tokenSecretKey(accessToken));
		shpE.commit();
		shpE.clear();
	}

	public void removeKey(String key) {
		shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor shpE = shp.edit();
		shpE.remove(key);
		shpE.commit();
		shpE.clear();
	}

	/**
	 * 在不使用的时候，调用close，释放shp
	 */
	public void close() {
		// Only the cached reference is dropped; context is kept, so later calls reopen the
		// preferences and still work.
		shp = null;
	}

}
