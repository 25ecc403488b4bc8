/*
 * Stand-in for the Tencent Weibo SDK's com.tencent.weibo.utils.Utils: the IP address of
 * WifiInfo.getIpAddress() (lowest byte first) as dotted text.
 */
package com.tencent.weibo.utils;

public class Utils {

	public static String intToIp(int ip) {
		return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >>> 24) & 0xff);
	}
}
