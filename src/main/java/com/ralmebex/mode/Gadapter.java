/*
 * Grid adapter that shows each ImageMessage's small bitmap, or Util's loading bitmap when the item
 * has none. setList must run before the grid asks for views; it fixes the count and creates a map
 * from position to inflated view. Positions are taken modulo the count, so position 7 with 5 items
 * maps to item 2. A view already in the map is returned without rebinding, so later bitmap changes
 * do not reach it. destroy clears the list passed to setList.
 */
package com.ralmebex.mode;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralmebex.main.R;
import com.ralmebex.utils.Util;
import com.calnetec.mode.ImageMessage;
import com.braravik.headdata.Screen;

import java.util.ArrayList;
import java.util.HashMap;

public class Gadapter extends BaseAdapter implements Screen{
	private ArrayList<ImageMessage> imageBeans ;
	private LayoutInflater mInflater;
	private HashMap<Integer, View> mViewMaps = null;
	private ViewHolder holder = null;
	/**
	 * Fixed when setList runs; later changes to the list do not change getCount.
	 */
	private int mCount;

	public Gadapter(Activity activity) {
		mInflater = LayoutInflater.from(activity);
	}

	public void setList(ArrayList<ImageMessage> list) {
		this.imageBeans = list;
		mCount = this.imageBeans.size();
		mViewMaps = new HashMap<Integer, View>(mCount);
	}

	public ArrayList<ImageMessage> getList() {
		return this.imageBeans;
	}

	public int getCount() {
		return mCount;
	}

	public Object getItem(int position) {
		return (imageBeans == null) ? null : imageBeans.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Needs setList first, since the view map and count are created there.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		/* 缓存位置与View的映射 */
		View viewGroup = mViewMaps.get(position % mCount);
		if (viewGroup == null) {
			if (convertView == null) {
				viewGroup = mInflater.inflate(R.layout.grid_item,
						null);
				holder = new ViewHolder();
				holder.appImage = (ImageView) viewGroup
						.findViewById(R.id.itemImage);

				viewGroup.setTag(holder);
				// Only freshly inflated views are cached; recycled convertViews are bound but not
				// stored.
				mViewMaps.put(position % mCount, viewGroup);
			} else {
				viewGroup = convertView;
				holder = (ViewHolder) convertView.getTag();
			}

			ImageView imageView = holder.appImage;
			// This size check keeps the modulo index inside the list if it shrank after setList.
			if (imageBeans != null && imageBeans.size() > position % mCount) {

				if (imageBeans.get(position % mCount).getMinImage() != null) {

					imageView.setImageBitmap(imageBeans
							.get(position % mCount).getMinImage());

				} else {

					imageView.setImageBitmap(Util.getloadddingBitmap());

				}
			}
		}

		return viewGroup;
	}

	private class ViewHolder {
		private ImageView appImage;

		public void destroy() {
			appImage = null;
		}
	}

	@Override
	public void show() {
		
	}

	@Override
	public void destroy() {
		if (holder!=null) {
			holder.destroy();
		}
		if (imageBeans!=null) {
			// setList keeps the caller's list by reference, so this clear empties the caller's
			// list too.
			imageBeans.clear();
		}
		imageBeans=null;
		holder=null;
		
	}

	@Override
	public void init() {
		
	}

	@Override
	public void removeAllView() {
		
	}

}
