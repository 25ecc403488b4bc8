/*
 * Stand-in for the Sina Weibo SDK's com.weibo.net.Utility: the request authorisation setting and
 * the error code of the last failed request (static getErrorCode() of the changed SDK build).
 */
package com.weibo.net;

public class Utility {

	private static Oauth2AccessTokenHeader authorization;
	private static int errorCode;

	public static void setAuthorization(Oauth2AccessTokenHeader header) {
		authorization = header;
	}

	public static int getErrorCode() {
		return errorCode;
	}

	static void setErrorCode(int code) {
		errorCode = code;
	}
}
