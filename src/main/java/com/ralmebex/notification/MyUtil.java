/*
 * Reports the active network as the value 0 for Wi-Fi or 1 for anything else, identified by a
 * case-insensitive match on the type name. The result is kept in a static field, so when no
 * network is available the last reported type is returned again. Before any network has been seen,
 * that value is 1.
 */
package com.ralmebex.notification;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class MyUtil {
	private final static int NET_WIFI = 0;
	private final static int NET_GPRS = 1;
	
	private static WifiManager.WifiLock mWifiLock = null;
	private static WifiManager wm = null;
	
	/**
	 * Shared by all callers and updated only when an available network is found.
	 */
	private static int NET_TYPE = NET_GPRS;
	
	
	public static int getNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo info = cm.getActiveNetworkInfo();
		
		// 无可用网络时保留上次的类型
		if(info!=null && info.isAvailable()){
			String name = info.getTypeName();
			if("WIFI".equalsIgnoreCase(name)) {
				mWifiLock = null;
				if(wm!=null){
					if(mWifiLock == null) {
						mWifiLock = wm.createWifiLock("WifiService");
						mWifiLock.setReferenceCounted(true);						
					}
					if(!mWifiLock.isHeld()){
						mWifiLock.acquire();
					}
				}
				NET_TYPE = NET_WIFI;
			} else {
				NET_TYPE = NET_GPRS;
			}
		}
		
		return NET_TYPE;
	
	}
}
