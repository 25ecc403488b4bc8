package com.ralmebex.asyncloadimage;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one list cell, kept in the cell's tag so they are looked up only once.
 */
public class ViewCache {
	private TextView textView;
	private ImageView imageView;
	private ImageView imageView2;

	public TextView getTextView() {
		return textView;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public void setImageView2(ImageView imageView2) {
		this.imageView2 = imageView2;
	}
}
