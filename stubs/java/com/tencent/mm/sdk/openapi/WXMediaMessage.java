/*
 * Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXMediaMessage: a picture message
 * and its thumbnail.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public WXImageObject mediaObject;
	public byte[] thumbData;
}
