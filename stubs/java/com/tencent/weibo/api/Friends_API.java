/*
 * Stand-in for the Tencent Weibo SDK's com.tencent.weibo.api.Friends_API. No network: friends/add
 * records the follow for the signed-in account (by its access token); get_intimate_friends and
 * idollist_s answer with the names that account followed, in the order followed.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Friends_API {

	/**
	 * Follows are kept in this static in-memory map, keyed by access token, so they last only
	 * while the process runs; the real service keeps them on its servers.
	 */
	private static final Map<String, List<String>> followed = new HashMap<String, List<String>>();

	public String add(OAuth oauth, String format, String name, String clientip) {
		if (!signedIn(oauth)) {
			return "{\"ret\":3,\"msg\":\"invalid token\"}";
		}
		synchronized (followed) {
			List<String> names = followed(oauth);
			if (!names.contains(name)) {
				names.add(name);
			}
		}
		return "{\"ret\":0,\"msg\":\"ok\"}";
	}

	public String getIntimateFriends(OAuth oauth, String format, String reqnum) {
		return idollist_s(oauth, format, reqnum, "0");
	}

	public String idollist_s(OAuth oauth, String format, String reqnum, String startindex) {
		if (!signedIn(oauth)) {
			return "{\"ret\":3,\"msg\":\"invalid token\"}";
		}
		try {
			JSONArray info = new JSONArray();
			synchronized (followed) {
				List<String> names = followed(oauth);
				int end = Math.min(names.size(), Integer.parseInt(startindex) + Integer.parseInt(reqnum));
				for (int i = Integer.parseInt(startindex); i < end; i++) {
					JSONObject friend = new JSONObject();
					friend.put("head", "");
					friend.put("name", names.get(i));
					friend.put("nick", names.get(i));
					info.put(friend);
				}
			}
			JSONObject data = new JSONObject();
			data.put("curnum", info.length());
			data.put("info", info);
			return new JSONObject().put("ret", 0).put("msg", "ok").put("data", data).toString();
		} catch (JSONException e) {
			return "{\"ret\":4,\"msg\":\"server error\"}";
		}
	}

	private static List<String> followed(OAuth oauth) {
		List<String> names = followed.get(oauth.getOauth_token());
		if (names == null) {
			names = new ArrayList<String>();
			followed.put(oauth.getOauth_token(), names);
		}
		return names;
	}

	static boolean signedIn(OAuth oauth) {
		return oauth != null && oauth.getOauth_token() != null && oauth.getOauth_token().length() > 0
				&& oauth.getOauth_token_secret() != null && oauth.getOauth_token_secret().length() > 0;
	}
}
