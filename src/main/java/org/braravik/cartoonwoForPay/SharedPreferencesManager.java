/*
 * Stores and reads flags, strings, ints and token pairs in Android SharedPreferences. Each method
 * fetches the preferences again through the saved Context and keeps them in shp, so the calls need
 * no set-up order and still work after close. The key names are public instance fields that
 * callers pass back in as the str argument. Screen height lives in a second file, DIY_SHP, while
 * every other value uses SHP_NAME.
 */
package org.braravik.cartoonwoForPay;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;

/**
 * Wraps the preference file SHP_NAME. Readers first check for the file they read and return their
 * default when it is missing; writers create the file on commit.
 */
public class SharedPreferencesManager {
	/** SHP文件名 */
	public static final String SHP_NAME = "Search_SHP";

	/** 读写SHP文件的对象 */
	private SharedPreferences shp;

	/** 提问专题 */
	public String COURSE_CARTOONWO = "course_cartoonwo";

	/** 选择专题 */
	public String COURSE_SIGNED = "course_signed";

	/** "login" */
	public String LOGIN = "login";
	
	public String CTW_SIGNED = "ctw_signed";
	
	public String CTW_SIGNED_PAY = "ctw_pay_signed";

	/** 屏幕宽度 */
	public String SCREEN_WIDTH = "screen_width";

	/** 屏幕高度 */
	public String SCREEN_HEIGHT = "screen_height";

	/** 版本号 */
	public String VERSION_1 = "checkVersion1";

	/** 当前版本号 */
	public String VERSION_2 = "checkVersion2";

	public String VERSION_4 = "checkVersion4";

	public String IMEI = "IMEI";

	/** SHP文件路径 */
	private final String shpPath = "/data/data/com.ralmebex.main/shared_prefs/"
			+ SHP_NAME + ".xml";

	/**
	 * Kept for the lifetime of the manager; every getter and setter uses it to reopen the
	 * preferences.
	 */
	private Context context;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public SharedPreferencesManager(Context context) {
		this.context = context;
	}

	/**
	 * 判断boolean值
	 * 
	 * @param str
	 *            键
	 * @return
	 */
	public boolean isSigned(String str) {
		// Returns false both when the file at shpPath is absent and when the key was never
		// written.
		boolean backVal = false;
		File shpFile = new File(shpPath);
		// The check is on the fixed path in shpPath, not on what getSharedPreferences can see, so
		// reads return their default whenever no file exists at that path.
		if (shpFile.exists()) {
			shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
			backVal = shp.getBoolean(str, false);
		}
		return backVal;
	}

	/**
	 * 设置(SHP)登录状态为有效
	 */
	public void signed(String str) {
		// Writing true here is the only way isSigned can return true. unsigned writes false
		// instead of removing the key.
		shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shp.edit();
		editor.putBoolean(str, true);
		// commit() writes synchronously. The clear() after it only marks this editor, which is
		// never committed again, so the stored values stay.
		editor.commit();
		editor.clear();
	}

	/**
	 * 设置(SHP)登录状态为无效
	 */
	public void unsigned(String str) {
		shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shp.edit();
		editor.putBoolean(str, false);
		editor.commit();
		editor.clear();
	}

	/**
	 * 获取信息
	 * 
	 * @param str
	 * @return
	 */
	public String getData(String str) {
		String backVal = null;
		File shpFile = new File(shpPath);
		if (shpFile.exists()) {
			shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
			// Returns null, not an empty string, when the file or the key is missing.
			backVal = shp.getString(str, null);
		}
		return backVal;
	}

	/**
	 * 储存数据
	 * 
	 * @param str
	 * @param val
	 */
	public void setData(String str, String val) {
		shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shp.edit();
		editor.putString(str, val);
		editor.commit();
		editor.clear();
	}

	/**
	 * 获取屏幕宽度
	 * 
	 * @param str
	 */
	public int getWidth(String str) {
		// Returns 0 when the file or the key is missing; the log line marks only the missing-file
		// case.
		int backVal = 0;
		File shpFile = new File(shpPath);
		if (shpFile.exists()) {
			shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
			backVal = shp.getInt(str, 0);
		} else {
			Log.v("test", "shpFile not exist");
		}
		return backVal;
	}

	/**
	 * 设置屏幕宽度
	 * 
	 * @param str
	 * @param val
	 */
	public void setWidth(String str, int val) {
		shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shp.edit();
		editor.putInt(str, val);
		editor.commit();
		editor.clear();
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @param str
	 */
	public int getHeight(String str) {
		int backVal = 0;
		// Looks for DIY_SHP.xml in the same directory as shpPath, matching the file that setHeight
		// writes.
		File shpFile = new File(new File(shpPath).getParentFile(), "DIY_SHP.xml");
		if (shpFile.exists()) {
			shp = context.getSharedPreferences("DIY_SHP",
					Context.MODE_PRIVATE);
			backVal = shp.getInt(str, 0);
		} else {
			Log.v("test", "shpFile not exist");
		}
		return backVal;
	}

	/**
	 * 设置屏幕高度
	 * 
	 * @param str
	 * @param val
	 */
	public void setHeight(String str, int val) {
		shp = context.getSharedPreferences("DIY_SHP",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shp.edit();
		editor.putInt(str, val);
		editor.commit();
		editor.clear();
	}

	/**
	 * 获取Imei
	 * 
	 * @param str
	 */
	public String getImei(String str) {
		// The same text comes back when the file or the key is missing, so callers cannot tell
		// those two cases apart.
		String backVal = "IMEI not found";
		File shpFile = new File(shpPath);
		if (shpFile.exists()) {
			shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
			backVal = shp.getString(str, "IMEI not found");
		}
		return backVal;
	}

	/**
	 * 设置Imei
	 * 
	 * @param str
	 * @param val
	 */
	public void setImei(String str, String val) {
		shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shp.edit();
		editor.putString(str, val);
		editor.commit();
		editor.clear();
	}

	private String tokenKey(String str) {
		// For example, "x" gives the key "x_token", and tokenSecretKey gives "x_tokenSecret".
		return str + "_token";
	}

	private String tokenSecretKey(String str) {
		return str + "_tokenSecret";
	}

	public String getRenrenTokenInfo() {
		File shpFile = new File(shpPath);

		if (shpFile.exists()) {

			shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
			String token = shp.getString(
					"renren_sdk_config_prop_access_token", null);

			// An empty stored token is treated like a missing one and yields null.
			if (token != null && !"".equals(token)) {
				return token;
			}
		}
		return null;
	}

	public String[] getTokenInfo(String str) {
		File shpFile = new File(shpPath);
		String backVal[] = null;

		if (shpFile.exists()) {
			shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);

			String token = shp.getString(tokenKey(str), null);
			String tokenSecret = shp.getString(tokenSecretKey(str), null);

			// Both parts must be present and non-empty. If either is missing the result is null,
			// never a one-element array.
			if (token != null && tokenSecret != null && !"".equals(token)
					&& !"".equals(tokenSecret)) {
				backVal = new String[] { token, tokenSecret };
			}
		}
		return backVal;
	}

	public void setTokenInfo(String str, String token, String tokenSecret) {
		shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = shp.edit();

		editor.putString(tokenKey(str), token);
		editor.putString(tokenSecretKey(str), tokenSecret);
		editor.commit();
		editor.clear();
	}

	public void removeKey(String str) {
		shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shp.edit();
		editor.remove(str);
		editor.commit();
		editor.clear();
	}

	public void removeToken(String str) {
		shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shp.edit();
		// Both keys go in the same commit, so the token and secret are removed together.
		editor.remove(tokenKey(str));
		editor.remove(tokenSecretKey(str));
		editor.commit();
		editor.clear();
	}

	public void close() {
		// Only drops the cached reference; the next call fetches the preferences again.
		shp = null;
	}
}
