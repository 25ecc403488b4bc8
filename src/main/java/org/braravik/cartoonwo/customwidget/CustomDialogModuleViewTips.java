/*
 * Builds and shows a modal list dialog over an activity. Callers construct it with a type and an
 * optional rectangle, call init() to inflate and wire the views, add() rows, then call show(). Row
 * clicks and dismissal reach the caller through CustomDialogModuleTipsOnItemClickListener. On
 * first use, setRect fills the shared screen size in ActivityUtil and the Util.screenType code;
 * init and the adapter read these to pick text sizes, padding and divider heights. Rows live as
 * key/value maps in arrayList, which the inner adapter reads by key, and destroy() releases the
 * views and drops the list.
 */
package org.braravik.cartoonwo.customwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.braravik.cartoonwo.R;
import org.braravik.cartoonwo.mode.ImageMessage;
import org.braravik.cartoonwo.utils.ActivityUtil;
import org.braravik.cartoonwo.utils.Print;
import org.braravik.cartoonwo.utils.Screen;
import org.braravik.cartoonwo.utils.Util;
import org.braravik.cartoonwoForPay.SharedPreferencesManager;

/**
 * Follows the Screen lifecycle of init, show, removeAllView and destroy. Methods that touch views
 * (setCancelable, setText(int), setBackBitmap, show) do nothing before init, because the views and
 * the dialog are null until then.
 */
public class CustomDialogModuleViewTips implements Screen {
	private Activity activity = null;
	private Dialog dialog = null;
	SharedPreferencesManager spm = null;
	private LayoutInflater mInflater = null;
	private LinearLayout _layout_toolTipsLinear = null;
	private LinearLayout _layout_DialogbackBack = null;
	private LinearLayout _layout_Dialoglistviewback = null;
	private LinearLayout _layout_fullBack = null;

	private LinearLayout _layout_invite = null;
	private Button _btn_invite_word = null;
	private Button _btn_invite_send = null;
	private TextView _text_invite_code = null;

	private FrameLayout _layout_adjustposition = null;
	private FrameLayout _layout_divide = null;
	private FrameLayout _layout_select_face = null;
	private TextView _text_DialogText = null;
	private ImageButton _imageView_TitleImage = null;
	private LinearLayout _layout_dialogtipsImage = null;
	private RelativeLayout _layout_dialogtitleImageback = null;
	private LinearLayout _layout_dialoglistview = null;
	private ListView _listView_dialoglistview = null;
	/**
	 * One map per row, with keys ItemIcon, ItemIconId, TwoResId, ItemTitle, cmd and item; a row's
	 * index here is its ListView position.
	 */
	ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
	private CustomDialogModuleTipsOnItemClickListener customDialogOnItemClickListener = null;
	/**
	 * Row text colour; init resets it to the pink resource, so setTextColor only sticks when
	 * called after init.
	 */
	private int color_2 = 0;
	private int titleColor = 0;
	/**
	 * Title and row text sizes; init replaces these defaults only for screen types 1, 2, 3 and 6.
	 */
	private float textSize = 14.666667F;
	private float listViewTextSize = 14.666667F;
	/**
	 * Types 0, 1 and 15 get a fixed, centred size and list padding; type 15 also adds the invite
	 * panel; type 0 rows use the items1 layout.
	 */
	private int type = 0;
	private String text = "";
	private String tempText = "";
	private Bitmap textBitmap = null;
	DialogGadapter dialogGadapter = null;
	/**
	 * Dialog box position and size in pixels; when w or h is zero, init falls back to wrap-content
	 * sizing.
	 */
	private int x = 0, y = 0, w = 0, h = 0;
	/**
	 * When non-empty, this is copied into a row's ImageMessage content just before the click is
	 * reported.
	 */
	private String inputText = "";
	/**
	 * Applied as the row title's left margin only when greater than zero.
	 */
	private int listViewItemTextLeftMargin = 0;

	/**
	 * Takes the activity from ActivityUtil; w and h stay zero here, so init uses wrap-content
	 * unless setRect is called later.
	 */
	public CustomDialogModuleViewTips(int type) {
		this.type = type;
		this.activity = ActivityUtil.getActivity();

	}

	/**
	 * The rectangle goes through setRect, so for types 0, 1 and 15 the given x, y, w and h are
	 * replaced by the fixed table.
	 */
	public CustomDialogModuleViewTips(int type, int x, int y, int w, int h) {
		this.type = type;
		this.activity = ActivityUtil.getActivity();
		this.setRect(x, y, w, h);

	}

	public CustomDialogModuleViewTips(Activity activity, int type) {
		this.type = type;
		this.activity = activity;

	}

	/**
	 * The activity is assigned before setRect because setRect may read display metrics from it.
	 */
	public CustomDialogModuleViewTips(Activity activity, int type, int x,
			int y, int w, int h) {
		this.type = type;
		this.activity = activity;
		this.setRect(x, y, w, h);

	}

	public Dialog getDialog() {
		return dialog;
	}

	public CustomDialogModuleViewTips setOnClickItemListener(
			CustomDialogModuleTipsOnItemClickListener customdialogOnItemClickListener) {
		this.customDialogOnItemClickListener = customdialogOnItemClickListener;
		return this;
	}

	/**
	 * Before init the dialog is null and the call has no effect.
	 */
	public CustomDialogModuleViewTips setCancelable(boolean b) {
		if (dialog != null) {
			dialog.setCancelable(b);
		}
		return this;
	}

	/**
	 * Returns this so calls can be chained; the shared screen size is only measured when
	 * ActivityUtil.w or ActivityUtil.h is still zero.
	 */
	public CustomDialogModuleViewTips setRect(int x, int y, int w, int h) {
		DisplayMetrics dm = new DisplayMetrics();
		Print.v("CustomDialogModuleViewTips", "setRect",
				"  -->ActivityUtil.w  " + ActivityUtil.w + "    ActivityUtil.h "
						+ ActivityUtil.h);
		// ActivityUtil.w and ActivityUtil.h are static and shared, so later instances reuse the
		// first measurement and the screenType code set with it.
		if (ActivityUtil.w == 0 || ActivityUtil.h == 0) {
			dm = activity.getApplicationContext().getResources()
					.getDisplayMetrics();
			ActivityUtil.w = dm.widthPixels;
			ActivityUtil.h = dm.heightPixels;
			// Only these exact width and height pairs get a nonzero screenType; any other display
			// size, or a swapped landscape pair, gives 0.
			if (ActivityUtil.w == 540 && ActivityUtil.h == 960) {
				Util.screenType = 1;
			} else if (ActivityUtil.w == 800 && ActivityUtil.h == 1280) {
				Util.screenType = 2;
			} else if (ActivityUtil.w == 320 && ActivityUtil.h == 480) {
				Util.screenType = 3;
			} else if (ActivityUtil.w == 240 && ActivityUtil.h == 320) {
				Util.screenType = 4;
			} else if (ActivityUtil.w == 640 && ActivityUtil.h == 960) {
				Util.screenType = 5;
			} else if (ActivityUtil.w == 720 && ActivityUtil.h == 1280) {
				Util.screenType = 6;
			} else if (ActivityUtil.w == 480 && ActivityUtil.h == 854) {
				Util.screenType = 7;
			} else if (ActivityUtil.w == 600 && ActivityUtil.h == 1024) {
				Util.screenType = 8;
			} else {
				Util.screenType = 0;
			}
			// Removes the status bar height so that centring and the backdrop size use the usable
			// height.
			ActivityUtil.h = ActivityUtil.h - ActivityUtil.getSbarH(activity);

			Print.v("CustomDialogModuleViewTips", "setRect",
					"  -->ActivityUtil.w  " + ActivityUtil.w
							+ "    ActivityUtil.h " + ActivityUtil.h);
		}

		// Types 0, 1 and 15 use a fixed size per screen type, centred on screen
		if (type == 0 || type == 1 || type == 15) {
			if (Util.screenType == 1 || Util.screenType == 5
					|| Util.screenType == 8) {
				this.w = 473;
				this.h = 324;
			} else if (Util.screenType == 2) {
				this.w = 684;
				this.h = 466;
			} else if (Util.screenType == 6) {
				this.w = 584;
				this.h = 400;
			} else if (Util.screenType == 3) {
				this.w = 412;
				this.h = 280;
			} else {
				this.w = 412;
				this.h = 280;
			}
			// Subtraction binds tighter than the shift, so this is (screen width minus box width)
			// halved; for screen type 1, (540 - 473) >> 1 = 33.
			this.x = ActivityUtil.w - this.w >> 1;
			// Half the spare height, lifted 50 pixels; with h at 960 and a 38-pixel status bar,
			// (922 - 324) >> 1 = 299, minus 50 gives 249.
			this.y = (ActivityUtil.h - this.h >> 1) - 50;
		} else {
			// Other types keep the caller's rectangle unchanged.
			this.x = x;
			this.y = y;
			this.w = w;
			this.h = h;
		}
		return this;
	}

	@Override
	public void init() {
		// Fixed-size types use one size for both title and rows; other types get a larger title
		// (20) on screen types 1, 2 and 6.
		if (Util.screenType == 1) {
			if (type == 0 || type == 1 || type == 15) {
				listViewTextSize = textSize = 17.666666F;
			} else {
				listViewTextSize = 18.666666F;
				textSize = 20.0F;

			}

		} else if (Util.screenType == 2 || Util.screenType == 6) {
			if (type == 0 || type == 1 || type == 15) {
				listViewTextSize = textSize = 17.666666F;
			} else {
				listViewTextSize = 17.666666F;
				textSize = 20.0F;
			}
		} else if (Util.screenType == 3) {
			listViewTextSize = textSize = 15.666667F;
		}

		// Colours are loaded here, which overwrites any setTextColor made before init.
		color_2 = activity.getResources().getColor(R.color.pink);
		titleColor = activity.getResources().getColor(R.color.gray);
		// The dialog exists only from here on; until then getDialog returns null.
		dialog = new Dialog(activity, R.style.Dialog);
		mInflater = LayoutInflater.from(activity);

		_layout_toolTipsLinear = (LinearLayout) mInflater.inflate(
				R.layout.customdialogmodule_dialog, null);
		_layout_fullBack = (LinearLayout) _layout_toolTipsLinear
				.findViewById(R.id.fullback);
		_layout_DialogbackBack = (LinearLayout) _layout_toolTipsLinear
				.findViewById(R.id.dialogback);
		_layout_Dialoglistviewback = (LinearLayout) _layout_toolTipsLinear
				.findViewById(R.id.dialoglistviewback);
		_layout_dialogtipsImage = (LinearLayout) _layout_toolTipsLinear
				.findViewById(R.id.dialogtipsImagebayout);
		_text_DialogText = (TextView) _layout_toolTipsLinear
				.findViewById(R.id.dialogtitle);
		_layout_dialogtitleImageback = (RelativeLayout) _layout_toolTipsLinear
				.findViewById(R.id.dialogtitleImageback);
		_imageView_TitleImage = (ImageButton) _layout_toolTipsLinear
				.findViewById(R.id.dialogtitleImage);

		// Sized to the whole usable screen, so the backdrop covers everything behind the box.
		LinearLayout.LayoutParams _layoutParams_fullBack = new LinearLayout.LayoutParams(
				ActivityUtil.w, ActivityUtil.h);
		_layout_fullBack.setLayoutParams(_layoutParams_fullBack);
		_layout_fullBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Swallows clicks on the backdrop
			}
		});

		// With an explicit size, the margins place the box at x and y inside the full backdrop;
		// otherwise it wraps its content with 50-pixel top and bottom margins.
		if (w != 0 && h != 0) {
			LinearLayout.LayoutParams _layoutParams_Back1 = new LinearLayout.LayoutParams(w, h);
			_layoutParams_Back1.leftMargin = x;
			_layoutParams_Back1.topMargin = y;
			_layout_DialogbackBack.setLayoutParams(_layoutParams_Back1);
		} else {
			LinearLayout.LayoutParams _layoutParams_Back1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			_layoutParams_Back1.topMargin = 50;
			_layoutParams_Back1.bottomMargin = 50;

			_layout_DialogbackBack.setGravity(_layoutParams_Back1.gravity);
			_layout_DialogbackBack.setLayoutParams(_layoutParams_Back1);
		}

		// The list is built in code; its divider is the transparent colour, so the divider height
		// below works only as spacing between rows.
		_listView_dialoglistview = new ListView(activity);
		_listView_dialoglistview.setDivider(activity.getResources().getDrawable(
				R.color.none));
		_listView_dialoglistview.setCacheColorHint(activity.getResources()
				.getColor(R.color.none));
		_listView_dialoglistview.setSelector(R.layout.customdialog_list_selector);
		_listView_dialoglistview.setVerticalScrollBarEnabled(false);
		// A plain wrapper around the list, used only so that padding can be applied around it.
		LinearLayout _layout_dialoglistview = new LinearLayout(activity);
		LinearLayout.LayoutParams _layoutParams_dialoglistview = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// setDividerHeight is called after setDivider because ListView's setDivider resets the
		// height to the drawable's own height. Types 0 and 1 share one padding table, and other
		// types get no padding or divider height.
		if (type == 0) {
			if (Util.screenType == 1) {
				_layout_dialoglistview.setPadding(30, 36, 30, 20);
				_layout_dialoglistview.setLayoutParams(_layoutParams_dialoglistview);
				_listView_dialoglistview.setDividerHeight(25);
			} else if (Util.screenType == 5) {
				_layout_dialoglistview.setPadding(30, 36, 30, 20);
				_layout_dialoglistview.setLayoutParams(_layoutParams_dialoglistview);
				_listView_dialoglistview.setDividerHeight(20);
			} else if (Util.screenType == 2) {
				_layout_dialoglistview.setPadding(48, 70, 30, 20);
				_layout_dialoglistview.setLayoutParams(_layoutParams_dialoglistview);
				_listView_dialoglistview.setDividerHeight(40);
			} else if (Util.screenType == 6) {
				_layout_dialoglistview.setPadding(28, 40, 30, 20);
				_layout_dialoglistview.setLayoutParams(_layoutParams_dialoglistview);
				_listView_dialoglistview.setDividerHeight(40);

			} else if (Util.screenType == 3) {
				_layout_dialoglistview.setPadding(30, 40, 30, 20);
				_layout_dialoglistview.setLayoutParams(_layoutParams_dialoglistview);
				_listView_dialoglistview.setDividerHeight(32);
			} else {
				_layout_dialoglistview.setPadding(30, 23, 30, 20);
				_layout_dialoglistview.setLayoutParams(_layoutParams_dialoglistview);
				_listView_dialoglistview.setDividerHeight(20);

			}
		} else if (type == 1) {
			if (Util.screenType == 1) {
				_layout_dialoglistview.setPadding(30, 36, 30, 20);
				_layout_dialoglistview.setLayoutParams(_layoutParams_dialoglistview);
				_listView_dialoglistview.setDividerHeight(25);
			} else if (Util.screenType == 5) {
				_layout_dialoglistview.setPadding(30, 36, 30, 20);
				_layout_dialoglistview.setLayoutParams(_layoutParams_dialoglistview);
				_listView_dialoglistview.setDividerHeight(20);
			} else if (Util.screenType == 2) {
				_layout_dialoglistview.setPadding(48, 70, 30, 20);
				_layout_dialoglistview.setLayoutParams(_layoutParams_dialoglistview);
				_listView_dialoglistview.setDividerHeight(40);
			} else if (Util.screenType == 6) {
				_layout_dialoglistview.setPadding(28, 40, 30, 20);
				_layout_dialoglistview.setLayoutParams(_layoutParams_dialoglistview);
				_listView_dialoglistview.setDividerHeight(40);
			} else if (Util.screenType == 3) {
				_layout_dialoglistview.setPadding(30, 40, 30, 20);
				_layout_dialoglistview.setLayoutParams(_layoutParams_dialoglistview);
				_listView_dialoglistview.setDividerHeight(32);
			} else {
				_layout_dialoglistview.setPadding(30, 23, 30, 20);
				_layout_dialoglistview.setLayoutParams(_layoutParams_dialoglistview);
				_listView_dialoglistview.setDividerHeight(20);
			}
		}
		_layout_dialoglistview.addView(_listView_dialoglistview);
		_layout_Dialoglistviewback.addView(_layout_dialoglistview);
		// Type 15 appends the invite panel under the list; show fills its code text from tempText.
		if (type == 15) {
			_layout_invite = (LinearLayout) mInflater.inflate(R.layout.invite_layout, null);
			_text_invite_code = (TextView) _layout_invite.findViewById(R.id.invite_code);
			_layout_Dialoglistviewback.addView(_layout_invite);
		}

		// The adapter reads the outer arrayList live, so rows added after init still appear once
		// show attaches it.
		dialogGadapter = new DialogGadapter(activity);
		// Tapping the title image or its container closes the dialog, which then runs the dismiss
		// listener.
		_imageView_TitleImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Print.v("CustomDialogModuleViewTips", "_imageView_TitleImage",
						"--0--");
				dismiss();
			}
		});
		_layout_dialogtitleImageback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Print.v("CustomDialogModuleViewTips",
						"_layout_dialogtitleImageback", "--0--");
				dismiss();
			}
		});
		dialog.setContentView(_layout_toolTipsLinear);
		// Fires for every dismissal path, including dismiss() and a back press when cancelable,
		// and forwards it to the caller's onDismiss.
		dialog.setOnDismissListener(
				new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {
						if (customDialogOnItemClickListener != null) {
							customDialogOnItemClickListener.onDismiss();
						}

					}
				});
		if (_listView_dialoglistview != null) {
			// arg2 is the row position and indexes arrayList directly. The item may be null for
			// rows added without one, and is passed to the listener as is. cmd is parsed back from
			// the stored Integer's text.
			_listView_dialoglistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if (arrayList != null) {
						ImageMessage item = (ImageMessage) arrayList.get(arg2).get("item");
						if (item != null && inputText != null && inputText.length() > 0) {
							item.setContent(inputText);
						}
						int cmd = Integer.parseInt(arrayList.get(arg2)
								.get("cmd").toString().trim());
						if (customDialogOnItemClickListener != null) {
							customDialogOnItemClickListener.onItemClick(item, cmd);
						}
					}
				}

			});
		}

	}

	/**
	 * Null or empty input is ignored, so the previous title text is kept.
	 */
	public CustomDialogModuleViewTips setText(String s) {
		if (s != null && s.length() > 0) {
			text = s;
		}
		return this;
	}

	public CustomDialogModuleViewTips setTextColor(int linInt) {
		color_2 = linInt;
		return this;
	}

	/**
	 * Stored only; show displays it in the title image if it has not been recycled by then.
	 */
	public CustomDialogModuleViewTips setText(Bitmap linInt) {
		if (linInt != null) {
			textBitmap = linInt;
		}
		return this;
	}

	/**
	 * Acts on the view at once, so it needs init first; before init it does nothing.
	 */
	public CustomDialogModuleViewTips setText(int resId) {
		if (_imageView_TitleImage != null) {
			_imageView_TitleImage.setBackgroundResource(resId);
			_imageView_TitleImage.setVisibility(View.VISIBLE);
		}
		return this;
	}

	/**
	 * Holds the text that show writes into the type 15 invite code field.
	 */
	public String getTempText() {
		return tempText;
	}

	public void setTempText(String s) {
		tempText = s;
	}

	/**
	 * Sets the box background immediately; it has no effect before init because the layout is
	 * still null.
	 */
	public CustomDialogModuleViewTips setBackBitmap(int resId) {
		if (_layout_DialogbackBack != null) {
			_layout_DialogbackBack.setBackgroundResource(resId);
		}
		return this;
	}

	/**
	 * Every add overload delegates to the six-argument add, passing -1 for "no icon resource" and
	 * -1 for TwoResId.
	 */
	public CustomDialogModuleViewTips add(int ItemIconId, String ItemTitle,
			int cmd) {
		return add(null, ItemTitle, cmd, null, ItemIconId, -1);
	}

	public CustomDialogModuleViewTips add(Bitmap ItemIcon, String ItemTitle,
			int cmd) {
		return add(null, ItemTitle, cmd, ItemIcon, -1, -1);
	}

	public CustomDialogModuleViewTips add(int ItemIconId, int cmd) {
		return add(null, "", cmd, null, ItemIconId, -1);
	}

	public CustomDialogModuleViewTips add(ImageMessage item, int ItemIconId, int cmd) {
		return add(item, "", cmd, null, ItemIconId, -1);
	}
	
	public CustomDialogModuleViewTips add(Bitmap ItemIcon, int cmd) {
		return add(null, "", cmd, ItemIcon, -1, -1);
	}

	public CustomDialogModuleViewTips add(String ItemTitle, int ItemIconId,
			int cmd) {
		return add(null, ItemTitle, cmd, null, ItemIconId, -1);
	}
	
	public CustomDialogModuleViewTips add(String ItemTitle, int cmd) {
		return add(null, ItemTitle, cmd, null, -1, -1);
	}
	
	public CustomDialogModuleViewTips add(ImageMessage item, String ItemTitle, int ItemIconId, int cmd) {
		return add(item, ItemTitle, cmd, null, ItemIconId, -1);
	}
	
	
	public CustomDialogModuleViewTips add(ImageMessage item, String ItemTitle, int cmd) {
		return add(item, ItemTitle, cmd, null, -1, -1);
	}

	/**
	 * Appends one row map; duplicate titles or cmd values are kept as separate rows. An empty
	 * title hides the row text, a non-null bitmap wins over ItemIconId, and an ItemIconId of -1
	 * means no icon.
	 */
	public CustomDialogModuleViewTips add(ImageMessage item, String ItemTitle, int cmd, Bitmap ItemIcon,
			int ItemIconId, int twoResId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ItemIcon", ItemIcon);
		map.put("ItemIconId", ItemIconId);
		map.put("TwoResId", twoResId);
		map.put("ItemTitle", ItemTitle);
		map.put("cmd", cmd);
		map.put("item", item);
		arrayList.add(map);
		return this;
	}

	/**
	 * Does nothing before init or while already showing. The adapter is reattached on each show,
	 * so the list reflects the rows added so far.
	 */
	@Override
	public void show() {
		if (dialog != null && !dialog.isShowing()) {
			if (_listView_dialoglistview != null && dialogGadapter != null) {
				_listView_dialoglistview.setAdapter(dialogGadapter);
			}
			// The title uses titleColor, not the row colour set by setTextColor.
			if (text != null && text.length() > 0 && _text_DialogText != null) {
				_text_DialogText.setVisibility(View.VISIBLE);
				_text_DialogText.setText(text);
				_text_DialogText.setTextSize(textSize);
				_text_DialogText.setTextColor(titleColor);
			}
			if (textBitmap != null && !textBitmap.isRecycled()
					&& _imageView_TitleImage != null) {
				_imageView_TitleImage.setImageBitmap(textBitmap);
				_imageView_TitleImage.setVisibility(View.VISIBLE);

			}
			if (type == 15 && _layout_invite != null) {
				// Writes the current tempText each time the type 15 dialog is shown.
				_text_invite_code.setText(tempText);
				_layout_invite.setVisibility(View.VISIBLE);
			}
			dialog.show();
		}
	}

	/**
	 * Triggers the dismiss listener and so the caller's onDismiss; it is safe to call before init.
	 */
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Calls removeAllView while the view fields are still set, then drops the references. After
	 * this, getCount reports 0 and the instance cannot be shown again.
	 */
	@Override
	public void destroy() {
		Log.e("dialog gc", "-destroy-->");
		this.removeAllView();
		dialog = null;
		activity = null;
		_text_DialogText = null;
		// The row list and the title bitmap go through ActivityUtil.recover before the references
		// are dropped.
		ActivityUtil.recover(arrayList);
		ActivityUtil.recover(textBitmap);
		mInflater = null;
		_text_DialogText = null;
		_imageView_TitleImage = null;
		_listView_dialoglistview = null;
		arrayList = null;
		customDialogOnItemClickListener = null;
		text = null;
		if (_layout_invite != null) {
			_layout_invite.removeAllViews();
		}
		_layout_invite = null;
		_btn_invite_word = null;
		_btn_invite_send = null;
		_text_invite_code = null;
	}

	/**
	 * Detaches the children of each held layout, then clears the field so the views can be
	 * released.
	 */
	@Override
	public void removeAllView() {
		mInflater = null;
		if (_layout_toolTipsLinear != null) {
			_layout_toolTipsLinear.removeAllViews();
		}
		_layout_toolTipsLinear = null;
		if (_layout_DialogbackBack != null) {
			_layout_DialogbackBack.removeAllViews();
		}
		_layout_DialogbackBack = null;
		if (_layout_toolTipsLinear != null) {
			_layout_toolTipsLinear.removeAllViews();
		}
		_layout_toolTipsLinear = null;
		if (_layout_Dialoglistviewback != null) {
			_layout_Dialoglistviewback.removeAllViews();
		}
		_layout_Dialoglistviewback = null;
		if (_layout_fullBack != null) {
			_layout_fullBack.removeAllViews();
		}
		_layout_fullBack = null;
		if (_layout_adjustposition != null) {
			_layout_adjustposition.removeAllViews();
		}
		_layout_adjustposition = null;
		if (_layout_divide != null) {
			_layout_divide.removeAllViews();
		}
		if (_layout_select_face != null) {
			_layout_select_face.removeAllViews();
		}
		_layout_select_face = null;
		if (_layout_dialogtipsImage != null) {
			_layout_dialogtipsImage.removeAllViews();
		}
		_layout_dialogtipsImage = null;
		if (_layout_dialogtitleImageback != null) {
			_layout_dialogtitleImageback.removeAllViews();
		}
		_layout_dialogtitleImageback = null;
		if (_layout_dialoglistview != null) {
			_layout_dialoglistview.removeAllViews();
		}
	}

	/**
	 * onItemClick receives the row's ImageMessage, possibly null, together with its cmd; onDismiss
	 * runs on every dismissal of the dialog.
	 */
	public interface CustomDialogModuleTipsOnItemClickListener {
		void onItemClick(ImageMessage item, int cmd);

		void onDismiss();

	}

	/**
	 * Turns arrayList rows into list views; its Screen methods are empty, so the outer class
	 * handles the lifecycle.
	 */
	private class DialogGadapter extends BaseAdapter implements Screen {
		private LayoutInflater mInflater;
		RelativeLayout.LayoutParams _layoutParams_Text = null;
		RelativeLayout.LayoutParams _layoutParams_Icon = null;

		public DialogGadapter(Context context) {
			mInflater = LayoutInflater.from(context);
			_layoutParams_Text = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			_layoutParams_Icon = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		}

		/**
		 * Returns 0 once destroy has set arrayList to null.
		 */
		public int getCount() {
			return arrayList == null ?
					0
					: arrayList.size();
		}

		/**
		 * Returns the position itself; row data is read from arrayList in getView and in the click
		 * handler.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses the ViewHolder pattern: a fresh view is inflated for the current type and tagged
		 * with its holder, and a recycled view reuses the stored holder.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				if (type == 0) {
					convertView = mInflater.inflate(
							R.layout.customdialogmodule_items1, null);
				} else {
					convertView = mInflater.inflate(
							R.layout.customdialogmodule_items, null);
				}
				holder = new ViewHolder();
				holder.text = (TextView) convertView
						.findViewById(R.id.ItemTitle);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.ItemImage);
				holder._relativeLayout_text = (RelativeLayout) convertView
						.findViewById(R.id.dialogItemtextBack);
				holder._relativeLayout_icon = (RelativeLayout) convertView
						.findViewById(R.id.dialogItemImageBack);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both parts are hidden first because a recycled view may still show the previous
			// row's title or icon.
			holder.icon.setVisibility(View.GONE);
			holder.text.setVisibility(View.GONE);
			if (arrayList.get(position).get("ItemTitle").toString().length() > 0) {
				holder.text.setTextSize(listViewTextSize);
				holder.text.setTextColor(color_2);
				holder.text.setVisibility(View.VISIBLE);
				holder.text.setText((String) arrayList.get(position).get(
						"ItemTitle"));
				// A single shared LayoutParams object is reused for every row, since the margin is
				// the same for all of them.
				if (listViewItemTextLeftMargin > 0) {
					_layoutParams_Text.leftMargin = listViewItemTextLeftMargin;
					holder._relativeLayout_text
							.setLayoutParams(_layoutParams_Text);
				}
			}
			// Bitmap icons take priority; otherwise a resource id other than -1 is shown. For
			// example, add("Share", 7) stores -1, so only the text appears.
			if ((Bitmap) arrayList.get(position).get("ItemIcon") != null) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageBitmap((Bitmap) arrayList.get(position).get(
						"ItemIcon"));
			} else if (Integer.parseInt(arrayList.get(position).get(
					"ItemIconId").toString().trim()) != -1) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon
						.setImageResource(Integer.parseInt(arrayList
								.get(position).get("ItemIconId").toString()
								.trim()));
			}
			return convertView;
		}

		/**
		 * Caches the row's child views so that recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView text;
			ImageView icon;
			RelativeLayout _relativeLayout_text = null;
			RelativeLayout _relativeLayout_icon = null;
		}

		@Override
		public void show() {

		}

		@Override
		public void init() {

		}

		@Override
		public void destroy() {

		}

		@Override
		public void removeAllView() {

		}
	}

	/**
	 * The type is read by setRect, init, show and getView.
	 */
	public int getType() {
		return type;
	}

	/**
	 * Changing the type after setRect or init does not redo the size or padding already applied;
	 * it affects only later reads such as show and newly inflated rows.
	 */
	public CustomDialogModuleViewTips setType(int type) {
		this.type = type;
		return this;
	}

}
