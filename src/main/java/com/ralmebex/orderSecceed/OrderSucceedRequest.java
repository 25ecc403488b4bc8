/*
 * Posts the phone number together with Util.inviteUserID to the UpdateUserInfo endpoint as the
 * xmlStr form field, then parses the reply with OrderSecceedXmlParser. The callback maps the
 * outcome to UI handler messages. A reply code of 1000 (ignoring case) gives 2080. Any other code,
 * a transport error or an exception while reading gives 2079. After a reply body is read, the
 * finally block shuts down the Http object and calls destroy to drain the entity and drop the
 * parser.
 */
package com.ralmebex.orderSecceed;

import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.Print;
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

public class OrderSucceedRequest implements Screen {

	/**
	 * Kept as a field so that destroy can consume it after the callback has read it.
	 */
	private HttpEntity httpEntity;
	private String uri = Util.xml_updateUserInfoUrlHead
			+ "/UpdateUserInfo";
	Http http = null;
	private String phone = "";
	/**
	 * Recreated for each reply; destroy sets it back to null, so its code can only be read inside
	 * the callback.
	 */
	public OrderSecceedXmlParser parser = null;

	public OrderSucceedRequest(String phone) {
		this.phone = phone;
	}

	/**
	 * Each call replaces the http field with a new connection. The listener is registered before
	 * http.start() at the end of the method.
	 */
	public void response() {
		String xmlStr = makeXML_requestUpdateOrder(phone);
		ArrayList<NameValuePair> para = new ArrayList<NameValuePair>();
		para.add(new BasicNameValuePair("xmlStr", xmlStr));
		Print.e("", " firstREqeust response ", "--1->" + xmlStr);
		Print.d("", "uri-->", "" + uri);
		http = new Http(uri);
		HttpData httpData = new HttpData();
		http.setHttpDataObj(httpData);
		http.setPostData(para);
		CallBack.getInstance().addCallListener(
				httpData.setCallBackListener(new CallBackListener() {

					@Override
					public void error(Exception e, int what) {
						Print.d("", "Exception", "--1->");
						ActivityUtil.sendUiHandlerMsg(
								ActivityUtil.getHandler(),
								2079);
					}

					@Override
					public void callBack(HttpData httpData) {
						Print.e("", "callBack", "-2->");
						httpEntity = httpData.getHttpEntity();
						if (httpEntity != null) {
							InputStream is;
							try {
								is = httpEntity.getContent();
								BufferedInputStream bis = new BufferedInputStream(
										is, 8192);
								parser = new OrderSecceedXmlParser();
								parser.parse(bis, "utf-8");
								String code = parser.getCode();
								Print.e("", "callBack",
										"------------------>6  code  " + code);
								// Example: a reply containing <code>1000</code> yields message
								// 2080. A reply with no code element leaves the code empty and
								// yields 2079.
								if (code.equalsIgnoreCase("1000")) {
									ActivityUtil.sendUiHandlerMsg(
											ActivityUtil.getHandler(),
											2080);
								} else {
									ActivityUtil.sendUiHandlerMsg(
											ActivityUtil.getHandler(),
											2079);
								}
							} catch (ParseException e) {
								ActivityUtil.sendUiHandlerMsg(
										ActivityUtil.getHandler(),
										2079);
								if (e != null)
									e.printStackTrace();
							} catch (Exception e) {
								ActivityUtil.sendUiHandlerMsg(
										ActivityUtil.getHandler(),
										2079);
								if (e != null)
									e.printStackTrace();
							} finally {
								// Runs on both the success and the failure paths, so the
								// connection is shut down and the entity drained whichever message
								// was sent.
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
	 * Example: with Util.inviteUserID 7 and phone 123 the result is
	 * <request><userId>7</userId><phone>123</phone></request>.
	 */
	private String makeXML_requestUpdateOrder(String phone) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<request>");
		buffer.append("<userId>");
		buffer.append(Util.inviteUserID);
		buffer.append("</userId>");
		buffer.append("<phone>");
		buffer.append(phone);
		buffer.append("</phone>");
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
		// consumeContent drains what remains of the response body; an IOException here is only
		// printed.
		if (httpEntity != null)
			try {
				httpEntity.consumeContent();
			} catch (IOException e) {
				if (e != null)
					e.printStackTrace();
			}
		if (parser != null) {
			parser = null;
		}
	}

	@Override
	public void removeAllView() {

	}

}
