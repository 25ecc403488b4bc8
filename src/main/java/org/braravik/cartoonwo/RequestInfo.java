package org.braravik.cartoonwo;

/**
 * 一条轮询结果: the code of a poll reply and the image path it gives.
 */
public class RequestInfo {
	private int code;
	private String imagePath;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
