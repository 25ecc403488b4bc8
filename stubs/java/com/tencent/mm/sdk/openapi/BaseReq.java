/*
 * Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.BaseReq: a request between the app and
 * WeChat, its type and transaction. KEY_TYPE and KEY_TRANSACTION name the intent extras that carry
 * a request (see WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	public static final String KEY_TYPE = "wx_type";
	public static final String KEY_TRANSACTION = "wx_transaction";

	public String transaction;

	public abstract int getType();
}
