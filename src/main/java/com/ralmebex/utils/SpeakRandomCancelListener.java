/*
 * On cancel, dismisses the dialog and clears SpeakRoomControl.isShowError and
 * ActivityUtil.isShowDialog. It finishes the current activity only for type code 0; any other code
 * leaves the screen as it is.
 */
package com.ralmebex.utils;

import android.content.DialogInterface;

import com.ralmebex.speakRoom.SpeakRoomControl;

/**
 * 可以重试CanCel
 */
class SpeakRandomCancelListener implements DialogInterface.OnCancelListener {
	private final int       typeCodeRandom;

	SpeakRandomCancelListener(int typeCodeRandom) {
		super();
		this.typeCodeRandom = typeCodeRandom;
	}

	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		SpeakRoomControl.getInstance().isShowError=false;
		ActivityUtil.isShowDialog=false;
		if(typeCodeRandom==0){
			ActivityUtil.getActivity().finish();
		}
	}
}
