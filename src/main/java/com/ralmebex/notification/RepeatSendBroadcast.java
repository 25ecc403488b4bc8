/*
 * Schedules a daily repeating alarm whose first firing is immediate. The alarm delivers a
 * REPEAT_BROADCAST intent to StartNotificationServiceBroadcast. It is scheduled on the
 * service-notification action, on boot completion, and on any other action except a connectivity
 * change that reports no connectivity.
 */
package com.ralmebex.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import com.ralmebex.main.StartNotificationServiceBroadcast;
import com.ralmebex.utils.Print;

public class RepeatSendBroadcast extends BroadcastReceiver{

    public static final String REPEAT_BROADCAST = "com.ralmebex.intent.action.REPEAT_BROADCAST";
    public static final String BACKGROUND_SERVICE_NOTIFICATION = "com.ralmebex.intent.action.BACKGROUND_SERVICE_NOTIFICATION";
    private final String NETWORK_STATE_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // isBreak stays false for every action other than a connectivity change, so the condition
        // below is true for all such actions.
        boolean isBreak = false;
        Print.v("RepeatSendBroadcast", "onreceive", "接收到广播                     isBreak::::" + isBreak);
        if (intent.getAction().equals(NETWORK_STATE_CHANGE)) {
            isBreak = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        }
        if (intent.getAction().equals(BACKGROUND_SERVICE_NOTIFICATION) || intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) || !isBreak) {
            Print.i("", "notification", "在RepeatSendBroadcast中接收到广播..");
            // 重复定时发送广播
            Intent repeatIntent = new Intent(context, StartNotificationServiceBroadcast.class);
            repeatIntent.setAction(REPEAT_BROADCAST);
            // Request code 0 and the same intent give the same PendingIntent each time, so
            // setRepeating replaces the earlier alarm instead of adding another.
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, repeatIntent, 0);
            long firstime = SystemClock.elapsedRealtime();
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // ELAPSED_REALTIME_WAKEUP wakes the device, and a first trigger of now fires at once,
            // then every INTERVAL_DAY.
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, AlarmManager.INTERVAL_DAY, sender);
            Print.i("", "notification", "在RepeatSendBroadcast中发送广播....");
        }
    }

}
