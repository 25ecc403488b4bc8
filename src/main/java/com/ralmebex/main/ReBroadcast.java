/*
 * Receives broadcasts and schedules a repeating daily alarm that sends REPEAT_BROADCAST to
 * StartNotificationServiceBroadcast. Connectivity changes are checked for lost connectivity, and
 * in that case nothing is scheduled. Every other action leaves isBreak false and leads to
 * scheduling.
 */
package com.ralmebex.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import com.ralmebex.utils.Print;

/**
 * 重复开启服务广播接收类
 * 
 */
public  class ReBroadcast extends BroadcastReceiver {
		
		private final String NETWORK_STATE_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
		
		public static final String REPEAT_BROADCAST = "com.ralmebex.intent.action.REPEAT_BROADCAST";
		/**
		 * 苏醒后台服务类
		 */
		public static final String BACKGROUND_SERVICE_NOTIFICATION = "com.ralmebex.intent.action.BACKGROUND_SERVICE_NOTIFICATION";
		
		public void onReceive(Context cotext, Intent intent) {
			
			//初始化值
			boolean isBreak = false;
			
			// Logged before isBreak is read, so it always prints false.
			Print.v("ReBroadcast", "onreceive", "接收到广播"+"                     isBreak::::" + isBreak);
			
			//判断当前的action
			if(intent.getAction().equals(NETWORK_STATE_CHANGE))
				isBreak = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
				
			//开机广播 || 网络发生变化切网络可用
			if(intent.getAction().equals(BACKGROUND_SERVICE_NOTIFICATION) || intent.getAction().equals("android.intent.action.BOOT_COMPLETED") || (isBreak == false)){
				// 自定义的后台服务启动广播类
				Print.i("", "notification", "在ReBroadcast中接收到广播..");
				Intent repeatIntent = new Intent(cotext,
						StartNotificationServiceBroadcast.class);
				repeatIntent.setAction(REPEAT_BROADCAST);
				//广播PendingIntent
				PendingIntent sender = PendingIntent.getBroadcast(cotext, 0,
						repeatIntent, 0);
					//每24小时各执行一次
				int time = 1;
				//第一次执行服务开始时间
				long firstime = SystemClock.elapsedRealtime();
				
				AlarmManager am = (AlarmManager) cotext.getSystemService(Context.ALARM_SERVICE);
				//开启闹钟
				am.setRepeating(2, firstime, (60000 * 60 * 24) * time, sender);
				
				Print.i("", "notification", "在ReBroadcast中发送广播....");
			}
		return;
	}
}
