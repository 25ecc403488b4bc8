package com.ralmebex.mode;

/**
 * 相册记录: one PhotoAlbum row (icon path, photo id, deleted flag).
 */
public class PhotoAlbum {
	private String path;
	private String photoId;
	private int isDel;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public int getIsDel() {
		return isDel;
	}
}
