/*
 * Wraps the WeChat SDK to share a bitmap either to a chat session or to the timeline. The
 * constructor creates the IWXAPI client for WEIXIN_APP_ID, and the other methods delegate
 * registration, install checks and version checks to it. sendImage() builds an image message with
 * a square thumbnail that is shrunk until it encodes below 32 KB.
 */
package com.ralmebex.utils.weibooauth;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

public class SendWeixin{
	
	private Context context;
	private static final int THUMB_SIZE = 150;
	/**
	 * Minimum value from getWXAppSupportAPI() at which timeline posting is treated as available.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	
	private IWXAPI api;
	public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	
	/**
	 * 
	 * @param context
	 */
	public SendWeixin(final Context context) {
		api =  WXAPIFactory.createWXAPI(context, WEIXIN_APP_ID, false);
		this.context = context;
	}
	
	/**注册到微信*/
	public void registerAPPToWeixin(){
		api.registerApp(WEIXIN_APP_ID);
	}
	
	/**是否安装微信*/
	public boolean isWeixinInstalled() {
		return api.isWXAppInstalled();
	}
	
	/**是否支持时间线*/
	public boolean isTimelineSupported() {
		return api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION; //true  if support
	}
	/**
	 * 发送图片
	 * @param bmp
	 * @param isTimelineOrNot
	 */
    public void sendImage(final Bitmap bmp, final boolean isTimelineOrNot) {
    	if(bmp==null||bmp.isRecycled()) return;
		WXImageObject imgObj = new WXImageObject(bmp);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj; 
		// The thumbnail is forced to a 150×150 square whatever the source's aspect ratio.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		int i =THUMB_SIZE;
		// shrink the thumbnail until it is below 32 KB
		while ((Util.bmpToByteArray(thumbBmp, false).length/1024)>=32){
			// Each pass shrinks the side by 2 pixels (150, 148, 146, …), and the loop stops once
			// the side would reach 1 or less, even if the size is still too large.
			i=i-2;if(i<=1) break;
			thumbBmp = Bitmap.createScaledBitmap(bmp, i, i, true);
		}
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = isTimelineOrNot ?  SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
    }
    
    private String buildTransaction(final String type) {
    	// The transaction id is the type followed by the current millisecond count, or the count
    	// alone when type is null.
    	return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
	
}
