/*
 * Posts an invite-code request and reports the result to the UI handler as message 2045.
 * response() builds a small XML body, sends it as the form field xmlString, registers a listener
 * with the CallBack singleton and starts the Http call. The listener parses the entity through
 * xmlParser and GetInviteCodeParser, then releases the Http object and the entity. Every outcome,
 * whether success, error or missing entity, ends in a 2045 message. Only the success path attaches
 * an InviteInfo, and that InviteInfo may itself be null.
 */
package com.ralmebex.time;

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
import org.xmlpull.v1.XmlPullParserException;

public class GetInviteCodeRequest implements Screen {
	private String uri = Util.randow_word_httphead + "/" + "GetInvite";
	Http http = null;
	/**
	 * Kept in a field so destroy() can consume the entity after the callback has parsed it.
	 */
	private HttpEntity httpEntity;
	public GetInviteCodeParser parser = new GetInviteCodeParser();

	public void response() {
		String xmlString = makeXML_requestAppName("xml");
		ArrayList<NameValuePair> para = new ArrayList<NameValuePair>();
		para.add(new BasicNameValuePair("xmlString", xmlString));
		// Each call makes a new Http object, which replaces any earlier one in the field.
		http = new Http(uri);
		HttpData httpData = new HttpData();
		http.setHttpDataObj(httpData);
		http.setPostData(para);
		CallBack.getInstance().addCallListener(
				httpData.setCallBackListener(new CallBackListener() {
					@Override
					public void error(Exception e, int sid) {
						Print.d("", "Exception", "--1->");
						ActivityUtil.sendUiHandlerMsg(
								ActivityUtil.getHandler(),
								2045);
					}

					@Override
					public void callBack(HttpData data) {
						httpEntity = data.getHttpEntity();
						// A null entity still reports 2045, with no InviteInfo attached.
						if (httpEntity != null) {
							InputStream is = null;
							try {
								is = httpEntity.getContent();
								BufferedInputStream bis = new BufferedInputStream(
										is, 8 * 1024);
								// On an XML or I/O failure, xmlParser posts its own 2045 without a
								// payload and returns null, and that null is then sent here as the
								// payload.
								InviteInfo inviteInfo = xmlParser(bis);
								ActivityUtil.sendUiHandlerMsg(
										ActivityUtil.getHandler(),
										2045,inviteInfo);
							} catch (ParseException e) {
								ActivityUtil.sendUiHandlerMsg(
										ActivityUtil.getHandler(),
										2045);
								if (e != null) {
									e.printStackTrace();
								}
							} catch (Exception e) {
								ActivityUtil.sendUiHandlerMsg(
										ActivityUtil.getHandler(),
										2045);
								if (e != null) {
									e.printStackTrace();
								}
							} finally {
								// Once an entity exists, cleanup runs on every path: the Http
								// object is released, destroy() consumes the entity, and the
								// content stream is closed last.
								if (http != null) {
									http.destory();
								}
								http=null;
								destroy();
								if (is != null) {
									try {
										is.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						} else {
							ActivityUtil.sendUiHandlerMsg(
									ActivityUtil.getHandler(),
									2045);
						}
					}

				}));
		http.start();
	}

	/**
	 * Builds the body from Util.inviteUserID, appended as-is; with an id of 42 it returns
	 * <request><from>ANDROID</from><inviteFrom>42</inviteFrom></request>.
	 */
	private String makeXML_requestAppName(String appName) {
		StringBuffer sb = new StringBuffer();
		sb.append("<request>" + "<from>");
		sb.append("ANDROID");
		sb.append("</from>");
		sb.append("<inviteFrom>");

		Print.d("", "-ID-->", "--第三次->" + Util.inviteUserID);
		sb.append(Util.inviteUserID);
		sb.append("</inviteFrom>");
		sb.append("</request>");

		return sb.toString();
	}

	@Override
	public void show() {
	}

	@Override
	public void init() {
	}

	@Override
	public void destroy() {
		if (httpEntity != null) {
			try {
				httpEntity.consumeContent();
			} catch (IOException e) {
				if (e != null) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void removeAllView() {
	}

	/**
	 * Returns the first parsed InviteInfo, or null when bis is null, when the list is empty, or
	 * when an XML or I/O exception is thrown; the two exception cases also post 2045.
	 */
	public InviteInfo xmlParser(BufferedInputStream bis) {
		InviteInfo inviteInfo = null;
		if (bis != null) {
			try {
				ArrayList<InviteInfo> arr = parser.parse(bis, "UTF-8");

				if (arr != null && arr.size() > 0) {
					
					inviteInfo = arr.get(0);
				}
			} catch (XmlPullParserException e) {
				ActivityUtil.sendUiHandlerMsg(
						ActivityUtil.getHandler(),
						2045);
				if (e != null) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				ActivityUtil.sendUiHandlerMsg(
						ActivityUtil.getHandler(),
						2045);
				if (e != null) {
					e.printStackTrace();
				}
			}
		}
		return inviteInfo;
	}

}
