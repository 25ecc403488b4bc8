/*
 * Keeps one shared Renren client built from fixed API credentials. It is created lazily by
 * getRenren, replaced by createRenren and dropped by clear.
 */
package com.ralmebex.utils.weibooauth;

import android.content.Context;

import com.renren.api.connect.android.Renren;

public class RenrenOAuth {

	private static final String API_KEY = "YOUR_RENREN_API_KEY";
    private static final String SECRET_KEY = "YOUR_RENREN_SECRET_KEY";
    private static final String APP_ID = "YOUR_RENREN_APP_ID";
    private static Object lock = new Object();
    private static Renren renren = null;
	
	/**
	 * The Context is used only when the instance is first created; later calls return the existing
	 * client whatever ctx is passed.
	 */
	public static Renren getRenren(Context ctx){
		
		synchronized (lock) {
			if(renren == null){
				
				renren = new Renren(API_KEY, SECRET_KEY, APP_ID, ctx);
			}
			
			return renren;
		}
	}
	
	/**
	 * Always builds a new client, clears any stored authorization and then initialises it with the
	 * given context, so callers start from a logged-out state.
	 */
	public static void createRenren(Context context) {
		synchronized (lock) {
			if (renren != null)
				renren = null;

			renren = new Renren(API_KEY, SECRET_KEY, APP_ID, context);
			renren.clearAuth();
			renren.init(context);
		}
	}
	
	/**
	 * Drops the reference, so the next getRenren call builds a new client with the Context it is
	 * given.
	 */
	public static void clear(){
		
		if(renren != null)
			renren = null;
	}
}
