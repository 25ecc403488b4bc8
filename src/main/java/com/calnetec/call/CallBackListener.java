/*
 * Receives a finished HttpData, or a failure with its response code.
 */
package com.calnetec.call;

import com.calnetec.mode.HttpData;

public interface CallBackListener {
	
	public void callBack(HttpData httpData);
	public void error(Exception e, int responseCode);
}
