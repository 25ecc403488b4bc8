/*
 * Stand-in for the Sina Weibo SDK's com.weibo.net.AccessToken: a token, its secret and its lifetime.
 */
package com.weibo.net;

public class AccessToken {

	private final String token;
	private final String secret;
	private String expiresIn;

	public AccessToken(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "AccessToken[" + token + ", expires_in=" + expiresIn + "]";
	}
}
