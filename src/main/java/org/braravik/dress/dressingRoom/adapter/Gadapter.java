/*
 * Feeds grid cells, each showing one ImageMessage thumbnail, to an Android adapter view. setList
 * has to run before getView, because it stores the list, fixes the count and creates the per-index
 * cell cache that getView reads. getView keeps one inflated cell per list index and rebinds its
 * bitmap on every call, using a loading bitmap while a thumbnail is null; destroy empties the
 * caller's list and drops the last holder.
 */
package org.braravik.dress.dressingRoom.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calnetec.mode.ImageMessage;
import com.braravik.headdata.Screen;

import java.util.ArrayList;
import java.util.HashMap;

import org.braravik.dress.R;
import org.braravik.dress.utils.Util;

public class Gadapter extends BaseAdapter implements Screen {

	private ArrayList<ImageMessage> imageBeans;

	/**
	 * Set only by setList; destroy leaves it, so getCount keeps the old size.
	 */
	private int mCount;

	/**
	 * One inflated cell per list index; null until setList runs.
	 */
	private HashMap<Integer, View> mViewMaps = null;

	/**
	 * Only the holder from the latest getView call, which is the one destroy clears.
	 */
	private ViewHolder holder = null;

	private LayoutInflater mInflater;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public Gadapter(Activity context) {
		mInflater = LayoutInflater.from(context);
	}

	/** 设置数据源，并初始化缓存HASHMAP */
	public void setList(ArrayList<ImageMessage> imageBeans) {
		this.imageBeans = imageBeans;
		mCount = imageBeans.size();
		mViewMaps = new HashMap<Integer, View>(mCount);
	}

	public ArrayList<ImageMessage> getList() {
		return imageBeans;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {

		return imageBeans == null ? null : imageBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 如果已有缓存，直接使用缓存
		View view = mViewMaps.get(position % mCount);
		// Reached only when this index has no cached cell. A cached cell is reused and its image is
		// bound again below.
		if (view == null) {
			// 如果convertView为空，构造新的view
			if (convertView == null || mViewMaps.containsValue(convertView)) {
				// A cached convertView belongs to another index, so a fresh cell is inflated
				// rather than taking it over.
				view = mInflater.inflate(R.layout.grid_item, null);
				holder = new ViewHolder();
				holder.appImage = (ImageView) view
						.findViewById(R.id.itemImage);
				view.setTag(holder);
				// 缓存该view
				mViewMaps.put(position % mCount, view);

			} else {
				// Every cell inflated here is cached, so a convertView missing from the map dates
				// from before the last setList; it is reused through its tag but not cached.
				view = convertView;
				holder = (ViewHolder) convertView.getTag();
			}
		} else {
			holder = (ViewHolder) view.getTag();
		}
		ImageView appImage = holder.appImage;
		// The modulo maps position 7 with 5 items to index 2; once destroy nulls the list, no
		// image is bound.
		if (imageBeans != null && imageBeans.size() > position % mCount) {
			if (imageBeans.get(position % mCount).getMinImage() != null) {
				Log.e("---getView---", "--------start-image 加载过---->");

				appImage.setImageBitmap(imageBeans.get(position % mCount)
						.getMinImage());

			} else {
				appImage.setImageBitmap(Util.getloadddingBitmap());
			}
		}

		return view;
	}

	/** 列表项的ViewHolder */
	private class ViewHolder {
		private ImageView appImage;

		public void destroy() {
			appImage = null;
		}
	}
	
	/** 销毁对象 */
	@Override
	public void destroy() {

		if (holder != null) {
			holder.destroy();
		}

		if (imageBeans != null) {
			imageBeans.clear();
		}

		imageBeans = null;

		holder = null;

	}

	@Override
	public void init() {

	}

	@Override
	public void show() {

	}

	@Override
	public void removeAllView() {

	}


}
