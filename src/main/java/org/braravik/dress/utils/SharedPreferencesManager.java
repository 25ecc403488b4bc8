/*
 * Stores flags, strings, sizes and token pairs in Android SharedPreferences, using commit so each
 * write completes before the setter returns. Every method fetches the preferences object afresh
 * into shp, so no call depends on an earlier one and close only drops that reference. The readers'
 * existence check uses a fixed absolute path, so they see stored values only while the file exists
 * at exactly that location. Token pairs live under two keys derived from one base key by the
 * private key helpers.
 */
package org.braravik.dress.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;

/**
 * Wraps the private preferences file SHP_NAME, plus a separate DIY_SHP file for heights. Readers
 * return defaults while the file they read does not exist, and writers create it on their first
 * commit.
 */
public class SharedPreferencesManager {
	
	/**
	 * Reassigned at the start of every method before any use, so its earlier value never matters.
	 */
	private SharedPreferences shp;
	
	private Context context ;
	
	/**
	 * Existence checks in the readers test this exact path; getHeight derives its file from the
	 * same folder.
	 */
	private final String shpPath = "/data/data/com.ralmebex.main/shared_prefs/Search_SHP.xml";
	
	public static final String SHP_NAME = "Search_SHP";

	/**
	 * Key names for callers to pass into the getters and setters; they are instance fields and can
	 * be reassigned.
	 */
	public String COURSE_CARTOONWO = "course_cartoonwo";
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
	public String IMEI = "IMEI" ;
	public SharedPreferencesManager(Context context){
		this.context = context ;
	}
	
	
	
	/**
	 * Returns false both when the file is missing and when the key is absent.
	 */
	public boolean isSigned(String key){
		
		boolean signed = false ;
		File shpFile = new File(shpPath);
		
		if(shpFile.exists()){
			shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
			// SharedPreferences throws ClassCastException if this key holds a non-boolean value.
			signed = shp.getBoolean(key, false);
		}
		
		return signed ;
		
	}
	
	public void signed(String key){
		
			shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
			
			SharedPreferences.Editor edtor = shp.edit();
			edtor.putBoolean(key, true);
			edtor.commit() ;
			// clear only marks this editor, which is never committed again, so the stored values
			// stay.
			edtor.clear();
		
			
	}
	
/**
 * Stores false rather than removing the key; isSigned reads it the same as an absent key.
 */
public void unsigned(String key){
		
			shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
			
			SharedPreferences.Editor edtor = shp.edit();
			edtor.putBoolean(key, false);
			edtor.commit() ;
			edtor.clear();
		
			
	}
	
	public String getData(String key){
		
		String data = null ;
		File shpFile = new File(shpPath);
		
		if(shpFile.exists()){
			shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
			data = shp.getString(key, null);
		}
		
		return data ;
		
	}
	public void setData(String key,String data){
		
			shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
			
			SharedPreferences.Editor edtor = shp.edit();
			edtor.putString(key, data);
			edtor.commit() ;
			edtor.clear();
		
			
	}
	
/**
 * Returns 0 for a missing file or key and logs only the missing-file case.
 */
public int getWidth(String key){
		
		int width = 0 ;
		File shpFile = new File(shpPath);
		
		if(shpFile.exists()){
			shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
			width = shp.getInt(key, 0);
		}else{
			Log.v("test", "shpFile not exist");
		}
		
		return width ;
		
	}
	
public void setWidth(String key,int size){
		
			shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
			
			SharedPreferences.Editor edtor = shp.edit();
			edtor.putInt(key, size);
			edtor.commit() ;
			edtor.clear();
		
			
	}

public int getHeight(String key){
	
	int height = 0 ;
	// Android names a preferences file after its name plus ".xml", so this checks
	// shared_prefs/DIY_SHP.xml, the file that the DIY_SHP preferences below read.
	File shpFile = new File(new File(shpPath).getParentFile(), "DIY_SHP.xml");
	
	if(shpFile.exists()){
		shp = context.getSharedPreferences("DIY_SHP", Context.MODE_PRIVATE);
		height = shp.getInt(key, 0);
	}else{
		Log.v("test", "shpFile not exist");
	}
	
	return height ;
	
}

public void setHeight(String key,int size){
	
		shp = context.getSharedPreferences("DIY_SHP", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor edtor = shp.edit();
		edtor.putInt(key, size);
		edtor.commit() ;
		edtor.clear();
	
		
}
/**
 * Unlike getData, the default is a fixed text, not null, both for a missing file and a missing
 * key.
 */
public String getImei(String key){
	
	String content = "IMEI not found" ;
	File shpFile = new File(shpPath);
	
	if(shpFile.exists()){
		shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
		content = shp.getString(key, "IMEI not found");
	}
	
	return content ;
	
}
public void setImei(String key,String value){
	
	shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
	
	SharedPreferences.Editor edtor = shp.edit();
	edtor.putString(key, value);
	edtor.commit() ;
	edtor.clear();
	
	
}
/**
 * For base key "abc" the pair is stored as "abc_token" and "abc_tokenSecret".
 */
private String tokenKey(String key) {
	return key + "_token";
}

private String tokenSecretKey(String key) {
	return key + "_tokenSecret";
}

public String getRenrenTokenInfo(){
	String token = null;
	File shpFile = new File(shpPath);
	if (shpFile.exists()) {
		shp = context.getSharedPreferences(SHP_NAME,Context.MODE_PRIVATE);
		token = shp.getString("renren_sdk_config_prop_access_token",null);
		// An empty stored token is reported as null, so callers need only one check.
		if(token == null || "".equals(token)){
			token = null;
		}
	}
	return token;
}

public String[] getTokenInfo(String key) {
	String[] token = null;
	File shpFile = new File(shpPath);
	if (shpFile.exists()) {
		shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
		String t = shp.getString(tokenKey(key), null);
		String ts = shp.getString(tokenSecretKey(key), null);
		// Both parts must be present and non-empty; a stored token with an empty secret returns
		// null, not a half-filled array.
		if (t != null && ts != null && !"".equals(t) && !"".equals(ts)) {
			token = new String[2];
			token[0] = t;
			token[1] = ts;
		}
	}
	return token;
}

/**
 * Both keys change in one commit; passing null for either value removes that key, which makes
 * getTokenInfo return null.
 */
public void setTokenInfo(String key, String t, String ts) {

	shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);

	SharedPreferences.Editor edtor = shp.edit();
	edtor.putString(tokenKey(key), t);
	edtor.putString(tokenSecretKey(key), ts);
	edtor.commit();
	edtor.clear();
}

/**
 * Removes only from SHP_NAME; keys written by setHeight in DIY_SHP are untouched.
 */
public void removeKey(String key){
	shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
	
	SharedPreferences.Editor edtor = shp.edit();
	edtor.remove(key);
	edtor.commit();
	edtor.clear();
	
}

public void removeToken(String key){
	shp = context.getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);

	SharedPreferences.Editor edtor = shp.edit();
	edtor.remove(tokenKey(key));
	edtor.remove(tokenSecretKey(key));
	edtor.commit();
	edtor.clear();
}

/**
 * The next call fetches the preferences again, so the manager stays usable after this.
 */
public void close(){
	
	shp = null ;
}
}
