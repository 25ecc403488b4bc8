/*
 * Plain holder for one login record: an int id plus login and logout times, kept as strings
 * exactly as given, with no parsing or checks.
 */
package com.ralmebex.mode;

/**
 * 登录统计: one loginInfo row.
 */
public class LoginInfo {
	private int id;
	private String loginTime;
	private String logoutTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public String getLogoutTime() {
		return logoutTime;
	}

	public void setLogoutTime(String logoutTime) {
		this.logoutTime = logoutTime;
	}
}
