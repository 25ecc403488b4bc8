/*
 * Stand-in for the Renren Connect SDK's com.renren.api.connect.android.Util: the name=value pairs of
 * an address's query and #fragment, decoded, in a Bundle.
 */
package com.renren.api.connect.android;

import android.net.Uri;
import android.os.Bundle;

public class Util {

	public static Bundle parseUrl(String url) {
		Bundle values = new Bundle();
		int start = url.indexOf('?');
		if (start < 0) {
			start = url.indexOf('#');
		}
		if (start < 0) {
			return values;
		}
		for (String pair : url.substring(start + 1).split("[&#?]")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.putString(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
			}
		}
		return values;
	}
}
