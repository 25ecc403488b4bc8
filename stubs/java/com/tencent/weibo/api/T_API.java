/*
 * Stand-in for the Tencent Weibo SDK's com.tencent.weibo.api.T_API (t/add_pic). No network: a post
 * with a picture is kept in `posts` and answered with ret 0 and an id made from what was sent;
 * no token = ret 3, no text or no picture file = ret 1 (the answers the app handles).
 */
package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class T_API {

	/** Texts posted so far, oldest first. */
	public static final List<String> posts = Collections.synchronizedList(new ArrayList<String>());

	public String add_pic(OAuth oauth, String format, String content, String clientip, String picpath) {
		if (!Friends_API.signedIn(oauth)) {
			return "{\"ret\":3,\"msg\":\"invalid token\"}";
		}
		File pic = new File(picpath == null ? "" : picpath);
		if (content == null || content.length() == 0 || !pic.isFile()) {
			return "{\"ret\":1,\"msg\":\"missing parameter\"}";
		}
		posts.add(content);
		long id = ((long) (content + "|" + pic.length()).hashCode()) & 0xffffffffL;
		return "{\"ret\":0,\"msg\":\"ok\",\"data\":{\"id\":\"" + id + "\",\"text\":" + JSONObject.quote(content) + "}}";
	}
}
