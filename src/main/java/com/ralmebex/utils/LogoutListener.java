/*
 * Dialog button listener that starts an AppFileDownUtils download with the shared activity and
 * handler, dismisses the dialog, records a logout through CollectStatistics, then finishes the
 * shared activity if one is set.
 */
package com.ralmebex.utils;

import android.content.DialogInterface;

import com.ralmebex.net.AppFileDownUtils;
import com.ralmebex.utils.statistics.CollectStatistics;

class LogoutListener implements DialogInterface.OnClickListener {
	
	LogoutListener(){
		
	}
	
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		new AppFileDownUtils(ActivityUtil.activity,
				ActivityUtil.handler,Util.http_Load_APK,"braraVik").start();
		dialog.dismiss();	
		CollectStatistics cs = new CollectStatistics("BraraVik_Android");
		cs.updateLogoutInfo();
		cs.close();
		if (ActivityUtil.activity != null) {
			ActivityUtil.activity.finish();
		}
		
		
	}
}
