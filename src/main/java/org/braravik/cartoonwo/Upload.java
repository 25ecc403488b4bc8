/*
 * Turns a Bitmap into a JPEG, encodes it as Base64 text inside an XML document, and posts that XML
 * to a server endpoint as a form field. The constructor's type picks the endpoint, and uploadPhoto
 * uses the same type to pick the XML layout and the Util field that stores the text the server
 * sends back. Results go to listeners as UploadEvent names through the inherited dispatchEvent:
 * UPLOAD_ENCODE_COMPLETE once the XML is built, then UPLOAD_COMPLETE or UPLOAD_ERROR. The whole
 * exchange blocks the calling thread.
 */
package org.braravik.cartoonwo;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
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
import org.braravik.cartoonwo.utils.Print;
import org.braravik.cartoonwo.utils.Screen;
import org.braravik.cartoonwo.utils.Util;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 上传类
 */
public class Upload extends EventDispatcher implements Screen{

	/**
	 * Set once by the constructor; left null if building the URI throws, because that exception is
	 * ignored.
	 */
	private URI uri;
	/**
	 * Besides the endpoint, this value decides which XML builder runs and which Util field gets
	 * the server reply.
	 */
	private int type = 0;  //0-个人上传  1-购买上传
	/**
	 * Scratch buffer shared by makeXML and makeXML_pay; each builder creates it and sets it back
	 * to null when done.
	 */
	StringBuffer sb = null;
	
	/**
	 * Only type 0 gets the personal endpoint; every other value, not just 1, gets the purchase
	 * endpoint.
	 */
	public Upload(int type){
		this.type = type;
		try {
			if(type == 0){//个人上传
				uri = new URI(new StringBuilder().append(Util.httpCartoonwoHead).append("/UserPictureUploadInterface").toString());
			}else{                        //购买上传
				uri = new URI(new StringBuilder().append(Util.httpCartoonwoHead).append("/CustomizePhotoUploadInterface").toString());
			}
		} catch (URISyntaxException e) {
		}
	}
	/**
	 * 开始上传
	 * @param bitmap
	 */
	public void uploadPhoto(Bitmap bitmap){
		try{
			Print.e("Upload", "uploadPhoto", new StringBuilder().append("bitmap").append(bitmap).toString());
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Maximum JPEG quality, and the whole encoded image is held in memory, first as bytes
			// and then as Base64 text.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			String imageContent = Base64.encodeBytes(baos.toByteArray());
			Print.e("Upload", "uploadPhoto"+imageContent.length(), new StringBuilder().append("imageContent").append(imageContent).toString());
			// A type other than 0 or 1 leaves this empty, so an empty xmlString is posted.
			String xml = "";
			if(type == 0)
				xml = makeXML(imageContent);//原图大文件
			else if(type == 1)
				xml = makeXML_pay(imageContent);
			try {
				baos.close();
			} catch (IOException e) {

			}
			// Sent before any network work, so listeners hear that encoding finished even when the
			// upload later fails.
			dispatchEvent(UploadEvent.UPLOAD_ENCODE_COMPLETE);
			//post
			Log.v("[Test]", "开始上传图片到服务器");
			HttpParams httpParameters = new BasicHttpParams();
			// Gives up after 10 seconds when connecting and after 20 seconds of silence while
			// reading; either timeout ends as UPLOAD_ERROR.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
			HttpConnectionParams.setSoTimeout(httpParameters, 20000);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost(uri);
			//表单参数列表
			List<NameValuePair> para = new ArrayList();
			// The whole XML, image included, travels as one URL-encoded field, so Base64
			// characters such as '+', '/' and '=' get percent-encoded.
			para.add(new BasicNameValuePair("xmlString", xml));
		
			try{
				//提交表单
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(para, "UTF-8");
				httpPost.setEntity(formEntity);
				//提交
				HttpResponse response = httpClient.execute(httpPost);
				// Only HTTP 200 counts as success; any other status dispatches UPLOAD_ERROR
				// without reading the body.
				int statu = response.getStatusLine().getStatusCode();
				//状态
				if(statu == HttpStatus.SC_OK){
					//成功
					Log.v("[Test]", "上传成功");
					HttpEntity entity = response.getEntity();
					if(entity != null){
						// Buffers the full response body in memory before it is parsed.
						entity = new BufferedHttpEntity(entity);
						InputStream is = entity.getContent();
						BufferedInputStream bis = new BufferedInputStream(is,8192);
					    XmlPullParser xmlParser = Xml.newPullParser();  
					    xmlParser.setInput(bis, "UTF-8");  
					    int evtType = xmlParser.getEventType();  
					    // Walks every parse event; for each start tag named "string" (any case),
					    // its text goes into the Util field for this type, so the last such
					    // element wins. For example, with type 0 a reply of <string>42</string>
					    // sets cartoonwo_avaterImageId to "42".
					    while(evtType!= XmlPullParser.END_DOCUMENT)  
					    {  
					        switch(evtType)  {  
					            case XmlPullParser.START_TAG:   
					            	String strName =xmlParser.getName();
					                if(strName.equalsIgnoreCase("string")){
					                	if(type == 0)
					                		Util.cartoonwo_avaterImageId = xmlParser.nextText();
					                	else if(type == 1)
					                		Util.cartoonwo_avaterImagePath = xmlParser.nextText();
					                }
					                break;  
					        }  
					        evtType = xmlParser.next();  
					    } 
					    // Logs the image-id field even for type 1, where the reply went to
					    // cartoonwo_avaterImagePath.
					    Log.v("[Test]", Util.cartoonwo_avaterImageId);
					    bis.close();
					    is.close();
					    // Fires only after the body has been parsed.
					    dispatchEvent(UploadEvent.UPLOAD_COMPLETE);
					}
					entity.consumeContent();
				}else{
					//出错
					Log.v("[Test]", "访问失败");
					dispatchEvent(UploadEvent.UPLOAD_ERROR);
				}
				formEntity.consumeContent();
			}catch(UnsupportedEncodingException e){
				dispatchEvent(UploadEvent.UPLOAD_ERROR);
			}catch(ClientProtocolException e){
				dispatchEvent(UploadEvent.UPLOAD_ERROR);
			}catch(IOException e){
				dispatchEvent(UploadEvent.UPLOAD_ERROR);
			}catch(XmlPullParserException e){
				dispatchEvent(UploadEvent.UPLOAD_ERROR);
			}finally{
				// Each call builds its own client, so shutting down its connection manager here
				// releases that call's connections on every path.
				para.clear();
				httpClient.getConnectionManager().shutdown();
			}
		}catch(Exception e){
			dispatchEvent(UploadEvent.UPLOAD_ERROR);
		}
	}
	/**
	 * 生成上传所需的XML
	 */
	private String makeXML(String imageContent){
		// Personal upload layout: fixed version, user id, gender, face type, eye line and
		// correction offsets, then the image.
		sb = new StringBuffer();
		sb.append("<stream>");
		sb.append("<ClipVersion>2.0</ClipVersion>");
		sb.append("<userId>").append("BraraVik_Android_").append(Util.inviteUserID).append("</userId>");
		sb.append("<gender>").append(Util.gender).append("</gender>");
		sb.append("<ageGroup>").append("public").append("</ageGroup>");
		sb.append("<faceType>");
		// Any gender other than "male" (case-insensitive) gets the second face type.
		if(Util.gender.equalsIgnoreCase("male"))
			sb.append("Clip_Face_1100420");
		else
			sb.append("Clip_Face_2100420");
		sb.append("</faceType>");
		sb.append("<eyesLine>").append(150).append("</eyesLine>");
		sb.append("<correctX>").append(Util.cartoonwo_CorrectX).append("</correctX>");
		sb.append("<correctY>").append(Util.cartoonwo_CorrectY).append("</correctY>");
		// Counts Base64 characters, not JPEG bytes; for example, 3000 JPEG bytes encode to 4000
		// characters.
		sb.append("<base64Length>").append(imageContent.length()).append("</base64Length>");
		sb.append("<base64>");
		sb.append(imageContent);
		sb.append("</base64>");
		sb.append("</stream>");
		String result = sb.toString();
		// The log line holds the full Base64 image.
		Log.v("[Test] upload", "-->" + result);
		// Dropped so the large buffer can be freed once the string is built.
		sb = null;
		return result;
	}
	/**
	 * 生成上传购买所需的XML
	 * @param imageContent
	 * @return
	 */
	private String makeXML_pay(String imageContent){
		// Purchase layout: only the user id and the image with its length.
		sb = new StringBuffer();
		sb.append("<stream>");
		sb.append("<userId>").append("BraraVik_Android_").append(Util.inviteUserID).append("</userId>");
		sb.append("<base64Length>").append(imageContent.length()).append("</base64Length>");
		sb.append("<base64>");
		sb.append(imageContent);
		sb.append("</base64>");
		sb.append("</stream>");
		String result = sb.toString();
		Log.v("[Test] upload", "-->" + result);
		sb = null;
		return result;
	}
	
	@Override
	public void show() {
		
	}
	@Override
	public void init() {
		
	}
	/**
	 * After super.destroy, drops the endpoint and scratch buffer.
	 */
	@Override
	public void destroy() {
		super.destroy();
		uri = null;
		sb = null;
	}
	@Override
	public void removeAllView() {
		
	}
}
