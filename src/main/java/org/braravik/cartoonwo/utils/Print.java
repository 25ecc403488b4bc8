/*
 * Wraps android.util.Log so a message is written only when the class tag equals
 * UploadPhotoUIActivity, ignoring case, and both other arguments are non-null; any other class
 * tag, including an empty one, is dropped. The Log tag joins the class tag and the method name.
 */
package org.braravik.cartoonwo.utils;

import android.util.Log;

/**
 * 功能描述	对输出的文本进行一次封装
 */
public class Print {

	private static String TAG = "UploadPhotoUIActivity";

	public static void e(String classtag, String tag, String text) {
		if (TAG.equalsIgnoreCase(classtag) && (tag != null && text != null)) {

			Log.e("制作头像类" + "->" + classtag + " " + "方法" + "->" + tag, text);

		}

	}

	public static void i(String classtag, String tag, String text) {

		if (TAG.equalsIgnoreCase(classtag) && (tag != null && text != null)) {
			Log.i("制作头像类" + "->" + classtag + " " + "方法" + "->" + tag, text);
		}

	}

	public static void d(String classtag, String tag, String text) {
		if (TAG.equalsIgnoreCase(classtag) && (tag != null && text != null)) {
			Log.d("制作头像类" + "->" + classtag + " " + "方法" + "->" + tag, text);
		}
	}

	public static void v(String classtag, String tag, String text) {
		if (TAG.equalsIgnoreCase(classtag) && (tag != null && text != null)) {
			Log.v("制作头像类" + "->" + classtag + " " + "方法" + "->" + tag, text);
		}
	}
}
