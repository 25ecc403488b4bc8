/*
 * Stand-in for the Tencent Weibo SDK's com.tencent.weibo.utils.Configuration: the client IP address
 * sent with the calls.
 */
package com.tencent.weibo.utils;

public class Configuration {

	public static String wifiIp;
}
