/*
 * Adapter that shows the drawable resource IDs in its list inside help_item views, reusing
 * recycled views through a holder stored as the view's tag. The count is read from the list on
 * each call, so the list must not be null.
 */
package com.ralmebex.mode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralmebex.main.R;
import com.ralmebex.utils.Print;
import com.braravik.headdata.Screen;

import java.util.ArrayList;

/***
 * 图片加载显示表情和动作
 * 
 */
public class ResourceListHelpAdapter extends BaseAdapter implements Screen {

	private LayoutInflater mInflater;

	private Context context;
	/*** 表情列表 */
	private ArrayList<Integer> list = null;
	public boolean isXh =false;

	@SuppressWarnings("deprecation")
	public ResourceListHelpAdapter(Context c, ArrayList<Integer> list) {

		this.context = c;
		this.list = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount() {

		// The size is read on every call, so entries added to the shared list count once the grid
		// refreshes.
		return list.size();

	}

	public Object getItem(int index) {

		return this.list.get(index);
	}

	public long getItemId(int index) {

		return index;

	}

	public View getView(int index, View convertView, ViewGroup parent) {

		GridHolder holder;
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.help_item, null);

			holder = new GridHolder();
			holder.appImage = (ImageView) convertView
					.findViewById(R.id.ItemImage2);

			convertView.setTag(holder);

		} else {
			// The holder was attached as the tag when this view was first inflated.
			holder = (GridHolder) convertView.getTag();
		}
		Print.e("", "------getView----->", "----->" + list);

		if (list.size() > 0) {
			/* 设置图片显示，在网格标题根据图片显示 */
			Integer info = list.get(index);
			// A null entry leaves whatever image the recycled view showed before.
			if (info != null) {

				holder.appImage.setImageResource(info);
			}
		}

		return convertView;
	}

	private class GridHolder {
		private ImageView appImage;

		public ImageView getAppImage() {
			return appImage;
		}

	}

	@Override
	public void show() {

	}

	@Override
	public void init() {

	}

	@Override
	public void destroy() {
		if (context != null) {
			context = null;
		}
		// getView uses the inflater, so it should not run after destroy.
		mInflater = null;
	}

	@Override
	public void removeAllView() {

	}

}
