/*
 * Adapts a list of ImageMessage items to grid cells for an Android adapter view, each cell an
 * ImageView showing the item's thumbnail or a loading bitmap. setList must be called first, since
 * getView reads the count and the index-to-cell map that it creates. Each index keeps the cell
 * first inflated for it, and that cell is rebound on every getView; destroy empties the list
 * passed in and clears the last holder.
 */
package org.braravik.dress.mode;

import android.app.Activity;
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
	 * Fixed by setList and not reset by destroy.
	 */
	private int mCount;

	private HashMap<Integer, View> mViewMaps = null;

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
		// Cached cells are reused and rebound, so a changed image shows in every cell.
		if (view == null) {
			// 如果convertView为空，构造新的view
			if (convertView == null || mViewMaps.containsValue(convertView)) {
				// Inflate when there is no convertView or when it is another index's cached cell,
				// which must stay with that index.
				view = mInflater.inflate(R.layout.grid_item, null);
				// The shared holder field ends up referring only to the last cell inflated or
				// bound.
				holder = new ViewHolder();
				holder.appImage = (ImageView) view
						.findViewById(R.id.itemImage);
				view.setTag(holder);
				// 缓存该view
				mViewMaps.put(position % mCount, view);

			} else {
				// A convertView outside the map was not inflated since the last setList; it is
				// reused through its tag and left uncached.
				view = convertView;
				holder = (ViewHolder) convertView.getTag();
			}
		} else {
			holder = (ViewHolder) view.getTag();
		}
			ImageView appImage = holder.appImage;
			// The modulo keeps keys within 0 to mCount-1, e.g. position 6 with 4 items gives key
			// 2; a null list after destroy skips binding.
			if (imageBeans != null && imageBeans.size() > position % mCount)
				if (imageBeans.get(position % mCount).getMinImage() != null) {
					appImage.setImageBitmap(imageBeans
							.get(position % mCount).getMinImage());
				} else {	
					appImage.setImageBitmap(Util.getloadddingBitmap());			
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
