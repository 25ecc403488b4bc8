/*
 * Stand-in for the Sina Weibo SDK's com.weibo.net.WeiboException: an error answered by the service;
 * its code is also kept for Utility.getErrorCode().
 */
package com.weibo.net;

public class WeiboException extends Exception {

	private final int statusCode;

	public WeiboException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
