/*
 * Dialog button listener whose only action is to dismiss the clicked dialog.
 */
package com.ralmebex.utils;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

	DismissListener() {

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {		
		dialog.dismiss();
				
	}
}
