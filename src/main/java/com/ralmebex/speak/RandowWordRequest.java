/*
 * Fetches a random word from Util.xml_HttpHead plus "/GetWordByRandom" and passes it to the UI.
 * response registers a callback on an HttpData with id 2012 and starts the request. The callback
 * buffers the reply, makeXML_reponseSentencdId parses it with RandomWordXmlParser and stores the
 * parser's code in requestCount, and only a code of 1000 sends the word with
 * MESSAGE_DOWNLOAD_RANDOM_WORD. Failures send MESSAGE_WHAT_PROGRESSBAR_DISMISS with 404.
 */
package com.ralmebex.speak;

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

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.xmlpull.v1.XmlPullParserException;

public class RandowWordRequest implements Screen {
	private HttpEntity httpEntity;

	private String uri = Util.xml_HttpHead+"/GetWordByRandom";
	
	/**
	 * Holds the code from the latest parsed reply; it is public, so callers can read it after the
	 * callback.
	 */
	public int requestCount = 0;

	public void response() {
		Http http = new Http(uri);
		HttpData httpData = new HttpData();
		httpData.setId(2012);
		http.setHttpDataObj(httpData);
		CallBack.getInstance().addCallListener(httpData.setCallBackListener(new CallBackListener() {
			public void error(Exception e,int id) { // 这里可以处理连接超时和连接失败的状况
				Print.d("", "Exception", "--1->");
			    ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), ActivityUtil.MESSAGE_WHAT_PROGRESSBAR_DISMISS, null, 404, 1);
			}

			public void callBack(HttpData httpData) {
				try {
					Print.e("", "callBack firstREqeust ", "--1->");
					httpEntity = httpData.getHttpEntity();
					InputStream inputStream = httpEntity.getContent(); // 获取响应的输入流对象
					Print.e("", "callBack", "------------------>"+inputStream);
					BufferedInputStream in = new BufferedInputStream(inputStream, 1024 * 8);
					String random_word =  makeXML_reponseSentencdId(in);
					// A word is forwarded only with code 1000. A word "tree" with code 0 enters
					// this branch yet sends nothing, an empty word with code 1000 sends the empty
					// word, and an empty word with code 0 dismisses the progress bar.
					if (random_word != null && (random_word.length() > 0 || requestCount !=0)) {
						if(requestCount == 1000)
					          ActivityUtil.sendUiHandlerMsg(ActivityUtil.MESSAGE_DOWNLOAD_RANDOM_WORD, random_word);
					} else {
						ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(),ActivityUtil.MESSAGE_WHAT_PROGRESSBAR_DISMISS, null,404,1);
					}
					
				} catch (ParseException e) {
					ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(),ActivityUtil.MESSAGE_WHAT_PROGRESSBAR_DISMISS, null,404,1);
				} catch (Exception e) {
					ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(),ActivityUtil.MESSAGE_WHAT_PROGRESSBAR_DISMISS, null,404,1);
				}
			}
		}));
		http.start();
	}

	/**
	 * On a parse failure the dismiss message is sent here, and the callback then sends a second
	 * one because the word is empty and the code is 0.
	 */
	private String makeXML_reponseSentencdId(BufferedInputStream inputStream) {
		RandomWordXmlParser parser = new RandomWordXmlParser();
		// On a parse failure, the word stays empty and requestCount is 0.
		String word = "";
		requestCount = 0;
		try {
			word = parser.parse(inputStream, "UTF-8");
			requestCount = parser.getCode();
		} catch (XmlPullParserException e) {
			ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), ActivityUtil.MESSAGE_WHAT_PROGRESSBAR_DISMISS, null, 404, 1);
			if (e != null)
				e.printStackTrace();
		} catch (IOException e) {
			ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), ActivityUtil.MESSAGE_WHAT_PROGRESSBAR_DISMISS, null, 404, 1);
			if (e != null)
				e.printStackTrace();
		}
		return word;
	}

	@Override
	public void show() {

	}

	@Override
	public void init() {
	}

	/**
	 * Consumes the entity kept by the last callback; nothing in this class calls it.
	 */
	@Override
	public void destroy() {
		if (httpEntity != null) {
			try {
				httpEntity.consumeContent();
			} catch (IOException e) {
				if (e != null)
					e.printStackTrace();
			}
		}
	}

	@Override
	public void removeAllView() {

	}
}
