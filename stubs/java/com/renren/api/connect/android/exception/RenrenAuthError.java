/*
 * Stand-in for the Renren Connect SDK's com.renren.api.connect.android.exception.RenrenAuthError:
 * an error of the sign-in.
 */
package com.renren.api.connect.android.exception;

public class RenrenAuthError extends RuntimeException {

	public RenrenAuthError(String message) {
		super(message);
	}
}
