/*
 * Fetches an XML list of service addresses over HTTP, parses it into AllURLInfo entries and passes
 * the result to the UI handler. response() builds a fresh Http, attaches a HttpData with a
 * listener, registers that listener with the CallBack singleton and only then starts the request.
 * The listener's error and callBack methods each send MESSAGE_WHAT_ALL_URL and post
 * SIMSsaidActivity's runnable 50 ms later. The message carries null whenever no entity arrives, an
 * exception is caught or parsing yields nothing. The httpEntity field is shared by callBack and
 * destroy(), which consumes whatever remains of the response body.
 */
package com.ralmebex.getHttpUrl;

import com.ralmebex.main.SIMSsaidActivity;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.Print;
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
import org.apache.http.ParseException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析http服务器上面获取地址信息
 */
public class AllRULRequest implements Screen {

	/**
	 * Set on each callback, so destroy() can consume the body of the latest response.
	 */
	private HttpEntity httpEntity;

	/**
	 * Created anew by each response() call and set to null after a response with a body has been
	 * handled, so a further request needs another response() call.
	 */
	Http http = null;

	public void show() {

	}

	public void init() {

	}

	/**
	 * 请求地址信息
	 */
	public void response(){
		http = new Http(com.ralmebex.utils.Util.serverUri("http://203.0.113.10/ServiceInfo/ServiceUrl_BraraVik_Android.xml"));
		
		HttpData httpData = new HttpData();
		http.setHttpDataObj(httpData);
		// The HttpData returned here is the one registered with CallBack below, before
		// http.start() begins the request.
		HttpData m_call_back_id = httpData.setCallBackListener(new CallBackListener() {
			@Override
			public void error(Exception e, int b) {
				Print.d("error","geturl Exception","--1->");
				// A failed request still notifies the handler, with null standing for "no
				// addresses", and schedules the same follow-up runnable as the other paths.
				ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), ActivityUtil.MESSAGE_WHAT_ALL_URL,null);
				ActivityUtil.getHandler().postDelayed(SIMSsaidActivity.getInstance().runnable, 50);
			}

			@Override
			public void callBack(HttpData data) {
				Print.e("error","geturl  callBack","-2->");
				
				// Stored in the field rather than a local so that destroy(), called from the
				// finally block, can consume it.
				httpEntity = data.getHttpEntity();
				ArrayList<AllURLInfo> list = null;
				if (httpEntity != null) {
					InputStream is = null;
					try {
						is = httpEntity.getContent();
						BufferedInputStream bis = new BufferedInputStream(is,8192);
						
						list = xmlParser(bis);
						// The list can be null here as well, because xmlParser returns null for
						// empty or unparsable data.
						ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), ActivityUtil.MESSAGE_WHAT_ALL_URL,list);
						ActivityUtil.getHandler().postDelayed(SIMSsaidActivity.getInstance().runnable, 50);
					} catch (ParseException e) {
						ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), ActivityUtil.MESSAGE_WHAT_ALL_URL,null);
						ActivityUtil.getHandler().postDelayed(SIMSsaidActivity.getInstance().runnable, 50);
						if (e != null) {
							e.printStackTrace();
						}
						
					} catch (Exception e) {
						ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), ActivityUtil.MESSAGE_WHAT_ALL_URL,null);
						ActivityUtil.getHandler().postDelayed(SIMSsaidActivity.getInstance().runnable, 50);
						if (e != null) {
							e.printStackTrace();
						}
					} finally {
						// This cleanup runs after success and after either catch: the entity is
						// consumed, the stream is closed and the Http object is released.
						destroy();
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if(http != null){
							http.destory();
						}
						
						http = null;
					}
				} else {
					ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), ActivityUtil.MESSAGE_WHAT_ALL_URL,null);
					ActivityUtil.getHandler().postDelayed(SIMSsaidActivity.getInstance().runnable, 50);
				}
			}
		});
		CallBack.getInstance().addCallListener(m_call_back_id);
		http.start();
	}
	

	/**
	 * 解析http地址信息数据
	 */
	public ArrayList<AllURLInfo> xmlParser(BufferedInputStream bis) {
		// Only a non-empty list is returned. A null stream, an XML or IO exception, or a document
		// with no Service elements all produce null, so callers treat null as "nothing usable".
		// For example, a document holding only AppVersion and Update yields an empty list and
		// therefore null.
		ArrayList<AllURLInfo> list = null;
		if(bis != null){
			try {
				list = new AllURLParser().parse(bis, "utf-8");
				Print.d("","AllURLInfo----","解析不为空"+list+"--size--"+list.size());
				if(list != null && list.size() > 0){
					Print.d("","AllURLInfo----","解析不为空");
					return list;
				}
			} catch (XmlPullParserException e) {
				if (e != null) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				if (e != null) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * consumeContent drains the rest of the response body. A failure is only printed, so cleanup
	 * in the caller carries on.
	 */
	public void destroy() {
		if(httpEntity != null){
			try {
				httpEntity.consumeContent();
			} catch (IOException e) {
				if (e != null) {
					e.printStackTrace();
				}
			}
		}
	}

	public void removeAllView() {
		
		
	}

}
