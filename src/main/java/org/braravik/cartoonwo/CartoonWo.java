/*
 * Entry point of the SDK, reached through a lazily created shared instance. start opens the plain
 * or pay flow, the setters store the caller's listener and settings in statics, and destory closes
 * open screens and clears the instance and listener.
 */
package org.braravik.cartoonwo;

import android.content.Context;
import android.content.Intent;

import com.calnetec.call.CartoonWoCallBackListener;

import org.braravik.cartoonwo.utils.Util;
import org.braravik.cartoonwoForPay.StartCartoonwoPay;
import org.braravik.cartoonwoForPay.UploadPhotoUIActivity;

/**
 * sdk的启动类
 */
public class CartoonWo {

	public static CartoonWoCallBackListener cartoonWoCallBackListener=null;
	static CartoonWo cartoonWo;
	public static CartoonWo getInstance(){
		if(cartoonWo==null){
			cartoonWo=new CartoonWo();
		}	
		return cartoonWo;
	}
	/**
	 * Mode 0 opens StartCartoonwo and mode 1 StartCartoonwoPay; any other mode starts nothing.
	 */
	public void start(Context ctx,int mode) {
		Intent intent = new Intent();
		if(mode == 0){
			intent.setClass(ctx, StartCartoonwo.class);
			ctx.startActivity(intent);
		}else if(mode == 1){
			intent.setClass(ctx, StartCartoonwoPay.class);
			ctx.startActivity(intent);
		}
	}
	
	/**
	 * Clearing cartoonWo makes the next getInstance call create a new instance.
	 */
	public void destory(){
		if(Adjustposition.getInstance()!=null){
			Adjustposition.getInstance().finish();
		}	
		if(UploadPhotoUIActivity.instance!=null){
			UploadPhotoUIActivity.instance.finish();
		}	
		if(StartCartoonwoPay.instance!=null){
			StartCartoonwoPay.instance.finish();
		}
		cartoonWo=null;
		cartoonWoCallBackListener=null;
	}
	
	public void setCartoonWoCallBackListener(CartoonWoCallBackListener listener){
		cartoonWoCallBackListener=listener;
	}
	
	public void setURI(String URI){
		// A null or empty value is ignored, so Util.httpCartoonwoHead keeps its previous value.
		if(URI!=null&&URI.length()>0){
			Util.httpCartoonwoHead=URI;
		}
	}
	
	public void setOrderURI(String orderURI){
		if(orderURI!=null&&orderURI.length()>0){
		}
	}
	public void setUserID(String UserID){
		// As with setURI, null or empty input leaves Util.inviteUserID unchanged.
		if(UserID!=null&&UserID.length()>0){
			Util.inviteUserID=UserID;
		}
	}
}
