/*
 * Feeds a GridView with one cell per IntimateFriendsInfo, showing the friend's nickname and head
 * image. getView reuses recycled cells through a ViewCache stored as the view's tag. It puts a
 * default head in the background, then asks the AsyncImageLoader for the image. A drawable
 * returned at once is shown directly; otherwise the loader's callback sets it later on the view it
 * hands back. The list and the loader are fixed at construction and shared by every getView call.
 */
package com.ralmebex.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmebex.asyncloadimage.AsyncImageLoader;
import com.ralmebex.asyncloadimage.ViewCache;
import com.ralmebex.mode.IntimateFriendsInfo;
import com.ralmebex.utils.Print;

import java.util.ArrayList;

public class CusAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private Context context = null;
	private ArrayList<IntimateFriendsInfo> arrayList = null;
	private AsyncImageLoader asyncImageLoader;
	private GridView gridView;

	public CusAdapter(ArrayList<IntimateFriendsInfo> _array,
			Context _context, GridView gridView) {
		// The list reference is kept as given, so getCount and getItem read whatever the caller's
		// list holds at that moment.
		arrayList = _array;
		this.context = _context;
		inflater = LayoutInflater.from(context);
		// A single loader per adapter, so any state it keeps is shared by all cells of the grid.
		asyncImageLoader = new AsyncImageLoader();
		this.gridView = gridView;
	}

	public int getCount() {
		return arrayList.size();
	}

	public Object getItem(int position) {
		return arrayList.get(position);
	}

	public long getItemId(int position) {
		// Ids are just positions, so the same id can point to a different friend after the list
		// changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache viewCache = null;
		// 自定义视图
		if (convertView == null) {
			// 获取friend_list_item布局文件的视图
			convertView = inflater.inflate(R.layout.friend_list_item, null);
			// 获取控件对象

			viewCache = new ViewCache();
			viewCache.setTextView((TextView) convertView
					.findViewById(R.id.tv_friend_name));
			
			viewCache.setImageView((ImageView) convertView
					.findViewById(R.id.iv_friend_head));
			viewCache.setImageView2((ImageView) convertView
					.findViewById(R.id.iv_friend_select));
			// Storing the ViewCache as the tag lets a recycled convertView skip the findViewById
			// lookups on later calls.
			convertView.setTag(viewCache);

		} else {
			viewCache = (ViewCache) convertView.getTag();
		}

		IntimateFriendsInfo _imageAndText = (IntimateFriendsInfo) getItem(position);
		String imageUrl = _imageAndText.getHeadURL();

		Print.v(CusAdapter.class.getSimpleName(), "getView", position + "---->"
				+ imageUrl + "      " + _imageAndText.getNick());

		// 获取列表控件
		ImageView imageView = viewCache.getImageView();
		// The default head goes in the background, and both branches below replace the foreground
		// drawable, so a recycled cell does not keep the previous friend's image.
		imageView.setBackgroundResource(R.drawable.defaut_head);
		// 异步加载图片
		Drawable cachedImage = asyncImageLoader
				.loadDrawable(imageView, imageUrl,
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(ImageView imageViewByTag,
									Drawable imageDrawable,
									String imageUrl) { 
								// The callback may be handed a null view, in which case nothing is
								// drawn.
								if (imageViewByTag != null) {
									imageViewByTag.setImageDrawable(imageDrawable);
								}
							}
						});
		// 判断图标是否获取到，如果获取到则设置列表控件的图标
		if (cachedImage == null) {
			imageView.setBackgroundResource(R.drawable.defaut_head);
			imageView.setImageDrawable(null);
		} else {
			imageView.setImageDrawable(cachedImage);
		}
		TextView textView = viewCache.getTextView();
		textView.setText(_imageAndText.getNick());
		return convertView;
	}

}
