/*
 * Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXImageObject: the picture of a
 * message, kept as PNG bytes (the caller may recycle the bitmap afterwards).
 */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXImageObject {

	public byte[] imageData;

	public WXImageObject(Bitmap bmp) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		imageData = out.toByteArray();
	}
}
