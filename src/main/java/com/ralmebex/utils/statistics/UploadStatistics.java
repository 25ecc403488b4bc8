/*
 * Sends collected statistics to a server as XML over HTTP POST. Each upload* method builds its
 * endpoint URI from Util.http_fankui, turns the records into a <request> document with a make*XML
 * method, and passes it to upload, which posts it as the form field xmlString. The document names
 * the app and the user, either as the stored userId or as the device IMEI. upload reads a code
 * element from a 200 response only for logging, and its finally block calls the listener's
 * download() after every attempt, so the callback marks the end of an attempt, not success. An
 * empty login list or a null head record sends nothing and calls no listener, while an empty word
 * list still calls download().
 */
package com.ralmebex.utils.statistics;

import android.content.Context;
import android.util.Xml;

import com.ralmebex.mode.HeadInfo;
import com.ralmebex.mode.LoginInfo;
import com.ralmebex.mode.WordInfo;
import com.ralmebex.utils.SharedPreferencesManager;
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
import org.braravik.cartoonwo.utils.Print;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UploadStatistics {
	/**
	 * Written into the appName element of every request.
	 */
	private String appName = "";
	/**
	 * Used as the user identifier when no userId is stored.
	 */
	private String IMEI = "";
	
	//上下文对象，用于生成xml文档时使用
	private Context context = null;
	
	//监听
	private UploadStatisticsListener uploadStatisticsListener = null;
	
	
	public UploadStatistics(Context context, String appName, String IMEI) {
		this.context = context;
		this.appName = appName;
		this.IMEI = IMEI;
	}
	
	//登录信息
	public void uploadLoginInfo(List<LoginInfo> loginList) {
		URI url = null;
		try {
			// If the URI cannot be built, url stays null.
			url = new URI(Util.http_fankui + "/AddLogin");
		} catch (URISyntaxException e) {
			
		}
		
		// An empty list sends nothing and leaves the listener uncalled.
		if (loginList.size() > 0) {
			upload(makeLoginXML(loginList), url);
		}
	}
	
	//头部信息
	public void uploadHeadInfo(HeadInfo headInfo) {
		URI url = null;
		try {
			url = new URI(Util.http_fankui + "/AddHead");
		} catch (URISyntaxException e) {
			
		}
		
		if (headInfo != null) {
			upload(makeHeadXML(headInfo), url);
		}
	}
	
	//词汇信息
	public void uploadWordInfo(List<WordInfo> wordList) {
		URI url = null;
		try {
			url = new URI(Util.http_fankui + "/AddWord");
		} catch (URISyntaxException e) {
			
		}
		
		if (wordList.size() > 0) {
			upload(makeWordXML(wordList), url);
		} else {
			if (uploadStatisticsListener != null) {
				uploadStatisticsListener.download();
			}
		}
	}
	
	/**
	 * Posts one XML document and parses the reply. A new client is made per call with a 3000 ms
	 * connect timeout and a 5000 ms read timeout, and execute blocks until a response arrives or a
	 * timeout fires.
	 */
	private void upload(String xmlVal, URI url) {
		Print.v("", "[Test]", "开始上传统计信息到服务器");
		//Http请求参数信息
		HttpParams httpParameters = new BasicHttpParams();
        // 设置连接超时和 Socket 超时
        HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
        HttpConnectionParams.setSoTimeout(httpParameters, 5000);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpPost httppost = new HttpPost(url);
		
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("xmlString", xmlVal));
		
		//设置提交的参数信息
		UrlEncodedFormEntity formEntity = null;
		try {
			// The XML is URL-encoded as UTF-8 inside the xmlString field.
			formEntity = new UrlEncodedFormEntity(parameters, "UTF-8");
			httppost.setEntity(formEntity);
			//执行上传
			HttpResponse response = httpclient.execute(httppost);
			int result = response.getStatusLine().getStatusCode();
			// Any status other than 200 is only logged.
			if (result == 200) {
				Print.v("", "[Test]", "上传成功");
				//处理服务器端返回的信息
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					// Buffering holds the whole reply in memory before the pull parser reads it.
					entity = new BufferedHttpEntity(entity);

					InputStream is = entity.getContent();
				    BufferedInputStream bis = new BufferedInputStream(is, 8192);
					String encode = "UTF-8";
					XmlPullParser xmlParser = Xml.newPullParser();
					xmlParser.setInput(bis, encode);
					int eventType = xmlParser.getEventType();
					String currentTag = "";
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_DOCUMENT:

							break;
							
						case XmlPullParser.START_TAG:
							currentTag = xmlParser.getName();
							if (currentTag.equalsIgnoreCase("code")) {
								// The code value is only logged; nothing else depends on it.
								int code = Integer.parseInt(xmlParser.nextText());
								Print.v("", "[Test]", code+"");
								Print.v("", "[Test]", "提交成功!");
                            }
							break;
						}
						
						eventType = xmlParser.next();
					}
					
					if (bis != null) {
						bis.close();
					}
					
					if (is != null) {
						is.close();
					}
				}
				entity.consumeContent();
			} else {
				Print.v("", "[Test]", "访问失败");
			}
			
			if (formEntity != null) {
				formEntity.consumeContent();
			}
		} catch (UnsupportedEncodingException e) {
			
		} catch (ClientProtocolException cpe) {
		
		} catch (IOException ioe) {
		
		} catch (XmlPullParserException xppe) {
			
		} finally {
			// Runs on success, on a failed status and after a caught exception, so the connections
			// are released and the listener hears back in each of these cases.
			httpclient.getConnectionManager().shutdown();
			Print.v("", "[Test]", "uploadStatisticsListener" + uploadStatisticsListener);
			//监听
			if (uploadStatisticsListener != null) {
				uploadStatisticsListener.download();
			}
		}
		
		parameters.clear();
	}
	
	/**
	 * Builds the login document with one sequence element per record, keyed by the row id, for
	 * example <sequence id='3'><loginTime>…</loginTime><logoutTime>…</logoutTime></sequence>. The
	 * userId is read from SharedPreferencesManager on each call.
	 */
	public String makeLoginXML(List<LoginInfo> loginList) {
		SharedPreferencesManager shared_info = new SharedPreferencesManager(context);
		String userId_str = shared_info.getData("userId");
		shared_info.close();
		Print.i("UploadStatistics", "test" ,"userId:::" + userId_str);
		
		StringBuffer sb = new StringBuffer();
		sb.append("<request><appName>");
		sb.append(appName);
		sb.append("</appName><IMEI>");
		// When a userId is stored, the IMEI element carries "BraraVik_Android_" plus that id, for
		// example "BraraVik_Android_42"; otherwise it carries the device IMEI.
		if (userId_str != null && userId_str.length() > 0) {
			sb.append("BraraVik_Android" + "_"+ userId_str);
		} else {
			sb.append(IMEI);
		}
		sb.append("</IMEI>");
		
		for (LoginInfo n : loginList) {
			sb.append("<sequence id='");
			sb.append(n.getId());
			sb.append("'><loginTime>");
			sb.append(n.getLoginTime());
			sb.append("</loginTime><logoutTime>");
			sb.append(n.getLogoutTime());
			sb.append("</logoutTime></sequence>");
		}
		
		sb.append("</request>");
		
		return sb.toString();
	}
	
	/**
	 * Builds a single success/total pair; for example success 5 and total 7 give
	 * <success>5</success><total>7</total>.
	 */
	public String makeHeadXML(HeadInfo headInfo) {
		String userId_str = new SharedPreferencesManager(context).getData("userId");
		StringBuffer sb = new StringBuffer();
		sb.append("<request><appName>");
		sb.append(appName);
		sb.append("</appName><IMEI>");
		if (userId_str != null && userId_str.length() > 0) {
			sb.append("BraraVik_Android" + "_"+ userId_str);
		} else {
			sb.append(IMEI);
		}
		sb.append("</IMEI><success>");
		sb.append(headInfo.getSuccess());
		sb.append("</success><total>");
		sb.append(headInfo.getTotal());
		sb.append("</total></request>");
		
		return sb.toString();
	}

	/**
	 * Builds one sequence element per word, with the word text escaped; a null word comes back
	 * null from escapeXml and is appended as the text "null".
	 */
	public String makeWordXML(List<WordInfo> wordList) {
		String userId_str = new SharedPreferencesManager(context).getData("userId");
		StringBuffer sb = new StringBuffer();
		sb.append("<request><appName>");
		sb.append(appName);
		sb.append("</appName><IMEI>");
		if (userId_str != null && userId_str.length() > 0) {
			sb.append("BraraVik_Android" + "_"+ userId_str);
		} else {
			sb.append(IMEI);
		}
		sb.append("</IMEI>");
		
		for (WordInfo n : wordList) {
			sb.append("<sequence id='");
			sb.append(n.getId());
			sb.append("'><word>");
			sb.append(escapeXml(n.getWord()));
			sb.append("</word></sequence>");
		}
		
		sb.append("</request>");
		
		return sb.toString();
	}

	//转义xml特殊字符，null原样返回
	private static String escapeXml(String text) {
		if (text == null) {
			return null;
		}
		// The ampersand is replaced first, so entities added by the later replacements are not
		// escaped again. For example, "a<b" becomes "a&lt;b".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Only one listener is kept; a later call replaces it, and null turns the callback off.
	 */
	public void setListener(UploadStatisticsListener uploadStatisticsListener) {
		this.uploadStatisticsListener = uploadStatisticsListener;
	}



	/**
	 * download() is what this class calls when an upload attempt ends.
	 */
	public interface UploadStatisticsListener {
		public void download();
		public void error();
	}
}
