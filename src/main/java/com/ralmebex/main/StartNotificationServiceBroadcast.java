/*
 * Starts BackgroundNotificationService whenever the repeat broadcast action arrives; every other
 * action is ignored.
 */
package com.ralmebex.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralmebex.notification.BackgroundNotificationService;
import com.ralmebex.utils.Print;

public class StartNotificationServiceBroadcast extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// The action is compared by calling equals on it, so an intent without an action fails
		// here.
		if(intent.getAction().equals("com.ralmebex.intent.action.REPEAT_BROADCAST"))
		{
			Print.i("", "notification", "在StartNotificationServiceBroadcast中接收广播.... ..");
			
			Intent startServiceIntent = new Intent(context,BackgroundNotificationService.class);
	
			context.startService(startServiceIntent);
			
			Print.i("", "notification", "在StartNotificationServiceBroadcast中发送广播启动服务.... ..");
			
			
		}
	}

}
