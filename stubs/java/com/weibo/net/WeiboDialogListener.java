/*
 * Stand-in for the Sina Weibo SDK's sign-in listener (com.weibo.net.WeiboDialogListener), with the
 * onBack() of the changed SDK build the app was made with.
 */
package com.weibo.net;

import android.os.Bundle;

public interface WeiboDialogListener {

	void onComplete(Bundle values);

	void onError(DialogError e);

	void onCancel();

	void onWeiboException(WeiboException e);

	void onBack();
}
