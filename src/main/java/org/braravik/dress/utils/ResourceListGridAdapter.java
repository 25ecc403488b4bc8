/*
 * Supplies grid or gallery cells for a list of ImageMessage items, showing a loading bitmap first
 * and then the image delivered by ResourceLoader. Positions are reduced modulo the item count, so
 * with isXh set the adapter reports Integer.MAX_VALUE cells and repeats the items endlessly. Each
 * item's inflated view is cached in mViewMaps and its image view in views, both keyed by that
 * reduced position, which lets a late image callback find its target. setList must be called
 * before cells are bound, and clear or destroy empties the caches and resets the count.
 */
package org.braravik.dress.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.calnetec.mode.ImageMessage;
import com.braravik.headdata.Screen;

import java.util.ArrayList;
import java.util.HashMap;

import org.braravik.dress.R;

public class ResourceListGridAdapter extends BaseAdapter implements Screen {

	private ArrayList<ImageMessage> list = null;

	/**
	 * Set from the list in setList and reset to 0 by clear and destroy. While it is 0, getView and
	 * the image callback leave the caches alone, which also avoids a modulo by zero.
	 */
	private int mCount;

	private LayoutInflater mInflater;

	private HashMap<Integer, View> mViewMaps = null;

	private Context context;

	private String gender;

	Bitmap dress_bit;

	public int showType = 0;

	public boolean isXh = false;

	public ResourceListGridAdapter(Context c, Bitmap dress_bit, String gender,
			Resources resources, Gallery gallery) {
		// views exists from construction, but mViewMaps is only created by setList.
		loader = new ResourceLoader(resources);

		views = new HashMap<Integer, View>();

		this.context = c;
		this.dress_bit = dress_bit;
		this.gender = gender;
		this.gallery = gallery;
		if (this.gender != null) {

		}

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	private long compare;
	private long CLICK_ITEM;
	private Gallery gallery;

	public long getCompare() {
		return compare;
	}

	public void setCompare(long compare) {
		this.compare = compare;
	}

	public long getCLICK_ITEM() {
		return CLICK_ITEM;
	}

	public void setCLICK_ITEM(long cLICK_ITEM) {
		CLICK_ITEM = cLICK_ITEM;
	}

	public void setList(ArrayList<ImageMessage> list) {
		// clear nulls mViewMaps and zeroes mCount, so both are rebuilt after it; a null list
		// throws here.
		clear();
		this.list = list;
		this.mCount = list.size();
		mViewMaps = new HashMap<Integer, View>(mCount);
	}

	public int getMaxValue() {
		if (isXh) {
			return 88888;
		} else {
			return 0;
		}
	}

	public int getCount() {
		// With isXh set and five items, position 12 maps to item 12 % 5 = 2.
		return isXh ? Integer.MAX_VALUE : mCount;
	}

	public Object getItem(int index) {
		return list.get(mCount > 0 ? index % mCount : index);
	}

	public long getItemId(int index) {
		return index;
	}

	private Drawable drawable = null;

	GridHolder holder = null;
	private ResourceLoader loader;

	public HashMap<Integer, View> views;

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		View view;
		if (mCount <= 0) {
			view = convertView;
		} else {
			view = mViewMaps.get(index % mCount);

			// 已缓存的视图直接返回
			if (view == null) {
				if (convertView == null) {
					view = mInflater.inflate(R.layout.grid_item, null);
					// holder is one shared field created once; after each inflation its fields
					// point at the new view's image views, which the binding below uses.
					if (holder == null) {
						holder = new GridHolder();
					}
					if (showType == 1) {
						holder.kuangImage = (ImageView) view
								.findViewById(R.id.kuangImage);
					}
					holder.appImage = (ImageView) view
							.findViewById(R.id.itemImage);

					view.setTag(holder);

					views.put(index % mCount, holder.appImage);
					mViewMaps.put(index % mCount, view);
				} else {
					view = convertView;
					holder = (GridHolder) convertView.getTag();
				}

				if (showType == 1) {
					holder.kuangImage.setVisibility(View.VISIBLE);
				}

				// The loading bitmap is shown until the real image arrives.
				drawable = new BitmapDrawable(Util.getloadddingBitmap());
				holder.getAppImage().setBackgroundDrawable(drawable);

				if (list.size() > 0 && index % mCount < list.size()) {
					ImageMessage info = list.get(index % mCount);
					if (info != null && info.getStorageType() != null
							&& (info.getStorageType().equalsIgnoreCase("assets") || info
									.getStorageType().equalsIgnoreCase("SDCard"))) {

						// A saveType of 0 forces loading from assets.
						if (info.getSaveType().equalsIgnoreCase("0"))
							info.setStorageType("assets");
						Bitmap tmp = loader.loadDrawable(info,
								ResourceLoader.ImageType.BUTTON, new ResourceLoader.ImageCallback() {
									public void imageLoaded(Bitmap imageDrawable,
											ImageMessage rl, ResourceLoader.ImageType imageType) {
										Log.e("info = ", "----> " + mCount);

										ImageView tmp = null;
										// The callback may run after clear or destroy have zeroed
										// mCount, and this guard then skips the lookup.
										if (mCount > 0) {
											tmp = (ImageView) views.get(index % mCount);
										}
										if (tmp != null) {
											tmp.setBackgroundDrawable(new BitmapDrawable(
													imageDrawable));
										}
									}
								});

						// A non-null return is applied at once; otherwise the callback above sets
						// the image later.
						if (tmp != null)
							holder.getAppImage().setBackgroundDrawable(
									new BitmapDrawable(tmp));
					}
				}
			}
		}
		return view;
	}

	private class GridHolder {
		private ImageView appImage;

		private ImageView kuangImage;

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
		// Hands the dress bitmap and the list to ActivityUtil, closes the loader, empties the
		// gallery and drops all caches. mCount is set to 0 so that later image callbacks skip
		// their views lookup.
		ActivityUtil.recover(dress_bit);
		ActivityUtil.recoverImageMessage(list);
		if (context != null)
			context = null;

		mInflater = null;

		gender = null;
		if (loader != null) {
			loader.close();
		}
		if (gallery != null)
			gallery.removeAllViews();
		gallery = null;
		compare = 0;
		CLICK_ITEM = 0;

		if (views != null) {
			for (int i = views.size() - 1; i >= 0; i--) {
				views.put(i, null);
			}
			views.clear();
		}
		views = null;

		if (mViewMaps != null) {
			for (int i = mViewMaps.size() - 1; i >= 0; i--) {
				mViewMaps.put(i, null);
			}
			mViewMaps.clear();
		}
		mViewMaps = null;

		mCount = 0;
	}

	@Override
	public void removeAllView() {
	}

	/**
	 * Unlike destroy, it keeps the list, the loader and the views map object, so setList can
	 * refill the adapter.
	 */
	public void clear() {
		if (loader != null)
			loader.removeAllView();
		ActivityUtil.recover(dress_bit);
		if (views != null) {
			for (int i = views.size() - 1; i >= 0; i--) {
				views.put(i, null);
			}
			views.clear();
		}
		compare = 0;
		CLICK_ITEM = 0;
		if (mViewMaps != null) {
			for (int i = mViewMaps.size() - 1; i >= 0; i--) {
				mViewMaps.put(i, null);
			}
			mViewMaps.clear();
		}
		mViewMaps = null;
		mCount = 0;
	}
}
