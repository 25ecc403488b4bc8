/*
 * Plain holder of three strings for one friend, set and read through paired accessors with no
 * validation; each stays null until it is set.
 */
package com.ralmebex.mode;

/**
 * 微博好友: head picture address, account name and nick name.
 */
public class IntimateFriendsInfo {
	private String headURL;
	private String name;
	private String nick;

	public String getHeadURL() {
		return headURL;
	}

	public void setHeadURL(String headURL) {
		this.headURL = headURL;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}
}
