/*
 * Builds a full-screen modal dialog with a title row, a close button and a list of tappable rows,
 * laid out by an integer type and the shared Util.screenType. Callers construct it, call init() to
 * inflate and size the views, fill rows through the add overloads and title setters, and then call
 * show(). Each row is a hash map in arrayList. The inner adapter reads that map when drawing, and
 * the click handler reads its "item" and "cmd" entries and passes them to the listener. Closing
 * through the title controls or the back key ends in the dialog's dismiss listener, which calls
 * onDismiss on the listener. destroy() releases the views and data.
 */
package com.ralmebex.customwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmebex.main.R;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.LayoutManager;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.Util;
import com.calnetec.mode.ImageMessage;
import com.braravik.headdata.Screen;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Most view fields stay null until init() runs, so the setters that touch views do nothing if they
 * are called earlier. Setters that only store a value take effect at init() or show().
 */
public class CustomDialogModuleView implements Screen {
	private Activity activity = null;
	private Dialog dialog = null;

	private LayoutInflater mInflater = null;

	private LinearLayout _layout_toolTipsLinear = null;
	private LinearLayout _layout_DialogbackBack = null;
	private LinearLayout _layout_Dialoglistviewback = null;
	private LinearLayout _layout_fullBack = null;
	private FrameLayout _layout_adjustposition = null;
	private FrameLayout _layout_divide = null;
	private FrameLayout _layout_select_face = null;

	private TextView _text_DialogText = null;
	private ImageView _imageView_TitleImageLeft = null;
	private ImageButton _imageView_TitleImage = null;
	private LinearLayout _layout_dialogtipsImage = null;
	private RelativeLayout _layout_dialogtitleImageback = null;
	private ImageView dialogtipsImage = null;

	private CustomListView _listView_dialoglistview = null;
	/**
	 * Holds one map per row under the keys "ItemIcon", "ItemIconId", "TwoResId", "ItemTitle",
	 * "cmd" and "item". The list index is the row position seen by both the adapter and the click
	 * handler. destroy() sets this field to null.
	 */
	ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();

	private CustomDialogModuleOnItemClickListener customDialogOnItemClickListener = null;

	/**
	 * color is the row text color and titleColor is the title color. init() always overwrites
	 * color with pink, so setTextColor only takes effect when it is called after init().
	 */
	private int color = 0;
	private int titleColor = 0;
	/**
	 * This default is kept only when init() matches no screen-type branch. An unmatched screen
	 * type with type 8 or 10 still sets the title size to 20.
	 */
	private float textSize = 14.666667f;
	private float listViewTextSize = 14.666667f;
	/**
	 * The type picks the layout. Types 8 and 10 use the customdialogmodule layout with a white
	 * title, type 8 adds an input field, 8 and 10 add a bottom image, and 11 shows a tips image.
	 */
	private int type = 0;
	private String text = "";
	private String tempText = "";
	private Bitmap textBitmap = null;
	private Bitmap textBitmapLeft = null;

	/**
	 * These values are read only in init(), and only when both w and h are nonzero.
	 */
	private int x = 0;
	private int y = 0;
	private int w = 0;
	private int h = 0;

	private Bitmap tempBitmap = null;

	DialogGadapter dialogGadapter = null;

	/**
	 * Updated by the type-8 input field on every edit. For any other type it stays "".
	 */
	private String inputText = "";
	/**
	 * A value of 0 leaves the row text container at its layout margin. init() sets 28 for type 10
	 * and 30 for type 11.
	 */
	private int listViewItemTextLeftMargin = 0;

	/**
	 * The constructors only store the type, the activity and optionally the rect. No view exists
	 * until init().
	 */
	public CustomDialogModuleView(int type) {
		this.type = type;
		activity = ActivityUtil.getActivity();
	}

	public CustomDialogModuleView(int type, int x, int y, int w, int h) {
		this.type = type;
		activity = ActivityUtil.getActivity();
		setRect(x, y, w, h);
	}

	public CustomDialogModuleView(Activity activity, int type) {
		this.type = type;
		this.activity = activity;
	}

	public CustomDialogModuleView(Activity activity, int type, int x, int y, int w, int h) {
		this.type = type;
		this.activity = activity;
		setRect(x, y, w, h);
	}

	public CustomDialogModuleView setOnClickItemListener(CustomDialogModuleOnItemClickListener customDialogOnItemClickListener) {
		this.customDialogOnItemClickListener = customDialogOnItemClickListener;
		return this;
	}

	/**
	 * Before init() the dialog is null, so this call is dropped and not remembered.
	 */
	public CustomDialogModuleView setCancelable(boolean cancelable) {
		if (dialog != null) {
			dialog.setCancelable(cancelable);
		}
		return this;
	}

	/**
	 * Calling this after init() does not move an already built dialog, because only init() applies
	 * the rect.
	 */
	public CustomDialogModuleView setRect(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		return this;
	}

	@Override
	public void init() {
		// Picks the title and row text sizes. For example, screenType 1 with type 8 gives rows
		// 18.666666 and a title of 20, while screenType 1 with type 0 gives 17.666666 for both.
		if (Util.screenType == 1) {
			if (type == 0 || type == 3 || type == 15) {
				listViewTextSize = 17.666666f;
				textSize = 17.666666f;
			} else {
				listViewTextSize = 18.666666f;
				textSize = 20f;
			}
		} else if (Util.screenType == 2 || Util.screenType == 6) {
			if (type == 0 || type == 3 || type == 15) {
				listViewTextSize = 17.666666f;
				textSize = 17.666666f;
			} else {
				listViewTextSize = 17.666666f;
				textSize = 20f;
			}
		} else if (Util.screenType == 3) {
			listViewTextSize = 15.666667f;
			textSize = 15.666667f;
		} else {
			if (type == 8 || type == 10) {
				textSize = 20;
			}
		}
		color = activity.getResources().getColor(R.color.pink);
		if (type == 8 || type == 10) {
			titleColor = activity.getResources().getColor(R.color.white);
		} else {
			titleColor = activity.getResources().getColor(R.color.gray);
		}
		// The fullscreen window flag is applied before the content view is set at the end of
		// init().
		dialog = new android.app.Dialog(activity, R.style.Dialog);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mInflater = LayoutInflater.from(activity);
		// The two layouts must both contain every id looked up below. Otherwise the later casts
		// and calls fail.
		if (type == 8 || type == 10) {
			_layout_toolTipsLinear = (LinearLayout) mInflater.inflate(R.layout.customdialogmodule, null);
		} else {
			_layout_toolTipsLinear = (LinearLayout) mInflater.inflate(R.layout.customdialogmodule_dialog, null);
		}

		_layout_fullBack = (LinearLayout) _layout_toolTipsLinear.findViewById(R.id.fullback);
		_layout_DialogbackBack = (LinearLayout) _layout_toolTipsLinear.findViewById(R.id.dialogback);
		_layout_Dialoglistviewback = (LinearLayout) _layout_toolTipsLinear.findViewById(R.id.dialoglistviewback);
		_layout_dialogtipsImage = (LinearLayout) _layout_toolTipsLinear.findViewById(R.id.dialogtipsImagebayout);
		_text_DialogText = (TextView) _layout_toolTipsLinear.findViewById(R.id.dialogtitle);
		_imageView_TitleImageLeft = (ImageView) _layout_toolTipsLinear.findViewById(R.id.dialogtitleImageleft);
		_layout_dialogtitleImageback = (RelativeLayout) _layout_toolTipsLinear.findViewById(R.id.dialogtitleImageback);
		_imageView_TitleImage = (ImageButton) _layout_toolTipsLinear.findViewById(R.id.dialogtitleImage);
		dialogtipsImage = (ImageView) _layout_toolTipsLinear.findViewById(R.id.dialogtipsImage);

		// The outer layer is sized to LayoutManager.w by LayoutManager.h, so it covers that whole
		// area behind the dialog box.
		LinearLayout.LayoutParams _layoutParams_fullBack = new LinearLayout.LayoutParams(LayoutManager.w, LayoutManager.h);
		_layout_fullBack.setLayoutParams(_layoutParams_fullBack);
		// Swallows taps on the background so they don't reach views beneath
		_layout_fullBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// With a rect, the box gets a fixed size offset by margins. For example, setRect(40, 100,
		// 600, 800) gives a 600×800 box placed 40 from the left and 100 from the top. Without a
		// rect, the box wraps its content with 50-pixel top and bottom margins.
		if (w != 0 && h != 0) {
			LinearLayout.LayoutParams _layoutParams_Back1 = new LinearLayout.LayoutParams(w, h);
			_layoutParams_Back1.leftMargin = x;
			_layoutParams_Back1.topMargin = y;
			_layout_DialogbackBack.setLayoutParams(_layoutParams_Back1);
		} else {
			LinearLayout.LayoutParams _layoutParams_Back1 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			_layoutParams_Back1.topMargin = 50;
			_layoutParams_Back1.bottomMargin = 50;
			_layout_DialogbackBack.setGravity(_layoutParams_Back1.gravity);
			_layout_DialogbackBack.setLayoutParams(_layoutParams_Back1);
		}

		// 显示的数据
		_listView_dialoglistview = new CustomListView(activity);
		_listView_dialoglistview.setDivider(activity.getResources().getDrawable(R.color.none));
		_listView_dialoglistview.setCacheColorHint(activity.getResources().getColor(R.color.none));
		_listView_dialoglistview.setSelector(R.layout.customdialog_list_selector);
		_listView_dialoglistview.setVerticalScrollBarEnabled(false);

		LinearLayout _layout_dialoglistview = new LinearLayout(activity);
		LinearLayout.LayoutParams _layoutParams_dialoglistview = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Sizes the close button and pads the title per screen type. Screen types not listed here
		// keep the sizes from the inflated layout.
		if (Util.screenType == 1) {
			if (type == 0 || type == 3 || type == 15) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(27, 26);
				layoutParams.rightMargin = 25;
				layoutParams.topMargin = 0;
				_imageView_TitleImage.setLayoutParams(layoutParams);
				_text_DialogText.setPadding(15, 0, 0, 0);
			} else {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(86, 49);
				layoutParams.rightMargin = 0;
				layoutParams.topMargin = 6;
				_imageView_TitleImage.setLayoutParams(layoutParams);
				_text_DialogText.setPadding(10, 6, 0, 0);
			}
		} else if (Util.screenType == 8) {
			if (type == 0 || type == 3 || type == 15) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(27, 26);
				layoutParams.rightMargin = 25;
				layoutParams.topMargin = 0;
				_imageView_TitleImage.setLayoutParams(layoutParams);
				_text_DialogText.setPadding(15, 0, 0, 0);
			} else {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(96, 51);
				layoutParams.rightMargin = 0;
				layoutParams.topMargin = 6;
				_imageView_TitleImage.setLayoutParams(layoutParams);
				_text_DialogText.setPadding(10, 6, 0, 0);
			}
		} else if (Util.screenType == 2 || Util.screenType == 6) {
			if (type == 0 || type == 3 || type == 15) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(35, 34);
				layoutParams.rightMargin = 55;
				layoutParams.topMargin = 5;
				_imageView_TitleImage.setLayoutParams(layoutParams);
				_text_DialogText.setPadding(35, 5, 0, 0);
			} else {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(106, 61);
				layoutParams.rightMargin = 0;
				layoutParams.topMargin = 12;
				_imageView_TitleImage.setLayoutParams(layoutParams);
				_text_DialogText.setPadding(0, 15, 0, 0);
			}
		} else if (Util.screenType == 3) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(27, 26);
			layoutParams.rightMargin = 25;
			layoutParams.topMargin = 6;
			_imageView_TitleImage.setLayoutParams(layoutParams);
			_text_DialogText.setPadding(0, 6, 0, 0);
		}

		// setText(int) needs _imageView_TitleImage, which is why it is called only after the
		// findViewById lookups above.
		if (type == 8 || type == 10) {
			setText(R.drawable.title_goback_selector);
		} else {
			setText(R.drawable.tooldialogreturn);
		}

		// Type 10 gets a list container with a fixed height. For example, screenType 2 gives
		// padding 48,40,36,25, 18-pixel dividers and a height of 1070.
		if (type == 10) {
			if (Util.screenType == 1) {
				_layout_dialoglistview.setPadding(36, 35, 38, 25);
				_listView_dialoglistview.setDividerHeight(15);
				_layoutParams_dialoglistview.height = 770;
			} else if (Util.screenType == 2) {
				_layout_dialoglistview.setPadding(48, 40, 36, 25);
				_listView_dialoglistview.setDividerHeight(18);
				_layoutParams_dialoglistview.height = 1070;
			} else if (Util.screenType == 5) {
				_layout_dialoglistview.setPadding(36, 35, 38, 25);
				_listView_dialoglistview.setDividerHeight(15);
				_layoutParams_dialoglistview.height = 780;
			} else if (Util.screenType == 6) {
				_layout_dialoglistview.setPadding(36, 20, 36, 25);
				_listView_dialoglistview.setDividerHeight(15);
				_layoutParams_dialoglistview.height = 1070;
			} else if (Util.screenType == 7) {
				_layout_dialoglistview.setPadding(36, 20, 36, 25);
				_listView_dialoglistview.setDividerHeight(11);
				_layoutParams_dialoglistview.height = 710;
			} else if (Util.screenType == 8) {
				_layout_dialoglistview.setPadding(36, 20, 36, 25);
				_listView_dialoglistview.setDividerHeight(18);
				_layoutParams_dialoglistview.height = 835;
			} else {
				_layout_dialoglistview.setPadding(36, 20, 36, 25);
				_listView_dialoglistview.setDividerHeight(11);
				_layoutParams_dialoglistview.height = 650;
			}
			listViewItemTextLeftMargin = 28;
			setBackBitmap(R.drawable.title_background_image);
			setDialogListViewBackBitmap(R.drawable.toolbackdialogtitile);
			_layout_dialoglistview.setLayoutParams(_layoutParams_dialoglistview);
		} else if (type == 8) {
			setBackBitmap(R.drawable.title_background_image);
			setDialogListViewBackBitmap(R.drawable.toolbackdialogtitile);

			_layout_divide = (FrameLayout) mInflater.inflate(R.layout.cartoonwo_divide, null);
			EditText dividEditText = (EditText) _layout_divide.findViewById(R.id.divideEt);
			// Only onTextChanged does work. It copies the whole current text into inputText, which
			// the item-click handler reads for type 8.
			dividEditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					inputText = s.toString();
					Print.e("", " inputText--", "---->" + inputText);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			_layout_Dialoglistviewback.addView(_layout_divide);

			LinearLayout.LayoutParams _layoutParams_Dialoglistviewback = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			// The bottom padding differs by screen type, for example 100 for screen types 1 and 5
			// and 60 for screen type 8. Unlisted types get 33 on every side.
			if (Util.screenType == 1 || Util.screenType == 5) {
				_layout_Dialoglistviewback.setPadding(33, 33, 33, 100);
			} else if (Util.screenType == 8) {
				_layout_Dialoglistviewback.setPadding(33, 33, 33, 60);
			} else if (Util.screenType == 2 || Util.screenType == 6) {
				_layout_Dialoglistviewback.setPadding(51, 52, 51, 70);
			} else {
				_layout_Dialoglistviewback.setPadding(33, 33, 33, 33);
			}
			_layout_Dialoglistviewback.setLayoutParams(_layoutParams_Dialoglistviewback);

			_layout_dialoglistview.setPadding(0, 22, 0, 33);
			_layout_dialoglistview.setLayoutParams(_layoutParams_dialoglistview);
		} else if (type == 11) {
			setBackBitmap(R.drawable.toolbackdialog);
			setDialogListViewBackBitmap(R.drawable.toolbackdialogtitile);
			// The bitmap is kept in tempBitmap so that destroy() can pass it to
			// ActivityUtil.recover.
			tempBitmap = Util.readBitMap(activity, R.drawable.cartoonwoerror, false);
			BitmapDrawable bitMap = new BitmapDrawable(tempBitmap);
			dialogtipsImage.setBackgroundDrawable(bitMap);

			if (Util.screenType == 1) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(470, 599);
				dialogtipsImage.setLayoutParams(layoutParams);
				_layout_dialoglistview.setPadding(35, 0, 35, 33);
				_layout_dialoglistview.setLayoutParams(_layoutParams_dialoglistview);
				_listView_dialoglistview.setDividerHeight(0);
				listViewItemTextLeftMargin = 30;
				_layout_dialogtipsImage.setPadding(35, 33, 35, 25);
			} else if (Util.screenType == 2) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(698, 888);
				dialogtipsImage.setLayoutParams(layoutParams);
				_layout_dialoglistview.setPadding(51, 0, 51, 33);
				_layout_dialoglistview.setLayoutParams(_layoutParams_dialoglistview);
				_listView_dialoglistview.setDividerHeight(0);
				listViewItemTextLeftMargin = 30;
				_layout_dialogtipsImage.setPadding(51, 33, 51, 25);
			} else if (Util.screenType != 3) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(417, 531);
				dialogtipsImage.setLayoutParams(layoutParams);
				_layout_dialoglistview.setPadding(33, 0, 33, 33);
				_layout_dialoglistview.setLayoutParams(_layoutParams_dialoglistview);
				_listView_dialoglistview.setDividerHeight(0);
				listViewItemTextLeftMargin = 30;
				_layout_dialogtipsImage.setPadding(33, 33, 33, 25);
			}
		}

		// The list goes into its own container, and that container goes into the list background.
		// For type 8 this puts it after the input field, and for types 8 and 10 before the bottom
		// image added next.
		_layout_dialoglistview.addView(_listView_dialoglistview);
		_layout_Dialoglistviewback.addView(_layout_dialoglistview);

		// The bottom image row uses right gravity. Its size is chosen per screen type, and type 10
		// uses a different image and padding from type 8.
		if (type == 10 || type == 8) {
			RelativeLayout _relativeLayout_bottiomText = new RelativeLayout(activity);
			_relativeLayout_bottiomText.setGravity(android.view.Gravity.RIGHT);
			RelativeLayout.LayoutParams _layoutParams_backbottiomText = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			ImageView bottiomText = new ImageView(activity);
			if (type == 10) {
				_relativeLayout_bottiomText.setPadding(0, 17, 36, 0);
				RelativeLayout.LayoutParams _layoutParams_bottiomText = null;
				if (Util.screenType == 1) {
					_layoutParams_bottiomText = new RelativeLayout.LayoutParams(285, 23);
				} else if (Util.screenType == 2) {
					_layoutParams_bottiomText = new RelativeLayout.LayoutParams(409, 33);
				} else {
					_layoutParams_bottiomText = new RelativeLayout.LayoutParams(242, 20);
					_relativeLayout_bottiomText.setPadding(0, 5, 36, 0);
				}
				bottiomText.setImageResource(R.drawable.text);
				bottiomText.setLayoutParams(_layoutParams_bottiomText);
			} else if (type == 8) {

				_relativeLayout_bottiomText.setPadding(0, 0, 3, 5);
				RelativeLayout.LayoutParams _layoutParams_bottiomText = null;
				if (Util.screenType == 1 || Util.screenType == 5) {
					_layoutParams_bottiomText = new RelativeLayout.LayoutParams(364, 20);
				} else if (Util.screenType == 2 || Util.screenType == 6) {
					_layoutParams_bottiomText = new RelativeLayout.LayoutParams(541, 29);
				} else {
					_layoutParams_bottiomText = new RelativeLayout.LayoutParams(319, 17);
				}

				bottiomText.setImageResource(R.drawable.divide_text);
				bottiomText.setLayoutParams(_layoutParams_bottiomText);
			}

			_relativeLayout_bottiomText.setLayoutParams(_layoutParams_backbottiomText);
			_relativeLayout_bottiomText.addView(bottiomText);
			_layout_Dialoglistviewback.addView(_relativeLayout_bottiomText);
		}
		// The adapter reads arrayList each time a row is drawn. Rows added after init() therefore
		// appear once the list redraws, and show() sets the adapter again to force this.
		dialogGadapter = new DialogGadapter(activity);
		_listView_dialoglistview.setAdapter(dialogGadapter);
		// Both the close button and the area behind it close the dialog through dismiss().
		_imageView_TitleImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		_layout_dialogtitleImageback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		dialog.setContentView(_layout_toolTipsLinear);
		// Fires on every dismissal that reaches the dialog, including the back key when the dialog
		// is cancelable. This is the only place the listener's onDismiss is called.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (customDialogOnItemClickListener != null) {
					customDialogOnItemClickListener.onDismiss();
				}
			}
		});

		// Each tap reads the tapped row's map by list position and hands its "item" and "cmd"
		// values to the listener.
		if (_listView_dialoglistview != null) {
			_listView_dialoglistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (arrayList != null) {
						// "item" is null for rows added without an ImageMessage. Such rows still
						// report their cmd.
						ImageMessage item = (ImageMessage) arrayList.get(position).get("item");
						if (item != null && type == 8) {
							// inputText is only filled by the type-8 input field, so only that
							// type copies it into the attached item's content on tap.
							item.setContent(inputText);
						}
						// The cmd is the position argument passed to add, not the list index. For
						// example, if add("Save", 7) is the first row, tapping row 0 reports cmd
						// 7.
						int cmd = Integer.parseInt(arrayList.get(position).get("cmd").toString().trim());
						if (customDialogOnItemClickListener != null) {
							customDialogOnItemClickListener.onItemClick(item, cmd);
						}
					}
				}
			});
		}
	}

	/**
	 * A null or empty value is ignored, so the previous title stays. The title is only written to
	 * the view at show().
	 */
	public CustomDialogModuleView setText(String text) {
		if (text != null && text.length() > 0) {
			this.text = text;
		}
		return this;
	}

	public CustomDialogModuleView setTextColor(int color) {
		this.color = color;
		return this;
	}

	/**
	 * The bitmap is only stored here. show() draws it on the close button if it has not been
	 * recycled.
	 */
	public CustomDialogModuleView setText(Bitmap bitmap) {
		if (bitmap != null) {
			textBitmap = bitmap;
		}
		return this;
	}

	/**
	 * Stored like the title bitmap and drawn on the left title image at show(), unless it has been
	 * recycled.
	 */
	public CustomDialogModuleView setTextBitmapLeft(Bitmap bitmap) {
		if (bitmap != null) {
			textBitmapLeft = bitmap;
		}
		return this;
	}

	/**
	 * Unlike the other setText overloads, this one applies immediately. It does nothing before
	 * init().
	 */
	public CustomDialogModuleView setText(int resId) {
		if (_imageView_TitleImage != null) {
			_imageView_TitleImage.setBackgroundResource(resId);
			_imageView_TitleImage.setVisibility(View.VISIBLE);
		}
		return this;
	}

	public String getTempText() {
		return tempText;
	}

	public void setTempText(String tempText) {
		this.tempText = tempText;
	}

	/**
	 * Applies immediately and has no effect before init().
	 */
	public CustomDialogModuleView setBackBitmap(int resId) {
		if (_layout_DialogbackBack != null) {
			_layout_DialogbackBack.setBackgroundResource(resId);
		}
		return this;
	}

	/**
	 * Decodes the resource through Util.readBitMap on each call and wraps the result as the
	 * background. It does nothing before init().
	 */
	public CustomDialogModuleView setDialogListViewBackBitmap(int resId) {
		if (_layout_Dialoglistviewback != null) {
			Bitmap bitmap = Util.readBitMap(activity, resId, false);
			BitmapDrawable bitMap = new BitmapDrawable(bitmap);
			_layout_Dialoglistviewback.setBackgroundDrawable(bitMap);
		}
		return this;
	}

	/**
	 * The overloads fill in defaults: -1 means no icon resource, a null bitmap means no bitmap,
	 * and "" hides the text. Every overload passes -1 as TwoResId.
	 */
	public CustomDialogModuleView add(int itemIconId, String text, int position) {
		return add(null, text, position, null, itemIconId, -1);
	}

	public CustomDialogModuleView add(Bitmap bitmap, String text, int position) {
		return add(null, text, position, bitmap, -1, -1);
	}

	public CustomDialogModuleView add(int itemIconId, int position) {
		return add(null, "", position, null, itemIconId, -1);
	}

	public CustomDialogModuleView add(ImageMessage item, int itemIconId, int position) {
		return add(item, "", position, null, itemIconId, -1);
	}

	public CustomDialogModuleView add(Bitmap bitmap, int position) {
		return add(null, "", position, bitmap, -1, -1);
	}

	public CustomDialogModuleView add(String txt, int resId, int position) {
		return add(null, txt, position, null, resId, -1);
	}

	public CustomDialogModuleView add(String txt, int position) {
		return add(null, txt, position, null, -1, -1);
	}

	public CustomDialogModuleView add(ImageMessage tempObj, String txt, int resId, int position) {
		return add(tempObj, txt, position, null, resId, -1);
	}

	public CustomDialogModuleView add(ImageMessage item, String txt, int position) {
		return add(item, txt, position, null, -1, -1);
	}

	/**
	 * Appends one row. Duplicate position values are allowed and simply report the same cmd. txt
	 * must not be null, because the adapter calls toString on "ItemTitle".
	 */
	public CustomDialogModuleView add(ImageMessage item, String txt, int position, Bitmap bitmap, int itemIconId,
			int twoResId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ItemIcon", bitmap);
		map.put("ItemIconId", itemIconId);
		map.put("TwoResId", twoResId);
		map.put("ItemTitle", txt);
		map.put("cmd", position);
		map.put("item", item);
		arrayList.add(map);
		return this;
	}

	/**
	 * Applies the stored title text and title bitmaps each time it is called, then shows the
	 * dialog. Before init() the dialog is null, so nothing happens.
	 */
	@Override
	public void show() {
		if (dialog != null) {
			if (text != null && text.length() > 0) {
				if (_text_DialogText != null) {
					_text_DialogText.setVisibility(View.VISIBLE);
					_text_DialogText.setText(text);
					_text_DialogText.setTextSize(textSize);
					_text_DialogText.setTextColor(titleColor);
				}
			}

			if (_listView_dialoglistview != null) {
				if (dialogGadapter != null) {
					// Setting the adapter again makes the list rebuild its rows from arrayList,
					// including rows added after init().
					_listView_dialoglistview.setAdapter(dialogGadapter);
				}
			}

			if (textBitmap != null && !textBitmap.isRecycled() && _imageView_TitleImage != null) {
				_imageView_TitleImage.setImageBitmap(textBitmap);
				_imageView_TitleImage.setVisibility(View.VISIBLE);
			}

			if (textBitmapLeft != null && !textBitmapLeft.isRecycled() && _imageView_TitleImageLeft != null) {
				_imageView_TitleImageLeft.setImageBitmap(textBitmapLeft);
				_imageView_TitleImageLeft.setVisibility(View.VISIBLE);
			}

			// The tips image is made visible only for type 11, the only type for which init()
			// loads it.
			if (type == 11 && dialogtipsImage != null) {
				dialogtipsImage.setVisibility(View.VISIBLE);
				_layout_dialogtipsImage.setVisibility(View.VISIBLE);
			}
			dialog.show();
		}
	}

	public void dismiss() {
		if (dialog != null) {

			dialog.dismiss();
		}

	}

	@Override
	public void destroy() {
		Print.e("", "dialog gc", "-destroy-->");
		removeAllView();
		dismiss();
		dialog = null;
		activity = null;
		_text_DialogText = null;
		ActivityUtil.recover(arrayList);
		ActivityUtil.recover(textBitmap);
		ActivityUtil.recover(tempBitmap);
		mInflater = null;
		_text_DialogText = null;
		_imageView_TitleImage = null;
		dialogtipsImage = null;
		_listView_dialoglistview = null;
		arrayList = null;
		customDialogOnItemClickListener = null;
		text = null;
	}

	/**
	 * Detaches the children of each container and drops the references to them. The dialog field
	 * itself is left for destroy() to clear.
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
	}

	/**
	 * Turns each row map into a view from customdialogmodule_items. Its Screen methods are empty.
	 */
	private class DialogGadapter extends BaseAdapter implements Screen {
		private LayoutInflater mInflater;

		RelativeLayout.LayoutParams _layoutParams_Text = null;
		RelativeLayout.LayoutParams _layoutParams_Icon = null;

		public DialogGadapter(Context context) {
			mInflater = LayoutInflater.from(context);
			_layoutParams_Text = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
			_layoutParams_Icon = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
		}

		@Override
		public int getCount() {
			// Returns 0 once destroy() has set arrayList to null, so the list draws no rows.
			return arrayList == null ? 0 : arrayList.size();
		}

		/**
		 * Returns the position itself rather than the row map. The click handler reads arrayList
		 * directly instead.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, android.view.ViewGroup parent) {
			ViewHolder holder = null;
			// New views are inflated once and tagged with a holder. Recycled views reuse the
			// holder's lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.customdialogmodule_items, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.ItemTitle);
				holder.icon = (ImageView) convertView.findViewById(R.id.ItemImage);
				holder._relativeLayout_text = (RelativeLayout) convertView.findViewById(R.id.dialogItemtextBack);
				holder._relativeLayout_icon = (RelativeLayout) convertView.findViewById(R.id.dialogItemImageBack);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Both views are hidden first because a recycled row may still show the previous row's
			// text or icon.
			holder.icon.setVisibility(View.GONE);
			holder.text.setVisibility(View.GONE);
			if (arrayList.get(position).get("ItemTitle").toString().length() > 0) {
				holder.text.setTextSize(listViewTextSize);
				holder.text.setTextColor(color);
				holder.text.setVisibility(View.VISIBLE);
				holder.text.setText((String) arrayList.get(position).get("ItemTitle"));

				// One shared params object is set on every row's text container, so every row gets
				// the same left margin.
				if (listViewItemTextLeftMargin > 0) {
					_layoutParams_Text.leftMargin = listViewItemTextLeftMargin;
					holder._relativeLayout_text.setLayoutParams(_layoutParams_Text);
				}
			}

			// A bitmap takes priority over a resource id. For example, add(bitmap, "A", 1) shows
			// the bitmap, add(iconId, "B", 2) shows the resource, and add("C", 3) stores -1, so
			// its icon stays hidden.
			if ((Bitmap) arrayList.get(position).get("ItemIcon") != null) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageBitmap((Bitmap) arrayList.get(position).get("ItemIcon"));
			} else if (Integer.parseInt(arrayList.get(position).get("ItemIconId").toString().trim()) != -1) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(Integer.parseInt(arrayList.get(position).get("ItemIconId").toString()
						.trim()));
			}
			return convertView;
		}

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
	 * onItemClick receives the row's ImageMessage, which may be null, and the cmd given to add.
	 * For type 8 the item's content has already been set from the input field.
	 */
	public interface CustomDialogModuleOnItemClickListener {
		public void onItemClick(ImageMessage tempObj, int cmd);

		public void onDismiss();
	}

	public int getType() {
		return type;
	}

	/**
	 * Changing the type after init() does not rebuild the layout. It only changes the type-11
	 * check in show() and the type-8 check on item click.
	 */
	public CustomDialogModuleView setType(int type) {
		this.type = type;
		return this;
	}
}
