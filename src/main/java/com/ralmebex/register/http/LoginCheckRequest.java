/*
 * Checks a login by asking the GetUserInfoByUserName service for the account behind a user name.
 * For a signed visitor it also sends the stored visitor userId. The request carries no password;
 * instead the password in the parsed reply is compared with the one in the UserInfo passed to the
 * constructor. Each outcome reaches the UI as a numbered handler message, some with a text. After
 * a reply body has been read, the connection is shut down and the entity drained.
 */
package com.ralmebex.register.http;

import com.ralmebex.register.mode.UserInfo;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.SharedPreferencesManager;
import com.ralmebex.utils.Util;
import com.calnetec.call.CallBack;
import com.calnetec.call.CallBackListener;
import com.calnetec.mode.HttpData;
import com.calnetec.net.Http;
import com.braravik.headdata.Screen;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParserException;

public class LoginCheckRequest implements Screen {
	/**
	 * Static and public, so every instance appends the same path to Util.httpClient.
	 */
	public static String loginMethodName = "/GetUserInfoByUserName";

	private HttpEntity httpEntity;
	private UserInfo userInfo = null;
	Http http = null;
	/**
	 * Filled from ParserLogin.getCode, which yields 0000 when the reply has no code element.
	 */
	private String code = "";// 1000 登录成功；0000操作失败
	public ParserLogin parserLogin = null;

	public LoginCheckRequest(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * Posts the XML as the xmlString form field and starts the connection; the callback below
	 * decides which handler messages the UI receives.
	 */
	public void response() {

		String xmlStr = makeXML_request(userInfo);
		ArrayList<NameValuePair> para = new ArrayList<NameValuePair>();
		para.add(new BasicNameValuePair("xmlString", xmlStr));
		Print.e("", " firstREqeust response ", "--1->" + xmlStr);
		http = new Http(Util.httpClient + loginMethodName);
		Print.e("", " firstREqeust response url ", "--1->" + Util.httpClient
				+ loginMethodName);
		HttpData httpData = new HttpData();
		http.setHttpDataObj(httpData);
		http.setPostData(para);
		CallBack.getInstance().addCallListener(
				httpData.setCallBackListener(new CallBackListener() {

					@Override
					public void error(Exception e, int what) {
						// A transport failure gets message 2047 with the network failure text, the
						// same as the exception paths below.
						Print.d("", "Exception", "--1->");
						ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(),
								2047, "网络连接失败！");
					}

					@Override
					public void callBack(HttpData httpData) {
						httpEntity = httpData.getHttpEntity();
						if (httpEntity != null) {
							InputStream is;
							try {
								UserInfo user = new UserInfo();
								is = httpEntity.getContent();
								BufferedInputStream bis = new BufferedInputStream(
										is, 8192);
								parserLogin = new ParserLogin();
								UserInfo userInfoReponse = parserLogin
										.parseLogin(bis, "UTF-8");
								// Decision order: 0000 gives 2051. A code of 1000 with a parsed
								// response element goes on to the password check. Any other code,
								// or 1000 without a response element, also gives 2051.
								code = parserLogin.getCode();
								if (code.equalsIgnoreCase("0000")) {// 操作失败
									Print.e("", "callBack", "-操作失败->");
									ActivityUtil.sendUiHandlerMsg(
											ActivityUtil.getHandler(),
											2051);
								} else {
									if (code.equalsIgnoreCase("1000")
											&& (userInfoReponse != null)) {
										// The entered password is compared with the returned one
										// using equalsIgnoreCase. On a match, messages 1991 and
										// then 2046 are sent in that order; otherwise 2047 is sent
										// with the wrong-credentials text.
										if (userInfo
												.getUserPassword()
												.equalsIgnoreCase(
														userInfoReponse
																.getUserPassword())) {
											Print.e("", "callBack", "-登录成功->");
											ActivityUtil.sendUiHandlerMsg(
													ActivityUtil.getHandler(),
													1991);
											ActivityUtil
													.sendUiHandlerMsg(
															ActivityUtil
																	.getHandler(),
															2046);
										} else {// ---------用户密码不正确，请重新登录
											Print.e("", "callBack", "-密码错误->");
											ActivityUtil.sendUiHandlerMsg(
													ActivityUtil.getHandler(),
													2047,
													"用户名或密码错误,请重新登陆~~");
										}
									} else {
										ActivityUtil.sendUiHandlerMsg(
												ActivityUtil.getHandler(),
												2051);
									}
								}
							} catch (ParseException e) {
								// Every stream or parse exception caught here produces the same
								// 2047 network failure message as a transport error.
								ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(),
										2047, "网络连接失败！");
								if (e != null)
									e.printStackTrace();
							} catch (IllegalStateException e) {
								ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(),
										2047, "网络连接失败！");
								if (e != null)
									e.printStackTrace();
							} catch (IOException e) {
								ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(),
										2047, "网络连接失败！");
								if (e != null)
									e.printStackTrace();
							} catch (XmlPullParserException e) {
								ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(),
										2047, "网络连接失败！");
								if (e != null)
									e.printStackTrace();
							} finally {
								// Runs after every handled outcome, so the connection is shut down
								// and destroy drains the entity whether or not the login
								// succeeded.
								if (http != null)
									http.destory();
								http = null;
								destroy();
							}
						}

					}
				}));
		http.start();
	}

	/**
	 * Example: for user name alice, a signed visitor whose stored userId is 9 gives
	 * <request><userName>alice</userName><visitorID>9</visitorID><From>ANDROID</From></request>.
	 * In every other case visitorID is sent empty.
	 */
	private String makeXML_request(UserInfo userInfo) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<request>");
		buffer.append("<userName>");
		buffer.append(userInfo.getUserName());
		buffer.append("</userName>");
		buffer.append("<visitorID>");
		Print.d(LoginCheckRequest.class.getSimpleName(), "makeXML_request",
				"---1-->");
		SharedPreferencesManager spm = new SharedPreferencesManager(
				ActivityUtil.getActivity());
		if (spm.isSigned(spm.VISITOR)) {
			// Both a null value and an empty value leave the visitorID element empty.
			if (spm.getData("userId") != null
					&& spm.getData("userId").length() > 0) {
				Print.d(LoginCheckRequest.class.getSimpleName(),
						"makeXML_request", spm.getData("userId"));
				buffer.append(spm.getData("userId"));
			}
		}
		// The preferences manager is closed only after its last read, just before the element is
		// closed.
		spm.close();
		buffer.append("</visitorID>");
		buffer.append("<From>ANDROID</From>");
		buffer.append("</request>");
		return buffer.toString();
	}

	@Override
	public void show() {

	}

	@Override
	public void init() {

	}

	@Override
	public void destroy() {
		// Unlike the order update request, this leaves parserLogin set, so its code stays readable
		// after the reply has been handled.
		if (httpEntity != null)
			try {
				httpEntity.consumeContent();
			} catch (IOException e) {
				if (e != null)
					e.printStackTrace();
			}
	}


	@Override
	public void removeAllView() {

	}

}
