/*
 * Carries one request and its result: the id that CallBack matches on, the listeners to notify,
 * request inputs such as url, params, file and entity, and image data and geometry for the caller.
 * Some setters return this, so a request can be built and registered in one chain. destroy clears
 * id, obj, the entity, params and the image list, but leaves the listeners, url, file and the
 * other fields as they are.
 */
package com.calnetec.mode;

import com.calnetec.call.CallBackListener;
import com.calnetec.call.HttpCallBackListener;
import com.calnetec.net.Http;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

public class HttpData {
    /**
     * Stays 0 unless set. CallBack notifies only the first registered entry with a matching id, so
     * entries sharing an id are served one at a time.
     */
    private int id=0;
	private Object obj;
	private HttpEntity httpEntity;
	/**
	 * Package-private; when both listeners are set, CallBack calls only this one.
	 */
	CallBackListener callBackListener;
	HttpCallBackListener httpCallBackListener;
	private File file=null;
	List<NameValuePair> params=null;
	private int index;
	ArrayList<ImageMessage> imageStorages=null;
	private int focusType=0;
	private int imgType=0;
	private String url="";
	private Http http=null;
	private int queueType=0;
	private int threadId=0;
	private int threadType=0;
	private ImageMessage ImageMessage=null;
	private String sex;
	private String listId;

	private int x = 0;
	private int y = 0;
	private int w = 0;
	private int h = 0;
	
	public HttpCallBackListener getHttpCallBackListener() {
		return httpCallBackListener;
	}

	public HttpData setHttpCallBackListener(
			HttpCallBackListener httpCallBackListener) {
		this.httpCallBackListener = httpCallBackListener;
		return this;
	}

	public com.calnetec.mode.ImageMessage getImageMessage() {
		return ImageMessage;
	}

	public void setImageMessage(com.calnetec.mode.ImageMessage imageMessage) {
		ImageMessage = imageMessage;
	}
	
	public int getX() {
		return x;
	}

	public void setX(int x1) {
		this.x=x1;
	}
	
	public int getY() {
		return y;
	}

	public void setY(int y1) {
		this.y=y1;
	}
	
	public int getW() {
		return w;
	}

	public void setW(int w1) {
		this.w=w1;
	}
	
	public int getH() {
		return h;
	}

	public void setH(int h1) {
		this.h=h1;
	}
	
	
	public String getListId() {
		return listId;
	}

	public void setListId(String listId) {
		this.listId = listId;
	}
	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getThreadType() {
		return threadType;
	}

	public void setThreadType(int threadType) {
		this.threadType = threadType;
	}

	public int getThreadId() {
		return threadId;
	}

	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}

	public int getQueueType() {
		return queueType;
	}

	public void setQueueType(int queueType) {
		this.queueType = queueType;
	}

	public Http getHttp() {
		return http;
	}

	public void setHttp(Http http) {
		this.http = http;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getFocusType() {
		return focusType;
	}

	public void setFocusType(int focusType) {
		this.focusType = focusType;
	}

	public int getImgType() {
		return imgType;
	}

	public void setImgType(int imgType) {
		this.imgType = imgType;
	}

	public ArrayList<ImageMessage> getImageStorages() {
		return imageStorages;
	}

	public HttpData setImageStorages(ArrayList<ImageMessage> imageStorages) {
		this.imageStorages = imageStorages;
		return this;
	}

	public File getFile() {
		return file;
	}

	public HttpData setFile(File file) {
		this.file = file;
		return this;
	}

	public CallBackListener getCallBackListener() {
		return callBackListener;
	}
	
	public HttpData setCallBackListener(CallBackListener callBackListener) {
		this.callBackListener = callBackListener;
		return this;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public Object getObj() {
		return obj;
	}

	public void setHttpEntity(HttpEntity httpEntity) {
		this.httpEntity = httpEntity;
	}

	public HttpEntity getHttpEntity() {
		return httpEntity;
	}

	public List<NameValuePair> getParams() {
		return params;
	}

	public void setParams(List<NameValuePair> params) {
		this.params = params;
	}

	/**
	 * Setting id back to 0 means a destroyed entry still queued in CallBack can only be matched by
	 * a notify call for id 0.
	 */
	public void destroy() {
		id=0;
		obj=null;
		if(httpEntity!=null){
			try {
				// Releases the entity's content; an IOException is printed and clearing carries
				// on.
				httpEntity.consumeContent();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		httpEntity=null;
		if(imageStorages!=null){
		if(imageStorages!=null)
		for(int i=imageStorages.size()-1;i>=0;i--){
			if(imageStorages.get(i)!=null){
				ImageMessage temp=imageStorages.get(i);
				temp.destroy();
			}
		}
		imageStorages=null;
		}
		params=null;
	}
}
