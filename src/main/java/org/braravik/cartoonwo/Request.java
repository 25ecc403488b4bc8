/*
 * Polls a fixed server endpoint in the background until an image job reaches a final state, then
 * reports the outcome as events. start builds an XML body from the user and image ids in Util and
 * launches a thread. Every 2 seconds the thread calls getURL, which posts the XML, parses the XML
 * reply and dispatches a RequestEvent from the reply's code. On a finished image it also writes
 * two image paths into Util. Polling stops when getURL returns anything other than "wait", or when
 * the attempt counter reaches Maxtimes. The flag field is shared: destroy clears it to end the
 * loop.
 */
package org.braravik.cartoonwo;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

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
import org.apache.http.HttpStatus;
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
import org.braravik.cartoonwo.utils.Screen;
import org.braravik.cartoonwo.utils.Util;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 后台轮询
 */
public class Request extends EventDispatcher implements Screen {

	/** Request请求间隔时间 单位是毫秒 */
	private final int time = 2000;
	/** 请求的时间循环变量 */
	private int times = 1;
	/** 请求的最大次数 */
	private int Maxtimes = 30;
	/** 请求返回的Url注意当返回wrong时表示服务器连接错误 */
	private String url;
	/** 请求状态 */
	private boolean flag;
	/** 主URL的URL */
	private URI uri;
	/** 线程 */
	private Thread thread;
	/** XML请求代码 */
	private String xmlString;
	/**
	 * Only held until makeXML runs, which sets it back to null.
	 */
	private Context context;

	/**
	 * These four are rebuilt by every getURL call and set back to null at its end, so they only
	 * hold objects while a request is in flight.
	 */
	private HttpParams httpParameters;
	private HttpClient httpClient;
	private HttpPost httpPost;
	private HttpResponse response;

	/**
	 * 构造器
	 * 
	 * @param context
	 */
	public Request(Context context) {
		this.context = context;
		try {
			// If the address cannot be parsed, the exception is swallowed and uri stays null.
			uri = new URI(Util.httpCartoonwoHead + "/FileExistsInterface");
		} catch (URISyntaxException e) {
		}

	}

	/**
	 * 
	 * 启动轮询，在轮询中间会分发不同的事件
	 * 
	 */
	public void start() {
		// The XML is built once per start and the same string is sent on every poll of that run.
		xmlString = makeXML();
		flag = true;
		// Each start creates a new thread; the loop in ImageRequest runs only while flag is true.
		thread = new Thread(new ImageRequest());
		thread.start();
	}

	/** 不断循环调用的类 */
	class ImageRequest implements Runnable {
		public void run() {
			while (flag) {
				try {
					Log.v("[Test]", "正在请求第 " + times + " 次");
					url = getURL();
					// "wait" is the only value that keeps polling. Both "wrong" and an image path
					// end it, and getURL has already dispatched the matching event by this point.
					if (!url.equalsIgnoreCase("wait")) {
						flag = false;
						xmlString = null;
					} else if (times == Maxtimes) {
						// 请求次数超过的上限挂起轮询
						flag = false;
						xmlString = null;
						// times starts at 1 and Maxtimes is 30, so the 30th request that still
						// answers "wait" dispatches this, after about 29 sleeps of 2 seconds plus
						// request time.
						dispatchEvent(RequestEvent.REQUEST_OUTOFTIME);
					}
					// The sleep below still runs after flag is cleared, so the thread exits about
					// 2 seconds after the final answer.
					times++;
					// 挂起线程
					Thread.sleep(time);
				} catch (InterruptedException e) {
					// An interrupt during the sleep reports an error but leaves flag unchanged, so
					// the loop keeps polling unless flag was already false.
					url = "wrong";
					dispatchEvent(RequestEvent.REQUEST_ERROR);
				}
			}
		}
	}

	/**
	 * XML通讯请求
	 * 
	 * @return
	 */
	private String getURL() {
		RequestInfo info = null;
		// This stays the result when the status is not 200 or the reply code is 1090 or not
		// handled below, which keeps the caller polling.
		String url = "wait";
		httpParameters = new BasicHttpParams();
		// A new client is made on every poll, with a 10 s connect timeout and a 20 s read timeout.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10 * 1000);
		HttpConnectionParams.setSoTimeout(httpParameters, 20 * 1000);
		httpClient = new DefaultHttpClient(httpParameters);// 实例化HttpClient
		httpPost = new HttpPost(uri);// 实例化HttpPost
		List<NameValuePair> para = new ArrayList<NameValuePair>();
		para.add(new BasicNameValuePair("xmlString", xmlString));
		response = null;
		try {
			// 设置HttpPost的HttpEntity
			httpPost.setEntity(new UrlEncodedFormEntity(para, "UTF-8"));
			Log.v("[Test]", "开始请求" + xmlString);
			// 获得HttpResponse对象
			response = httpClient.execute(httpPost);
			// Get statusCode状态码，根据不同的值，就可以知道，发送请求和响应请求是成功还是失败
			int httpCode = response.getStatusLine().getStatusCode();
			// Any other status skips parsing and returns "wait", so polling continues.
			if (httpCode == HttpStatus.SC_OK) {
				Log.v("[Test]", "请求完成");
				// Get Entity
				HttpEntity entity = response.getEntity();
				/** 开始解析XML数据 */
				if (entity != null) {
					// BufferedHttpEntity reads the whole body into memory before the pull parser
					// walks it.
					entity = new BufferedHttpEntity(entity);
					InputStream is = entity.getContent();
					BufferedInputStream bis = new BufferedInputStream(is);
					XmlPullParser xmlParser = Xml.newPullParser();
					xmlParser.setInput(bis, "UTF-8");
					int evtType = xmlParser.getEventType();
					while (evtType != XmlPullParser.END_DOCUMENT) {
						switch (evtType) {
						case XmlPullParser.START_TAG:
							String tag = xmlParser.getName();
							// A RequestInfo exists only after a root tag has been seen, so code or
							// imagePath tags that come before root are ignored.
							if (tag != null && tag.equalsIgnoreCase("root")) {
								info = new RequestInfo();
							}
							if (info != null) {
								if (tag != null && tag.equalsIgnoreCase("code")) {
									int code = Integer.parseInt(xmlParser
											.nextText());
									info.setCode(code);
									Log.v("---request -- getURL-- >",
											code + "");
									// Codes 0 and 4000 dispatch REQUEST_ERROR, 4001 dispatches
									// REQUEST_BLACK and 4025 dispatches REQUEST_SENDBACK. Each of
									// them returns "wrong" and so ends polling.
									switch (code) {
									//服务器崩溃
									case 0:
										Log.v("[Test]", "服务器崩溃");
										url = "wrong";
										this.dispatchEvent(RequestEvent.REQUEST_ERROR);
										break;
										
									//数据库连接错误
									case 4000:
										Log.v("[Test]", "数据库连接错误");
										url = "wrong";
										this.dispatchEvent(RequestEvent.REQUEST_ERROR);
										break;
										// 正在制作
									case 1090:
										Log.v("[Test]", "正在制作");
										break;
										// 图片过黑
									case 4001:
										Log.v("[Test]", "图片过黑!");
										url = "wrong";
										this.dispatchEvent(RequestEvent.REQUEST_BLACK);
										break;
									case 4025:
										Log.v("[Test]", "图被退回");
										url = "wrong";
										this.dispatchEvent(RequestEvent.REQUEST_SENDBACK);
										break;
									}

								} else if (tag != null
										&& tag.equalsIgnoreCase("imagePath")) {
									Log.v("[Test]", "---info.getCode()-->"
											+ info.getCode());
									// The path is used only if the code tag came earlier in the
									// same reply, because the stored code is read here.
									if (info.getCode() == 1091) {
										// 制作完成，获得图片Url地址
										url = xmlParser.nextText();
										//原图路径
										Util.urlTemp=url;
										//截图路径
										StringBuffer s = new StringBuffer(url);
										s.insert(s.length() - 4, "144_219");
										Util.cartoonwo_Url=s.toString();
										Log.v("---request --1091---- getURL-- >", s.toString());
										Util.completeCode=1091;
										// Listeners run on the polling thread, before getURL
										// returns and before the loop stops.
										this.dispatchEvent(RequestEvent.REQUEST_COMPLETE);
										info.setImagePath(url);
									}else if (info.getCode() == 5001) {
										// 图片已存在，获得图片Url地址
										url = xmlParser.nextText();
										//原图路径
										Util.urlTemp=url;
										//截图路径
										StringBuffer s = new StringBuffer(url);
										s.insert(s.length() - 4, "144_219");
										Util.cartoonwo_Url=s.toString();
										Log.v("---request --5001---- getURL-- >", s.toString());
										Util.completeCode=5001;
										this.dispatchEvent(RequestEvent.REQUEST_COMPLETE);
										info.setImagePath(url);
									}

								}
							}
							break;
						case XmlPullParser.END_TAG:
							break;
						case XmlPullParser.TEXT:
							break;
						}
						evtType = xmlParser.next();
					}
					bis.close();
					is.close();
				}
				entity.consumeContent();
			}

		} catch (UnsupportedEncodingException e) {
			// UnsupportedEncodeException

			url = "wrong";
			// Encoding, protocol, I/O and XML parse failures all report REQUEST_ERROR and return
			// "wrong", which ends polling.
			this.dispatchEvent(RequestEvent.REQUEST_ERROR);
		} catch (ClientProtocolException e) {
			// ClientProtocolException

			url = "wrong";
			this.dispatchEvent(RequestEvent.REQUEST_ERROR);

		} catch (IOException e) {
			url = "wrong";
			this.dispatchEvent(RequestEvent.REQUEST_ERROR);

		} catch (XmlPullParserException e) {
			url = "wrong";
			this.dispatchEvent(RequestEvent.REQUEST_ERROR);

		} finally {
			response = null;
			// Shutting down the per-call client's connection manager releases its connections,
			// whether the request succeeded or failed.
			if (httpClient != null) httpClient.getConnectionManager().shutdown();
		}
		para.clear();
		httpPost = null;
		httpClient = null;
		return url;
	}

	/***
	 * 制作请求XML
	 * 
	 * @return 当前的请求
	 */
	private String makeXML() {
		StringBuffer sb = new StringBuffer();
		// With inviteUserID 42 and image id 7, the result is
		// "<request><userId>Android_42</userId><id>7</id></request>". The values are inserted
		// without any XML escaping.
		sb.append("<request><userId>Android_"+Util.inviteUserID);
		sb.append("</userId><id>");
		sb.append(Util.cartoonwo_avaterImageId);
		sb.append("</id></request>");
		String s = sb.toString();
		Log.v("[Test] upload", "-->" + s);
		context = null;
		return s;
	}

	@Override
	public void init() {
	}

	@Override
	public void show() {
	}

	@Override
	public void removeAllView() {

	}

	@Override
	public void destroy() {
		// Clearing flag ends the polling loop after its current request and sleep. The thread
		// itself is not interrupted; only its reference is dropped.
		uri = null;
		thread = null;
		flag = false;
		xmlString = null;
		url = null;
		times = 0;
		Maxtimes = 0;
		httpParameters = null;
		httpClient = null;
		httpPost = null;
		response = null;
		context = null;
	}

}
