/*
 * Builds a full-screen overlay dialog from the customdialogmodule layout and attaches it to an
 * activity with addContentView. An integer type selects the content: a tips image for 11, a
 * scrolling help image list for 13, a login form for 14, a registration form for 15, and a paged
 * intro with a start button for 17. Callers construct the dialog, optionally call setRect, setText
 * and the add overloads to queue list rows, then call init() to inflate and wire the views and
 * show() to attach them. Row taps and the title button are reported through
 * CustomModuleOnItemClickListener, and form text captured by TextWatchers is copied into the row's
 * UserInfo first. destroy() empties the view tree, hands bitmaps to ActivityUtil.recover and drops
 * references, after which the instance cannot be initialized again.
 */
package com.ralmebex.customwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmebex.course.MyScrollLayout;
import com.ralmebex.course.OnViewChangeListener;
import com.ralmebex.disposeimage.SHAencode;
import com.ralmebex.main.GroupActivity_SIMS;
import com.ralmebex.main.R;
import com.ralmebex.register.mode.UserInfo;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.LayoutManager;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.SharedPreferencesManager;
import com.ralmebex.utils.Util;
import com.calnetec.mode.ImageMessage;
import com.braravik.headdata.Screen;

import java.util.ArrayList;
import java.util.HashMap;

import org.braravik.cartoonwo.CartoonWo;

/**
 * Holds view references filled by init(), and row data in arrayList_ that DialogGadapter reads
 * live. Most setters return this so calls can be chained before init().
 */
public class CustomModuleView implements Screen, OnViewChangeListener {

	private ImageButton btnMinus;
	private ImageButton btnPlus;
	private ImageButton btnRL;
	private ImageButton btnRR;
	ImageView iv;
	private Activity activity = null;
	private LayoutInflater mInflater = null;
	private LinearLayout _layout_toolTipsLinear = null;
	private LinearLayout _layout_DialogbackBack = null;
	private LinearLayout _layout_Dialoglistviewback = null;
	private LinearLayout _layout_fullBack = null;
	private LinearLayout _layout_help = null;
	private FrameLayout _layout_adjustposition = null;
	private FrameLayout _layout_divide = null;
	private FrameLayout _layout_select_face = null;
	private TextView _text_DialogText = null;
	private ImageButton _imageView_TitleImage = null;
	private LinearLayout _layout_dialogtipsImage = null;
	private RelativeLayout _layout_dialogtitleImageback = null;
	private ImageView dialogtipsImage = null;
	private LinearLayout _layout_dialoglistview = null;
	private CustomListView _listView_dialoglistview = null;
	private LinearLayout _layout_login = null;
	private LinearLayout _layout_register = null;
	private Gallery _gallery_dialogGallery = null;
	private RelativeLayout _Relative_makeLayout = null;
	private MyScrollLayout mScrollLayout = null;
	private LinearLayout _linear_m01 = null;
	private LinearLayout _linear_m02 = null;
	private LinearLayout _Relative_m03 = null;
	private Button btnPageTip1 = null;
	private Button btnPageTip2 = null;
	private ImageView[] imgs = null;
	private Button startBtn = null;
	private Button markerShow = null;
	/**
	 * Shared by every instance in the process. The marker_show button flips it between 1 and 0 and
	 * keeps the CTW_SIGNED preference in step with it.
	 */
	public static int IFSHOW = 1;

	private BitmapDrawable m01 = null;
	private BitmapDrawable m02 = null;
	private BitmapDrawable m03 = null;
	private BitmapDrawable btnDrawable = null;
	private BitmapDrawable mTipNO = null;
	private BitmapDrawable mTipYes = null;

	/**
	 * One map per list row, built by the seven-argument add. Keys are info (UserInfo), ItemIcon
	 * (Bitmap), ItemIconId and TwoResId (int, -1 for none), ItemTitle (String, empty hides the
	 * text), cmd (int) and item (ImageMessage). DialogGadapter and the row click listener index it
	 * by list position.
	 */
	ArrayList<HashMap<String, Object>> arrayList_ = new ArrayList<HashMap<String, Object>>();
	private CustomModuleOnItemClickListener customOnItemClickListener = null;
	/**
	 * Row text color used by DialogGadapter. init() resets it to pink, so setTextColor only takes
	 * effect when called after init().
	 */
	private int color = 0;
	/**
	 * Title color applied in show(): white for the form-style types 2, 11, 13, 14, 15 and 17, gray
	 * otherwise.
	 */
	private int titleColor = 0;
	/**
	 * Title text size applied in show(). init() replaces it per screenType, or with 20 for the
	 * form-style types when no listed screenType matches.
	 */
	private float textSize = 14.666667f;
	private float listViewTextSize = 14.666667f;
	private int type = 0;
	private String text = "";
	private String et_email = "";
	private String et_password = "";
	private String et_rePassword = "";
	private String et_invite_code = "";
	private Bitmap textBitmap = null;
	/**
	 * Panel position and size read by init(). When w or h is 0, the panel wraps its content with
	 * 50 px top and bottom margins instead, so setRect must run before init().
	 */
	private int x = 0;
	private int y = 0;
	private int w = 0;
	private int h = 0;
	private Bitmap tempBitmap = null;
	DialogGadapter dialogGadapter = null;
	private SHAencode shAencode = null;
	private Bitmap iamge_registerBitmap = null;
	private ArrayList<ImageMessage> imageMessages;
	/**
	 * Left margin for row text. It is set to 30 only for type 11 on screen types other than 3. A
	 * value of 0 leaves the row layout's own margin.
	 */
	private int listViewItemTextLeftMargin = 0;
	private ListAdapter listAdapter = null;
	/**
	 * Index of the currently disabled dot in imgs, updated by setcurrentPoint.
	 */
	private int currentItem;
	/**
	 * Number of dots; setcurrentPoint accepts only positions 0 to count - 1.
	 */
	private int count;

	/**
	 * Only stores the type and activity; nothing is inflated until init().
	 */
	public CustomModuleView(Activity activity, int type) {
		this.type = type;
		this.activity = activity;
	}

	public CustomModuleView(Activity activity, int type, int x, int y, int w, int h) {
		this.type = type;
		this.activity = activity;
		setRect(x, y, w, h);
	}

	/**
	 * Takes the activity from ActivityUtil.getActivity() instead of a parameter; otherwise it
	 * matches the two-argument form.
	 */
	public CustomModuleView(int type) {
		this.type = type;
		this.activity = ActivityUtil.getActivity();
	}

	public CustomModuleView(int type, int x, int y, int w, int h) {
		this.type = type;
		this.activity = ActivityUtil.getActivity();
		setRect(x, y, w, h);
	}

	/**
	 * Replaces any earlier listener. With none set, row taps and dismiss() do nothing.
	 */
	public CustomModuleView setOnClickItemListener(CustomModuleOnItemClickListener customDialogOnItemClickListener) {
		this.customOnItemClickListener = customDialogOnItemClickListener;
		return this;
	}

	public CustomModuleView setRect(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		return this;
	}

	/**
	 * Inflates and configures the whole dialog for the current type and Util.screenType. Call it
	 * once, after setRect and setType and before show(). The steps run in order: pick text sizes
	 * and colors, inflate the root and find its parts, size the panel, create the list view, set
	 * the title button, build the type-specific content, then attach the list and wire the click
	 * handlers.
	 */
	public void init() {
		// The screenType branches win over type. For screenType 3 and type 14 the size is 15.67,
		// while type 14 on screenType 5 falls through to 20. The list text size changes only in
		// the first three branches.
		if (Util.screenType == 1) {
			listViewTextSize = 18.666666f;
			textSize = 18.666666f;
		} else if (Util.screenType == 2 || Util.screenType == 6) {
			listViewTextSize = 17.666666f;
			textSize = 17.666666f;
		} else if (Util.screenType == 3) {
			listViewTextSize = 15.666667f;
			textSize = 15.666667f;
		} else if (type == 2 || type == 13 || type == 14 || type == 15
				|| type == 17 || type == 11) {
			textSize = 20f;
		}
		color = activity.getResources().getColor(R.color.pink);
		if (type == 2 || type == 13 || type == 14 || type == 15
				|| type == 17 || type == 11) {
			titleColor = activity.getResources().getColor(R.color.white);
		} else {
			titleColor = activity.getResources().getColor(R.color.gray);
		}
		mInflater = LayoutInflater.from(activity);
		// Every later findViewById looks inside this inflated root, which show() adds to the
		// activity.
		_layout_toolTipsLinear = (LinearLayout) mInflater.inflate(R.layout.customdialogmodule, null);
		_layout_fullBack = (LinearLayout) _layout_toolTipsLinear.findViewById(R.id.fullback);
		_layout_DialogbackBack = (LinearLayout) _layout_toolTipsLinear.findViewById(R.id.dialogback);
		_layout_Dialoglistviewback = (LinearLayout) _layout_toolTipsLinear.findViewById(R.id.dialoglistviewback);
		_layout_dialogtipsImage = (LinearLayout) _layout_toolTipsLinear.findViewById(R.id.dialogtipsImagebayout);
		_text_DialogText = (TextView) _layout_toolTipsLinear.findViewById(R.id.dialogtitle);
		_layout_dialogtitleImageback = (RelativeLayout) _layout_toolTipsLinear.findViewById(R.id.dialogtitleImageback);
		_imageView_TitleImage = (ImageButton) _layout_toolTipsLinear.findViewById(R.id.dialogtitleImage);
		dialogtipsImage = (ImageView) _layout_toolTipsLinear.findViewById(R.id.dialogtipsImage);
		// The full-back layer spans LayoutManager.w by LayoutManager.h so it covers the whole
		// screen under the panel.
		LinearLayout.LayoutParams _layoutParams_fullBack = new LinearLayout.LayoutParams(LayoutManager.w, LayoutManager.h);
		_layout_fullBack.setLayoutParams(_layoutParams_fullBack);
		// Consumes clicks so they do not reach the views behind the dialog
		_layout_fullBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			}
		});
		// An explicit rect places the panel by margins: setRect(40, 60, 400, 300) gives a 400 by
		// 300 panel 40 px from the left and 60 px from the top.
		if (w != 0 && h != 0) {
			LinearLayout.LayoutParams _layoutParams_Back1 = new LinearLayout.LayoutParams(w, h);
			_layoutParams_Back1.leftMargin = x;
			_layoutParams_Back1.topMargin = y;
			_layout_DialogbackBack.setLayoutParams(_layoutParams_Back1);
		} else {
			LinearLayout.LayoutParams _layoutParams_Back1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			_layoutParams_Back1.topMargin = 50;
			_layoutParams_Back1.bottomMargin = 50;
			_layout_DialogbackBack.setGravity(_layoutParams_Back1.gravity);
			_layout_DialogbackBack.setLayoutParams(_layoutParams_Back1);
		}
		if (type != 17 || type != 13) {
			// Dividers are transparent here; types 11, 14 and 15 set their height further down.
			_listView_dialoglistview = new CustomListView(activity);

			_listView_dialoglistview.setDivider(activity.getResources().getDrawable(R.color.none));
			_listView_dialoglistview.setCacheColorHint(activity.getResources().getColor(R.color.none));
			_listView_dialoglistview.setSelector(R.layout.customdialog_list_selector);
			_listView_dialoglistview.setVerticalScrollBarEnabled(false);
		}
		// Local container for the list view. It is added to the list-view back after the
		// type-specific content.
		LinearLayout _layout_dialoglistview = new LinearLayout(activity);
		LinearLayout.LayoutParams _layoutParams_dialoglistview = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Form-style types get title_goback_selector and the rest get tooldialogreturn.
		// setText(int) works at this point because _imageView_TitleImage was just found.
		if (type == 2 || type == 13 || type == 14 || type == 15
				|| type == 17 || type == 11) {
			setText(R.drawable.title_goback_selector);
		} else {
			setText(R.drawable.tooldialogreturn);
		}
		// Sizes are fixed pixel values per screenType. Screen types other than 1, 2, 3, 6 and 8
		// keep the title button size and text padding from the layout file.
		if (Util.screenType == 1) {
			RelativeLayout.LayoutParams _layoutParams = new RelativeLayout.LayoutParams(86, 49);
			_layoutParams.rightMargin = 0;
			_layoutParams.topMargin = 6;
			_imageView_TitleImage.setLayoutParams(_layoutParams);
			_text_DialogText.setPadding(10, 6, 0, 0);
		} else if (Util.screenType == 2 || Util.screenType == 6) {
			RelativeLayout.LayoutParams _layoutParams = new RelativeLayout.LayoutParams(106, 61);
			_layoutParams.rightMargin = 0;
			_layoutParams.topMargin = 12;
			_imageView_TitleImage.setLayoutParams(_layoutParams);
			_text_DialogText.setPadding(0, 15, 0, 0);
		} else if(Util.screenType == 8){
			RelativeLayout.LayoutParams _layoutParams = new RelativeLayout.LayoutParams(96, 51);
			_layoutParams.rightMargin = 0;
			_layoutParams.topMargin = 6;
			_imageView_TitleImage.setLayoutParams(_layoutParams);
			_text_DialogText.setPadding(10, 6, 0, 0);
		}else {
			if (Util.screenType == 3) {
				RelativeLayout.LayoutParams _layoutParams = new RelativeLayout.LayoutParams(27, 26);
				_layoutParams.rightMargin = 25;
				_layoutParams.topMargin = 6;
				_imageView_TitleImage.setLayoutParams(_layoutParams);
				_text_DialogText.setPadding(0, 6, 0, 0);
			}
		}
		// Tips dialog. The image depends on Util.dialog_Type: 1 chooses catoonwotooblack and any
		// other value chooses cartoonwoerror. The decoded bitmap is kept in tempBitmap so
		// destroy() can recover it.
		if (type == 11) {

			setBackBitmap(R.drawable.title_background_image);
			setDialogListViewBackBitmap(R.drawable.toolbackdialogtitile);
			if (Util.dialog_Type == 1) {
				tempBitmap = Util.readBitMap(activity, R.drawable.catoonwotooblack, false);
			} else {
				tempBitmap = Util.readBitMap(activity, R.drawable.cartoonwoerror, false);
			}
			BitmapDrawable bitMap = new BitmapDrawable(tempBitmap);
			dialogtipsImage.setBackgroundDrawable(bitMap);
			// screenType 3 matches none of these branches, so it keeps the layout's image size and
			// paddings and leaves listViewItemTextLeftMargin at 0.
			if (Util.screenType == 1) {
				LinearLayout.LayoutParams _layoutParams = new LinearLayout.LayoutParams(470, 599);
				dialogtipsImage.setLayoutParams(_layoutParams);
				_layout_dialoglistview.setPadding(35, 0, 35, 33);
				_layout_dialoglistview.setLayoutParams(_layoutParams_dialoglistview);
				_listView_dialoglistview.setDividerHeight(0);
				listViewItemTextLeftMargin = 30;
				_layout_dialogtipsImage.setPadding(35, 33, 35, 25);
			} else if (Util.screenType == 2) {
				LinearLayout.LayoutParams _layoutParams = new LinearLayout.LayoutParams(698, 888);
				dialogtipsImage.setLayoutParams(_layoutParams);
				_layout_dialoglistview.setPadding(51, 0, 51, 33);
				_layout_dialoglistview.setLayoutParams(_layoutParams_dialoglistview);
				_listView_dialoglistview.setDividerHeight(0);
				listViewItemTextLeftMargin = 30;
				_layout_dialogtipsImage.setPadding(51, 33, 51, 25);
			} else if (Util.screenType != 3) {
				LinearLayout.LayoutParams _layoutParams = new LinearLayout.LayoutParams(417, 531);
				dialogtipsImage.setLayoutParams(_layoutParams);
				_layout_dialoglistview.setPadding(33, 0, 33, 33);
				_layout_dialoglistview.setLayoutParams(_layoutParams_dialoglistview);
				_listView_dialoglistview.setDividerHeight(0);
				listViewItemTextLeftMargin = 30;
				_layout_dialogtipsImage.setPadding(33, 33, 33, 25);
			}
		} else if (type == 13) {
			// Help dialog. Eight images are decoded up front into a separate list that ListAdapter
			// shows inside the inflated help layout, independent of arrayList_.
			setBackBitmap(R.drawable.title_background_image);
			setDialogListViewBackBitmap(R.drawable.toolbackdialogtitile);

			_layout_help = (LinearLayout) mInflater.inflate(R.layout.help, null);
			ListView list = (ListView) _layout_help.findViewById(R.id.ListView01);
			ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
			add(arrayList, R.drawable.help_1);
			add(arrayList, R.drawable.help_2);
			add(arrayList, R.drawable.help_3);
			add(arrayList, R.drawable.help_4);
			add(arrayList, R.drawable.help_5);
			add(arrayList, R.drawable.help_6);
			add(arrayList, R.drawable.help_7);
			add(arrayList, R.drawable.help_8);
			listAdapter = new ListAdapter(activity);
			listAdapter.setList(arrayList);
			list.setVerticalScrollBarEnabled(false);
			list.setSelector(R.layout.customdialog_list_selector);
			list.setAdapter(listAdapter);
			_layout_Dialoglistviewback.addView(_layout_help);
		} else if (type == 14) {
			// Login form. shAencode is created first because the password watcher below uses it on
			// every change.
			shAencode = new SHAencode();
			setBackBitmap(R.drawable.title_background_image);
			setDialogListViewBackBitmap(R.drawable.toolbackdialogtitile);
			// Captured values start empty, so a row tap before any typing passes empty strings
			// into UserInfo.
			et_email = "";
			et_password = "";
			_layout_login = (LinearLayout) mInflater.inflate(R.layout.xrs_login, null);
			// Panel paddings per screen type, with a generic fallback for the unlisted ones.
			if (Util.screenType == 1) {
				_layout_Dialoglistviewback.setPadding(35, 30, 35, 95);
			} else if (Util.screenType == 2) {
				_layout_Dialoglistviewback.setPadding(54, 24, 0, 95);
			} else if (Util.screenType == 3) {
				_layout_Dialoglistviewback.setPadding(33, 24, 33, 95);
			} else if (Util.screenType == 5) {
				_layout_Dialoglistviewback.setPadding(43, 24, 13, 45);
			} else {
				_layout_Dialoglistviewback.setPadding(31, 24, 33, 95);
			}
			// Leaves 20 px between the login rows.
			_listView_dialoglistview.setDividerHeight(20);
			EditText emailEditText = (EditText) _layout_login.findViewById(R.id.xrs_email_l);
			// Stores the raw email on every change. The row click listener later copies it into
			// UserInfo as both email and user name.
			emailEditText.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					et_email = s.toString();
					Print.e("", " inputText--", "---->" + et_email);
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {
				}
			});
			EditText passwordEditText = (EditText) _layout_login.findViewById(R.id.xrs_password_l);
			// Stores only the sha512Encode result of the whole current text, recomputed on every
			// change; the typed text itself is not kept.
			passwordEditText.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start, int before, int count) {
					et_password = shAencode.sha512Encode(s.toString());
					Print.e("", " et_password--", "---->");
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {
				}
			});
			_layout_Dialoglistviewback.addView(_layout_login);
		} else if (type == 15) {
			// Registration form. Email, password, re-typed password and invite code all start
			// empty.
			setBackBitmap(R.drawable.title_background_image);
			setDialogListViewBackBitmap(R.drawable.toolbackdialogtitile);
			et_email = "";
			et_password = "";
			et_invite_code = "";
			et_rePassword = "";
			_layout_register = (LinearLayout) mInflater.inflate(R.layout.xrs_register, null);
			if (Util.screenType == 1) {
				_layout_Dialoglistviewback.setPadding(35, 30, 35, 0);
			} else if (Util.screenType == 2) {
				_layout_Dialoglistviewback.setPadding(54, 24, 0, 0);
			} else if (Util.screenType == 3) {
				_layout_Dialoglistviewback.setPadding(33, 24, 33, 0);
			} else if(Util.screenType == 5){
				_layout_Dialoglistviewback.setPadding(43, 24, 33, 0);
			}else {
				_layout_Dialoglistviewback.setPadding(33, 22, 33, 0);
			}
			_listView_dialoglistview.setDividerHeight(20);
			EditText emailEditText = (EditText) _layout_register.findViewById(R.id.xrs_email_r);
			emailEditText.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start, int before, int count) {
					et_email = s.toString();
					Print.e("", " inputText--", "---->" + et_email);
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {
				}
			});
			EditText passwordEditText = (EditText) _layout_register.findViewById(R.id.xrs_password_r);
			// Password and re-typed password are captured raw in afterTextChanged, unlike the
			// login form, which stores an encoded value.
			passwordEditText.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {
					et_password = s.toString();
					Print.e("", " et_password--", "---->");
				}
			});

			EditText rePasswordEditText = (EditText) _layout_register.findViewById(R.id.xrs_password_re);
			rePasswordEditText.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {
					et_rePassword = s.toString();
					Print.e("", "CustomModuleView------ etRE_password--", "---->");
				}
			});

			// The invite code is copied into UserInfo.setInvite_code when a row is tapped.
			EditText inviteCodeEditText = (EditText) _layout_register.findViewById(R.id.xrs_invite_code_r);
			inviteCodeEditText.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start, int before, int count) {
					et_invite_code = s.toString();
					Print.e("", " et_invite_code--", "---->" + et_invite_code);
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {
				}
			});
			_layout_Dialoglistviewback.addView(_layout_register);

		} else if (type == 17) {
			// Intro pager. Padding is set per screen type, then initView() finds and decorates the
			// pages and buttons before the layout is added.
			setBackBitmap(R.drawable.title_background_image);
			setDialogListViewBackBitmap(R.drawable.toolbackdialogtitile);
			_Relative_makeLayout = (RelativeLayout) mInflater.inflate(R.layout.bh_make_course, null);
			if (Util.screenType == 2) {
				_Relative_makeLayout.setPadding(42, 40, 0, 0);
			} else if (Util.screenType == 1) {
				_Relative_makeLayout.setPadding(0, 60, 0, 0);
			} else {
				_Relative_makeLayout.setPadding(0, 35, 0, 0);
			}
			initView();
			_layout_Dialoglistviewback.addView(_Relative_makeLayout);
		}
		// Adding the list container after the type-specific content puts the rows after the form
		// or help list in the linear layout's child order.
		if (_listView_dialoglistview != null) {

			_layout_dialoglistview.addView(_listView_dialoglistview);
		}
		_layout_Dialoglistviewback.addView(_layout_dialoglistview);
		// For registration, an image is appended after the rows, sized and padded per screenType.
		// Unlisted screen types use 384 by 267 with smaller padding.
		if (type == 15) {
			LinearLayout layout = new LinearLayout(activity);
			LinearLayout.LayoutParams _layoutParams_imageLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			layout.setLayoutParams(_layoutParams_imageLayoutParams);
			ImageView imageView = new ImageView(activity);
			// Kept in a field so destroy() can recover the decoded bitmap.
			iamge_registerBitmap = Util.readBitMap(activity, R.drawable.register_image, false);
			imageView.setBackgroundDrawable(new BitmapDrawable(iamge_registerBitmap));
			if (Util.screenType == 1) {
				imageView.setLayoutParams(new ViewGroup.LayoutParams(418, 287));
				layout.addView(imageView);
				layout.setPadding(34, 100, 0, 0);
				_layout_Dialoglistviewback.addView((layout));
			} else if (Util.screenType == 2) {
				imageView.setLayoutParams(new ViewGroup.LayoutParams(526, 400));
				layout.addView(imageView);
				layout.setPadding(105, 100, 0, 0);
				_layout_Dialoglistviewback.addView((layout));
			} else if(Util.screenType == 6){
				imageView.setLayoutParams(new ViewGroup.LayoutParams(526, 400));
				layout.addView(imageView);
				layout.setPadding(63, 100, 0, 0);
				_layout_Dialoglistviewback.addView((layout));
			}else if (Util.screenType == 3) {
				imageView.setLayoutParams(new ViewGroup.LayoutParams(216, 140));
				layout.addView(imageView);
				layout.setPadding(49, 100, 0, 0);
				_layout_Dialoglistviewback.addView((layout));
			} else if (Util.screenType == 4) {
				imageView.setLayoutParams(new ViewGroup.LayoutParams(526, 400));
				layout.addView(imageView);
				layout.setPadding(49, 100, 0, 0);
				_layout_Dialoglistviewback.addView((layout));
			} else {
				imageView.setLayoutParams(new ViewGroup.LayoutParams(384, 267));
				layout.addView(imageView);
				layout.setPadding(15, 62, 0, 0);
				_layout_Dialoglistviewback.addView((layout));
			}
		}

		// The title button and its background both call dismiss(), which only notifies the
		// listener.
		_imageView_TitleImage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});
		_layout_dialogtitleImageback.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});
		// The adapter is created here but only set on the list in show().
		if (_listView_dialoglistview != null) {
			dialogGadapter = new DialogGadapter(activity);
			_listView_dialoglistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				// Looks up the tapped row's map. When the row carries a UserInfo, the form values
				// captured by the watchers overwrite its email, password, re-password, invite code
				// and user name (set to the email) before the listener sees it. cmd is read back
				// from the stored Integer through its string form; the add overloads always store
				// it.
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (arrayList_ != null) {
						ImageMessage item = (ImageMessage) arrayList_.get(position).get("item");
						UserInfo info = (UserInfo) arrayList_.get(position).get("info");
						if (info != null) {
							info.setUserEmail(et_email);
							info.setUserPassword(et_password);
							info.setReUserPassword(et_rePassword);
							info.setInvite_code(et_invite_code);
							info.setUserName(et_email);
						}
						int cmd = Integer.parseInt(arrayList_.get(position).get("cmd").toString().trim());
						if (customOnItemClickListener != null) {
							customOnItemClickListener.onItemClick(info, item, cmd);
						}
					}
				}
			});
		}

	}

	/**
	 * Decodes the resource immediately and stores the bitmap under ItemImage, the only key
	 * ListAdapter reads. It is used for the help images.
	 */
	public void add(ArrayList<HashMap<String, Object>> arrayList, int resId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ItemImage", Util.readBitMap(activity, resId, false));
		arrayList.add(map);
	}

	/**
	 * Requires _Relative_makeLayout to be inflated. Decodes three page backgrounds, two marker
	 * states and the page-tip image into BitmapDrawables kept in fields so destroy() can recover
	 * their bitmaps. All four buttons share the onClick listener, which tells them apart by id.
	 */
	private void initView() {
		mScrollLayout = (MyScrollLayout) _Relative_makeLayout.findViewById(R.id.ScrollLayout);
		mScrollLayout.setType(2);
		m01 = new BitmapDrawable(Util.readBitMap(activity, R.drawable.m1, false));
		m02 = new BitmapDrawable(Util.readBitMap(activity, R.drawable.m2, false));
		m03 = new BitmapDrawable(Util.readBitMap(activity, R.drawable.m3, false));
		mTipNO = new BitmapDrawable(Util.readBitMap(activity, R.drawable.marker_show_1, false));
		mTipYes = new BitmapDrawable(Util.readBitMap(activity, R.drawable.marker_show_2, false));
		btnDrawable = new BitmapDrawable(Util.readBitMap(activity, R.drawable.page_tip, false));
		mScrollLayout.setType(2);
		_linear_m01 = (LinearLayout) _Relative_makeLayout.findViewById(R.id.m01);
		_linear_m01.setBackgroundDrawable(m01);
		_linear_m02 = (LinearLayout) _Relative_makeLayout.findViewById(R.id.m02);
		_linear_m02.setBackgroundDrawable(m02);
		_Relative_m03 = (LinearLayout) _Relative_makeLayout.findViewById(R.id.m03);
		_Relative_m03.setBackgroundDrawable(m03);
		btnPageTip1 = (Button) _Relative_makeLayout.findViewById(R.id.btn_pageTip1);
		btnPageTip2 = (Button) _Relative_makeLayout.findViewById(R.id.btn_pageTip2);
		btnPageTip1.setBackgroundDrawable(btnDrawable);
		btnPageTip2.setBackgroundDrawable(btnDrawable);
		btnPageTip1.setOnClickListener(onClick);
		btnPageTip2.setOnClickListener(onClick);
		startBtn = (Button) _Relative_makeLayout.findViewById(R.id.startBtn);
		startBtn.setTextColor(activity.getResources().getColor(R.color.pink));
		startBtn.setOnClickListener(onClick);
		markerShow = (Button) _Relative_makeLayout.findViewById(R.id.marker_show);
		markerShow.setOnClickListener(onClick);
	}

	/**
	 * One listener for the intro pager's buttons, dispatching on view id. Ids not listed are
	 * ignored.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_pageTip1:
				// The page-tip buttons jump the pager to screen 1 or 2.
				mScrollLayout.snapToScreen(1);
				break;
			case R.id.btn_pageTip2:
				mScrollLayout.snapToScreen(2);
				break;
			// Starts CartoonWo with the activity, then registers GroupActivity_SIMS.instance as
			// the callback and sets the URI and user ID from Util, and finally finishes the host
			// activity.
			case R.id.startBtn:
				CartoonWo.getInstance().start(activity, 0);
				CartoonWo.getInstance().setCartoonWoCallBackListener(GroupActivity_SIMS.instance);
				CartoonWo.getInstance().setURI(Util.httpCartoonwoHead);
				CartoonWo.getInstance().setUserID(Util.inviteUserID);
				activity.finish();
				break;
			case R.id.marker_show:
				// Pre-increment then modulo alternates the flag: 1 becomes 2 % 2 = 0, and 0
				// becomes 1 % 2 = 1. At 1 the button shows marker_show_1 and CTW_SIGNED is cleared
				// if set. At 0 it shows marker_show_2 and the flag is set. The preferences manager
				// is closed after each tap.
				Print.e("", "Custom---marker_show_frame-->", "----1--");
				IFSHOW = ((++IFSHOW) % 2);
				SharedPreferencesManager shpm1 = new SharedPreferencesManager(activity);
				if (IFSHOW == 1) {
					markerShow.setBackgroundDrawable(mTipNO);
					if (shpm1.isSigned(shpm1.CTW_SIGNED)) {
						shpm1.unsigned(shpm1.CTW_SIGNED);
					}
				} else {
					markerShow.setBackgroundDrawable(mTipYes);
					shpm1.signed(shpm1.CTW_SIGNED);
				}
				shpm1.close();
				break;
			}
		}
	};

	/**
	 * Null or empty text is ignored and leaves the previous title. Before init() the text is only
	 * stored; show() then makes the title visible with textSize and titleColor.
	 */
	public CustomModuleView setText(String text) {
		if (text != null && text.length() > 0) {
			this.text = text;
			if (_text_DialogText != null) {
				_text_DialogText.setText(text);
			}
		}
		return this;
	}

	/**
	 * Sets the row text color, not the title color.
	 */
	public CustomModuleView setTextColor(int color) {
		this.color = color;
		return this;
	}

	/**
	 * Null is ignored. The bitmap is placed on the title button in show() and recovered in
	 * destroy().
	 */
	public CustomModuleView setText(Bitmap bitmap) {
		if (bitmap != null) {
			textBitmap = bitmap;
		}
		return this;
	}

	/**
	 * Sets the title button's background resource and shows the button. Before init() the button
	 * is null and the call does nothing.
	 */
	public CustomModuleView setText(int resId) {
		if (_imageView_TitleImage != null) {
			_imageView_TitleImage.setBackgroundResource(resId);
			_imageView_TitleImage.setVisibility(View.VISIBLE);
		}
		return this;
	}

	/**
	 * Decodes the resource on each call. It does nothing before init() because the panel has not
	 * been found yet.
	 */
	public CustomModuleView setBackBitmap(int resId) {
		if (_layout_DialogbackBack != null) {
			BitmapDrawable bitMap = new BitmapDrawable(Util.readBitMap(activity, resId, false));
			_layout_DialogbackBack.setBackgroundDrawable(bitMap);
		}
		return this;
	}

	public CustomModuleView setDialogListViewBackBitmap(int resId) {
		if (_layout_Dialoglistviewback != null) {
			BitmapDrawable bitMap = new BitmapDrawable(Util.readBitMap(activity, resId, false));
			_layout_Dialoglistviewback.setBackgroundDrawable(bitMap);
		}
		return this;
	}

	/**
	 * Convenience forms of the seven-argument add. An omitted icon id becomes -1 and omitted text
	 * becomes an empty string, which leaves that part of the row hidden.
	 */
	public CustomModuleView add(int itemIconId, String text, int cmd) {
		return add(null, null, text, cmd, null, itemIconId, -1);
	}

	public CustomModuleView add(Bitmap bitmap, String text, int cmd) {
		return add(null, null, text, cmd, bitmap, -1, -1);
	}

	public CustomModuleView add(int itemIconId, int cmd) {
		return add(null, null, "", cmd, null, itemIconId, -1);
	}

	public CustomModuleView add(ImageMessage item, int itemIconId, int cmd) {
		return add(null, item, "", cmd, null, itemIconId, -1);
	}

	public CustomModuleView add(Bitmap bitmap, int cmd) {
		return add(null, null, "", cmd, bitmap, -1, -1);
	}

	public CustomModuleView add(String text, int itemIconId, int cmd) {
		return add(null, null, text, cmd, null, itemIconId, -1);
	}

	public CustomModuleView add(String text, int cmd) {
		return add(null, null, text, cmd, null, -1, -1);
	}

	public CustomModuleView add(ImageMessage item, String text, int itemIconId, int cmd) {
		return add(null, item, text, cmd, null, itemIconId, -1);
	}

	public CustomModuleView add(ImageMessage item, String text, int cmd) {
		return add(null, item, text, cmd, null, -1, -1);
	}

	public CustomModuleView add(UserInfo userInfo, String text, int itemIconId, int cmd) {
		return add(userInfo, null, text, cmd, null, itemIconId, -1);
	}

	/**
	 * Appends one row map. The adapter reads arrayList_ directly, and a non-null bitmap is shown
	 * in preference to itemIconId when both are given.
	 */
	public CustomModuleView add(UserInfo userInfo, ImageMessage item, String text, int cmd, Bitmap bitmap, int itemIconId, int twoResId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("info", userInfo);
		map.put("ItemIcon", bitmap);
		map.put("ItemIconId", itemIconId);
		map.put("TwoResId", twoResId);
		map.put("ItemTitle", text);
		map.put("cmd", cmd);
		map.put("item", item);
		arrayList_.add(map);
		return this;
	}

	/**
	 * Applies the stored title text and bitmap, sets the row adapter and reveals the tips image
	 * and gallery for their types. It then adds the root to the activity's content with
	 * fill-parent params. The root gains a parent here, so show() should run once per init();
	 * Android rejects adding a view that already has a parent.
	 */
	public void show() {
		if (text != null && text.length() > 0) {
			if (_text_DialogText != null) {
				_text_DialogText.setVisibility(View.VISIBLE);
				_text_DialogText.setText(text);
				_text_DialogText.setTextSize(textSize);
				_text_DialogText.setTextColor(titleColor);
			}
		}
		if (_listView_dialoglistview != null && dialogGadapter != null) {
			_listView_dialoglistview.setAdapter(dialogGadapter);
		}
		if (textBitmap != null && _imageView_TitleImage != null) {
			_imageView_TitleImage.setImageBitmap(textBitmap);
			_imageView_TitleImage.setVisibility(View.VISIBLE);
		}
		if (type == 11 || type == 2 && dialogtipsImage != null) {
			dialogtipsImage.setVisibility(View.VISIBLE);
			_layout_dialogtipsImage.setVisibility(View.VISIBLE);
		}
		if (type == 3) {
			if (_gallery_dialogGallery != null) {
				_gallery_dialogGallery.setVisibility(View.VISIBLE);
			}
		}
		RelativeLayout.LayoutParams _layoutParams_back = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		activity.addContentView(_layout_toolTipsLinear, _layoutParams_back);
	}

	/**
	 * Does not remove or hide the overlay itself. It only calls onDismiss, and nothing happens
	 * when no listener is set.
	 */
	public void dismiss() {
		if (customOnItemClickListener != null) {
			customOnItemClickListener.onDismiss();
		}
	}

	/**
	 * onItemClick receives the row's UserInfo and ImageMessage, either of which may be null, plus
	 * its cmd.
	 */
	public interface CustomModuleOnItemClickListener {
		public void onItemClick(UserInfo userInfo, ImageMessage item, int cmd);

		public void onDismiss();
	}

	/**
	 * Removes child views first, while the layout references are still set. It then hands each
	 * bitmap not yet recycled to ActivityUtil.recover and clears references. Because activity
	 * becomes null, init() and show() cannot be used afterwards.
	 */
	public void destroy() {
		Print.e("", "dialog gc", "-destroy-->");
		removeAllView();
		activity = null;
		_text_DialogText = null;
		// The row list is passed to recover here and set to null at the end of this method.
		if (arrayList_ != null) {
			ActivityUtil.recover(arrayList_);
		}
		if (listAdapter != null) {
			listAdapter.destroy();
			listAdapter = null;
		}
		if (textBitmap != null && !textBitmap.isRecycled()) {
			ActivityUtil.recover(textBitmap);
		}
		if (imageMessages != null) {
			ActivityUtil.recoverImageMessage(imageMessages);
		}
		// The isRecycled checks skip bitmaps that were already released.
		if (tempBitmap != null && !tempBitmap.isRecycled()) {
			ActivityUtil.recover(tempBitmap);
		}

		if (m01 != null) {
			if (m01.getBitmap() != null && !m01.getBitmap().isRecycled()) {
				ActivityUtil.recover(m01.getBitmap());
			}
		}
		if (m02 != null) {
			if (m02.getBitmap() != null && !m02.getBitmap().isRecycled()) {
				ActivityUtil.recover(m02.getBitmap());
			}
		}
		if (m03 != null) {
			if (m03.getBitmap() != null && !m03.getBitmap().isRecycled()) {
				ActivityUtil.recover(m03.getBitmap());
			}
		}
		if (mTipNO != null) {
			if (mTipNO.getBitmap() != null && !mTipNO.getBitmap().isRecycled()) {
				ActivityUtil.recover(mTipNO.getBitmap());
			}
		}
		if (mTipYes != null) {
			if (mTipYes.getBitmap() != null && !mTipYes.getBitmap().isRecycled()) {
				ActivityUtil.recover(mTipYes.getBitmap());
			}
		}
		if (_gallery_dialogGallery != null) {
			_gallery_dialogGallery = null;
		}
		if (iamge_registerBitmap != null && !iamge_registerBitmap.isRecycled()) {
			ActivityUtil.recover(iamge_registerBitmap);
		}
		if (shAencode != null) {
			shAencode = null;
		}

		if (_Relative_makeLayout != null) {
			_Relative_makeLayout = null;
		}
		if (_Relative_m03 != null) {
			_Relative_m03 = null;
		}
		if (mScrollLayout != null) {
			mScrollLayout = null;
		}
		if (startBtn != null) {
			startBtn = null;
		}
		if (_linear_m01 != null) {
			_linear_m01 = null;
		}
		if (_linear_m02 != null) {
			_linear_m02 = null;
		}
		if (btnPageTip1 != null) {
			btnPageTip1 = null;
		}
		if (btnPageTip2 != null) {
			btnPageTip2 = null;
		}
		if (imgs != null) {
			imgs = null;
		}
		mInflater = null;
		btnPlus = null;
		btnMinus = null;
		btnRL = null;
		btnRR = null;
		_text_DialogText = null;
		_imageView_TitleImage = null;
		dialogtipsImage = null;
		_listView_dialoglistview = null;
		_gallery_dialogGallery = null;
		arrayList_ = null;
		customOnItemClickListener = null;
		text = null;
	}

	/**
	 * Empties each layout container that is still referenced and drops most references. The root
	 * added by show() is emptied but not removed from the activity's content here.
	 */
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
	 * Renders arrayList_ rows for the dialog list, reading the outer instance's type, colors and
	 * text sizes at bind time.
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

		public int getCount() {
			// Returns 0 once destroy() has set arrayList_ to null.
			return arrayList_ == null ? 0 : arrayList_.size();
		}

		/**
		 * Positions serve as both items and ids; row data is read from arrayList_ directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null || type == 14) {
				// The layout is chosen only when a new row view is created. For type 14 the first
				// row uses the login layout and the rest use login1, so type 14 rows are never reused.
				if (type == 0) {
					// Type 0 uses items1, type 15 uses the login row layout and every other type
					// uses the default item layout.
					convertView = mInflater.inflate(R.layout.customdialogmodule_items1, null);
				} else
					if (type == 14) {
						if (position == 0) {
							convertView = mInflater.inflate(R.layout.customdialogmodule_items_login, null);
						} else {
							convertView = mInflater.inflate(R.layout.customdialogmodule_items_login1, null);
						}
					} else if (type == 15) {
						convertView = mInflater.inflate(R.layout.customdialogmodule_items_login, null);
					} else {
						convertView = mInflater.inflate(R.layout.customdialogmodule_items, null);
					}
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.ItemTitle);
				holder.icon = (ImageView) convertView.findViewById(R.id.ItemImage);
				holder._relativeLayout_text = (RelativeLayout) convertView.findViewById(R.id.dialogItemtextBack);
				holder._relativeLayout_icon = (RelativeLayout) convertView.findViewById(R.id.dialogItemImageBack);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both views start hidden on each bind so a reused row does not keep text or an icon
			// from a previous position.
			holder.icon.setVisibility(View.GONE);
			holder.text.setVisibility(View.GONE);
			// Text shows only when the title is non-empty. For login and registration, the first
			// row uses mycolor3 and later rows use the dialog color.
			if (arrayList_.get(position).get("ItemTitle").toString().length() > 0) {
				holder.text.setTextSize(listViewTextSize);
				if (type == 14 || type == 15) {
					if (position == 0) {
						holder.text.setTextColor(activity.getResources().getColor(R.color.mycolor3));
					} else {
						holder.text.setTextColor(color);
					}

				} else {
					holder.text.setTextColor(color);
				}
				holder.text.setVisibility(View.VISIBLE);
				holder.text.setText((String) arrayList_.get(position).get("ItemTitle"));
				// The shared _layoutParams_Text is applied only when a margin was set, for example
				// 30 for type 11.
				if (listViewItemTextLeftMargin > 0) {
					_layoutParams_Text.leftMargin = listViewItemTextLeftMargin;
					holder._relativeLayout_text.setLayoutParams(_layoutParams_Text);
				}
			}
			// A bitmap under "ItemIcon" takes precedence. Otherwise "ItemIconId" is used, and -1
			// leaves the icon hidden.
			if ((Bitmap) arrayList_.get(position).get("ItemIcon") != null) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageBitmap((Bitmap) arrayList_.get(position).get("ItemIcon"));
			} else {
				// The id is read through its string form; -1 from the add overloads means no icon.
				int ItemIconId = Integer.parseInt(arrayList_.get(position).get("ItemIconId").toString().trim());
				if (ItemIconId != -1) {
					holder.icon.setVisibility(View.VISIBLE);
					holder.icon.setImageResource(Integer.parseInt(arrayList_.get(position).get("ItemIconId").toString().trim()));
				}
			}
			return convertView;
		}

		/**
		 * Caches a row's child views in its tag so reused rows skip findViewById.
		 */
		class ViewHolder {
			ImageView icon;
			TextView text;
			RelativeLayout _relativeLayout_text = null;
			RelativeLayout _relativeLayout_icon = null;

		}

		/**
		 * The Screen methods are empty because the adapter has no lifecycle of its own.
		 */
		public void show() {
		}

		public void init() {
		}

		public void destroy() {
		}

		public void removeAllView() {
		}
	}

	public int getType() {
		return type;
	}

	/**
	 * Only changes the stored type. After init() the built views stay as they are, while show()
	 * and DialogGadapter read the new value.
	 */
	public CustomModuleView setType(int type) {
		this.type = type;
		return this;
	}

	/**
	 * Shows the help images as row backgrounds from the list given to setList. Each map holds a
	 * Bitmap under ItemImage.
	 */
	public class ListAdapter extends BaseAdapter implements Screen {

		ArrayList<HashMap<String, Object>> listItem = null;
		private LayoutInflater mInflater;

		public ListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);

		}

		public void setList(ArrayList<HashMap<String, Object>> arrayList) {
			listItem = arrayList;
		}

		public int getCount() {
			return listItem == null ? 0 : listItem.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows inflate help_item; reused rows get their holder back from the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.help_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.ItemImage2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A null bitmap leaves whatever background the reused row already had.
			if ((Bitmap) listItem.get(position).get("ItemImage") != null) {
				BitmapDrawable bitMap = new BitmapDrawable((Bitmap) listItem.get(position).get("ItemImage"));
				holder.icon.setBackgroundDrawable(bitMap);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView icon;
		}

		public void show() {
		}

		public void init() {
		}

		/**
		 * Passes the image list to ActivityUtil.recover. The outer destroy() calls this.
		 */
		public void destroy() {
			ActivityUtil.recover(listItem);
			mInflater = null;
		}

		public void removeAllView() {
		}
	}

	/**
	 * Forwards the new page index to setcurrentPoint.
	 */
	public void OnViewChange(int view) {
		setcurrentPoint(view);
	}

	private void sign() {
		if (IFSHOW == 0) {
			SharedPreferencesManager shpm = new SharedPreferencesManager(activity);
			shpm.signed(shpm.CTW_SIGNED);
			shpm.close();
		}
	}

	/**
	 * Moves the disabled marker from currentItem to position. Out-of-range and unchanged positions
	 * return early. With count 3 and currentItem 0, position 2 enables imgs[0], disables imgs[2]
	 * and stores 2, while position 3 or 0 changes nothing.
	 */
	private void setcurrentPoint(int position) {
		if (position < 0 || position > count - 1 || currentItem == position) {
			return;
		}

		imgs[currentItem].setEnabled(true);
		imgs[position].setEnabled(false);
		currentItem = position;
	}
}
