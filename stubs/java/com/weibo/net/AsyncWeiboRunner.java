/*
 * Stand-in for the Sina Weibo SDK's com.weibo.net.AsyncWeiboRunner (with the static request() of the
 * changed SDK build the app was made with). No network: "statuses/upload.json" is answered from the
 * stand-in's memory, on the caller's thread (the app calls it from its own worker threads).
 * The service's rules the app handles: no token = 21327 (expired), a missing picture = IOException,
 * text over 140 characters = 20012, the same text as the last post = 20019. A post is kept in
 * `statuses` and answered with an id made from what was sent.
 */
package com.weibo.net;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncWeiboRunner {

	/** Texts posted so far, oldest first. */
	public static final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());

	public AsyncWeiboRunner(Weibo weibo) {
	}

	public static void request(Context context, String url, WeiboParameters params, String method,
			RequestListener listener) {
		AccessToken token = Weibo.getInstance().getAccessToken();
		if (token == null || token.getToken() == null || token.getToken().length() == 0) {
			fail(listener, "expired_token", 21327);
			return;
		}
		if (!url.endsWith("statuses/upload.json")) {
			fail(listener, "unsupported request " + url, 0);
			return;
		}
		String pic = params.getValue("pic");
		String status = params.getValue("status");
		if (pic == null || !new File(pic).isFile()) {
			listener.onIOException(new FileNotFoundException(pic));
			return;
		}
		if (status.length() > 140) {
			fail(listener, "text too long", 20012);
			return;
		}
		synchronized (statuses) {
			if (!statuses.isEmpty() && statuses.get(statuses.size() - 1).equals(status)) {
				fail(listener, "repeated content", 20019);
				return;
			}
			statuses.add(status);
		}
		Utility.setErrorCode(0);
		try {
			JSONObject json = new JSONObject();
			json.put("id", ((long) (status + "|" + new File(pic).length()).hashCode()) & 0xffffffffL);
			json.put("text", status);
			listener.onComplete(json.toString());
		} catch (JSONException e) {
			listener.onError(new WeiboException(e.getMessage(), 0));
		}
	}

	static void fail(RequestListener listener, String message, int code) {
		Utility.setErrorCode(code);
		listener.onError(new WeiboException(message, code));
	}

	public interface RequestListener {

		void onComplete(String response);

		void onIOException(IOException e);

		void onError(WeiboException e);
	}
}
