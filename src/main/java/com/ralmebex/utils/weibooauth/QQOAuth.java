/*
 * Keeps one shared Tencent OAuth object and one OAuthClient for the whole app. Each is created
 * lazily under a common lock, and the OAuth object is preset with the consumer key and secret.
 */
package com.ralmebex.utils.weibooauth;

import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.OAuthClient;

public class QQOAuth {

	private static OAuth qOAuth = null;
	private static OAuthClient qOAuthClient = null;
	private static Object lock = new Object();

	public static final String QQ_CONSUMER_KEY = "YOUR_QQ_CONSUMER_KEY";
	public static final String QQ_CONSUMER_SECRET = "YOUR_QQ_CONSUMER_SECRET";

	/**
	 * Every caller gets the same OAuth object until clear runs, so a token or verifier set on it
	 * by one caller is seen by the others.
	 */
	public static OAuth getQOAuth() {
		
		synchronized (lock) 
		{
			if (qOAuth == null) 
			{
				qOAuth = new OAuth();
				qOAuth.setOauth_consumer_key(QQ_CONSUMER_KEY);
				qOAuth.setOauth_consumer_secret(QQ_CONSUMER_SECRET);
			}
			
			return qOAuth;
		}
	}

	public static OAuthClient getQOAuthClient() {
		
		synchronized (lock) 
		{
			if (qOAuthClient == null)
				qOAuthClient = new OAuthClient();
			
			return qOAuthClient;
		}
	}
	
	/**
	 * Drops both instances, so the next getter call builds a new OAuth object with only the
	 * consumer key and secret set.
	 */
	public static void clear(){
		
		if(qOAuthClient != null)
			qOAuthClient = null;
		
		if(qOAuth != null)
			qOAuth = null;
	}
}
