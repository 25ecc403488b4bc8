/*
 * Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (one-package SDK).
 * No WeChat app, no network. The WeChat of the device is played by `wxAppSupportAPI` (its API
 * level, 0 = not installed; a test may change it). sendReq/sendResp keep what was handed to WeChat in
 * `sentReqs`/`sentResps` (a test reads them). handleIntent delivers what an intent from WeChat
 * carries: extras BaseReq.KEY_TYPE = 3 with BaseReq.KEY_TRANSACTION is a GetMessageFromWX.Req
 * (onReq); extras with BaseResp.KEY_ERRCODE (and KEY_TRANSACTION) are a response (onResp).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {

	public static int wxAppSupportAPI = 0x21020001;
	public static final List<String> registeredApps = Collections.synchronizedList(new ArrayList<String>());
	public static final List<BaseReq> sentReqs = Collections.synchronizedList(new ArrayList<BaseReq>());
	public static final List<BaseResp> sentResps = Collections.synchronizedList(new ArrayList<BaseResp>());

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			public boolean registerApp(String appId) {
				if (!isWXAppInstalled()) {
					return false;
				}
				registeredApps.add(appId);
				return true;
			}

			public boolean isWXAppInstalled() {
				return wxAppSupportAPI > 0;
			}

			public int getWXAppSupportAPI() {
				return wxAppSupportAPI;
			}

			public boolean sendReq(BaseReq req) {
				if (!isWXAppInstalled()) {
					return false;
				}
				sentReqs.add(req);
				return true;
			}

			public boolean sendResp(BaseResp resp) {
				if (!isWXAppInstalled()) {
					return false;
				}
				sentResps.add(resp);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Bundle extras = intent == null ? null : intent.getExtras();
				if (extras == null) {
					return false;
				}
				if (extras.getInt(BaseReq.KEY_TYPE) == GetMessageFromWX.Req.TYPE) {
					handler.onReq(new GetMessageFromWX.Req(extras));
					return true;
				}
				if (extras.containsKey(BaseResp.KEY_ERRCODE)) {
					BaseResp resp = new BaseResp();
					resp.errCode = extras.getInt(BaseResp.KEY_ERRCODE);
					resp.transaction = extras.getString(BaseReq.KEY_TRANSACTION);
					handler.onResp(resp);
					return true;
				}
				return false;
			}
		};
	}
}
