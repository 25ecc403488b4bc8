/*
 * Runs HTTP GET or POST requests on a background thread with Apache HttpClient, using a 10-second
 * connect timeout and a 20-second read timeout, and reports each outcome through the CallBack
 * singleton keyed by the HttpData id. When url is non-empty, run makes one request and then clears
 * url; it uses POST if setPostData was called first, otherwise GET. When url is empty, run polls
 * httpQueue once a second until stop is called, posting entries that carry params and getting the
 * rest. A 200 response hands the entity to the HttpData and then calls notifyEvent; any other
 * status or exception goes to sendErrorMsg. isStop is checked both before and after execute, so a
 * stop drops the response without notifying anyone.
 */
package com.calnetec.net;

import android.util.Log;

import com.calnetec.call.CallBack;
import com.calnetec.mode.HttpData;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class Http implements Runnable {
	public static final String GET = "GET";
	public static final String POST = "POST";
	public static final String HEAD = "HEAD";
	public static final int HTTP_OK = 200;
	public static final int HTTP_MOVED_PERM = 301;
	public static final int HTTP_ACCEPTED = 202;
	public static final int HTTP_MOVED_TEMP = 302;
	public static final int HTTP_NOT_AUTHORITATIVE = 203;
	public static final int HTTP_SEE_OTHER = 303;
	public static final int HTTP_NO_CONTENT = 204;
	public static final int HTTP_RESET = 205;
	public static final int HTTP_TEMP_REDIRECT = 307;
	public static final int HTTP_UNAUTHORIZED = 401;
	public static final int HTTP_ERROR_TIMEOUT = 408;
	public static final int HTTP_ERROR_NOTFOUND = 404;
	/** 连接超时 */
	private final int REQUEST_TIMEOUT = 10 * 1000;// 设置请求超时10秒钟
	/** 读取超时 */
	private final int SO_TIMEOUT = 20 * 1000; // 设置等待数据超时时间20秒钟

	private String requestMode = GET;
	private String url = "";
	/**
	 * Volatile so that a stop() call from another thread is seen by the worker's polling loop and
	 * by the checks around execute.
	 */
	private volatile boolean isStop = false;
	private HttpClient httpClient = null;
	/**
	 * Pending requests for queue mode; callers add to it through getHttpQueue, and run scans it on
	 * every pass.
	 */
	private Vector<HttpData> httpQueue = new Vector<HttpData>();
	private String id = "";
	Thread thread = null;
	/**
	 * Target of single-url mode; doGet and doPost overwrite it with whichever entry they are
	 * handling, including null.
	 */
	HttpData httpData = null;
	private List<NameValuePair> params = null;
	private int cmd;

	public Http() {
		httpClient = getHttpClient();
	}

	public Http(String url) {
		this.url = url;
		httpClient = getHttpClient();
	}

	public Http(String url, int cmd) {
		this.url = url;
		this.cmd = cmd;
		httpClient = getHttpClient();
	}

	/**
	 * Creates the worker thread only once and returns this for chaining, e.g. new
	 * Http(url).setHttpDataObj(d).start().
	 */
	public Http start() {
		if (thread == null) {
			thread = new Thread(this);
		}
		thread.start();
		return this;
	}

	public void stop() {
		isStop = true;
	}

	public Http setHttpDataObj(HttpData object) {
		this.httpData = object;
		return this;
	}

	/** 同步的 */
	private void doGet(String url) {
		doGet(url, null);
	}

	/** 同步的 */
	private void doGet(String url, HttpData httpData) {
		this.httpData = httpData;

		URI uri = null;
		try {
			uri = new URI(url);
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
		HttpGet httpRequest = new HttpGet(uri);
		try {
			// A stop that arrives before the request is sent returns here without touching the
			// network.
			if (isStop) {
				stop(null, httpRequest);
				return;
			}
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			Log.e("http doGet   code = " + httpResponse.getStatusLine().getStatusCode(),
					"url = " + url);
			// A stop that arrives while execute is running drops the response here, so no listener
			// is notified.
			if (isStop) {
				stop(null, httpRequest);
				return;
			}
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				if (httpData != null) {
					// The entity is attached before notifyEvent so the listener for this id can
					// read it; the content is consumed right after, which releases the connection.
					httpData.setHttpEntity(httpResponse.getEntity());
					CallBack.getInstance().notifyEvent(httpData.getId());
				}
				httpResponse.getEntity().consumeContent();
			} else {
				// Non-200 bodies are also consumed so the connection is released before the error
				// is reported.
				if (httpResponse.getEntity() != null) {
					httpResponse.getEntity().consumeContent();
				}
				Exception e1 = new Exception("http code ="
						+ httpResponse.getStatusLine().getStatusCode());
				sendErrorMsg(e1, httpResponse.getStatusLine().getStatusCode(), httpData);
				String strResult = "Error Response: "
						+ httpResponse.getStatusLine().toString();
				Log.e("http doGet ", " -->" + strResult);
			}
		} catch (ClientProtocolException e) {
			Log.e("Http error !", "--ClientProtocolException->" + (httpData != null ? httpData.getId() : url));
			// Every transport failure is reported with code 408, e.g. a refused connection reaches
			// the listener as 408.
			sendErrorMsg(e, HTTP_ERROR_TIMEOUT, httpData);
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Http error !", "--IOException->" + (httpData != null ? httpData.getId() : url));
			sendErrorMsg(e, HTTP_ERROR_TIMEOUT, httpData);
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("Http error !", "--Exception->" + (httpData != null ? httpData.getId() : url));
			sendErrorMsg(e, HTTP_ERROR_TIMEOUT, httpData);
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing for a null httpData; otherwise it removes the entry from the queue so later
	 * polling passes skip it, then passes the exception and code to the entry's error listener.
	 */
	public void sendErrorMsg(Exception e, int errorCode, HttpData httpData) {
		if (httpData != null) {
			getHttpQueue().removeElement(httpData);
			CallBack.getInstance().notifyErrorEvent(httpData.getId(), e, errorCode);
		}
	}

	/**
	 * Switches single-url mode to POST; params set here take precedence over any params carried by
	 * the HttpData in doPost.
	 */
	public Http setPostData(List<NameValuePair> params) {
		this.params = params;
		requestMode = POST;
		return this;
	}

	/** 同步的方法 */
	private void doPost(String url) {
		doPost(url, null);
	}

	private void doPost(String url, HttpData httpData) {
		this.httpData = httpData;

		HttpPost httpRequest = new HttpPost(url);
		UrlEncodedFormEntity formEntity = null;
		try {
			// Body source order: params from setPostData first, then non-empty HttpData params;
			// with neither, the POST is sent with no body.
			if (params != null) {
				formEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
				httpRequest.setEntity(formEntity);
				if (isStop) {
					stop(formEntity, httpRequest);
					return;
				}
			} else if (httpData != null && httpData.getParams() != null && httpData.getParams().size() > 0) {
				formEntity = new UrlEncodedFormEntity(httpData.getParams(),
						HTTP.UTF_8);
				httpRequest.setEntity(formEntity);
				if (isStop) {
					stop(formEntity, httpRequest);
					return;
				}
			}
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (isStop) {
				stop(formEntity, httpRequest);
				return;
			}
			Log.e("http doPost   code = " + httpResponse.getStatusLine().getStatusCode(),
					"url = " + url);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				if (httpData != null) {
					httpData.setHttpEntity(httpResponse.getEntity());
					CallBack.getInstance().notifyEvent(httpData.getId());
				}
				httpResponse.getEntity().consumeContent();
			} else {
				if (httpResponse.getEntity() != null) {
					httpResponse.getEntity().consumeContent();
				}
				Exception e1 = new Exception("http code ="
						+ httpResponse.getStatusLine().getStatusCode());
				sendErrorMsg(e1, httpResponse.getStatusLine().getStatusCode(), httpData);
				String strResult = "Error Response: "
						+ httpResponse.getStatusLine().toString();
				Log.e("http doPost ", " error-->" + strResult);
			}
		} catch (ClientProtocolException e) {
			Log.e("Http error !", "--ClientProtocolException->" + (httpData != null ? httpData.getId() : url));
			sendErrorMsg(e, HTTP_ERROR_TIMEOUT, httpData);
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Http error !", "--IOException->" + (httpData != null ? httpData.getId() : url));
			sendErrorMsg(e, HTTP_ERROR_TIMEOUT, httpData);
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("Http error !", "--Exception->" + (httpData != null ? httpData.getId() : url));
			sendErrorMsg(e, HTTP_ERROR_TIMEOUT, httpData);
			e.printStackTrace();
		}
	}

	/**
	 * 获取默认参数的HttpClient实例
	 * 
	 * @return HttpClient
	 */
	private HttpClient getHttpClient() {
		HttpParams params = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(params, REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
		// 8 KB socket buffer, with redirects followed automatically by the line below.
		HttpConnectionParams.setSocketBufferSize(params, 1024 * 8);

		HttpClientParams.setRedirecting(params, true);

		String userAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
		HttpProtocolParams.setUserAgent(params, userAgent);

		return new DefaultHttpClient(params);
	}

	@Override
	public synchronized void run() {
		// An empty or null url selects queue-polling mode; any other url selects a single request.
		if (url == null || url.length() <= 0) {
			// 无单独的url时，循环处理队列中的请求
			while (!isStop) {
				if (httpQueue != null && httpQueue.size() > 0) {
					Enumeration<HttpData> en = httpQueue.elements();
					if (en != null) {
						while (en.hasMoreElements()) {
							HttpData dl = en.nextElement();
							if (dl != null) {
								// Entries with non-empty params are posted as UTF-8 form data; the
								// others are fetched with GET.
								if (dl.getParams() != null && dl.getParams().size() > 0) {
									doPost(dl.getUrl(), dl);
								} else {
									doGet(dl.getUrl(), dl);
								}
							}
						}
					}
				}
				try {
					// The one-second pause between passes means a stop takes effect after the
					// current pass and at most one more sleep.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else {
			if (requestMode.equals(POST)) {
				doPost(url, httpData);
			} else {
				doGet(url, httpData);
			}
			// Clearing url means a later run of this object goes into queue-polling mode.
			url = "";
		}

	}

	/**
	 * Consumes the form entity only while a stop is pending; a null entity, as passed from doGet,
	 * makes this do nothing.
	 */
	public void stop(UrlEncodedFormEntity formEntity, HttpRequest httpRequest)
			throws UnsupportedOperationException, IOException {
		if (isStop) {
			if (formEntity != null) {
				formEntity.consumeContent();
			}
		}
	}

	public void clearQueueAllCallListener() {
		if (getHttpQueue() != null && getHttpQueue().size() > 0) {
			// Iterates over a copy so that removing entries from httpQueue does not disturb the
			// enumeration; each entry is unregistered from CallBack before it is destroyed.
			Enumeration<HttpData> en = new Vector<HttpData>(httpQueue).elements();
			if (en != null) {
				while (en.hasMoreElements()) {
					HttpData dl = en.nextElement();
					if (dl != null) {
						CallBack.getInstance().removeListener(dl);
						getHttpQueue().removeElement(dl);
						dl.destroy();
					}
				}
			}
			httpQueue.removeAllElements();
		}
	}

	/**
	 * Order matters here: queued listeners are released first, then this object's own HttpData,
	 * and finally the connection manager is shut down, which closes its connections.
	 */
	public void destory() {
		clearQueueAllCallListener();
		if (httpData != null) {
			httpData.destroy();
			httpData = null;
		}
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
		httpClient = null;
		url = null;
		System.gc();
	}

	public Vector<HttpData> getHttpQueue() {
		return httpQueue;
	}

	/**
	 * run reads the field on each pass, so a replacement queue is picked up on the next polling
	 * pass.
	 */
	public void setHttpQueue(Vector<HttpData> httpQueue) {
		this.httpQueue = httpQueue;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public Http setId(String id) {
		this.id = id;
		return this;
	}
}
