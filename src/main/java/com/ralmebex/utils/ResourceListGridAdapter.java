/*
 * Grid and gallery adapter for ImageMessage items. It caches one row view per list position in
 * mViewMaps and that row's image view in views. getView inflates or reuses a row, shows the
 * loading placeholder, and asks ResourceLoader for the image; the callback then finds the target
 * view by position. With isXh set, the count becomes Integer.MAX_VALUE and every position wraps
 * modulo mCount, so the list repeats. setList resets state through clear() before binding a new
 * list.
 */
package com.ralmebex.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ralmebex.main.R;
import com.calnetec.mode.ImageMessage;
import com.braravik.headdata.Screen;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The adapter owns dress_bit and the listed images, and hands them to ActivityUtil for release in
 * clear() and destroy().
 */
public class ResourceListGridAdapter extends BaseAdapter implements Screen{
	private ArrayList<ImageMessage> list = null;
	private HashMap<Integer, View> mViewMaps = null;
	private LayoutInflater mInflater;
	public  int showType=0;
	public  boolean isXh=false;
	private int mCount;
	Bitmap dress_bit;
	GridHolder holder	= null;
	private ResourceLoader loader;
	private Drawable drawable	= null;
	private int type;
	private long compare;
	private long CLICK_ITEM;
	private Context context;
	private String gender;
	private Gallery gallery;
	public HashMap<Integer, View> views;
	
	
	
	
	public ResourceListGridAdapter(Context c,Bitmap dress_bit,String gender,Resources resources,Gallery gallery,int Type) {
		this.type=Type;
		loader = new ResourceLoader(resources);
		views = new HashMap<Integer, View>();
		context = c;
		this.dress_bit = dress_bit;
		this.gender= gender;
		this.gallery= gallery;
		if (gender != null) {
		}

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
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
		clear();
		this.list = list;
		// A null list throws here. The view map is rebuilt empty, sized to the new count.
		mCount = list.size();
		mViewMaps = new HashMap<Integer, View>(mCount);
	}
	
	public int  getMaxValue(){
		return isXh?88888:0;
	}

	public int getCount() {
		// In looping mode, positions past the list reuse items through index % mCount in getView.
		return isXh ? Integer.MAX_VALUE : mCount;

	}

	public Object getItem(int index) {

		return list.get(index);

	}
	public long getItemId(int index) {

		return index;

	}

	public View getView(final int index, View convertView, ViewGroup parent) {
		View tempView = convertView;
		// With no items, or after clear(), the incoming view is returned as-is, which may be null.
		if (mCount <= 0) {
			return tempView;
		}
		// Positions map to slots by modulo; for example, with 5 items index 12 uses slot 2. A
		// cached row is returned without rebinding or reloading.
		tempView = mViewMaps.get(index % mCount);
		if(tempView ==null){		
			if (convertView == null) {
				
				// Type selects the layout: 1 for head items, 0 for grid items, 2 for face image
				// views.
				if (type == 1) {
					
					convertView = mInflater.inflate(R.layout.head_item, null);
				} else if (type == 0) {
					
					convertView = mInflater.inflate(R.layout.grid_item, null);
				}else if(type == 2){
					 
					 convertView =mInflater.inflate(R.layout.face_item_imageview, null);
				 }					
				 	// Each inflated view gets its own holder in its tag.
					holder	= new GridHolder();
					// kuangImage is looked up only when showType is 1, matching the only branch
					// that later shows it.
					if (showType == 1) {
						holder.kuangImage  = (ImageView) convertView	.findViewById(R.id.kuangImage);
					}
					holder.appImage  =(ImageView) convertView	.findViewById(R.id.itemImage);
					convertView.setTag(holder);
					views.put(index % mCount, holder.appImage);
					mViewMaps.put(index % mCount, convertView);
					tempView = convertView;
			} else {
				
				holder = (GridHolder) convertView.getTag();
				// A recycled row is removed from its previous slot before being stored under the
				// new one, so the old position no longer resolves to it.
				mViewMaps.values().remove(convertView);
				views.values().remove(holder.appImage);
				views.put(index % mCount, holder.appImage);
				mViewMaps.put(index % mCount, convertView);
				tempView = convertView;
			}
	 
			if (showType == 1) {
				holder.kuangImage.setVisibility(View.VISIBLE);
			}
			drawable	= new BitmapDrawable(Util.getloadddingBitmap());
			holder.getAppImage().setBackgroundDrawable(drawable);
			
			if(list.size()>0){
				if (index%mCount< list.size()) {
					final ImageMessage info 	= list.get(index%mCount);
					if(info != null && info.getStorageType() != null ){
						if(info.getStorageType().equalsIgnoreCase("assets")||info.getStorageType().equalsIgnoreCase("SDCard")){

							// A saveType of "0" forces loading from assets, whatever storage type
							// was given.
							if(info.getSaveType().equalsIgnoreCase("0"))
							{
								info.setStorageType("assets");
							}
							
							final ArrayList<ImageMessage> boundList = list;
							loader.loadDrawable(info, ResourceLoader.ImageType.BUTTON, new ResourceLoader.ImageCallback(){
								public void imageLoaded(Bitmap imageDrawable,ImageMessage rl, ResourceLoader.ImageType imageType) {
									
									Print.e("", "info = ", ""+"----> "+mCount);
									
									ImageView image = null;
									if(mCount > 0 && boundList == list)
									{
										// The view is looked up by position when the image
										// arrives. After clear() or a new list, a late result is
										// dropped.
										image = (ImageView) views.get(index % mCount);
									}
									
									if (image != null) {
										image.setBackgroundDrawable(new BitmapDrawable(imageDrawable));
									}
								}
								
							});
						}
					}
				}
			}	
			
		}	
			
		
		return tempView;
		
	}

	
	public void show() {
		
	}

	
	public void init() {
		
	}
	
	
	/**
	 * After destroy, mCount is 0, so getView returns immediately. The maps are set to null, so
	 * setList cannot rebuild the adapter afterwards.
	 */
	public void destroy() {
		ActivityUtil.recover(dress_bit);
		ActivityUtil.recoverImageMessage(list);
		if (context != null) {
			context = null;
		}
		mInflater = null;	
		gender = null;
		if(loader != null)
		{
			loader.close();				
		}
		if(gallery != null)
		{
			gallery.removeAllViews();
		}
		gallery = null;
		compare = 0;
		CLICK_ITEM = 0;
		if(views != null)
		{
			for(int i = views.size()-1; i >=0; i--)
			{
				views.put(i,null);
			}
			
			views.clear();		
		}
		views = null;
		
		if(mViewMaps != null)
		{
			for(int i = mViewMaps.size()-1; i >=0; i--)
			{
				mViewMaps.put(i,null);
			}
			
			mViewMaps.clear();		
		}
		mViewMaps = null;
		mCount = 0;
}
	
	
	
	public void removeAllView() {
		
	}
	/**
	 * Called by setList. Resetting mCount and nulling mViewMaps makes getView return early until a
	 * new list is set. The views map stays empty but allocated, so pending load callbacks find no
	 * target.
	 */
	public void clear() {
		if (loader != null) {
			loader.removeAllView();
		}
		ActivityUtil.recover(dress_bit);		
		
		if(views != null)
		{
			for(int j = views.size()-1; j >=0; j--)
				{
					views.put(j,null);
				}
			views.clear();
		}
	
		compare = 0;
		CLICK_ITEM = 0;
		
		if(mViewMaps != null)
		{
			for(int i = mViewMaps.size()-1; i >=0; i--)
			{
				mViewMaps.put(i,null);
			}
			
			mViewMaps.clear();		
		}
		mViewMaps = null;
		mCount = 0;
	}			 
	
	/**
	 * Stored as each inflated row's tag, so reused rows get their image views back without
	 * searching for them again.
	 */
	private class GridHolder{
		private ImageView appImage;
		private ImageView kuangImage;
		public ImageView getAppImage(){
			return this.appImage;
		}
		
	
	}
	
	
}
