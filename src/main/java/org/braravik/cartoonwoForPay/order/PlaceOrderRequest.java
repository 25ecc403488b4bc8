/*
 * Creates an order on the orders web service and tells the UI handler whether it worked.
 * response() builds an XML request from shared Util fields and the invite user ID, posts it as the
 * single "xmlStr" field through Http, and registers a CallBack listener before starting the
 * request. The listener parses the reply, stores the returned order ID in Util.orderID, and sends
 * MESSAGE_WHAT_PLACE_ORDER_SUCCEED or MESSAGE_WHAT_PLACE_ORDER_FIELD. EditOrderRequest reads that
 * same Util.orderID when it builds its status update.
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
import org.braravik.cartoonwo.utils.Print;
import org.braravik.cartoonwo.utils.Screen;
import org.braravik.cartoonwo.utils.Util;

public class PlaceOrderRequest implements Screen{
	
	private HttpEntity httpEntity;
	
	private String uri = com.ralmebex.utils.Util.serverUri("http://203.0.113.10:83/OrdersWebService.asmx/CreateOrder");
	
	Http http = null;
	
	/**
	 * Null until a reply arrives; it is created for each reply and nulled again by destroy(), so
	 * it only holds a parser inside callBack.
	 */
	public PlaceOrderXmlParser parser = null;
	
	public void response(){
		
		 String xmlString = makeXML_request(Util.inviteUserID);
		
		 ArrayList<NameValuePair> para = new ArrayList<NameValuePair>();
		 para.add(new BasicNameValuePair("xmlStr",xmlString));  
		  
		 Log.e(" firstREqeust response ","--1->"+xmlString);
		 
		 Log.v("uri-->",""+uri);
		 
		 http = new Http(uri);
		 
		 HttpData httpData = new HttpData();
		 
		 http.setHttpDataObj(httpData);
		 
		 http.setPostData(para);
		 
		 // Registering before http.start() ensures the listener exists when the request finishes.
		 CallBack.getInstance().addCallListener(httpData.setCallBackListener(new CallBackListener(){
		
		  @Override
		  public void error(Exception e, int error) {
		
		   Log.d("Exception","--1->");
		   ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), ActivityUtil.MESSAGE_WHAT_PLACE_ORDER_FIELD);
		 
		  }
		
		 /**
		  * 请求回来的数据
		  */
		 @Override
		 public void callBack(HttpData arg0) {
			
			 httpEntity = arg0.getHttpEntity();
				if(httpEntity != null){
					try{
						
							InputStream is = httpEntity.getContent();
							BufferedInputStream bis = new BufferedInputStream(is, 8*1024); 
							// available() only reports bytes readable without blocking, so this
							// log can show 0 even for a full reply.
							Log.e("callBack","-2->   "+is.available());
							parser = new PlaceOrderXmlParser();
							// parse returns the order ID, which overwrites the shared Util.orderID
							// even when the status check below then fails.
							Util.orderID = parser.parse(bis,"UTF-8");
							// An empty ID counts as failure whatever the status code; a null
							// return would throw here and land in the generic catch, which also
							// reports failure.
							if(Util.orderID.equalsIgnoreCase("")){
								ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), ActivityUtil.MESSAGE_WHAT_PLACE_ORDER_FIELD);
							}else{
								String statusCode = parser.getCode();
								Print.v("PlaceOrderRequest","response", statusCode);
								// With a non-empty ID, only status code "1000", compared without
								// case, is success.
								if(statusCode.equalsIgnoreCase("1000")){
									ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), ActivityUtil.MESSAGE_WHAT_PLACE_ORDER_SUCCEED);
								}else{
									ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), ActivityUtil.MESSAGE_WHAT_PLACE_ORDER_FIELD);
								}
							}
					}catch (ParseException e) {
					    if(e != null) e.printStackTrace();
						ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), ActivityUtil.MESSAGE_WHAT_PLACE_ORDER_FIELD);
					} catch (Exception e) {
						if(e != null) e.printStackTrace();
						ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), ActivityUtil.MESSAGE_WHAT_PLACE_ORDER_FIELD);
					} finally {
							// This runs after every parsed reply: the Http object is destroyed and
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
	 * from is always ANDROID and gender is always empty; userId gets a prefix, so "7" becomes
	 * <userID>BraraVik_7</userID>, and a null userId becomes "BraraVik_null" through string
	 * concatenation.
	 */
	private String makeXML_request(String userId) {
		StringBuffer sb = new StringBuffer();  		
		sb.append("<request>");
		sb.append("<from>");
		sb.append("ANDROID");
		sb.append("</from>");
		sb.append("<photoPath>");
		sb.append(Util.cartoonwo_avaterImagePath);
		sb.append("</photoPath>");
		sb.append("<userID>");
		sb.append("BraraVik_"+userId);
		sb.append("</userID>");
		sb.append("<gender>");		
		sb.append("</gender>");
		sb.append("<phone>");
		sb.append(Util.phoneNumbler);
		sb.append("</phone>");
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
		// Drains and closes the reply stream; an IOException is only logged.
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
