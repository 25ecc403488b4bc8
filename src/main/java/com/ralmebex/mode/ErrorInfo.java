/*
 * Plain holder for one crash record: an int id plus title and content strings, each read and
 * written only through its getter and setter, with no checks or defaults.
 */
package com.ralmebex.mode;

/**
 * 崩溃日志: one crash record.
 */
public class ErrorInfo {
	private int id;
	private String errorTitle;
	private String errorContent;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getErrorTitle() {
		return errorTitle;
	}

	public void setErrorTitle(String errorTitle) {
		this.errorTitle = errorTitle;
	}

	public String getErrorContent() {
		return errorContent;
	}

	public void setErrorContent(String errorContent) {
		this.errorContent = errorContent;
	}
}
