/*
 * Handles a button press on the prompt built by ActivityUtil.showPromptDialog. It dismisses the
 * dialog and clears ActivityUtil.isShowDialog and SpeakRoomControl.isShowError. Type code 0 then
 * finishes the current activity, and any other code calls speakRandomTu.
 */
package com.ralmebex.utils;

import android.content.DialogInterface;

import com.ralmebex.speakRoom.SpeakRoomControl;

/**
 * 说图OnClick
 */
class SpeakClickListener implements DialogInterface.OnClickListener {
	private final int       typeCode;

	SpeakClickListener(int typeCode) {
		super();
		this.typeCode = typeCode;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
		ActivityUtil.isShowDialog=false;
		SpeakRoomControl.getInstance().isShowError=false;
		if(typeCode == 0){
			ActivityUtil.getActivity().finish();
		}else if (SpeakRoomControl.getInstance() != null) {
			SpeakRoomControl.getInstance().speakRandomTu();
		}
	}
}
