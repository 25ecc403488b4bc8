/*
 * Holds one entry of a picture list: its path, its loaded bitmap and two texts, set and read
 * through plain accessors.
 */
package com.ralmebex.speakRoom;

import android.graphics.Bitmap;

/**
 * 图片列表中的一项: the picture's file path, bitmap, comment text and the text written on it.
 */
public class ImageViewBean {
	private String imagePath;
	/**
	 * The bitmap reference is stored as given; this holder never loads, copies or recycles it.
	 */
	private Bitmap bitmap;
	private String text;
	private String photo_Text;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getPhoto_Text() {
		return photo_Text;
	}

	public void setPhoto_Text(String photo_Text) {
		this.photo_Text = photo_Text;
	}
}
