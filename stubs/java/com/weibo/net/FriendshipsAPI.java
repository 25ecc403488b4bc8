/*
 * Stand-in for the Sina Weibo SDK's com.weibo.net.FriendshipsAPI: following an account. No network:
 * the follow is kept in `followed` (screen names) and answered on the caller's thread.
 */
package com.weibo.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendshipsAPI {

	/** Screen names followed so far. */
	public static final List<String> followed = Collections.synchronizedList(new ArrayList<String>());

	private final AccessToken token;

	public FriendshipsAPI(AccessToken token, Context context) {
		this.token = token;
	}

	public void create(long uid, String screenName, AsyncWeiboRunner.RequestListener listener) {
		if (token == null || token.getToken() == null || token.getToken().length() == 0) {
			AsyncWeiboRunner.fail(listener, "expired_token", 21327);
			return;
		}
		if (!followed.contains(screenName)) {
			followed.add(screenName);
		}
		Utility.setErrorCode(0);
		try {
			JSONObject json = new JSONObject();
			json.put("id", uid);
			json.put("screen_name", screenName);
			listener.onComplete(json.toString());
		} catch (JSONException e) {
			listener.onError(new WeiboException(e.getMessage(), 0));
		}
	}
}
