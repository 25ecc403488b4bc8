/*
 * Stand-in for the Renren Connect SDK's com.renren.api.connect.android.AsyncRenren (photo upload).
 * No network: the photo is answered on the caller's thread (the app calls it from its own worker
 * thread). Without a token the service answers a RenrenError, an unreadable file is a fault; an
 * upload is kept in `photos` (captions) and answered with a bean whose id is made from what was sent.
 */
package com.renren.api.connect.android;

import com.renren.api.connect.android.common.AbstractRequestListener;
import com.renren.api.connect.android.exception.RenrenError;
import com.renren.api.connect.android.photos.PhotoUploadRequestParam;
import com.renren.api.connect.android.photos.PhotoUploadResponseBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AsyncRenren {

	/** Captions of the photos uploaded so far, oldest first. */
	public static final List<String> photos = Collections.synchronizedList(new ArrayList<String>());

	private final Renren renren;

	public AsyncRenren(Renren renren) {
		this.renren = renren;
	}

	public void publishPhoto(PhotoUploadRequestParam param,
			AbstractRequestListener<PhotoUploadResponseBean> listener) {
		String token = renren.getAccessToken();
		if (token == null || token.length() == 0) {
			listener.onRenrenError(new RenrenError("session key is missing"));
			return;
		}
		File file = param.getFile();
		if (file == null || !file.isFile()) {
			listener.onFault(new FileNotFoundException(String.valueOf(file)));
			return;
		}
		String caption = param.getCaption() == null ? "" : param.getCaption();
		photos.add(caption);
		long pid = ((long) (caption + "|" + file.length()).hashCode()) & 0xffffffffL;
		listener.onComplete(new PhotoUploadResponseBean(pid, caption));
	}
}
