/*
 * Holds one invite reply: the numeric <code>, the <invite> text and the <ExpiredTime> text, each
 * set by GetInviteCodeParser and left at 0 or null when its element is absent.
 */
package com.ralmebex.time;

public class InviteInfo {

	private int code;
	private String inviteCode;
	private String expiredTime;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public String getExpiredTime() {
		return expiredTime;
	}

	public void setExpiredTime(String expiredTime) {
		this.expiredTime = expiredTime;
	}

}
