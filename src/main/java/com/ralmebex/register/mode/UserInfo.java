/*
 * Carries one user's account data for the login and register flows. Only email, name, both
 * passwords, invite code, IMEI and type have getters. The profile fields from trueName to isDel
 * can only be set, and this class never reads them back. Every string except userPassword starts
 * null.
 */
package com.ralmebex.register.mode;

/**
 * 用户信息 (login/register). type: 1 = visitor, 2 = account.
 */
public class UserInfo {
	private String userEmail;
	private String userName;
	/** Starts as "", callers compare it with "" before hashing. */
	private String userPassword = "";
	/**
	 * The repeat password is stored on its own; this class never compares it with userPassword.
	 */
	private String reUserPassword;
	private String invite_code;
	private String telphoneIMEI;
	private String trueName;
	private String remainderInvite;
	private String phone;
	private String inviterFrom;
	private String gender;
	private String fromId;
	private String birthday;
	/**
	 * Score, invited count and both times are kept as text exactly as given, without parsing.
	 */
	private String score;
	private String lastLoginTime;
	private String registerTime;
	private String invitedNum;
	private String userId;
	/**
	 * isDel is a string here, unlike the int isDel in the head and album records.
	 */
	private String isDel;
	/**
	 * This is 0 until setType is called, and 0 is neither the visitor value 1 nor the account
	 * value 2.
	 */
	private int type;

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	/**
	 * The setter accepts any value, including null, so the empty starting value holds only while
	 * this is never called.
	 */
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getReUserPassword() {
		return reUserPassword;
	}

	public void setReUserPassword(String reUserPassword) {
		this.reUserPassword = reUserPassword;
	}

	public String getInvite_code() {
		return invite_code;
	}

	public void setInvite_code(String invite_code) {
		this.invite_code = invite_code;
	}

	public String getTelphoneIMEI() {
		return telphoneIMEI;
	}

	public void setTelphoneIMEI(String telphoneIMEI) {
		this.telphoneIMEI = telphoneIMEI;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public void setRemainderInvite(String remainderInvite) {
		this.remainderInvite = remainderInvite;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setInviterFrom(String inviterFrom) {
		this.inviterFrom = inviterFrom;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public void setRegisterTime(String registerTime) {
		this.registerTime = registerTime;
	}

	public void setInvitedNum(String invitedNum) {
		this.invitedNum = invitedNum;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setIsDel(String isDel) {
		this.isDel = isDel;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
