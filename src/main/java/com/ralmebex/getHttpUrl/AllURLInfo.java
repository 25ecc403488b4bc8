package com.ralmebex.getHttpUrl;

/**
 * 服务地址信息: the name and the address of one service in the service-URL list.
 */
public class AllURLInfo {
	private String urlName;
	private String urlContent;

	public String getUrlName() {
		return urlName;
	}

	public void setUrlName(String urlName) {
		this.urlName = urlName;
	}

	public String getUrlContent() {
		return urlContent;
	}

	public void setUrlContent(String urlContent) {
		this.urlContent = urlContent;
	}
}
