/*
 * Holds a row's inflated views so getView can rebind recycled rows without repeated lookups.
 */
package com.ralmebex.speakRoom.adapter;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
	public ImageView imageView = null;
	public EditText editText = null;
	public TextView textView = null;
	public ImageView imageViewKuang = null;
}
