/*
 * Logging facade in which e, i and d discard their arguments and only v writes, at verbose level.
 */
package com.ralmebex.utils;

import android.util.Log;

public class Print
{
  public static void  e(String classtag, String tag, String text){}
  public static void  i(String classtag, String tag, String text){}
  public static void  d(String classtag, String tag, String text){}
  public static void  v(String classtag, String tag, String text){
	  		// The log tag joins the class label and the method label.
	  		Log.v("类->" + classtag + " 方法->" + tag, text);
  }
  
}
