/*
 * Sends a feedback record to the server as XML. makeXML builds a suggestion document with escaped
 * fields. upload posts it as the form field xmlString to AddSuggestion under Util.http_fankui,
 * then logs any code tag found in a 200 reply. The request runs on the calling thread. Network,
 * encoding and XML parse exceptions are caught and end the upload quietly. Once the request is
 * built, the finally block shuts the connection manager down.
 */
package com.ralmebex.mode;

import android.util.Xml;

import com.ralmebex.utils.Print;
import com.ralmebex.utils.Util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SuggestionManager {
	private URI uri;

	public SuggestionManager() {
		try {
			// Built once here, so Util.http_fankui must be set before construction; later changes
			// do not reach this instance.
			uri = new URI(Util.http_fankui + "/AddSuggestion");
		} catch (URISyntaxException e) {
		}

	}

	public void upload(Suggestion suggestion) {
		Print.v("", "[Test]", "开始上传统计信息到服务器");
		String xml = makeXML(suggestion);

		HttpParams httpParameters = new BasicHttpParams();
		// Connecting may take up to 3 s, and each read may wait up to 5 s.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
		HttpConnectionParams.setSoTimeout(httpParameters, 5000);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpPost httpPost = new HttpPost(uri);
		List<NameValuePair> para = new ArrayList<NameValuePair>();
		// The whole XML travels as one URL-encoded form value, so "<" goes out as "%3C".
		para.add(new BasicNameValuePair("xmlString", xml));

		try {
			UrlEncodedFormEntity formEntity;
			try {
				formEntity = new UrlEncodedFormEntity(para, "UTF-8");
				httpPost.setEntity(formEntity);
				HttpResponse response = httpClient.execute(httpPost);
				int httpCode = response.getStatusLine().getStatusCode();

				// Only status 200 is parsed; any other status is just logged.
				if (httpCode == 200) {
					Print.v("", "[Test]", "上传成功");
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						// The buffered entity reads the whole reply into memory before parsing
						// starts.
						entity = new BufferedHttpEntity(entity);
						InputStream is = entity.getContent();
						BufferedInputStream bis = new BufferedInputStream(is,
								8192);

						XmlPullParser xmlParser;
						xmlParser = Xml.newPullParser();
						xmlParser.setInput(bis, "UTF-8");
						int event = xmlParser.getEventType();
						// Events are walked to the end of the document; only start tags named
						// code, in any letter case, are read, with their text parsed as an int.
						while (event != XmlPullParser.END_DOCUMENT) {
							switch (event) {
							case XmlPullParser.START_TAG:
								String tag = xmlParser.getName();
								if (tag.equalsIgnoreCase("code")) {
									int code = Integer.parseInt(xmlParser
											.nextText());
									Print.v("", "[Test]", code + "");
									Print.v("", "[Test]", "提交成功!");
								}
								break;
							}
							event = xmlParser.next();
						}
						bis.close();
						is.close();
						entity.consumeContent();
					}

				} else {
					Print.v("", "[Test]", "访问失败");
				}
				formEntity.consumeContent();
			} catch (UnsupportedEncodingException e1) {

			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (XmlPullParserException e) {
		} finally {
			para.clear();
			// Runs whether the upload succeeded or failed, so the client's connections are
			// released.
			httpClient.getConnectionManager().shutdown();
		}
	}

	public String makeXML(Suggestion suggestion) {
		StringBuffer sb = new StringBuffer();
		// Tags are written in a fixed order, each value passed through escapeXml.
		sb.append("<suggestion>");

		// appName
		sb.append("<appName>");
		sb.append(escapeXml(suggestion.getAppName()));
		sb.append("</appName>");
		// IMEI
		sb.append("<IMEI>");
		// The IMEI tag carries the user name when one is known, else the suggestion's own IMEI.
		if (Util.userName != null && Util.userName.length() > 0) {
			sb.append(escapeXml(Util.userName));
		} else {
			sb.append(escapeXml(suggestion.getIMEI()));
		}
		sb.append("</IMEI>");
		// Email
		sb.append("<Email>");
		sb.append(escapeXml(suggestion.getEmail()));
		sb.append("</Email>");
		// content
		sb.append("<content>");
		sb.append(escapeXml(suggestion.getContent()));
		sb.append("</content>");
		// model
		sb.append("<model>");
		sb.append(escapeXml(suggestion.getModel()));
		sb.append("</model>");
		// release
		sb.append("<release>");
		sb.append(escapeXml(suggestion.getRelease()));
		sb.append("</release>");
		// versionName
		sb.append("<versionName>");
		sb.append(escapeXml(suggestion.getVersionName()));
		sb.append("</versionName>");
		// versionCode
		sb.append("<versionCode>");
		sb.append(escapeXml(suggestion.getVersionCode()));
		sb.append("</versionCode>");

		sb.append("</suggestion>");
		return sb.toString();

	}

	/** 转义XML特殊字符，防止内容破坏XML结构 */
	private static String escapeXml(Object value) {
		// String.valueOf turns a null field into the text "null". For example, "a<b & c" becomes
		// "a&lt;b &amp; c".
		String text = String.valueOf(value);
		// Escaping only lengthens text, so the input length is a lower bound for the capacity.
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Each character is handled once, so existing entities are escaped again: "&lt;"
			// becomes "&amp;lt;".
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&apos;");
				break;
			default:
				out.append(c);
				break;
			}
		}
		return out.toString();
	}
}
