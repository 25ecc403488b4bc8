/*
 * Builds an ImageMessage from the ImageList entry chosen by ImageList.index, then either posts it
 * to the UI handler or answers a request received through the GetMessageFromWX SDK. Index -1 uses
 * the newest entry and 0 or more uses that position, while -2 posts message 2042 and leaves the
 * message empty. In the answer path the image file is decoded, a thumbnail under 32 KB is built,
 * and the response is sent with the transaction taken from Util.bundle. The process is then ended.
 */
package com.ralmebex.speakRoom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.ralmebex.main.wxapi.WXEntryActivity;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.Util;
import com.calnetec.mode.ImageMessage;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class SavaTempImageThread implements Runnable {
	
	/**
	 * focusType and type are only passed along with the message to the UI handler.
	 */
	int focusType = 0;
	int type = 0;
	/**
	 * Starting side length, in pixels, of the square thumbnail.
	 */
	private int THUMB_SIZE = 150;//缩略图范围度

	public SavaTempImageThread(int focusType, int type){
		this.focusType = focusType;
		this.type = type;
		// The thread is started only when Util.isStartWeiXin is false; run() reads the flag again
		// to pick its branch.
		if (!Util.isStartWeiXin) {
			new Thread(this).start();
		}
	}

	@Override
	public void run() {
		ImageMessage imageMessage = new ImageMessage();
		if (ImageList.index == -2) {// 没有选择背景图片
			ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(),
					2042);
		} else if (ImageList.index == -1) {
			// Index -1 takes the last, newest entry, and only this branch also copies the on-photo
			// text.
			ImageViewBean imageViewBean = ImageList
					.findImageByPosition(ImageList.list.size() - 1);
			if (imageViewBean != null && imageViewBean.getImagePath() != null
					&& imageViewBean.getImagePath().length() > 0) {
				Print.v(
						"",
						"SavaThread--->",
						"-ImageList.index--00-:--->"
								+ ImageList.index
								+ "--path--:"
								+ ImageList.findImageByPosition(ImageList.list.size() - 1)
										.getImagePath());
				imageMessage.setFilePath(imageViewBean.getImagePath());
				imageMessage.setContainingText(imageViewBean.getText());
				imageMessage.setOn_Photo_Text(imageViewBean.getPhoto_Text());
				imageMessage.setMaxImage(imageViewBean.getBitmap());
			}
		} else {
			ImageViewBean imageViewBean = ImageList
					.findImageByPosition(ImageList.index);
			if (imageViewBean != null
					&& imageViewBean.getImagePath().length() > 0) {
				Print.v("", "SavaThread--->", "-ImageList.index--11-:--->"
						+ ImageList.index + "--path--:"
						+ ImageList.findImageByPosition(ImageList.index).getImagePath());
				imageMessage.setContainingText(imageViewBean.getText());
				imageMessage.setFilePath(imageViewBean.getImagePath());
				imageMessage.setMaxImage(imageViewBean.getBitmap());
			}
		}
		Print.v("", "SavaThread--->"+imageMessage.getFilePath(), "-ImageList.index---:--->" + ImageList.index
				+ "--imageMessage--:" + imageMessage.getContainingText());
		//跳回到微信
		if (Util.isStartWeiXin) {
			// If no file exists at the message's path, nothing is sent and no UI message is
			// posted.
			WXEntryActivity.isComeIn = true;
			File file = new File(imageMessage.getFilePath());
			if (file.exists()) {
				Bitmap bmp = BitmapFactory.decodeFile(imageMessage.getFilePath());
				WXImageObject imgObj = new WXImageObject(bmp);
				
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;
				
				// 设置缩略图
		        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		        int tempSize = THUMB_SIZE;
		        // Shrinks by 2 pixels per side while the PNG is 32 KB (32768 bytes) or more: 150,
		        // 148, 146 and so on. After 2 the size would drop to 0, so the loop stops and the
		        // 2×2 thumbnail is kept.
		        while ((bmpToByteArray(thumbBmp, false).length / 1024) >=  32) {
		        	tempSize = tempSize - 2;
		        	if (tempSize < 1) {
		        		break;
		        	}
		        	thumbBmp=Bitmap.createScaledBitmap(bmp,tempSize, tempSize,true); 
				}
		        msg.thumbData = bmpToByteArray(thumbBmp, false);
		        
				GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
				resp.transaction = getTransaction(Util.bundle);
				resp.message = msg;
				
				// Both bitmaps are recycled once the thumbnail bytes are taken, before the
				// response is sent.
				thumbBmp.recycle();
				bmp.recycle();
				Util.api.sendResp(resp);
				if (WXEntryActivity.instance != null) {
					WXEntryActivity.instance.finish();
				}
				// After sending, the entry activity is finished and the whole process ends.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		} else {
			ActivityUtil.sendUiHandlerMsg(ActivityUtil.MESSAGE_WHAT_SHOWMENU, imageMessage, focusType, type);
		}
	}
	
	private String getTransaction(Bundle bundle) {
		// Rebuilding the request from the saved bundle yields its transaction, so the response is
		// matched to the request it answers.
		final GetMessageFromWX.Req req = new GetMessageFromWX.Req(bundle);
		return req.transaction;
	}
	
	public byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle){
	    ByteArrayOutputStream output = new ByteArrayOutputStream();
	    // PNG is lossless, so the quality value 100 has no effect. Both calls pass false, so the
	    // bitmap stays usable for the next size check.
	    bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
	    if (needRecycle) {
	        bmp.recycle();
	    }
	    
	    byte[] result = output.toByteArray();
	    try {
	    	output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return result;
	}
	
}
