/*
 * On cancel, dismisses the dialog and clears WeiXinSpeakRoomControl.isShowError and
 * ActivityUtil.isShowDialog so a new dialog can open. Type code 0 then finishes the current
 * activity; any other code calls the WeChat controller's speakRandomTu.
 */
package com.ralmebex.utils;

import android.content.DialogInterface;

import com.ralmebex.weixin.WeiXinSpeakRoomControl;

/**
 * 说图CanCel    
 */
class WeiXinCancelListener implements DialogInterface.OnCancelListener {
	private final int       typeCode;

	WeiXinCancelListener(int typeCode) {
		super();
		this.typeCode = typeCode;
	}

	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		WeiXinSpeakRoomControl.getInstance().isShowError=false;
		ActivityUtil.isShowDialog=false;
		if(typeCode==0){
			ActivityUtil.getActivity().finish();
		}else if(WeiXinSpeakRoomControl.getInstance()!=null){
			WeiXinSpeakRoomControl.getInstance().speakRandomTu();
		}
	}
}
