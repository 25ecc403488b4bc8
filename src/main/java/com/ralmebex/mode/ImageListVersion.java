package com.ralmebex.mode;

/***
 * 类别对象
 * 
 */
public class ImageListVersion {
	/** http分页头部 */
	private String URLHead;
	/** 默认图片地址 */
	private String defaultOriginalImageURL;
	/** 分页ID */
	private String listId;
	/** 分页版本号 */
	private String listVersion;

	/** big Image my's Head Image URL */
	public String getURLHead() {
		// Plain holder: every value is a String stored exactly as given, null included, with no
		// parsing or checks.
		return URLHead;
	}

	/** big Image my's Head Image URL */
	public void setURLHead(String uRLHead) {
		URLHead = uRLHead;
	}

	public String getDefaultOriginalImageURL() {
		return defaultOriginalImageURL;
	}

	public void setDefaultOriginalImageURL(String defaultOriginalImageURL) {
		this.defaultOriginalImageURL = defaultOriginalImageURL;
	}

	/** the Single List Image's ID. */
	public String getListId() {
		return listId;
	}

	/** the Single List Image's ID. */
	public void setListId(String listId) {
		this.listId = listId;
	}

	/*** the Single List Image's Version. */
	public String getListVersion() {
		return listVersion;
	}

	/** the Single List Image's Version. */
	public void setListVersion(String listVersion) {
		this.listVersion = listVersion;
	}

}
