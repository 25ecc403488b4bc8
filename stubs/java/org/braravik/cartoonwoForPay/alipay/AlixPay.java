/*
 * Stand-in for the outside billing SDK (Alipay, through the app's AlixPay wrapper). This class has
 * the app's package name but stands in for the billing service, so it lives in stubs/.
 * pay() answers UNPAID: the order stays unpaid and the user is told that the payment did not go
 * through (BaseHelper.showDialog, as the app shows its other order outcomes). Only a test's own call to
 * setAnswerPaid(true) makes it answer paid; then it does what the app leaves for a paid order:
 * Util.payIsSucceed = true and the order status update through EditOrderRequest.
 */
package org.braravik.cartoonwoForPay.alipay;

import android.app.Activity;

import org.braravik.cartoonwo.utils.Util;
import org.braravik.cartoonwoForPay.mode.Goods;
import org.braravik.cartoonwoForPay.order.EditOrderRequest;

public class AlixPay {

	private static boolean answerPaid = false;

	private final Activity activity;
	private final Goods goods;

	/** For tests only: nothing in the app calls it. */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	public AlixPay(Activity activity, Goods goods) {
		this.activity = activity;
		this.goods = goods;
	}

	public void pay() {
		if (!answerPaid) {
			BaseHelper.showDialog(activity, "提示", "支付未完成，订单未付款", android.R.drawable.ic_dialog_alert);
			return;
		}
		Util.payIsSucceed = true;
		new EditOrderRequest().response();
	}
}
