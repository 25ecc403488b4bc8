/*
 * Carries one feedback message together with the app and device details sent with it. Every field
 * except email is filled only through its setter and starts null.
 */
package com.ralmebex.mode;

/**
 * 意见反馈 sent by SuggestionManager. No caller sets an e-mail, so it stays empty.
 */
public class Suggestion {
	private String appName;
	private String imei;
	private String email = "";
	private String content;
	private String model;
	private String release;
	private String versionName;
	/**
	 * The version code is text like the other fields, so a caller converts any number before
	 * setting it.
	 */
	private String versionCode;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * The accessors are spelled IMEI in upper case while the field is imei; callers must use the
	 * upper-case names.
	 */
	public String getIMEI() {
		return imei;
	}

	public void setIMEI(String imei) {
		this.imei = imei;
	}

	public String getEmail() {
		return email;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getRelease() {
		return release;
	}

	public void setRelease(String release) {
		this.release = release;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
}
