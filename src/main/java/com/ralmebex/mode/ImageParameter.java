package com.ralmebex.mode;

/**
 * 一个图层参数: a layer's resource id and the photo (head) it belongs to.
 */
public class ImageParameter {
	private String content;
	private String photoId;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}
}
