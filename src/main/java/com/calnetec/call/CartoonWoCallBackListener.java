/*
 * Receives a finished request, a failure with its response code, or a downloaded bitmap.
 */
package com.calnetec.call;

import android.graphics.Bitmap;

import com.calnetec.mode.HttpData;

public interface CartoonWoCallBackListener {

	public void callBack(HttpData httpData);
	
	public void error(Exception e, int responseCode);

	public void downLoadBitmapOk(Bitmap bitmap);
	
}
