/*
 * On a button press, dismisses the dialog and clears ActivityUtil.isShowDialog and
 * SpeakRoomControl.isShowError. It finishes the current activity only for type code 0; any other
 * code does nothing further.
 */
package com.ralmebex.utils;

import android.content.DialogInterface;

import com.ralmebex.speakRoom.SpeakRoomControl;

/**
 * 可以重试OnClick
 */
class SpeakRandomClickListener implements DialogInterface.OnClickListener {
	private final int       typeCodeRandom;

	SpeakRandomClickListener(int typeCodeRandom) {
		super();
		this.typeCodeRandom = typeCodeRandom;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
		ActivityUtil.isShowDialog=false;
		SpeakRoomControl.getInstance().isShowError=false;
		if(typeCodeRandom==0){
			ActivityUtil.getActivity().finish();
		}
	}

}
