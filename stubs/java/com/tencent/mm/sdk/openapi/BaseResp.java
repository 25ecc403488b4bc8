/*
 * Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.BaseResp: an answer between the app
 * and WeChat, with its error code. KEY_ERRCODE names the intent extra that carries it
 * (see WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

public class BaseResp {

	public static final String KEY_ERRCODE = "wx_errcode";

	public int errCode;
	public String transaction;

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}
}
