/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), an outside statistics
 * service. Only the three calls the app makes; they report nothing and do nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
