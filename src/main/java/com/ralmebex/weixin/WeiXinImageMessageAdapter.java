/*
 * Binds a list of row maps to image items in a list view: each row supplies its text under "txt"
 * and its picture under "bitmap". The last position gets an editable layout and all earlier
 * positions a read-only one. When the static tempCriticText is non-empty, it overwrites each bound
 * row's "txt". Tapping an item's frame records its index in ImageList and Util, then moves the
 * selected background from the view in WeiXinSpeakRoomControl.lastSelectedView to the tapped
 * frame. Two cached background bitmaps are created on first tap and handed to ActivityUtil.recover
 * by destroy().
 */
package com.ralmebex.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmebex.main.R;
import com.ralmebex.speakRoom.ImageList;
import com.ralmebex.speakRoom.adapter.ViewHolder;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.SharedPreferencesManager;
import com.ralmebex.utils.Util;
import com.braravik.headdata.Screen;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.braravik.cartoonwo.customwidget.CustomDialogModuleViewTips;

public class WeiXinImageMessageAdapter extends BaseAdapter implements Screen{

	/**
	 * Shared with the caller. Rows are read and, via the "txt" override in getView, written in
	 * place.
	 */
	private LinkedList<HashMap<String, Object>> mData;
	private LayoutInflater mInflater;
	public static final int TYPE_ITEM = 0;
	public static final int TYPE_SEPARATOR = 1;
	public static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;
	/**
	 * Lazily loaded background bitmaps for the deselected and selected frames. They are reused
	 * across taps until they are released by destroy().
	 */
	Bitmap lastSelectedViewBackBitmap = null;
	Bitmap lastSelectedViewSelectBackBitmap = null;
	/**
	 * Static, so one value applies to every adapter instance. When non-empty, it replaces "txt" in
	 * every row that is bound.
	 */
	public static  String tempCriticText = "";
	private String criticText = "";
	private Context context = null;
	private SharedPreferencesManager spm = null;
	/**
	 * Holds the EditText from the most recently bound last-row view, which setFocus acts on.
	 */
	EditText editText = null;
	CustomDialogModuleViewTips tipsCustomDialogView = null;
	
	public String getCriticText() {
		return criticText;
	}
	public void setCriticText(String criticText) {
		this.criticText = criticText;
	}
	public WeiXinImageMessageAdapter(Context context,LinkedList<HashMap<String, Object>> mData) {
		this.mData = mData;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		spm = new SharedPreferencesManager(this.context);
	}
	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	/**
	 * Uses the position itself as the id, so ids shift when rows are inserted or removed.
	 */
	public long getItemId(int position) {
		Print.e("", "--getItemId--", "position : "+ position);
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		
		// Only the final position is TYPE_ITEM. With 3 rows, positions 0 and 1 are TYPE_SEPARATOR
		// and position 2 is TYPE_ITEM. Because the type decides the layout, a recycled view always
		// has the matching holder fields.
		if(position == mData.size()-1){
			return TYPE_ITEM;
		}else{
			return TYPE_SEPARATOR;
		}
		
		
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		System.out.println("getView " + position + " " + convertView + " type = " + type);
		ViewHolder holder = null; 
		
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case TYPE_ITEM:
				convertView = mInflater.inflate(R.layout.photo_items_last, null);	//最后一项，文字可编辑
				holder.imageViewKuang = (ImageView) convertView.findViewById(R.id.items_layout);
				holder.imageView = (ImageView) convertView.findViewById(R.id.items_iv);
				holder.editText = (EditText)convertView.findViewById(R.id.items_et);
				holder.editText.setTextColor(Util.TIP_WORD_TEXT_COLOR);
				convertView.setTag(holder);
				break;
			case TYPE_SEPARATOR:
				convertView = mInflater.inflate(R.layout.photo_items, null);	//其他项，文字只读
				holder.imageViewKuang = (ImageView) convertView.findViewById(R.id.items_layout);
				holder.imageView = (ImageView) convertView.findViewById(R.id.items_iv);
				holder.textView = (TextView)convertView.findViewById(R.id.items_tv);
				holder.textView.setTextColor(Util.TIP_WORD_TEXT_COLOR);
				convertView.setTag(holder);
				break;
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the last-row layout fills editText, so this runs only for the final position.
		if(holder.editText!=null){
			
			editText = holder.editText;
			// Binding the last row resets criticText to empty.
			criticText = "";
			holder.editText.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					Util.isCommentEditTextFocus = true;
					
					// Returning false lets the EditText still process the touch normally,
					// including focus and cursor placement.
					return false;
				}
			});
			
		}
		
		Map<String, Object> dataSet = mData.get(position);
		// Runs once per map entry and puts the same value each time. An empty map skips the
		// override. The write goes into the shared row map, so the replaced text persists in
		// mData.
		for (int i = 0; i < dataSet.size(); i++) {
			if(tempCriticText != null && tempCriticText.length()>0){
				dataSet.put("txt", tempCriticText);
			}
			Print.e("", " dataSet--", "---->" + dataSet.get("txt"));
			Print.e("", " dataSet--", "---->" + dataSet.get("phototext"));
		}
		
		Print.e("", " holder.textView--", "---->" + holder.textView+"---(String)dataSet.get(txt)-->"+(String)dataSet.get("txt")+"---position--"+position);
		// Exactly one of textView and editText is non-null, depending on which layout was
		// inflated.
		if(holder.textView != null){
			holder.textView.setText((String)dataSet.get("txt"));
		}
		
		if(holder.editText != null){
			holder.editText.setText((String)dataSet.get("txt"));
		}
		
		// A missing "bitmap" key yields null, which clears the image below.
		final Bitmap bitmap = (Bitmap)dataSet.get("bitmap");
		if(holder.imageView != null){
			// If the bitmap is null or recycled, the ImageView is cleared so that a reused view
			// does not keep showing another row's image.
			if(bitmap != null && !bitmap.isRecycled()){
				holder.imageView.setImageBitmap(bitmap);
			}else{
				holder.imageView.setImageDrawable(null);
			}
		}
		// A final copy is needed so the click listener can reach this row's view.
		final View view = convertView;
		holder.imageViewKuang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				ImageList.index = position;
				
				// Compared against ImageList.list rather than mData. With 4 images, tapping
				// position 3 sets isLastImage to true and any other position sets it to false.
				if(ImageList.index != ImageList.list.size()-1){
					Util.isLastImage = false;
				}else{
					Util.isLastImage = true;
				}
				
				Print.e("", "----speakRoomUi.get_gridView_image().setOnItemClickListener----->", "--ImageList.index--"+ImageList.index);
				
				WeiXinSpeakRoomControl.changeState = 1;
				if(WeiXinSpeakRoomControl.lastSelectedView != null){
					// The bitmap is reloaded if it was never created or has been recycled, for
					// example after destroy().
					if(lastSelectedViewBackBitmap == null || lastSelectedViewBackBitmap.isRecycled()){
						lastSelectedViewBackBitmap = Util.readBitMap(context, R.drawable.bg380, false);
					}
					
					WeiXinSpeakRoomControl.lastSelectedView.setBackgroundDrawable(new BitmapDrawable(lastSelectedViewBackBitmap));
				}
				
				if(lastSelectedViewSelectBackBitmap == null || lastSelectedViewSelectBackBitmap.isRecycled()){
					lastSelectedViewSelectBackBitmap = Util.readBitMap(context, R.drawable.bg380_selected, false);
				}
				// The lookup uses the same id as imageViewKuang, so the tapped frame becomes the
				// new selected view.
				WeiXinSpeakRoomControl.lastSelectedView = view.findViewById(R.id.items_layout);
				WeiXinSpeakRoomControl.lastSelectedView.setBackgroundDrawable(new BitmapDrawable(lastSelectedViewSelectBackBitmap));
			}
		});
		
		return convertView;
	}
	
	/**
	 * Empty body, present as a Screen method.
	 */
	public void show() {
		
	}

	public void init() {
		
	}

	/**
	 * Both cached bitmaps go to ActivityUtil.recover. A later tap reloads either one if it is null
	 * or recycled.
	 */
	public void destroy() {
		ActivityUtil.recover(lastSelectedViewBackBitmap);
		ActivityUtil.recover(lastSelectedViewSelectBackBitmap);
	}

	public void removeAllView() {
	
	}

	public void setFocus(boolean b) {
		
		// This does nothing until a last-row view has been bound.
		if(editText != null){
			editText.setFocusable(b);
		}
	}
	
	
	
}
