/*
 * Stand-in for the Renren Connect SDK's com.renren.api.connect.android.exception.RenrenError: an
 * error answered by the service.
 */
package com.renren.api.connect.android.exception;

public class RenrenError extends RuntimeException {

	public RenrenError(String message) {
		super(message);
	}
}
