/*
 * ListView subclass that adds only a constructor taking a context.
 */
package com.ralmebex.customwidget;

import android.content.Context;
import android.widget.ListView;

public class CustomListView extends ListView {
	public CustomListView(Context context) {
		super(context);
	}

}
