/*
 * Like CallBackListener, except that error also receives the HttpData whose request failed.
 */
package com.calnetec.call;

import com.calnetec.mode.HttpData;

public interface HttpCallBackListener {

	public void callBack(HttpData dl);
	public void error(Exception e, int responseCode, HttpData data);
}
