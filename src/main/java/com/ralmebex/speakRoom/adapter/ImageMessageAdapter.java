/*
 * Binds a list of image items, each a map holding a "txt" String and a "bitmap", into list rows;
 * the final row uses its own layout with an editable comment field, while every other row shows
 * read-only text. Typing in that field copies the text into this adapter, a static field, Util and
 * ImageList at the last index. Tapping a row's frame stores its index in ImageList and moves the
 * selected background from the view held in SpeakRoomControl to this row. A long press does the
 * same, shows a progress bar and opens a dialog that saves the image or dismisses. destroy()
 * releases the two cached background bitmaps.
 */
package com.ralmebex.speakRoom.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmebex.customwidget.CustomProgressBarView;
import com.ralmebex.main.R;
import com.ralmebex.speakRoom.ImageList;
import com.ralmebex.speakRoom.SpeakRoomControl;
import com.ralmebex.speakRoom.SpeakRoomUi;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.LayoutManager;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.SharedPreferencesManager;
import com.ralmebex.utils.UsageStatistics;
import com.ralmebex.utils.Util;
import com.braravik.headdata.Screen;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.braravik.cartoonwo.customwidget.CustomDialogModuleViewTips;
import org.braravik.cartoonwo.mode.ImageMessage;

public class ImageMessageAdapter extends BaseAdapter implements Screen {
	public static final int TYPE_ITEM = 0;// 最底部，要评论的的图片项
	public static final int TYPE_SEPARATOR = 1;// 普通的列表项

	public static final int TYPE_MAX_COUNT = 2;// 最大项数

	/**
	 * Stored as given; getView reads "txt" and "bitmap" from each entry by position.
	 */
	private LinkedList<HashMap<String, Object>> mData;
	private LayoutInflater mInflater;

	/**
	 * Loaded lazily by the click handlers, reloaded whenever found recycled, and released in
	 * destroy().
	 */
	Bitmap lastSelectedViewBackBitmap = null;
	Bitmap lastSelectedViewSelectBackBitmap = null;
	
	/**
	 * Static, so the last typed comment is shared across adapter instances.
	 */
	public static String tempCriticText = "";
	
	private String criticText = "";
	
	private Context context = null;
	private SharedPreferencesManager spm = null;
	/**
	 * The comment field of the most recently bound last row, used by setFocus.
	 */
	EditText editText = null;
	
	CustomDialogModuleViewTips tipsCustomDialogView = null;

	public ImageMessageAdapter(Context context, LinkedList<HashMap<String, Object>> data) {
		this.mData = data;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		
		spm = new SharedPreferencesManager(context);
	}
	
	public String getCriticText() {
		return criticText;
	}
	
	public void setCriticText(String criticText) {
		this.criticText = criticText;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		Print.e("", "--getItemId--", "position : " + position);
		return position;
	}

	@Override
	public int getViewTypeCount() { // 返回多少个不同的类型
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getItemViewType(int position) { // 返回当前项的类型
		// Only the last position is the comment row: with 3 items, position 2 is TYPE_ITEM and
		// positions 0 and 1 are TYPE_SEPARATOR.
		return position == mData.size()-1 ? TYPE_ITEM : TYPE_SEPARATOR;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Captured before convertView is replaced, so the text watcher below is attached once per
		// inflated view; recycled views already carry one.
		final boolean newView = convertView == null;
		int type = getItemViewType(position);
		System.out.println("getView " + position + " " + convertView + " type = " + type);
		if (convertView == null) {
			holder = new ViewHolder();

			switch (type) {
			case TYPE_ITEM:
				convertView = mInflater.inflate(R.layout.photo_items_last, null);
				holder.imageViewKuang = (ImageView) convertView.findViewById(R.id.items_layout);
				holder.imageView = (ImageView) convertView.findViewById(R.id.items_iv);
				holder.editText = (EditText) convertView.findViewById(R.id.items_et);
				holder.editText.setTextColor(Util.TIP_WORD_TEXT_COLOR);
				holder.editText.setHintTextColor(Util.TIP_WORD_TEXT_COLOR);
				convertView.setTag(holder);
				break;
			case TYPE_SEPARATOR:
				convertView = mInflater.inflate(R.layout.photo_items, null);
				holder.imageViewKuang = (ImageView) convertView.findViewById(R.id.items_layout);
				holder.imageView = (ImageView) convertView.findViewById(R.id.items_iv);
				holder.textView = (TextView) convertView.findViewById(R.id.items_tv);
				holder.textView.setTextColor(Util.TIP_WORD_TEXT_COLOR);
				convertView.setTag(holder);
				break;
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only the last-row layout fills editText, and only the others fill textView, so just one
		// of these branches applies per row.
		if(holder.editText != null) {
			editText = holder.editText;
			
			// Cleared on every bind; the setText further down then fires the watcher, which sets
			// it back to the row's "txt".
			criticText = "";
			
			holder.editText.setOnTouchListener(new View.OnTouchListener() {
			    @Override  
			    public boolean onTouch(View v, MotionEvent event) {
			    	Util.isCommentEditTextFocus = true;
			        // Returning false lets the EditText still take the touch and open its input
			        // normally.
			        return false;  
			    }
			});
			
			if(newView) holder.editText.addTextChangedListener (new TextWatcher () {

				@Override
				public void onTextChanged (CharSequence s, int start, int before, int count) {
					
					criticText = s.toString();
					ImageMessageAdapter.tempCriticText = criticText;
					Util.lastCommentText = criticText;
					
					Print.e("", " inputText--", "---->" + criticText);
					// On the first edit with no stored flag, "false" is saved to preferences and
					// read back into Util.
					if(Util.isShowCommentPrompt == null || Util.isShowCommentPrompt.length() <= 0) {
						spm.setData("isShowCommentPrompt", "false");
						Util.isShowCommentPrompt = spm.getData("isShowCommentPrompt");
					}
					// The comment always belongs to the last item, so it is written at index
					// size-1, not at this row's position.
					if(mData.size() > 0) {
						ImageList.setText(mData.size()-1, tempCriticText);
					}
				}

				@Override
				public void beforeTextChanged (CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged (Editable s) {
				}
			});
		}
		
		final Map<String, Object> dataSet = mData.get(position);
		
		if(holder.textView != null) {
			holder.textView.setText((String)(dataSet.get("txt")));
		}
		
		if(holder.editText != null) {
			// Runs after the watcher is attached, so for a new view this also updates criticText,
			// tempCriticText and ImageList.
			holder.editText.setText((String)(dataSet.get("txt")));
		}
		
		// A missing or recycled bitmap clears the image so a reused view does not keep the
		// previous row's picture.
		final Bitmap bitmap = (Bitmap) (dataSet.get("bitmap"));
		if(holder.imageView != null && bitmap != null && bitmap.isRecycled() == false) {
			holder.imageView.setImageBitmap(bitmap);
		} else if(holder.imageView != null) {
			holder.imageView.setImageDrawable(null);
		}
		
		// Final copy of the row view for the anonymous listeners, which locate the frame inside
		// it.
		final View tempView = convertView;
		
		// Listeners are replaced on every bind so they capture this row's current position.
		holder.imageViewKuang.setOnClickListener (new View.OnClickListener () {
			public void onClick (View v) {
				ImageList.index = position;
				// Compared against ImageList.list size, not the adapter's data size.
				if(ImageList.index != ImageList.list.size()-1) {
					Util.isLastImage = false;
				} else {
					Util.isLastImage = true;
				}
				
				Print.e("", "----speakRoomUi.get_gridView_image().setOnItemClickListener----->", "--ImageList.index--" + ImageList.index);
				
				// Restores the plain background on the previously selected frame before
				// highlighting this one.
				if(SpeakRoomControl.lastSelectedView != null) {
					if(lastSelectedViewBackBitmap == null || lastSelectedViewBackBitmap.isRecycled()) {
						lastSelectedViewBackBitmap = Util.readBitMap(ImageMessageAdapter.this.context, R.drawable.bg380, false);
					}
					SpeakRoomControl.lastSelectedView.setBackgroundDrawable(new BitmapDrawable(lastSelectedViewBackBitmap));
				}
				if(lastSelectedViewSelectBackBitmap == null || lastSelectedViewSelectBackBitmap.isRecycled()) {
					lastSelectedViewSelectBackBitmap = Util.readBitMap(ImageMessageAdapter.this.context, R.drawable.bg380_selected, false);
				}
				
				SpeakRoomControl.lastSelectedView = tempView.findViewById(R.id.items_layout);
				// Each drawable wraps the same cached bitmap, so recycling it in destroy() affects
				// every frame using it.
				SpeakRoomControl.lastSelectedView.setBackgroundDrawable(new BitmapDrawable(lastSelectedViewSelectBackBitmap));
			}
		});
		
		holder.imageViewKuang.setOnLongClickListener (new View.OnLongClickListener () {
			public boolean onLongClick (View v) {
				UsageStatistics.longPressImageCount++;
				
				// A visible save hint is hidden once the user has long-pressed.
				if(SpeakRoomUi.getInstance().get_image_Save_Prompt().getVisibility() == View.VISIBLE) {
					SpeakRoomUi.getInstance().get_image_Save_Prompt().setVisibility(View.INVISIBLE);
				}
				
				if(Util.isShowSavePrompt == null || Util.isShowSavePrompt.length() <= 0) {
					spm.setData("isShowSavePrompt", "false");
					Util.isShowSavePrompt = spm.getData("isShowSavePrompt");
				}
				
				// Stays visible until the dialog's onDismiss dismisses it.
				CustomProgressBarView.getInstance().setShow((byte) 1).show();

				ImageList.index = position;

				if (SpeakRoomControl.lastSelectedView != null) {
					if (lastSelectedViewBackBitmap == null || lastSelectedViewBackBitmap.isRecycled()) {
						lastSelectedViewBackBitmap = Util.readBitMap(ImageMessageAdapter.this.context, R.drawable.bg380, false);
					}
					SpeakRoomControl.lastSelectedView.setBackgroundDrawable(new BitmapDrawable(lastSelectedViewBackBitmap));
				}
				if (lastSelectedViewSelectBackBitmap == null || lastSelectedViewSelectBackBitmap.isRecycled()) {
					lastSelectedViewSelectBackBitmap = Util.readBitMap(ImageMessageAdapter.this.context, R.drawable.bg380_selected, false);
				}
				
				SpeakRoomControl.lastSelectedView = tempView.findViewById(R.id.items_layout);
				if (SpeakRoomControl.lastSelectedView != null) {
					SpeakRoomControl.lastSelectedView.setBackgroundDrawable(new BitmapDrawable(lastSelectedViewSelectBackBitmap));
				}
				
				isSaveSelectedImage();
				// Returning true consumes the press, so the click listener does not also fire.
				return true;
			}
		});
		
		return convertView;
	}

	public void show() {
	}

	public void init() {
	}

	/**
	 * Hands both cached backgrounds to ActivityUtil.recover; the handlers reload them if they
	 * later find them recycled.
	 */
	public void destroy() {
		ActivityUtil.recover(lastSelectedViewBackBitmap);
		ActivityUtil.recover(lastSelectedViewSelectBackBitmap);
	}

	public void removeAllView() {
	}
	
	/**
	 * Affects only the comment field from the latest bind of the last row; does nothing before one
	 * is bound.
	 */
	public void setFocus(boolean bool) {
		if(editText != null) {
			editText.setFocusable(bool);
		}
	}
	
	private void isSaveSelectedImage() {
		// The x offset is half the free width: with w 1280, (1280-412)>>1 gives 434; the y offset
		// uses 310, so h 720 gives 205.
		tipsCustomDialogView = new CustomDialogModuleViewTips((Activity)context, 
				0, (LayoutManager.w-412) >> 1, (LayoutManager.h-310) >> 1, 412, 280);
		tipsCustomDialogView.init();
		tipsCustomDialogView.setText("是否保存图片到SDcard ?");
		// The last argument is the cmd passed back to onItemClick: 0 saves, 1 cancels.
		tipsCustomDialogView.add("确定", R.drawable.photo, 0);
		tipsCustomDialogView.add("取消", R.drawable.cancel, 1);
		tipsCustomDialogView.setOnClickItemListener(new CustomDialogModuleViewTips.CustomDialogModuleTipsOnItemClickListener() {
			public void onItemClick (ImageMessage itemMsg, int cmd) {
				if(tipsCustomDialogView != null) {
					tipsCustomDialogView.dismiss();
				}
				switch (cmd) {
				case 0:
					// Saves the image at ImageList.index, which the long press set to this row's
					// position.
					ImageList.saveImageInSdcard(ImageList.index);
					break;
				case 1:
					// Cancel reuses onDismiss to hide the progress bar and destroy the dialog.
					onDismiss();
					break;
				}
			}

			@Override
			public void onDismiss() {
				CustomProgressBarView.getInstance().dismiss();
				tipsCustomDialogView.destroy();
				tipsCustomDialogView = null;
			}

			
		});
		tipsCustomDialogView.show();
	}
}
