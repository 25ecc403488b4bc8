/*
 * Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.GetMessageFromWX: WeChat asks the
 * app for a message (Req, type 3, read from the intent extras), the app answers with one (Resp).
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class GetMessageFromWX {

	public static class Req extends BaseReq {

		public static final int TYPE = 3;

		public Req(Bundle bundle) {
			transaction = bundle == null ? null : bundle.getString(KEY_TRANSACTION);
		}

		public int getType() {
			return TYPE;
		}
	}

	public static class Resp extends BaseResp {

		public WXMediaMessage message;
	}
}
