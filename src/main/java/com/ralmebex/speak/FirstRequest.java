/*
 * Submits a spoken sentence and hands the returned sentence id to the next request. response posts
 * an XML body with the app name, the escaped sentence, a user id, the gender and a fixed age of
 * "public" to Util.httpHead plus "/AddResult". The callback reads the sentenceId element with a
 * SAX parser driven by MyFirstHandler. A non-empty id starts a SecondRequest, while a failed
 * connection, an empty or missing id, or any exception sends MESSAGE_WHAT_HTTP_ERROR_MSG to the UI
 * handler.
 */
package com.ralmebex.speak;

import android.os.Handler;

import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.Util;
import com.calnetec.call.CallBack;
import com.calnetec.call.CallBackListener;
import com.calnetec.mode.HttpData;
import com.calnetec.net.Http;
import com.braravik.headdata.Screen;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.SAXException;

public class FirstRequest implements Screen {
	private HttpEntity httpEntity;
	private String sentence;	
	
	private String uri = Util.httpHead+"/AddResult";
	
	/**
	 * Self reference set in the constructor and cleared in destroy; nothing else here reads it.
	 */
	private FirstRequest instance = null;
	
	/**
	 * The Handler argument is not stored; replies go through ActivityUtil.getHandler() instead.
	 */
	public FirstRequest(String speakSentence,Handler handler){
		this.sentence = speakSentence;
		instance = this;
	}
	
	public void response(){
		String xmlString = makeXML_requestAppName("BraraVik_Android");
        ArrayList<NameValuePair> para = new ArrayList<NameValuePair>(); 
		para.add(new BasicNameValuePair("xmlString", xmlString));
		Print.e("", " firstREqeust response ", "--1->"+xmlString);
		Http http = new Http( uri );
		Print.e("", " firstREqeust response ", "--url->"+uri);
		HttpData httpData = new HttpData();
		http.setHttpDataObj(httpData );
		http.setPostData( para);
		CallBack.getInstance().addCallListener( httpData.setCallBackListener( new CallBackListener() {
			public void error(Exception e,int id) { // 这里可以处理连接超时和连接失败的状况
				Print.d("", "Exception", "--1->");
				// A connection failure passes the request id as the first int argument, where
				// reply failures below pass 0.
				ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(),ActivityUtil.MESSAGE_WHAT_HTTP_ERROR_MSG,null,id,1);
			}

			public void callBack(HttpData httpData) {
				try {
					Print.e("", "callBack firstREqeust ", "--1->");
					httpEntity = httpData.getHttpEntity();
			         String sentenceId =  makeXML_reponseSentencdId(httpEntity);
					 if(sentenceId != null && sentenceId.length()>0){
						 // The chain continues with the new id, and the SecondRequest is given a
						 // null second argument.
						 SecondRequest secondRequest = new SecondRequest(sentenceId,null);
						 secondRequest.response();
					 }else{
						 ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(),ActivityUtil.MESSAGE_WHAT_HTTP_ERROR_MSG,null,0,1);
					 }
				} catch (ParseException e) {
					ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(),ActivityUtil.MESSAGE_WHAT_HTTP_ERROR_MSG,null,0,1);
				} catch (Exception e) {
					ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(),ActivityUtil.MESSAGE_WHAT_HTTP_ERROR_MSG,null,0,1);
				}
			}
		}));
		http.start();
	}
	
	 private String makeXML_requestAppName(String appName) {
	        StringBuffer buffer = new StringBuffer();
	        buffer.append("<request><appName>");
	        buffer.append(appName);
	        buffer.append("</appName>");   
	        buffer.append("<sentence>");
	        buffer.append(escapeXml(sentence));
	        buffer.append("</sentence>");
	        buffer.append("<userId>");
	        // inviteUserID wins when it is non-null and non-empty; otherwise the device IMEI
	        // identifies the sender.
	        if(Util.inviteUserID != null && Util.inviteUserID.length()>0){
	        	buffer.append(Util.inviteUserID);
	        }else{
	        	buffer.append(ActivityUtil.imei);
	        }    
	        buffer.append("</userId>");
	        buffer.append("<gender>");
	        buffer.append(Util.gender);
	        buffer.append("</gender>");
	        buffer.append("<age>");
	        buffer.append("public");
	        buffer.append("</age>");
	        buffer.append("</request>");
	        return buffer.toString();
	    }

	/**
	 * Each of & < > " ' becomes its entity and other characters pass through, so a<b gives a&lt;b;
	 * a null sentence is written as the text "null".
	 */
	private static String escapeXml(Object value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	 
	   /**
	    * Returns the text of the sentenceId element, or null when the entity is null or reading or
	    * parsing fails. It also returns null when the element is absent, since the handler's text
	    * then stays unset.
	    */
	   private String makeXML_reponseSentencdId(HttpEntity entity){
		    String name = "sentenceId";
		    String tag = null;
			 if(entity != null){
		            try {
		            	// BufferedHttpEntity copies a non-repeatable entity into memory, so the
		            	// stream is read from that copy.
		            	BufferedHttpEntity httpEntity = new BufferedHttpEntity(entity); 
		            	 InputStream stream = httpEntity.getContent();
		            	 SAXParserFactory factory = SAXParserFactory.newInstance();
		            	 factory.setNamespaceAware(true); // MyFirstHandler matches on localName
		            	 SAXParser parser = factory.newSAXParser();
		            	 
		            	 MyFirstHandler handler = new MyFirstHandler(name);
		            	 parser.parse(stream, handler);
		            	 // If the element's text arrives in several chunks, MyFirstHandler keeps
		            	 // only the last chunk.
		            	 tag = handler.getTagString();
		            	
		            	 Print.d("", "SAXParser", ""+tag);
		            	 return tag;
		            	 
					} catch (IOException  e) {
						return null; // callBack sends 1993 for a null id
					} catch (IllegalStateException e) {
						return null;
					} catch (ParserConfigurationException e) {
						return null;
					} catch (SAXException e) {
						return null;
					}
			 }
			return null;
	   }
	   
	   
	   
	@Override
	public void show() {
		
	}

	@Override
	public void init() {
		
	}

	/**
	 * Drops the sentence and the self reference and consumes the entity; an IOException while
	 * consuming is ignored.
	 */
	@Override
	public void destroy() {
		sentence = null;
		if (httpEntity != null) {
			try {
				httpEntity.consumeContent();
			} catch (IOException e) {
			}
		}
		instance = null;
	}

	@Override
	public void removeAllView() {
		
	}

}
