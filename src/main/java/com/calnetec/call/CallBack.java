/*
 * Routes the results of requests to the listeners that asked for them. Callers register HttpData
 * entries with addCallListener into a shared vector. notifyEvent and notifyErrorEvent later find
 * the first entry with a given id, call its success or error method and drop it. callBack instead
 * sends data to one global listener. getInstance hands out a single lazily made instance, which
 * destory empties and discards.
 */
package com.calnetec.call;

import android.util.Log;

import com.calnetec.mode.HttpData;

import java.util.Enumeration;
import java.util.Vector;

public class CallBack {

	/**
	 * Cleared by destory, so the next getInstance builds a fresh instance.
	 */
	private static CallBack interfaceServer =null;
	private Vector<HttpData> repository=new Vector<HttpData>();
	private CallBackListener callBackListener=null;
	private HttpCallBackListener httpCallBackListener=null;
	
	public static CallBack getInstance(){
		if(interfaceServer==null)
			interfaceServer=new CallBack();
		return interfaceServer;
	}
	
	/**
	 * The global CallBackListener wins; the HttpCallBackListener is used only when it is null.
	 */
	public void callBack(HttpData httpData){
		
		if(callBackListener!=null)
			callBackListener.callBack(httpData);
		else
		if(httpCallBackListener!=null)
			httpCallBackListener.callBack(httpData);
	}

	/**
	 * Recreates the vector if destory set it to null.
	 */
	public void addCallListener(HttpData httpData){
		if(repository==null)
			repository=new Vector<HttpData>();
		repository.addElement(httpData);
	}
	
	/**
	 * Only the first matching entry is called and removed, and a null entry ends the scan.
	 * Example: with entries A id 3, B id 5 and C id 5, notifyEvent(5) calls B only and leaves C
	 * queued.
	 */
	public void notifyEvent(int id){
		if(repository==null)
			return ;
		 Enumeration<HttpData> en=repository.elements();
		 if(en==null)
		 return ;
		 HttpData dl=null;
		 while(en.hasMoreElements()){
			dl=en.nextElement();
			if(dl==null)
				return ;
			// An entry's CallBackListener takes precedence; its HttpCallBackListener is checked
			// only when the first is null.
			CallBackListener cb =dl.getCallBackListener();
			if(cb!=null){
				if(dl.getId()==id){
					cb.callBack(dl);
					try{
						if(repository!=null)
							repository. removeElement(dl);
							
					}catch (Exception e) {
						Log.e(" --notifyEvent-error >", "------repository.removeElement-->");
					}
					// Returning right after removal means the enumeration is never advanced over
					// the changed vector.
					return;
				}
			}else{
				HttpCallBackListener cb1 =dl.getHttpCallBackListener();
				if(cb1!=null){
					if(dl.getId()==id){
						cb1.callBack(dl);
						try{
							if(repository!=null)
								repository. removeElement(dl);
						}catch (Exception e) {
							Log.e(" --notifyEvent-error >", "------repository.removeElement-->");
						}
						return;
					}
				}
			}
		 }
		
	}
	
	public void notifyErrorEvent(int id,Exception e, int responseCode){
		if(repository==null)
			return ;
		 Enumeration<HttpData> en=repository.elements();
		 if(en==null)
		 return ;
		 HttpData dl=null;
		 while(en.hasMoreElements()){
			dl=en.nextElement();
			if(dl==null)
				return ;
			CallBackListener cb =dl.getCallBackListener();
			if(cb!=null ){
				if(dl.getId()==id){
					// Unlike in notifyEvent, this listener gets the exception and response code
					// but not the matched HttpData.
					cb.error( e,  responseCode);
					try{
						if(repository!=null)
							repository. removeElement(dl);
							
					}catch (Exception ex) {
						Log.e(" --notifyErrorEvent-error >", "------repository.removeElement-->");
					}
					return;
				}
			}else{
				HttpCallBackListener cb1 =dl.getHttpCallBackListener();
				if(cb1!=null){
					if(dl.getId()==id){
						cb1.error( e,  responseCode,dl);
						try{
							if(repository!=null)
								repository. removeElement(dl);
						}catch (Exception ex) {
							Log.e(" --notifyErrorEvent-error >", "------repository.removeElement-->");
						}
						return;
					}
				}
			}
		 }
		 
	}
	/**
	 * Matches on id alone, whatever listeners the entries hold, so httpData must be non-null.
	 */
	public void removeListener(HttpData httpData){
		if(repository==null)
			return ;
		 Enumeration<HttpData> en=repository.elements();
		 if(en==null)
		 return ;
		 HttpData dl=null;
		 while(en.hasMoreElements()){
			dl=en.nextElement();
			if(dl==null)
			return ;
			if(dl.getId()==httpData.getId()){
				try{
					if(repository!=null)
						repository. removeElement(dl);
			}catch (Exception e) {
				Log.e(" --removeListener-error >", "------repository.removeElement-->");
			}
				return;
			}	
		 }
	}

	public void setCallBackListener(CallBackListener callBackListener) {
		this.callBackListener = callBackListener;
	}
	public void setHttpCallBackListener(HttpCallBackListener callBackListener) {
		this.httpCallBackListener  = callBackListener;
	}
	public void destory(){
		removeAllCallBackListener();
		repository=null;
		callBackListener =null;
		httpCallBackListener=null;
		interfaceServer=null;
	}
	
	public void removeAllCallBackListener(){
		if(repository!=null)
		repository.removeAllElements();
	}

}
