/*
 * Runs the photo pipeline on a worker thread: run() hands the cropped photo to Upload, and
 * callbacks registered by event name on Upload and Request drive each following step. Each
 * callback unregisters the listeners it no longer needs and, where there is one, registers or
 * starts the next step, so the order is encode, upload, then either Request (type 0) or order
 * placement (type 1). For type 0, a completed request leads to an HTTP download of the finished
 * image. The image is sized to 144 by 219 and passed to Adjustposition. Progress goes to the UI as
 * Handler Messages: arg1 2 marks progress, usually with status text in obj, arg1 3 carries a
 * failure text, and arg1 1 carries a result code in what.
 */
package org.braravik.cartoonwo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.braravik.cartoonwo.utils.ActivityUtil;
import org.braravik.cartoonwo.utils.Screen;
import org.braravik.cartoonwo.utils.Util;
import org.braravik.cartoonwoForPay.order.PlaceOrderRequest;

public class DealWithPhotoThread extends Thread implements Screen {
	
	/**
	 * Points to the most recently constructed instance; set in the constructor and not cleared by
	 * destroy().
	 */
	public static DealWithPhotoThread instance = null;
	
	public static DealWithPhotoThread getInstance(){
		return instance;
	}
	
	private Upload upload;
	
	/**
	 * These values match the what codes sent for request time-out (4040), send-back (8090) and
	 * request error (0), although the handlers below write the literals directly.
	 */
	@SuppressWarnings("unused")
	private final int timeout = 4040, sendback = 8090, error = 0;
	
	/**
	 * Shared by run() and every callback; each send first obtains a fresh Message from mHandler,
	 * so this field only holds the latest one.
	 */
	private Message msg;
	
	private Request request;
	
    /**
     * Receives every progress and result Message; it must stay non-null while the pipeline runs,
     * since each step calls obtainMessage on it.
     */
    private Handler mHandler = null;
    
    /**
     * 0 selects the make-and-download path after upload, 1 the order path.
     */
    private int makeType = 0;
    
    public DealWithPhotoThread(Activity cartoonwo, Handler hd, int type){
    	super();
    	makeType = type;
    	instance = this;
    	mHandler = hd;
		// Only types 0 and 1 create an Upload, and each passes its own type to the Upload
		// constructor.
		if (type == 0)upload = new Upload(0);
		else if (type == 1)upload = new Upload(1);
    	// Only the encode step is wired at first; upload_complete and upload_error are registered
    	// once encoding finishes.
    	upload.addEventListener("upload_encode_complete", uploadEncodeComplete);
    	request = new Request(cartoonwo);
    	// All five request outcomes are registered up front, though the Request is only started
    	// after a successful type 0 upload.
    	request.addEventListener("request_complete", requestComplete);
        request.addEventListener("request_error", requestError);
        request.addEventListener("request_outoftime", requestOutoftime);
        request.addEventListener("request_sendback", requestSendback);
        request.addEventListener("request_black", requestBlack);
    }
    
    /**
     * Removes itself and registers the completion and error handlers, reporting an encode-done and
     * an uploading status on the way.
     */
    private Function uploadEncodeComplete = new Function() {
		public void work() {
	    	msg = mHandler.obtainMessage();
		    msg.arg1 = 2;
	    	msg.obj = "图像编码成功.";
		    mHandler.sendMessage(msg);
			upload.removeEventListener("upload_encode_complete", uploadEncodeComplete);
			upload.addEventListener("upload_complete", uploadComplete);
			upload.addEventListener("upload_error", uploadError);
	    	msg = mHandler.obtainMessage();
		    msg.arg1 = 2;
	    	msg.obj = "正在上传...";
		    mHandler.sendMessage(msg);
		}
	};
	
	private Function uploadComplete = new Function() {
		public void work() {
	    	msg = mHandler.obtainMessage();
		    msg.arg1 = 2;
	    	msg.obj = "上传成功.";
		    mHandler.sendMessage(msg);
			// Unregisters both upload listeners and destroys the Upload before branching, so
			// upload is null from here on.
			upload.removeEventListener("upload_complete", uploadComplete);
			upload.removeEventListener("upload_error", uploadError);
			uploadComplete = null;
			uploadError = null;
			if (upload != null)upload.destroy();
        	upload = null;
			// Type 0 starts the Request, whose result arrives through one of the request_*
			// listeners. Type 1 marks the head upload as done in Util and places the order at
			// once.
			if (makeType == 0){
				request.start();
	        	msg = mHandler.obtainMessage();
	  		    msg.arg1 = 2;
		    	msg.obj = "正在进行图片制作...";
			    mHandler.sendMessage(msg);
			} else if (makeType == 1){
				Util.uploadHeadIsSucceed = true;
		    PlaceOrderRequest po = new PlaceOrderRequest();
		    po.response();
				po.destroy();
			}
		}
	};
	
	/**
	 * Reports a network failure with arg1 3, unhooks every upload and request listener, then drops
	 * both Upload and Request.
	 */
	private Function uploadError = new Function() {
		public void work() {
	    	msg = mHandler.obtainMessage();
		    msg.arg1 = 3;
	    	msg.obj = "网络没有连接或网速太慢，到网速好的地方再试试！";
		    mHandler.sendMessage(msg);
			upload.removeEventListener("upload_complete", uploadComplete);
			upload.removeEventListener("upload_error", uploadError);
			request.removeEventListener("request_complete", requestComplete);
	        request.removeEventListener("request_error", requestError);
	        request.removeEventListener("request_outoftime", requestOutoftime);
	        request.removeEventListener("request_sendback", requestSendback);
	        request.removeEventListener("request_black", requestBlack);
			if (upload != null)upload.destroy();
        	upload = null;
        	request = null;
        	uploadComplete = null;
        	uploadError = null;
        	requestComplete = null;
        	requestError = null;
        	requestOutoftime = null;
        	requestSendback = null;
		}
	};
	
	/**
	 * Records a failed head collection in statistics and reports what 4001 with arg1 1.
	 */
	private Function requestBlack = new Function() {
		public void work() {
			request.removeEventListener("request_complete", requestComplete);
	        request.removeEventListener("request_error", requestError);
	        request.removeEventListener("request_outoftime", requestOutoftime);
	        request.removeEventListener("request_sendback", requestSendback);
	        request.removeEventListener("request_black", requestBlack);
	        request = null;
	        CollectStatistics cs = new CollectStatistics("BraraVik_Android");
	        cs.collectHeadInfo(false);
	        cs.close();
	    	msg = mHandler.obtainMessage();
	    	msg.arg1 = 1;
	    	msg.what = 4001;
		    mHandler.sendMessage(msg);
		}
	};
	
	/**
	 * Same statistics record as request_black, reported as what 8090.
	 */
	private Function requestSendback = new Function() {
		public void work() {
			request.removeEventListener("request_complete", requestComplete);
	        request.removeEventListener("request_error", requestError);
	        request.removeEventListener("request_outoftime", requestOutoftime);
	        request.removeEventListener("request_sendback", requestSendback);
	        request = null;
	        CollectStatistics cs = new CollectStatistics("BraraVik_Android");
	        cs.collectHeadInfo(false);
	        cs.close();
	    	msg = mHandler.obtainMessage();
	    	msg.arg1 = 1;
	    	msg.what = 8090;
			mHandler.sendMessage(msg);
		}
	};
	
	/**
	 * Reports what 0 without recording statistics.
	 */
	private Function requestError = new Function() {
		public void work() {
			request.removeEventListener("request_complete", requestComplete);
	        request.removeEventListener("request_error", requestError);
	        request.removeEventListener("request_outoftime", requestOutoftime);
	        request.removeEventListener("request_sendback", requestSendback);
	        request = null;
	    	msg = mHandler.obtainMessage();
	    	msg.arg1 = 1;
	    	msg.what = 0;
		    mHandler.sendMessage(msg);
		}
	};
	
	/**
	 * Reports what 4040, also without statistics.
	 */
	private Function requestOutoftime = new Function() {
		public void work() {
			request.removeEventListener("request_complete", requestComplete);
	        request.removeEventListener("request_error", requestError);
	        request.removeEventListener("request_outoftime", requestOutoftime);
	        request.removeEventListener("request_sendback", requestSendback);
	        request.removeEventListener("request_black", requestBlack);
	        request = null;
	    	msg = mHandler.obtainMessage();
	    	msg.arg1 = 1;
	    	msg.what = 4040;
		    mHandler.sendMessage(msg);
		}
	};
	
	private Function requestComplete = new Function() {
		public void work() {
				// Records a successful collection and sends a bare arg1 2 message, with obj left
				// unset, before unhooking the request listeners.
				CollectStatistics cs = new CollectStatistics("BraraVik_Android");
	        cs.collectHeadInfo(true);
	        cs.close();
			msg = mHandler.obtainMessage();
	    	msg.arg1 = 2;
			mHandler.sendMessage(msg);
			request.removeEventListener("request_complete", requestComplete);
	        request.removeEventListener("request_error", requestError);
	        request.removeEventListener("request_outoftime", requestOutoftime);
	        request.removeEventListener("request_sendback", requestSendback);
	        request.removeEventListener("request_black", requestBlack);
	        requestComplete = null;
	        requestError = null;
	        requestOutoftime = null;
	        requestSendback = null;
			// DownLoadPicture reports its own checked failures and returns null; unchecked
			// exceptions reach the catch below instead.
			Bitmap currentBitmap = null;
			try {
				currentBitmap = DownLoadPicture();
			} catch (Exception e) {
				if (null != e){
					e.printStackTrace();
				}
				msg = mHandler.obtainMessage();
				msg.arg1 = 3;
				msg.obj = "网络没有连接或网速太慢，到网速好的地方再试试！";
				mHandler.sendMessage(msg);
			}
			if (null == currentBitmap || true == currentBitmap.isRecycled()) {
				// A null result was already reported: by DownLoadPicture's catches, or by the
				// catch above when DownLoadPicture threw.
			} else {
				msg = mHandler.obtainMessage();
				msg.arg1 = 2;
				msg.obj = "准备进入下一步流程...";
				mHandler.sendMessage(msg);
				// The bitmap is only passed on if an Adjustposition instance exists; otherwise it
				// is dropped after the status message.
				if( null!=Adjustposition.getInstance())
					Adjustposition.getInstance().downLoadBitmapOk(currentBitmap);
			}
		}
	};
	
	public void init() {
	}
	
	/**
	 * Runs once start() is called: it reports encoding, records the face id in Util, then hands
	 * the cropped bitmap to Upload, whose events continue the pipeline.
	 */
	public void run(){
		msg = mHandler.obtainMessage();
	    msg.arg1 = 2;
    	msg.obj = "正在进行图像编码...";
	    mHandler.sendMessage(msg);
        // A gender that matches "male", ignoring case, picks the first clip name; any other value
        // picks the second.
        char[] nCs;
        if(Util.gender.equalsIgnoreCase("male"))
        	 nCs = "Clip_Face_1100410_00".toCharArray();
        else
        	 nCs="Clip_Face_2100410_00".toCharArray();
        // Upper-cases the first character and copies length-4 characters from offset 1, which
        // drops the last three. For "Clip_Face_1100410_00" (20 chars) that copies 16, giving
        // "Clip_Face_1100410".
        String FileName=new StringBuilder().append(Character.toUpperCase(nCs[0])).append(String.valueOf(nCs, 1, nCs.length-4)).toString();
        Util.cartoonwo_avaterImageId = "1";
        Util.cartoonwo_FaceId = FileName;
        upload.uploadPhoto(Util.Crop_PHOTO_FILE_Bitmap);
	}
	
	public void removeAllView() {
	}
	
	/**下载过的图片的总需求尺寸*/
	public static Bitmap commonScaledBitmapDressing_144_219(Bitmap bm)
	{
		
		// Null or recycled input yields null rather than an exception.
		if (null == bm || bm.isRecycled()) return null;
		
		// Scales to the fixed 144 by 219 size with filtering, ignoring the source aspect ratio.
		return Bitmap.createScaledBitmap(bm, 144, 219, true);
	}
	
	/** 是否已经重新下载过一次图片*/
	private int repeatDownloadCount = 0;
    
    @SuppressWarnings("unused")
	
    private final String TAG = "DealWithPhotoThread";//自己定义log日志的标签
    /**
     * Downloads the finished image from Util.cartoonwo_Url and returns it at 144 by 219. On
     * checked network or URL errors it sends an arg1 3 failure message and returns null.
     */
    private Bitmap DownLoadPicture(){
    	URI uri;
    	HttpClient httpClient = null;
		try {
			msg = mHandler.obtainMessage();
		    msg.arg1 = 2;
	    	msg.obj = "正在下载制作好的图片...";
		    mHandler.sendMessage(msg);
			// The URL is rebuilt rather than used as is: the last path segment is form-encoded and
			// the scheme is forced to http, dropping any query. Example: path /img/a b.png becomes
			// /img/a+b.png.
			URL url = new URL(Util.cartoonwo_Url);      
	        String[] items = url.getPath().split("/");
	        String name = items[items.length - 1];//得到图片名
	        String newname = URLEncoder.encode(name);//返回用 UTF-8 编码方案编码化的 application/x-www-form-urlencoded MIME 格式字符串。
	        StringBuffer sb = new StringBuffer();
	        // getPort() returns -1 when no port is written in the URL, so a port is only added
	        // when one was given.
	        if (url.getPort() == -1)
	        	sb.append("http://").append(url.getHost()).append(url.getPath().substring(0, url.getPath().indexOf(name))).append(newname);//直接连接URL
	        else sb.append("http://").append(url.getHost()).append(":").append(url.getPort()).append(url.getPath().substring(0, url.getPath().indexOf(name))).append(newname);//端口号+URL连接
	        uri = new URI(sb.toString());
	         
	        //连接网络
	        HttpParams httpParameters = new BasicHttpParams();//拿到网络访问参数
	        int timeoutConnection = 10000;//设置连接超时为10秒
	        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);//设置连接超时时间
	        int timeoutSocket = 20000;//设置接收数据超时为20秒
	        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);//设置接收数据超时时间
	        httpClient = new DefaultHttpClient(httpParameters);//设备标准的HTTP连接参数("http.connection.timeout""10000"、int "http.socket.timeout""20000")
	        
	         
	        HttpGet request = new HttpGet(uri);//从uri中得到网络访问的对象 HttpGet
	        HttpResponse response = httpClient.execute(request);//服务器端的应答响应，里面包括图片
	        HttpEntity entity = response.getEntity();//获取图片
	        //返回一个内容缓冲实体
	        BufferedHttpEntity b_entity = new BufferedHttpEntity(entity);//返回实体对象的内容作为一个inputstream实例,如果当前实体未实现 getContent()方法，BUfferedHttpEntity类..
	        // BufferedHttpEntity has already read the whole body, so the body is consumed before
	        // the status code is checked.
	        InputStream input = b_entity.getContent();//获取得到服务器返回的字节流的实体
	        
	             Log.i(TAG, "getStatusCode()::" + response.getStatusLine().getStatusCode());
	             // On the first 404 the global Util.cartoonwo_Url is switched to Util.urlTemp and
	             // the method recurses once. repeatDownloadCount is never reset, so a later 404
	             // falls through and decodes whatever body came back. The recursive call opens and
	             // shuts down its own client.
	             if((response.getStatusLine().getStatusCode()==404)&&(repeatDownloadCount == 0)){//不存在该网络资源
	              Util.cartoonwo_Url=Util.urlTemp;//改变URL下载
	              repeatDownloadCount = 1;//并且下载次数为1次
	              Bitmap retried = DownLoadPicture();//再次下载
	              Log.i(TAG, "urlTemp:" + Util.urlTemp);
	              Log.i(TAG, "statusCode==404...repeatDownloadCount:" + repeatDownloadCount);
	              input.close();
	              b_entity.consumeContent();
	              return retried;
	            }
             
	        // A null decode result would throw at getWidth below; that exception is not one of the
	        // caught types and escapes to the caller.
	        Bitmap bitmap = Util.readBitMap(input);
	        
	        Log.i(TAG, "width::" + bitmap.getWidth()+ "height:::" + bitmap.getHeight());
	        // Any size other than exactly 144 by 219 is rescaled; for example 288x438 becomes
	        // 144x219.
	        if( !(144 == bitmap.getWidth() && 219 == bitmap.getHeight()) ){
	        	bitmap = DealWithPhotoThread.commonScaledBitmapDressing_144_219(bitmap);
	        	Log.i(TAG, "width:"+bitmap.getWidth()+"...height:"+bitmap.getHeight());
	        }
	        
	        input.close();//关闭输入网络流
	        b_entity.consumeContent();//关闭网络连接
        	msg = mHandler.obtainMessage();
		    msg.arg1 = 2;
	    	msg.obj = "下载完成.";
		    mHandler.sendMessage(msg);
	        return bitmap;
		} catch (UnsupportedEncodingException e) {
        	msg = mHandler.obtainMessage();
		    msg.arg1 = 3;
	    	msg.obj = "网络没有连接或网速太慢，到网速好的地方再试试！";
		    mHandler.sendMessage(msg);
		} catch (ClientProtocolException e) {
        	msg = mHandler.obtainMessage();
		    msg.arg1 = 3;
	    	msg.obj = "网络没有连接或网速太慢，到网速好的地方再试试！";
		    mHandler.sendMessage(msg);
		} catch (IOException e) {
        	msg = mHandler.obtainMessage();
		    msg.arg1 = 3;
	    	msg.obj = "网络没有连接或网速太慢，到网速好的地方再试试！";
		    mHandler.sendMessage(msg);
		} catch (URISyntaxException e) {
        	msg = mHandler.obtainMessage();
		    msg.arg1 = 3;
	    	msg.obj = "网络没有连接或网速太慢，到网速好的地方再试试！";
		    mHandler.sendMessage(msg);
		} finally {
			// Runs on every path, including after the 404 retry returns, and releases this call's
			// connections.
			if (httpClient != null) httpClient.getConnectionManager().shutdown();
		}
	   return null;
  }
	
	public void show() {
	}
	
	/**
	 * Drops the callback references, passes Upload and Request to ActivityUtil.recover and clears
	 * the Handler.
	 */
	public void destroy() {
    	uploadEncodeComplete = null;
    	uploadComplete = null;
    	uploadError = null;
    	requestSendback = null;
    	requestError = null;
    	requestOutoftime = null;
    	requestComplete = null;
		ActivityUtil.recover(upload);
		ActivityUtil.recover(request);
		msg = null;
	    mHandler = null;
	}
	
}
