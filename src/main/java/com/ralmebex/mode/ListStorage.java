/*
 * Bean for one image entry: URL head, thumbnail and original URLs, version, ids and sequence, set
 * and read through plain getters and setters with no checks.
 */
package com.ralmebex.mode;

/***
 * 类别对象
 * 
 */
public class ListStorage {

	/** URL http头 */
	private String URLHead;
	/** 缩略图 */
	private String buttonImageURL;
	/** 原图 */
	private String originalImageURL;
	/** 图片版本号 */
	private String imageVersion;
	/** id */
	private int id;
	/** 分页 Id */
	private String listId;
	/** 序列号 */
	private int sequence;
	/** 图片id */
	private String resourceId;

	public String getURLHead() {
		return URLHead;
	}

	public void setURLHead(String uRLHead) {
		URLHead = uRLHead;
	}

	public String getButtonImageURL() {
		return buttonImageURL;
	}

	public void setButtonImageURL(String buttonImageURL) {
		this.buttonImageURL = buttonImageURL;
	}

	public String getOriginalImageURL() {
		return originalImageURL;
	}

	public void setOriginalImageURL(String originalImageURL) {
		this.originalImageURL = originalImageURL;
	}

	public String getImageVersion() {
		return imageVersion;
	}

	public void setImageVersion(String imageVersion) {
		this.imageVersion = imageVersion;
	}

	/**
	 * id and sequence read 0 until set, while the string fields read null.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getListId() {
		return listId;
	}

	public void setListId(String listId) {
		this.listId = listId;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

}
