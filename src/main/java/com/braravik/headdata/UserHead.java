/*
 * Plain holder for one saved head record: each field is read and written only through its own
 * getter and setter, with no checks or defaults, so every string starts null and isDel starts 0.
 */
package com.braravik.headdata;

/**
 * 用户头像: one UserHead row. phoneId is the headId column; type "1" = made by the user
 * (deletable), "2" = downloaded custom head.
 */
public class UserHead {
	private String phoneId;
	private String gender;
	private String buttonImage;
	private String originalImage;
	private String type;
	private String uploadImageID;
	private String isUpload;
	private String userId;
	/**
	 * Held as an int, unlike the string flags type and isUpload; it stays 0 until setIsDel is
	 * called.
	 */
	private int isDel;

	public String getPhoneId() {
		return phoneId;
	}

	public void setPhoneId(String phoneId) {
		this.phoneId = phoneId;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getButtonImage() {
		return buttonImage;
	}

	public void setButtonImage(String buttonImage) {
		this.buttonImage = buttonImage;
	}

	public String getOriginalImage() {
		return originalImage;
	}

	public void setOriginalImage(String originalImage) {
		this.originalImage = originalImage;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The accessors are named getuploadImageID and setuploadImageID, with a lower-case u, so
	 * callers must use that exact spelling.
	 */
	public String getuploadImageID() {
		return uploadImageID;
	}

	public void setuploadImageID(String uploadImageID) {
		this.uploadImageID = uploadImageID;
	}

	public String getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(String isUpload) {
		this.isUpload = isUpload;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getIsDel() {
		return isDel;
	}

	public void setIsDel(int isDel) {
		this.isDel = isDel;
	}
}
