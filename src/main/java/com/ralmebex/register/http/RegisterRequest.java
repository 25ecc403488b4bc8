/*
 * Sends a registration request and turns the server's reply into UI handler messages. response
 * builds an XML body from the UserInfo, posts it as the single "xmlString" field to
 * Util.httpClient plus registerMethodName, and registers a callback. In the callback,
 * ParserRegister reads a result code from the reply, and that code picks which message numbers go
 * to ActivityUtil, together with the type field and UserInfo.getType(). setType should be called
 * before response, because both callbacks read type. Once a reply has been parsed, the Http object
 * is destroyed and destroy consumes the entity.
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
import com.weibo.net.Weibo;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;

public class RegisterRequest implements Screen {
	/**
	 * Path appended to Util.httpClient to form the request URL; it is public and static, so
	 * changing it moves every later request.
	 */
	public static String registerMethodName="/BraraVikRegister";
	private HttpEntity httpEntity;
	private UserInfo userInfo = null;
	Http http = null;
	private String code = "";
	public ParserRegister parserRegister = new ParserRegister();
	/**
	 * Read only inside the callbacks, where 1 turns a failure into a visitor-login plus
	 * UPDATE_LOAD pair instead of the 2047 error text.
	 */
	private int type  = 0;//0普通，1游客模式
	
	public RegisterRequest(UserInfo userInfo) {
		super();
		this.userInfo = userInfo;
	}
	
	/**
	 * Returns this so it can be chained, e.g. new RegisterRequest(info).setType(1).response().
	 */
	public RegisterRequest setType(int type){
		this.type = type;
		return this;
	}
	

	public void response() {
		String xmlString = makeXML_requestAppName(userInfo);
		ArrayList<NameValuePair> para = new ArrayList<NameValuePair>();
		para.add(new BasicNameValuePair("xmlString", xmlString));
		// the request body carries the password, so it is not logged
		Print.e("", " firstREqeust response ", "--1->");

		// Kept in a field so the callback can destroy it once the reply is handled.
		http = new Http( Util.httpClient+registerMethodName );
		HttpData httpData = new HttpData();
		http.setHttpDataObj(httpData);
		http.setPostData(para);
		CallBack.getInstance().addCallListener(httpData.setCallBackListener(new CallBackListener() {
			public void error(Exception e,int id) { // 这里可以处理连接超时和连接失败的状况
				Print.d("", "Exception", "--1->");
				// A visitor (type 1) failure falls back to visitor login; any other type shows the
				// connection-failure text with message 2047.
				if(type == 1){
					ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(),ActivityUtil.VISITOR_LOGIN);
					ActivityUtil.sendUiHandlerMsg(ActivityUtil.UPDATE_LOAD);
				}else{
					ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(),
							2047,"网络连接失败！");
				}
			}

			public void callBack(HttpData httpData) {
				httpEntity = httpData.getHttpEntity();

				// A null entity sends no message and leaves http as it is.
				if (httpEntity != null) {
					try {
						InputStream inputStream = httpEntity.getContent();
						BufferedInputStream in = new BufferedInputStream(inputStream, 1024 * 8);

						// code holds whatever result string ParserRegister extracts, and the chain
						// below compares it ignoring case.
						code = parserRegister.parse(in, "UTF-8");
                        Print.v("", "----RegisterRequest-----", "--1----code--->"+code);
						// "0000" and "2000" both send 2049, and 2038 for a type 1 user so the
						// speak room is still built. "1000" sends 1991, then 2076 for a
						// type 1 user or 2048 otherwise. Any unlisted code, including an empty
						// one, gets 1991 and 2048.
						if( code.equalsIgnoreCase("0000")){
							Print.e("", "callBack", "-操作失败->");
							ActivityUtil.sendUiHandlerMsg(ActivityUtil
									.getHandler(),
									2049);
							if(type == 1) ActivityUtil.sendUiHandlerMsg(ActivityUtil.UPDATE_LOAD);
						}else if(code.equalsIgnoreCase("2000")){
							Print.e("", "callBack", "-验证码无效->");
							ActivityUtil.sendUiHandlerMsg(ActivityUtil
									.getHandler(),
									2049);
							if(type == 1) ActivityUtil.sendUiHandlerMsg(ActivityUtil.UPDATE_LOAD);
						}else if(code.equalsIgnoreCase("1000")){
							Print.e("", "callBack", "-注册成功->");
							ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(),
									1991);
							if(userInfo.getType() == 1){
								ActivityUtil.sendUiHandlerMsg(ActivityUtil
										.getHandler(),
										2076);
							}else{
								ActivityUtil.sendUiHandlerMsg(ActivityUtil
										.getHandler(),
										2048);
							}
							
						}else if(code.equalsIgnoreCase("500")){
							// For "500", while Util.isLoginToBind is set the reply counts as
							// success (1991 then 2048); otherwise a UserInfo of type 1 gets 2076
							// and any other type gets 2050.
							if (Util.isLoginToBind) {
								ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(),
										1991);
								ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(),
										2048);
							} else if(userInfo.getType() == 1){
								Print.d("", "callBack", "-游客模式->");
								ActivityUtil.sendUiHandlerMsg(ActivityUtil
										.getHandler(),
										2076); 
							}else{
								Print.e("", "callBack", "-用户名已存在->");
								ActivityUtil.sendUiHandlerMsg(ActivityUtil
										.getHandler(),
										2050);
							}
						}else{
							ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(),
									1991);
							ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(),
									2048);
						}
						
						// Runs after every listed and unlisted code, so the connection and entity
						// are released once per parsed reply.
						if(http != null)
							http.destory();
					    http = null;
						destroy();
					} catch (ParseException e) {
						// A ParseException sends the same failure messages as error() but leaves
						// http and the entity as they are.
						if(type == 1){
							ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(),ActivityUtil.VISITOR_LOGIN);
							ActivityUtil.sendUiHandlerMsg(ActivityUtil.UPDATE_LOAD);
						}else{
							ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(),
									2047,"网络连接失败！");
						}
						e.printStackTrace();
					} catch (Exception e) {
						// Any other exception releases the connection first, then reports failure
						// the same way as error().
						if(http != null)
							http.destory();
						http = null;
						destroy();
						if(type == 1){
							ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(),ActivityUtil.VISITOR_LOGIN);
							ActivityUtil.sendUiHandlerMsg(ActivityUtil.UPDATE_LOAD);
						}else{
							ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(),
									2047,"网络连接失败！");
						}
						e.printStackTrace();
					}

				}

			}
		}));
		http.start();
		return;
	}

	 /**
	  * Builds the request body. inviteCode is fixed at 400, and Username is the user name for type
	  * 2, the IMEI for type 1 and empty for any other type. visitorID is filled only when the
	  * stored VISITOR flag is set and the stored userId is non-empty, and each user value passes
	  * through escapeXml.
	  */
	 private String makeXML_requestAppName(UserInfo userInfo) {
		  StringBuffer buffer = new StringBuffer();
		  buffer.append("<request><inviteCode>");//添加邀请码
		  buffer.append("400");
		  buffer.append("</inviteCode>");
		  buffer.append("<Username>");
		  Print.d("", "makeXML_requestAppName", "--1->"+Weibo.USER_UID);
		  if(userInfo.getType() == 2){
			  buffer .append(escapeXml(userInfo.getUserName()));
		  }else if(userInfo.getType() == 1){
			  buffer.append(escapeXml(userInfo.getTelphoneIMEI()));
		  }
		  buffer.append("</Username>");
		  buffer.append("<visitorID>");
		  SharedPreferencesManager spm = new SharedPreferencesManager(ActivityUtil.getActivity());
		  if (spm.isSigned(spm.VISITOR)&&spm.getData("userId")!=null&&spm.getData("userId").length()>0) {
			  buffer.append(escapeXml(spm.getData("userId")));
		  }
		  // The preferences manager is opened per call and closed once its values are read.
		  spm.close();
		  buffer.append("</visitorID>");
		  buffer.append("<Password>");
		  buffer.append(escapeXml(userInfo.getUserPassword()));
		  buffer.append("</Password>");
	      buffer.append("<From>ANDROID</From>");
		  buffer.append("<Email>");
		  buffer.append(escapeXml(userInfo.getUserEmail()));
		  buffer.append("</Email></request>");
		  return buffer.toString();
		 }

	/**
	 * Replaces each character at most once, so an existing "&amp;" becomes "&amp;amp;" and is not
	 * left alone. Example: a<b&"c" gives a&lt;b&amp;&quot;c&quot;. A null value is written as the
	 * text "null".
	 */
	private static String escapeXml(Object value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	 
	public void show() {

	}

	public void init() {

	}

	/**
	 * Consumes the entity so its stream is released; an IOException here is only printed.
	 */
	public void destroy() {
		if (httpEntity != null) {
			try {
				httpEntity.consumeContent();
			} catch (IOException e) {
				if(e!=null)e.printStackTrace();
			}
		}
		
	}

	public void removeAllView() {

	}

}
