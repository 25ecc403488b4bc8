/*
 * Stand-in for the Renren Connect SDK's com.renren.api.connect.android.photos.PhotoUploadResponseBean:
 * the id and caption of an uploaded photo.
 */
package com.renren.api.connect.android.photos;

public class PhotoUploadResponseBean {

	private final long pid;
	private final String caption;

	public PhotoUploadResponseBean(long pid, String caption) {
		this.pid = pid;
		this.caption = caption;
	}

	@Override
	public String toString() {
		return "PhotoUploadResponseBean[pid=" + pid + ", caption=" + caption + "]";
	}
}
