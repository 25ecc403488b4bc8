/*
 * Stand-in for the Sina Weibo SDK's com.weibo.net.DialogError (an error of the sign-in page).
 */
package com.weibo.net;

public class DialogError extends Exception {

	public DialogError(String message) {
		super(message);
	}
}
