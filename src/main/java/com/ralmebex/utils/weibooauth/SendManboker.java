/*
 * Sends a bitmap to a remote endpoint as a single XML form post and reports the server's reply
 * code to the UI handler. response() compresses the image to JPEG, Base64-encodes it, wraps it
 * with makeXML() and posts it through Http to the path built in the constructor. The reply arrives
 * asynchronously in a listener registered with the CallBack singleton, and parseCode() reads its
 * code. After a reply parses, the callback releases the Http object and calls destroy(), which
 * nulls uri; only the constructor sets uri.
 */
package com.ralmebex.utils.weibooauth;

import android.graphics.Bitmap;

import com.ralmebex.speak.SpeakXmlParser;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.Print;
import com.calnetec.call.CallBack;
import com.calnetec.call.CallBackListener;
import com.calnetec.mode.HttpData;
import com.calnetec.net.Http;
import com.braravik.headdata.Screen;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.braravik.cartoonwo.Base64;
import org.xmlpull.v1.XmlPullParserException;

public class SendManboker implements Screen{
	
	/**
	 * Full endpoint URL, set in the constructor and cleared by destroy().
	 */
	private String uri = "";
	private HttpEntity httpEntity;
	private boolean isShowToast = true;
	/**
	 * Current request; kept in a field so the asynchronous callback can release it after the reply
	 * parses.
	 */
	private Http http = null;
	/**
	 * Scratch buffer used only inside makeXML(), which nulls it again before returning.
	 */
	StringBuffer sb = null;
	
	public SendManboker() {
		// String.valueOf turns a null base URL into the text "null", so a missing base gives
		// "null/AddManShowXml" rather than an exception.
		uri = new StringBuilder(String.valueOf(com.ralmebex.utils.Util.http_manboker)).append("/AddManShowXml").toString();
	}
	
	public void response(Bitmap bitmap) {
		// A null or recycled bitmap returns at once, with no request and no UI message.
		if(bitmap==null||bitmap.isRecycled()) return;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		String imageContent = Base64.encodeBytes(baos.toByteArray());
		String xml = makeXML(imageContent);
		if (baos != null) {
			try {
				baos.close();
			} catch (IOException e) {
			}
		}
		
		List<NameValuePair> para = new ArrayList<NameValuePair>();
		// The whole XML request travels as one form field named "xmlString".
		para.add(new BasicNameValuePair("xmlString", xml));

		http = new Http(uri);
		HttpData httpData = new HttpData();
		http.setHttpDataObj(httpData);
		http.setPostData(para);
		
		// The listener is attached to httpData and registered with CallBack before http.start() is
		// called at the end of this method.
		CallBack.getInstance().addCallListener(httpData.setCallBackListener(new CallBackListener() {

			@Override
			public void error(Exception e, int type) {
				Print.e("", "error", "-2->");
				// A transport error reports code 0 under the same message type as a reply.
				ActivityUtil.sendUiHandlerMsg(ActivityUtil.MESSAGE_WHAT_SEND_MANBOKER, 0);
			}

			@Override
			public void callBack(HttpData httpData) {
				Print.e("", "callBack", "-2->");
				BufferedInputStream bis=null;
				InputStream is=null;
				httpEntity =  httpData.getHttpEntity();
				if (httpEntity != null) {
					try {
		                is = httpEntity.getContent();
		                bis =new BufferedInputStream(is,8192);
						// parseCode() yields 0 when the XML cannot be read, so a 0 from this path
						// is indistinguishable from the error callback.
						int returnCode = parseCode(bis);
						Print.d("","CallBack-->","---->"+returnCode);
						ActivityUtil.sendUiHandlerMsg(ActivityUtil.MESSAGE_WHAT_SEND_MANBOKER, returnCode);
				         // The Http object is released and destroy() runs only on this path; after
				         // an exception, http stays set.
				         if(http!=null){
				        	http.destory();
				        }
						http = null;
						SendManboker.this.destroy();
				    } catch (ParseException e) {
						// Parse failures post 2040 through the handler overload, not under
						// MESSAGE_WHAT_SEND_MANBOKER.
						ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), 2040);
					    if (e != null) {
							e.printStackTrace();
						}
				    } catch (Exception e) {
						ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), 2040);
						if (e != null) {
							e.printStackTrace();
						}
				    } finally {
						try {
							// Closing the BufferedInputStream also closes the content stream it
							// wraps, so the raw stream is closed directly only when wrapping never
							// happened.
							if (bis != null) {
								bis.close();
							} else if (is != null) {
								is.close();
							}
						} catch (IOException e) {
						}
				    }
				}
			}
			
		}));
		http.start();
	}
	
	private String makeXML(String imageContent) {
		sb = new StringBuffer();
		sb.append("<request><M_Desc>欢迎使用小人儿说_ANDROID版</M_Desc>");
		sb.append("<M_FrameType>CreatePlay</M_FrameType>");
		sb.append("<M_Named>小人儿说ANDROID版制作</M_Named>");
		sb.append("<M_PicID>0</M_PicID>");
		sb.append("<M_PicUrl>").append("").append("</M_PicUrl>");
		sb.append("<base64String>").append(imageContent).append("</base64String>");
		// Carries the character count of the encoded text; for example, a 1200-character Base64
		// string gives <base64Lenth>1200</base64Lenth>.
		sb.append("<base64Lenth>").append(imageContent.length()).append("</base64Lenth>");
		sb.append("<M_Time>").append(getCurrentTime()).append("</M_Time>");
		sb.append("<M_UID>12844</M_UID>");
		sb.append("<from>ANDROID</from></request>");

		// getCurrentTime() is called again here, so the logged time can differ from the one in
		// M_Time.
		Print.i("", "systemtime", "time:"+getCurrentTime());
		String result = sb.toString();
		Print.i("", "SendManboker", "result:"+result);
		PrintWriter pw;
		try {
			// PrintWriter on a File creates or truncates the file; if it cannot be opened, the
			// exception is printed and the send continues.
			pw = new PrintWriter(new File("/sdcard/sendmanbokeresult.txt"));
			pw.write(result);
			pw.flush();
			pw.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		sb = null;
		return result;
	}
	
	private String getCurrentTime(){
		// 24-hour clock in the device's default time zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return simpleDateFormat.format(System.currentTimeMillis());
	}
	
	@Override
	public void show() {
	}
	
	@Override
	public void init() {
	}
	
	@Override
	public void destroy() {
		uri = null;
		sb = null;
	}
	
	@Override
	public void removeAllView() {
		
	}
	
	/**
	 * Returns the code read by SpeakXmlParser from the UTF-8 reply, or 0 if parsing throws an XML
	 * or IO exception.
	 */
	public int parseCode(BufferedInputStream bis) {
		SpeakXmlParser xmlParser = new SpeakXmlParser();
		int returnCode = 0;
		try {
			xmlParser.parse(bis, "utf-8");
			returnCode = xmlParser.getCode();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return returnCode;
	}
	
}
