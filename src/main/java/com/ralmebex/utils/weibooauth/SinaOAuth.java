package com.ralmebex.utils.weibooauth;

import com.weibo.net.Weibo;

public class SinaOAuth {

	public static final String CONSUMER_KEY = "YOUR_SINA_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_SINA_CONSUMER_SECRET";

	/**
	 * Drops the token held in memory; WeiboTools sets it again from the stored one when it is null.
	 */
	public static void clear() {
		Weibo.getInstance().setAccessToken(null);
	}
}
