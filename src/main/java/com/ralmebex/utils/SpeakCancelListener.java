/*
 * Handles cancelling the prompt built by ActivityUtil.showPromptDialog. It dismisses the dialog
 * and clears SpeakRoomControl.isShowError and ActivityUtil.isShowDialog so a new prompt can open.
 * Type code 0 then finishes the current activity, and any other code calls speakRandomTu.
 */
package com.ralmebex.utils;

import android.content.DialogInterface;

import com.ralmebex.speakRoom.SpeakRoomControl;

/**
 * 说图CanCel
 */
class SpeakCancelListener implements DialogInterface.OnCancelListener {
	private final int       typeCode;

	SpeakCancelListener(int typeCode) {
		super();
		this.typeCode = typeCode;
	}

	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		SpeakRoomControl.getInstance().isShowError=false;
		ActivityUtil.isShowDialog=false;
		if(typeCode==0){
			ActivityUtil.getActivity().finish();
		}else if(SpeakRoomControl.getInstance()!=null){
			SpeakRoomControl.getInstance().speakRandomTu();
		}
	}
}
