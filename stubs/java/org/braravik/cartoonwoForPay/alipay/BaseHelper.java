/*
 * Stand-in for the outside billing SDK's dialog helper (BaseHelper of the Alipay wrapper). It has the
 * app's package name but stands in for the billing service, so it lives in stubs/.
 * showDialog shows an alert with the given title, message and icon, and one button that closes it.
 */
package org.braravik.cartoonwoForPay.alipay;

import android.app.Activity;
import android.app.AlertDialog;

public class BaseHelper {

	public static void showDialog(Activity context, String title, String message, int icon) {
		new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}
