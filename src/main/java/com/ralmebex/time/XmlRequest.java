/*
 * Fetches news details for the date in Util.year, Util.month and Util.day, and publishes them
 * through shared state rather than in the message. response() posts an XML body as the form field
 * xmlString. The listener parses the reply with XmlSpeakXmlParser, stores the list in the static
 * Util.xmlInfos, then sends message 2040 with no payload, so the UI has to read Util.xmlInfos when
 * it gets 2040. Every outcome posts 2040, including errors and a missing entity. On failure,
 * Util.xmlInfos is either set to null or left as it was.
 */
package com.ralmebex.time;

import android.os.Handler;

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

public class XmlRequest implements Screen {
	private String uri = Util.xml_HttpHead + "/" + "GetNewsDetailByDate";
	Http http = null;
	private HttpEntity httpEntity;
	/**
	 * This parser also keeps the year, month and day of the last parsed reply, which xmlParserTime
	 * reads.
	 */
	public XmlSpeakXmlParser parser = new XmlSpeakXmlParser();
	/**
	 * Set to 200 once parser.parse returns without throwing, even when no entries were found;
	 * nothing in this class resets it.
	 */
	public int requestCount=0;

	public XmlRequest(String uri, Handler uiHandler) {
	}

	public void response() {
		String xmlString = makeXML_requestAppName("xml");
		ArrayList<NameValuePair> para = new ArrayList<NameValuePair>();
		para.add(new BasicNameValuePair("xmlString", xmlString));
		Print.e("", " firstREqeust response ", "--1->" + xmlString);
		Print.d("", "uri-->", ""+uri);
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
								2040);
					}

					@Override
					public void callBack(HttpData data) {
						httpEntity = data.getHttpEntity();
						if (httpEntity != null) {
							try {
								InputStream is = httpEntity.getContent();
								BufferedInputStream bis = new BufferedInputStream(
										is, 8 * 1024);
								// An empty or failed parse returns null, which replaces the
								// previous Util.xmlInfos; e.g. a reply with no newsDetail elements
								// clears it.
								ArrayList<XmlInfo> xmlInfos = xmlParser(bis);
								Util.xmlInfos = xmlInfos;
								
								// On this path the message is sent before cleanup, while the catch
								// branches below clean up first and then send.
								ActivityUtil.sendUiHandlerMsg(
										ActivityUtil.getHandler(),
										2040);
								if (http != null) {
									http.destory();
								}
								http=null;
								destroy();
							} catch (ParseException e) {
								if (http != null) {
									http.destory();
								}
								http=null;
								destroy();
								ActivityUtil.sendUiHandlerMsg(
										ActivityUtil.getHandler(),
										2040);
								if (e != null) {
									e.printStackTrace();
								}
							} catch (Exception e) {
								if (http != null) {
									http.destory();
								}
								http=null;
								destroy();
								ActivityUtil.sendUiHandlerMsg(
										ActivityUtil.getHandler(),
										2040);
								if (e != null) {
									e.printStackTrace();
								}
							}
						} else {
							// Util.xmlInfos keeps its previous value when there is no entity.
							Print.v("XmlRequest", "response", " httpEntity = "
											+ String.valueOf(httpEntity));
							ActivityUtil.sendUiHandlerMsg(
									ActivityUtil.getHandler(),
									2040);
						}
					}

				}));
		http.start();
	}

	/**
	 * Each Util date field is appended as-is between its own tags, all inside one <request>
	 * element.
	 */
	private String makeXML_requestAppName(String appName) {
		StringBuffer sb = new StringBuffer();
		sb.append("<request>" + "<year>");
		sb.append(Util.year);
		sb.append("</year>");
		sb.append("<month>");
		sb.append(Util.month);
		sb.append("</month>");
		sb.append("<day>");
		sb.append(Util.day);
		sb.append("</day>");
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
		// consumeContent releases the rest of the entity's stream; an IOException here is only
		// printed.
		if(httpEntity!=null){
			try {
				httpEntity.consumeContent();
			} catch (IOException e) {
				if(e!=null){
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void removeAllView() {

	}

	/**
	 * Only checks bis for null and never reads it; it formats the parser's last year, month and
	 * day, each after a space, so 1, 2 and 3 give " 1 2 3", and before any parse the result is " 0
	 * 0 0".
	 */
	public String xmlParserTime(BufferedInputStream bis) {
		String timeStr = null;
		if (bis != null) {
			int newsYear = parser.getYear();
			int newsMonth = parser.getMonth();
			int newsDay = parser.getDay();
			StringBuffer stb = new StringBuffer();
			stb.append(" ").append(newsYear);
			stb.append(" ").append(newsMonth);
			stb.append(" ").append(newsDay);
			timeStr = stb.toString();
		}
		return timeStr;
	}

	/**
	 * Returns the parsed list, or null when bis is null, when the list is empty, or when parsing
	 * throws; each thrown case posts 2040 first. The broad catch also covers NumberFormatException
	 * from a year, month, day or value that is not a number.
	 */
	public ArrayList<XmlInfo> xmlParser(BufferedInputStream bis) {
		ArrayList<XmlInfo> xmlInfo = null;
		if (bis != null) {
			try {
				ArrayList<XmlInfo> arr = parser.parse(bis, "UTF-8");
				requestCount = 200;
				if (arr != null && arr.size() > 0) {
					xmlInfo = arr;
				}
			} catch (XmlPullParserException e) {
				ActivityUtil.sendUiHandlerMsg(
						ActivityUtil.getHandler(),
						2040);
				if (e != null) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				ActivityUtil.sendUiHandlerMsg(
						ActivityUtil.getHandler(),
						2040);
				if (e != null) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				ActivityUtil.sendUiHandlerMsg(
						ActivityUtil.getHandler(),
						2040);
				if (e != null) {
					e.printStackTrace();
				}
			}
		}
		return xmlInfo;
	}

}
