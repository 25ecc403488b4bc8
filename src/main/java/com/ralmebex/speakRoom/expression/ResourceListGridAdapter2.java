/*
 * Grid adapter that shows one cell per ImageMessage, each holding that message's button image as
 * loaded by ResourceLoader and passed through LayoutManager.ConvertBitmap. The list comes from
 * setList and is kept by reference. init, run from the constructor, creates the inflater and the
 * loader that getView relies on.
 */
package com.ralmebex.speakRoom.expression;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralmebex.main.R;
import com.ralmebex.utils.LayoutManager;
import com.ralmebex.utils.ResourceLoader;
import com.calnetec.mode.ImageMessage;
import com.braravik.headdata.Screen;

import java.util.ArrayList;
import java.util.List;

public class ResourceListGridAdapter2 extends BaseAdapter implements Screen {

	private Context context;
	/**
	 * Null until setList is called. getCount and getView read it without a null check, so setList
	 * has to come before the grid first asks for data.
	 */
	private List<ImageMessage> albumResourceMessages;
	private LayoutInflater mInflater;
	private ResourceLoader loader;
	int value = 130;
	Bitmap dress_bit;
	private int type = 0;

	public ResourceListGridAdapter2(Context c, int type) {
		context = c;
		this.type = type;
		init();
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list show up in
	 * the grid.
	 */
	public void setList(ArrayList<ImageMessage> albumResourceMessages_) {
		albumResourceMessages = albumResourceMessages_;
	}
	@Override
	public int getCount() {
		return albumResourceMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return albumResourceMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class GridHolder {
		ImageView appImage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder holder = null;
		// Only new cells are inflated and have their ImageView cached in a holder. Reused cells
		// fetch the holder back from their tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.experssion_item_imageview,
					null);
			holder = new GridHolder();
			holder.appImage = (ImageView) convertView
					.findViewById(R.id.itemImage);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}

		if (albumResourceMessages.size() > 0) {
			if (position < albumResourceMessages.size()){
				ImageMessage info = albumResourceMessages.get(position);
				if (info != null) {
						Bitmap bm = loader.loadImage(info,ResourceLoader.ImageType.BUTTON);
						// A null or recycled bitmap clears the image, so a reused cell does not
						// keep showing the previous item's picture.
						if (bm != null && !bm.isRecycled()) {
							bm = LayoutManager.ConvertBitmap(bm,bm.getWidth());
							holder.appImage.setImageBitmap(bm);
						} else {
							holder.appImage.setImageDrawable(null);
						}
				}
			}
		}

		return convertView;
	}

	@Override              
	public void show() {
		
	}

	@Override
	public void init() {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loader = new ResourceLoader(context.getResources());
	}

	@Override
	public void destroy() {
	}

	@Override
	public void removeAllView() {
		
	}

}
