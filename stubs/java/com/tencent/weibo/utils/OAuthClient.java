/*
 * Stand-in for the Tencent Weibo OAuth 1 SDK's com.tencent.weibo.utils.OAuthClient. No network:
 * requestToken() issues a request token (kept in memory) for the consumer key; the sign-in page
 * (open.t.qq.com/cgi-bin/authorize?oauth_token=...) is the outside service and answers by
 * redirecting to a URL ending in "verifycode=<6 characters>"; accessToken() trades an issued
 * request token and that verifier for an access token made from the key and the verifier
 * (the same verifier stands for the same account).
 */
package com.tencent.weibo.utils;

import com.tencent.weibo.beans.OAuth;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class OAuthClient {

	private static final Set<String> requestTokens = Collections.synchronizedSet(new HashSet<String>());
	private static int issued = 0;

	public OAuth requestToken(OAuth oauth) {
		String key = oauth.getOauth_consumer_key();
		if (key == null || key.length() == 0) {
			oauth.setStatus(1);
			return oauth;
		}
		String token;
		synchronized (requestTokens) {
			token = "rt" + Integer.toHexString((key + ":" + (++issued)).hashCode());
			requestTokens.add(token);
		}
		oauth.setOauth_token(token);
		oauth.setOauth_token_secret(Integer.toHexString(("rs:" + token).hashCode()));
		oauth.setStatus(0);
		return oauth;
	}

	public OAuth accessToken(OAuth oauth) {
		String verifier = oauth.getOauth_verifier();
		if (!requestTokens.remove(oauth.getOauth_token()) || verifier == null || verifier.length() != 6) {
			oauth.setStatus(2);
			return oauth;
		}
		String token = "at" + Integer.toHexString((oauth.getOauth_consumer_key() + ":" + verifier).hashCode());
		oauth.setOauth_token(token);
		oauth.setOauth_token_secret(Integer.toHexString(("as:" + token).hashCode()));
		oauth.setStatus(0);
		return oauth;
	}
}
