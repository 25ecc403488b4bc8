/*
 * On a button press, dismisses the dialog and clears ActivityUtil.isShowDialog and
 * WeiXinSpeakRoomControl.isShowError. Type code 0 then finishes the current activity; any other
 * code calls the WeChat controller's speakRandomTu.
 */
package com.ralmebex.utils;

import android.content.DialogInterface;

import com.ralmebex.weixin.WeiXinSpeakRoomControl;

/**
 * 说图OnClick
 */
class WeiXinClickListener implements DialogInterface.OnClickListener {
	private final int       typeCode;

	WeiXinClickListener(int typeCode) {
		super();
		this.typeCode = typeCode;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
		ActivityUtil.isShowDialog=false;
		WeiXinSpeakRoomControl.getInstance().isShowError=false;
		if(typeCode == 0){
			ActivityUtil.getActivity().finish();
		}else if (WeiXinSpeakRoomControl.getInstance() != null) {
			WeiXinSpeakRoomControl.getInstance().speakRandomTu();
		}
	}
}
