package com.ralmebex.mode;

/***
 * 登录返回 监听
 * 
 */
public interface LoginCall {
	/***
	 * 登录 回调监听
	 */
	public void loginCallBackLisener();
}
