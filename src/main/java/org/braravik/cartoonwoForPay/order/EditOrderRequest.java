/*
 * Sends an order-status update to the orders web service and reports the outcome to the UI
 * handler. response() builds an XML body from Util.orderID and Util.payPrice, posts it as the
 * single "xmlStr" form field through a new Http object, and registers a CallBack listener before
 * starting the request. The listener parses the reply with PlaceOrderXmlParser and sends
 * MESSAGE_WHAT_EDIT_ORDER_SUCCEED or MESSAGE_WHAT_EDIT_ORDER_FIELD. Util.orderID is the shared
 * field that PlaceOrderRequest fills from its own reply.
 */
package org.braravik.cartoonwoForPay.order;

import android.util.Log;

import com.calnetec.call.CallBack;
import com.calnetec.call.CallBackListener;
import com.calnetec.mode.HttpData;
import com.calnetec.net.Http;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.braravik.cartoonwo.utils.ActivityUtil;
import org.braravik.cartoonwo.utils.Screen;
import org.braravik.cartoonwo.utils.Util;

public class EditOrderRequest implements Screen{
	
	private HttpEntity httpEntity;
	
	/**
	 * Passed through com.ralmebex.utils.Util.serverUri once per instance; this UpdateStatus
	 * endpoint receives the form POST built in response().
	 */
	private String uri = com.ralmebex.utils.Util.serverUri("http://203.0.113.10:83/OrdersWebService.asmx/UpdateStatus");
    
	//更新订单状态的接口
	
	Http http = null;
	
	/**
	 * Replaced by a new parser for each reply and set to null by destroy(), so it reads null once
	 * a request has completed.
	 */
	public PlaceOrderXmlParser parser = new PlaceOrderXmlParser();
	
	public void response(){
		
		 String xmlString = makeXML_requestUpdateOrder();
		
		 ArrayList<NameValuePair> para = new ArrayList<NameValuePair>();
		 para.add(new BasicNameValuePair("xmlStr",xmlString));  
		  
		 Log.e(" firstREqeust response ","--1->"+xmlString);
		 
		 Log.d("uri-->",""+uri);
		 
		 // Each call creates a new Http object and overwrites the field; the finally block in
		 // callBack destroys it and clears the field.
		 http = new Http(uri);
		 
		 HttpData httpData = new HttpData();
		 
		 http.setHttpDataObj(httpData);
		 
		 http.setPostData(para);
		 
		 // The listener is attached to httpData and registered with CallBack before http.start(),
		 // so it is in place when the reply or error arrives.
		 CallBack.getInstance().addCallListener(httpData.setCallBackListener(new CallBackListener(){
		
		 @Override
		 public void error(Exception e, int error) {
		
		  Log.d("Exception","--1->");
		  ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), ActivityUtil.MESSAGE_WHAT_EDIT_ORDER_FIELD);
		 
		 }
		
		 @Override
		 public void callBack(HttpData arg0) {
			 
			httpEntity = arg0.getHttpEntity();
				if(httpEntity != null){
					try{
						
							InputStream is = httpEntity.getContent();
							// Wraps the entity stream in an 8 KiB buffer for the parser.
							BufferedInputStream bis = new BufferedInputStream(is, 8*1024); 
							parser = new PlaceOrderXmlParser();			  
							parser.parse(bis, "utf-8");
							// Only a code equal to "1000", compared without case, counts as
							// success; any other code sends the failure message.
							if(parser.getCode().equalsIgnoreCase("1000"))
								ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), ActivityUtil.MESSAGE_WHAT_EDIT_ORDER_SUCCEED);
							else
								ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), ActivityUtil.MESSAGE_WHAT_EDIT_ORDER_FIELD);
					}catch (ParseException e) {
						ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), ActivityUtil.MESSAGE_WHAT_EDIT_ORDER_FIELD);
					    if(e != null) e.printStackTrace();
					} catch (Exception e) {
						ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), ActivityUtil.MESSAGE_WHAT_EDIT_ORDER_FIELD);
						if(e != null) e.printStackTrace();
					} finally {
							// This runs on success and on failure: the Http object is released and
							// cleared, then destroy() consumes the entity and drops the parser.
							if(http != null){
								http.destory();
							}
							http = null;
						destroy();
					}
				}
		 }
		 }));
		 http.start();
		}
	
	/**
	 * Values are appended verbatim, and status is always the literal "11"; e.g. orderID 42 and
	 * payPrice 9.9 give
	 * <request><orderID>42</orderID><status>11</status><price>9.9</price></request>.
	 */
	private String makeXML_requestUpdateOrder() {
		StringBuffer sb = new StringBuffer();  		
		sb.append("<request>");
		sb.append("<orderID>");
		sb.append(Util.orderID);
		sb.append("</orderID>");
		sb.append("<status>");
		sb.append("11");
		sb.append("</status>");
		sb.append("<price>");
		sb.append(Util.payPrice);
		sb.append("</price>");
		sb.append("</request>");
		return sb.toString();
	}

	@Override
	public void init() {
		
	}

	@Override
	public void show() {
		
	}

	@Override
	public void destroy() {
		// consumeContent drains and closes the reply stream; an IOException is only logged.
		if(httpEntity != null) {
			try{
				httpEntity.consumeContent();
			}catch (IOException e){
				if(e != null) e.printStackTrace();
			}
		}
		if(parser != null)
		{
			parser = null;
		}
		
	}

	@Override
	public void removeAllView() {
		
	}
	
}
