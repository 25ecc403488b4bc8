/*
 * Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.SendMessageToWX: the request that
 * sends a message to a chat (WXSceneSession) or to the timeline (WXSceneTimeline).
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {

		public static final int TYPE = 2;
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		public int getType() {
			return TYPE;
		}
	}
}
