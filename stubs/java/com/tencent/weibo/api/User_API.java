/*
 * Stand-in for the Tencent Weibo SDK's com.tencent.weibo.api.User_API. No network: user/info answers
 * the signed-in account's openid, made from its access token.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;

public class User_API {

	public String info(OAuth oauth, String format) {
		String token = oauth.getOauth_token();
		if (!Friends_API.signedIn(oauth)) {
			return "{\"ret\":3,\"msg\":\"invalid token\"}";
		}
		return "{\"ret\":0,\"msg\":\"ok\",\"data\":{\"openid\":\"" + openid(token) + "\"}}";
	}

	static String openid(String token) {
		return Integer.toHexString(("openid:" + token).hashCode()).toUpperCase();
	}
}
