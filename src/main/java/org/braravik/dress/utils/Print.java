package org.braravik.dress.utils;

import android.util.Log;

/**
 * The log tag joins the class name and method name, so both show in logcat.
 */
public class Print {

	/** 
     * log错误信息 
     * @param classtag 错误信息所在类名
	 * @param tag 错误信息所在方法
     * @param text 错误信息内容
     */ 
	public static void e(String classtag, String tag, String text){
		// Nothing is logged if tag or text is null. classtag is not checked and prints as "null".
		if(tag!=null&&text!=null)
		Log.e("类->"+classtag+" 方法->"+tag, text);
	}
	
	/** 
     * log普通信息 
     * @param classtag 错误信息所在类名
     * @param tag 错误信息所在方法
     * @param text 错误信息内容
     */ 
	public static void i(String classtag, String tag, String text){
		if(tag!=null&&text!=null)
		Log.i("类->"+classtag+" 方法->"+tag, text);
	}
	
	/** 
     * log调试信息 
     * @param classtag 错误信息所在类名
     * @param tag 错误信息所在方法
     * @param text 错误信息内容
     */ 
	public static void d(String classtag, String tag, String text){
		if(tag!=null&&text!=null)
		Log.d("类->"+classtag+" 方法->"+tag, text);
	}
	
	/** 
     * log冗余信息信息 
     * @param classtag 错误信息所在类名
     * @param tag 错误信息所在方法
     * @param text 错误信息内容
     */ 
	public static void v(String classtag,String tag, String text){
		if(tag!=null&&text!=null)
		Log.v("类->"+classtag+" 方法->"+tag, text);
	}
	
}
