/*
 * Holds one shared signpost OAuth consumer and provider for the Sohu microblog API, created lazily
 * from fixed consumer credentials and the request-token, access-token and authorize URLs. The
 * getters and createSohuOAuth() share a single lock, createSohuOAuth() replaces both objects, and
 * clear() drops them so the next getter call builds new ones.
 */
package com.ralmebex.utils.weibooauth;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;

public class SohuOAuth {
	
	private static final String CONSUMER_KEY = "YOUR_SOHU_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_SOHU_CONSUMER_SECRET";
	private static OAuthConsumer consumer = null;
	private static OAuthProvider provider = null;
	/**
	 * Guards lazy creation and replacement of consumer and provider, so concurrent getters see a
	 * single instance.
	 */
	private static Object lock = new Object();
	
	
	public static OAuthConsumer getConsumer() {
		synchronized(lock){
			if (consumer == null) {
				consumer = new DefaultOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
			}
			return consumer;
		}
	}
	
	public static OAuthProvider getProvider() {
		synchronized(lock){
			if (provider == null) {
				provider = new DefaultOAuthProvider("http://api.t.sohu.com/oauth/request_token", "http://api.t.sohu.com/oauth/access_token", "http://api.t.sohu.com/oauth/authorize");
			}
			return provider;
		}
	}
	
	/**
	 * Replaces both objects at once, discarding any token state the previous consumer held.
	 */
	public static void createSohuOAuth(){
		synchronized (lock) {
			if(consumer!=null)consumer = null;
			consumer = new DefaultOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
			if(provider!=null)provider = null;
			provider = new DefaultOAuthProvider("http://api.t.sohu.com/oauth/request_token", "http://api.t.sohu.com/oauth/access_token", "http://api.t.sohu.com/oauth/authorize");
		}
	}
	
	/**
	 * After this call, getConsumer() and getProvider() each build fresh instances on their next
	 * call.
	 */
	public static void clear(){
		if(provider!=null)provider = null;
		if(consumer!=null)consumer = null;
	}
	
}
