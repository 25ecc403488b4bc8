/*
 * Builds a full-screen overlay panel inside the current Activity and shows it. The panel is
 * inflated from customdialogmodule and then styled by the instance's type code and the static
 * Util.screenType. Callers construct it, optionally call setRect and setOnClickItemListener, call
 * init(), queue list rows with the add overloads, and call show(), which attaches the view tree
 * through addContentView. Rows live as maps in arrayList_; DialogGadapter draws them, and a row
 * tap passes that row's "item" and "cmd" to the listener. dismiss() only notifies the listener,
 * while destroy() empties the views, recycles bitmaps and nulls fields. Type 18 collects a phone
 * number and drives the upload, order and pay steps through static Util flags, and type 14 can
 * open a nested type 19 panel held in the static customModuleViewCheck.
 */
package org.braravik.cartoonwo.customwidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.braravik.cartoonwo.R;
import com.ralmebex.disposeimage.SHAencode;
import org.braravik.cartoonwo.mode.ImageMessage;
import org.braravik.cartoonwo.utils.ActivityUtil;
import org.braravik.cartoonwo.utils.Print;
import org.braravik.cartoonwo.utils.Screen;
import org.braravik.cartoonwo.utils.Util;
import org.braravik.cartoonwoForPay.SharedPreferencesManager;
import org.braravik.cartoonwoForPay.StartCartoonwoPay;
import org.braravik.cartoonwoForPay.UploadPhotoUIActivity;
import org.braravik.cartoonwoForPay.alipay.AlixPay;
import org.braravik.cartoonwoForPay.mode.Goods;
import org.braravik.cartoonwoForPay.order.PlaceOrderRequest;

/**
 * 区别Android应用系统的dialog,自定义的弹出对话框
 */
public class CustomModuleView implements Screen {

    public static final String TAG = "CustomModuleView";
    /**
     * Static, so every instance shares it. The type 14 check button stores the nested type 19
     * panel here, and that panel's listener dismisses it and then sets this back to null.
     */
    public static CustomModuleView customModuleViewCheck = null;
	private Activity activity = null;//当前主Activity的 对象
	
	private LayoutInflater mInflater = null;//用于载入xml布局文件进行的对象
	
	private LinearLayout _layout_toolTipsLinear = null;//主布局文件的 载入对象
	private LinearLayout _layout_DialogbackBack = null;//主布局文件中的 主布局的 子布局
	private LinearLayout _layout_Dialoglistviewback = null;//主布局文件中的 内容显示区域列表显示布局的 父布局
	private LinearLayout _layout_fullBack = null;//主布局文件中的 主布局的 最底层布局
	private LinearLayout _layout_help = null;	
	
	private TextView _text_DialogText = null;//主布局文件中的 内容显示区域列表的 标题文字显示
	private ImageButton _imageView_TitleImage = null;//主布局文件中的 内容显示区域列表的 标题关闭按钮图片
	private LinearLayout _layout_dialogtipsImage = null;//显示主布局 点击图片的父布局
	private RelativeLayout _layout_dialogtitleImageback = null;//主布局文件中的 内容显示区域列表的 标题可控制的父布局
	private RelativeLayout _relative_dialogtitleback = null;//主布局文件中的 内容显示主布局背景布局
	private ImageView dialogtipsImage = null;//显示一个图片区域
	ImageView iv;
	//内容区域的 列表显示主对象类
	private ListView _listView_dialoglistview = null;//主布局文件中的 内容显示区域列表的
	
	private  LinearLayout _layout_login = null;
	private LinearLayout _layout_register = null;
	
	private Gallery _gallery_dialogGallery = null;
	
	private RelativeLayout _Relative_makeLayout = null;
	private LinearLayout _linear_m01 = null;
	private LinearLayout _linear_m02 = null;
	private LinearLayout _Relative_m03 = null;
	
	private Button btnPageTip1 = null;
	private Button btnPageTip2 = null;
	
	private ImageView[] imgs = null;
	
	private Button startBtn = null;
	
	 public Button buttonCheck = null;
	
	private ImageButton btnRL = null;//右向左转
	private ImageButton btnRR = null;//左向右转
	private ImageButton btnPlus = null;//加减
	private ImageButton btnMinus = null;//加减
	
	private RelativeLayout _relativeLayout_pay_info = null;
	private EditText et_phone = null;//录入手机号
	private RelativeLayout  bt_to_pay = null;//确定按钮
	private RelativeLayout pay_upload_head_request = null;
	private RelativeLayout rlPay_ok = null;
	private Button markerShow = null;
	
	private BitmapDrawable m01 = null;
	private BitmapDrawable m02 = null;
	private BitmapDrawable m03 = null;
	private BitmapDrawable btnDrawable = null;
	
	private BitmapDrawable mTipNO = null;
	private BitmapDrawable mTipYes = null;
	
	private Bitmap textBitmap = null;
	
	private int count;
	private int currentItem;
	private ArrayList<ImageMessage> imageMessages;
	
	/**
	 * One map per add() call, in call order, with keys info, ItemIcon, ItemIconId, TwoResId,
	 * ItemTitle, cmd and item. The adapter and the row click handler index it by list position.
	 * destroy() sets it to null, after which getCount returns 0.
	 */
	ArrayList<HashMap<String, Object>> arrayList_ = new ArrayList<HashMap<String, Object>>();//列表数据
	
	private CustomModuleOnItemClickListener customOnItemClickListener = null;//对外的  监听器对象
	
	/**
	 * Static and shared by all instances. 1 means the type 13 tip shows marker_show_3 and the
	 * CTW_SIGNED_PAY preference is unset; 0 means marker_show_4 and the preference is set. init
	 * reloads it from preferences for type 13.
	 */
	public static int IFSHOW = 1;//默认要显示

	private int color_2 = 0;//内容显示区域 列表文字内容区域显示颜色
	private int titleColor = 0;//内容显示区域 标题显示区域显示颜色
	/**
	 * Default title size. init replaces it per screenType, and show() applies it to the title;
	 * listViewTextSize is the matching size the adapter gives each row's text.
	 */
	private float textSize = 14.666667f;//内容显示区域 标题显示区域显示文字的大小
	private float listViewTextSize = 14.666667f;//内容显示区域 列表显示区域显示文字的大小
	
	/**
	 * Chooses the branch init builds, the row layout DialogGadapter inflates, the title drawable
	 * and colour, and which views show() reveals. The value is read again at click and render
	 * time, so setType after init changes those later reads but not the layout already built.
	 */
	private int type = 0;//类型默认为0,支持各种类型
	private String text = "";//标题文字显示内容

	private Bitmap tempBitmap  = null;//拷贝图片索引
	
	/**
	 * Left margin, top margin, width and height for the dialog box. init uses them only when w and
	 * h are both nonzero; otherwise the box wraps its content.
	 */
	private int x = 0;
	private int y = 0;
	private int w = 0;
	private int h = 0;
	
	DialogGadapter dialogGadapter = null;//内容显示区域 列表的 数据适配器
	
	private SHAencode shAencode = null;
    
	private Bitmap iamge_registerBitmap = null;//注册 缓存图片处理对象
		
	/**
	 * Zero means the adapter leaves each row's text container at its own layout params. init sets
	 * it to 30 in the type 2, 13 and 14 branches and in the type 11 branches except screenType 3.
	 */
	private int listViewItemTextLeftMargin = 0; //listView 中的每一项中的文本对象的 左边距
	
	/**
	 * Same result as the (Activity, int) constructor with the arguments in the other order;
	 * neither builds any views, so init() must follow.
	 */
	public CustomModuleView(int type, Activity activity)
	{
		this.type = type;
		this.activity = activity;
	}
	
	public CustomModuleView(Activity activity, int type)
	{
		this.type = type;
		this.activity = activity;
	}
	
	/**
	 * Also stores the box rectangle, which must be in place before init() reads it; type 14 uses
	 * this form with 0, 0, ActivityUtil.w, ActivityUtil.h to make a full-screen type 19 panel.
	 */
	public CustomModuleView(Activity activity, int type, int x, int y, int w, int h)
	{
		this.type = type;//兼容多布局,根据type区分是那一个
		this.activity = activity;
		setRect(x, y, w, h);
	}
	
	/**
	 * The listener is read at event time, so it may be set before or after init. It receives
	 * onItemClick from row taps and onDismiss from dismiss(); returning this allows chained calls.
	 */
	public CustomModuleView setOnClickItemListener(CustomModuleOnItemClickListener customDialogOnItemClickListener)
    {
    	this.customOnItemClickListener = customDialogOnItemClickListener;
    	return this;
    }
	
	/**
	 * Only stores the values. init reads them once, so a call after init has no visible effect.
	 */
	public CustomModuleView setRect(int x, int y, int w, int h)
	{
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		return this;
	}
	
	/**
	 * Builds the whole view tree and must run before show(), and before any setter that touches
	 * views such as setText(int) or setBackBitmap. It inflates the base layout and sizes the title
	 * and box per screenType. It fills the type-specific content, then stacks the tips row, the
	 * list and the type 13 toggle into one column. Last it wires the title clicks and the row
	 * click handler. The adapter is created here but only attached in show().
	 */
	@Override
	public void init()
    {
		//根据屏幕类型进行相应的 尺寸变换
		if(Util.screenType == 1)
		{
			// Text sizes by screenType. Only in the final else, when screenType is none of 1, 2, 3
			// or 6, do the listed types raise the title to 20. For example, screenType 5 with type
			// 14 gives textSize 20, while listViewTextSize stays 14.666667.
			listViewTextSize = 18.666666f;
		    textSize = 18.666666f;
		}
		else if(Util.screenType == 2 || Util.screenType == 6)
		{
			listViewTextSize = 17.666666f;
		    textSize = 17.666666f;
		}
		else if(Util.screenType == 3)
		{
			listViewTextSize = 15.666667f;
		    textSize = 15.666667f;
		}
	    else
	    {
		  if(type == 2 || type == 13 || type == 15 || type == 17 || type == 11 || type == 12 || type == 14)
		  {
			  textSize = 20.0f;
		  }
	    }
		// Row text colour is set to pink here, so a setTextColor call made before init is
		// overwritten; call it after init for it to hold.
		color_2 = activity.getResources().getColor(R.color.pink);
		
	    // show() gives the title white text for these types and gray text for all others.
	    if(type == 2 || type == 13 || type == 14 || type == 15 || type == 17 || type == 11 || type == 12 || type == 18)
        {
    	   titleColor = activity.getResources().getColor(R.color.white);
        }
        else
        {
           titleColor = activity.getResources().getColor(R.color.gray);
        }
		
	    mInflater = LayoutInflater.from(activity);
	    
	    // Inflated with no parent, so show() supplies the FILL_PARENT params when it adds this
	    // root to the activity content.
	    _layout_toolTipsLinear = (LinearLayout) mInflater.inflate(R.layout.customdialogmodule, null);
		_layout_fullBack = (LinearLayout)_layout_toolTipsLinear.findViewById(R.id.fullback);
		_layout_DialogbackBack = (LinearLayout)_layout_toolTipsLinear.findViewById(R.id.dialogback);
		_layout_Dialoglistviewback = (LinearLayout)_layout_toolTipsLinear.findViewById(R.id.dialoglistviewback);
		
		_layout_dialogtipsImage = (LinearLayout)_layout_toolTipsLinear.findViewById(R.id.dialogtipsImagebayout);
		
		_text_DialogText = (TextView)_layout_toolTipsLinear.findViewById(R.id.dialogtitle);

		_layout_dialogtitleImageback = (RelativeLayout)_layout_toolTipsLinear.findViewById(R.id.dialogtitleImageback);
		_relative_dialogtitleback = (RelativeLayout)_layout_toolTipsLinear.findViewById(R.id.dialogtitleback);
		_imageView_TitleImage = (ImageButton)_layout_toolTipsLinear.findViewById(R.id.dialogtitleImage);
		
		dialogtipsImage = (ImageView)_layout_toolTipsLinear.findViewById(R.id.dialogtipsImage);	

        LinearLayout.LayoutParams _layoutParams_fullBack = new LinearLayout.LayoutParams(ActivityUtil.w, ActivityUtil.h);
		_layout_fullBack.setLayoutParams(_layoutParams_fullBack);
		// The empty listener still makes this full-screen layer consume taps, so touches outside
		// the box do not reach the activity views underneath.
		_layout_fullBack.setOnClickListener(new View.OnClickListener() {//点击页面其他地方的时候,不退出弹出层,保持状态
			@Override
			public void onClick(View v) {
			}
		});
		
        // With an explicit size the box sits at (x, y) with size w×h. For the nested type 19 panel
        // this is 0, 0, ActivityUtil.w, ActivityUtil.h, the whole screen. Otherwise the box wraps
        // its content with 50 above and below.
        if(w != 0&& h !=0)
        {       	  
             LinearLayout.LayoutParams _layoutParams_Back1 = new LinearLayout.LayoutParams(w, h);
        	 _layoutParams_Back1.leftMargin = x;
        	 _layoutParams_Back1.topMargin = y;
		     _layout_DialogbackBack.setLayoutParams(_layoutParams_Back1);
        }
        else
        {
		    LinearLayout.LayoutParams _layoutParams_Back1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		    _layoutParams_Back1.topMargin = 50;//最外层布局 上边距为50 下边距为50
		    _layoutParams_Back1.bottomMargin = 50;
			
		    _layout_DialogbackBack.setGravity(_layoutParams_Back1.gravity);
			_layout_DialogbackBack.setLayoutParams(_layoutParams_Back1);
        }  
        // 条件恒为真,列表总是创建
        if(type != 17 || type != 13)
        {
    	    // The list gets a transparent divider and cache colour hint, so rows draw straight
    	    // over the dialog background.
    	    _listView_dialoglistview = new ListView(activity);
    	    _listView_dialoglistview.setDivider(activity.getResources().getDrawable(R.color.none));
    	    _listView_dialoglistview.setCacheColorHint(activity.getResources().getColor(R.color.none));
    	    _listView_dialoglistview.setSelector(R.layout.customdialog_list_selector);
    	    _listView_dialoglistview.setVerticalScrollBarEnabled(false);//取消滚动条
        }
	    // The content column. In order it receives the type 14 tips row, then the list, then the
	    // type 13 tip toggle, and at the end it is added to _layout_Dialoglistviewback.
	    LinearLayout _layout_dialoglistview = new LinearLayout(activity);
        LinearLayout.LayoutParams  _layoutParams_dialoglistview = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        _layout_dialoglistview.setOrientation(LinearLayout.VERTICAL);

        //标题返回按钮
    	if(type != 2 && type != 13 && type != 14 && type != 15 && type != 17 && type != 11 && type != 18)
        {
    		setText(R.drawable.tooldialogreturn);
    	}
        else
		{
    		setText(R.drawable.title_goback_selector);
		}
		//设置返回按钮大小
    	if(Util.screenType == 1 || Util.screenType == 5)
		{
    		 RelativeLayout.LayoutParams  layoutParams = new RelativeLayout.LayoutParams(86, 49);
         	 layoutParams.rightMargin = 0;
         	 layoutParams.topMargin = 6;
         	 _imageView_TitleImage.setLayoutParams(layoutParams);
         	 _text_DialogText.setPadding(10, 6, 0, 0);
		}
    	else if(Util.screenType == 2 || Util.screenType == 6)
		{
            RelativeLayout.LayoutParams  layoutParams = new RelativeLayout.LayoutParams(106, 61);
        	layoutParams.rightMargin = 0;
        	layoutParams.topMargin = 12;
        	_imageView_TitleImage.setLayoutParams(layoutParams);
        	_text_DialogText.setPadding(0, 15, 0, 0);
		}
	    else if(Util.screenType == 8)
		{
    		RelativeLayout.LayoutParams  layoutParams = new RelativeLayout.LayoutParams(96, 51);
         	layoutParams.rightMargin = 0;
         	layoutParams.topMargin = 6;
         	_imageView_TitleImage.setLayoutParams(layoutParams);
         	_text_DialogText.setPadding(10, 6, 0, 0);
		}
	    else if(Util.screenType == 3)
		{
	    	RelativeLayout.LayoutParams  layoutParams = new RelativeLayout.LayoutParams(27, 26);
        	layoutParams.rightMargin = 25;
        	layoutParams.topMargin = 6;
        	_imageView_TitleImage.setLayoutParams(layoutParams);
        	_text_DialogText.setPadding(0, 6, 0, 0);
		}

		// Type 2 shows a square placeholder head image sized per screenType, for example 468×468
		// on screenType 1, with list padding and divider height to match. Unlisted screenTypes
		// leave the image at its layout size.
		if(type == 2)
		{
			setBackBitmap(R.drawable.title_background_image);//设置主背景底色
			setDialogListViewBackBitmap(R.drawable.toolbackdialogtitile);
			
			if(Util.screenType == 1)
			{
		    	LinearLayout.LayoutParams _layoutParams_dialogtipsImage = new LinearLayout.LayoutParams(468, 468);
		    	_layoutParams_dialogtipsImage.topMargin = 15;
				dialogtipsImage.setLayoutParams(_layoutParams_dialogtipsImage);
				_layout_dialoglistview.setPadding(35, 8, 35, 33);
				_listView_dialoglistview.setDividerHeight(30);
			}
			else if(Util.screenType == 5)
			{
		    	LinearLayout.LayoutParams _layoutParams_dialogtipsImage = new LinearLayout.LayoutParams(543, 543);
		    	_layoutParams_dialogtipsImage.topMargin = 5;
		    	_layoutParams_dialogtipsImage.leftMargin = 15;
				dialogtipsImage.setLayoutParams(_layoutParams_dialogtipsImage);
				_layout_dialoglistview.setPadding(50, 10, 23, 23);
				_listView_dialoglistview.setDividerHeight(20);
			}
			else if(Util.screenType == 6)
			{
		    	LinearLayout.LayoutParams _layoutParams_dialogtipsImage = new LinearLayout.LayoutParams(659, 659);
		    	_layoutParams_dialogtipsImage.topMargin = 5;
				dialogtipsImage.setLayoutParams(_layoutParams_dialogtipsImage);
				_layout_dialoglistview.setPadding(33, 30, 33, 33);
				_listView_dialoglistview.setDividerHeight(30);
			}
		    else if(Util.screenType == 2)
			{
		    	LinearLayout.LayoutParams _layoutParams_dialogtipsImage = new LinearLayout.LayoutParams(697, 696);
		    	_layoutParams_dialogtipsImage.leftMargin = 17;
		    	_layoutParams_dialogtipsImage.topMargin = 16;
				dialogtipsImage.setLayoutParams(_layoutParams_dialogtipsImage);
				_layout_dialoglistview.setPadding(51, 15, 51, 33);
				_listView_dialoglistview.setDividerHeight(42);
			}	
		    else if(Util.screenType == 8)
			{
		    	LinearLayout.LayoutParams _layoutParams_dialogtipsImage = new LinearLayout.LayoutParams(537, 537);
		    	_layoutParams_dialogtipsImage.topMargin = 5;
		    	_layoutParams_dialogtipsImage.leftMargin = 0;
				dialogtipsImage.setLayoutParams(_layoutParams_dialogtipsImage);
				_layout_dialoglistview.setPadding(28, 3, 33, 33);
				_listView_dialoglistview.setDividerHeight(23);
			}	
		    else
			{
				_layout_dialoglistview.setPadding(33, 3, 33, 33);
				_listView_dialoglistview.setDividerHeight(23);
			}	
		    
	        // Kept in tempBitmap so destroy() can recycle it along with the drawable built from
	        // it.
	        tempBitmap = Util.readBitMap(activity, R.drawable.cartoonwo_standard_head, false);
	        Print.v(TAG, "tempBitmap.getHeight()  ", tempBitmap.getHeight() + "--tempBitmap.getWidth()  " + tempBitmap.getWidth());
	        
		    BitmapDrawable bitMap  = new BitmapDrawable(tempBitmap);
			dialogtipsImage.setBackgroundDrawable(bitMap);
			 
			_layout_dialoglistview.setLayoutParams( _layoutParams_dialoglistview);
			// The column params are applied once, after the screenType branches, and the 30 px
			// text margin is read by the adapter for every row.
			listViewItemTextLeftMargin = 30;
		}	
		else if(type == 11)
		{
			setBackBitmap(R.drawable.title_background_image);//设置主背景底色
			setDialogListViewBackBitmap(R.drawable.toolbackdialogtitile);
			
		    // Type 11 shows the cartoonwoerror image. On screenType 1 it is 470×599, on screenType
		    // 2 698×888, and on any other screenType except 3 it is 417×531. Type 11 uses no row
		    // dividers, and on screenType 3 the image, column and margin are left unchanged.
		    tempBitmap = Util.readBitMap(activity, R.drawable.cartoonwoerror, false);
		    BitmapDrawable bitMap  = new BitmapDrawable(tempBitmap);
		    dialogtipsImage.setBackgroundDrawable(bitMap);	
			
		    if(Util.screenType == 1)
			{
		    	LinearLayout.LayoutParams _layoutParams_dialogtipsImage = new LinearLayout.LayoutParams(470,  599 );
		    	dialogtipsImage.setLayoutParams(_layoutParams_dialogtipsImage);
		    	_layout_dialoglistview.setPadding(35, 0, 35, 33);
				_layout_dialoglistview.setLayoutParams( _layoutParams_dialoglistview);
				_listView_dialoglistview.setDividerHeight(0);
				listViewItemTextLeftMargin = 30;
				_layout_dialogtipsImage.setPadding(35, 33, 35, 25);
			}
		    else if(Util.screenType == 2)
		    {
		    	LinearLayout.LayoutParams _layoutParams_dialogtipsImage = new LinearLayout.LayoutParams(698,  888);
		    	dialogtipsImage.setLayoutParams(_layoutParams_dialogtipsImage);
		    	_layout_dialoglistview.setPadding(51, 0, 51, 33);
				_layout_dialoglistview.setLayoutParams( _layoutParams_dialoglistview);
				_listView_dialoglistview.setDividerHeight(0);
				listViewItemTextLeftMargin = 30;
				_layout_dialogtipsImage.setPadding(51, 33, 51, 25);
		    }
		    else if(Util.screenType != 3)
			{
		    	LinearLayout.LayoutParams _layoutParams_dialogtipsImage = new LinearLayout.LayoutParams(417,  531 );
		    	dialogtipsImage.setLayoutParams(_layoutParams_dialogtipsImage);
		    	_layout_dialoglistview.setPadding(33, 0, 33, 33);
				_layout_dialoglistview.setLayoutParams( _layoutParams_dialoglistview);
				_listView_dialoglistview.setDividerHeight(0);
				listViewItemTextLeftMargin = 30;
				_layout_dialogtipsImage.setPadding(33, 33, 33, 25);
			}
		}
		else if(type == 13)
		{
			// Type 13 has no title bar and a solid colour background. setBackBitmapBack receives
			// the already resolved colour value, not a resource id.
			setBackBitmapBack(activity.getResources().getColor(R.color.backColor));
			_relative_dialogtitleback.setVisibility(View.GONE);
			tempBitmap = Util.readBitMap(activity, R.drawable.photo_effect, false);
			BitmapDrawable bitMap  = new BitmapDrawable(tempBitmap);
			dialogtipsImage.setBackgroundDrawable(bitMap);
			
			// Per-screenType size of the photo_effect image, with the padding of its frame and of
			// the column. The final else covers every screenType not listed.
			if(Util.screenType == 1)
			{
    			LinearLayout.LayoutParams _layoutParams_dialogtipsImage = new LinearLayout.LayoutParams(500,  603);
		    	dialogtipsImage.setLayoutParams(_layoutParams_dialogtipsImage);
		    	_layout_dialoglistview.setPadding(35, 50, 35, 33);
				_layout_dialoglistview.setLayoutParams( _layoutParams_dialoglistview);
				_listView_dialoglistview.setDividerHeight(0);
				listViewItemTextLeftMargin = 30;
				_layout_dialogtipsImage.setPadding(20, 33, 20, 25);
			}
			else if(Util.screenType == 2)
			{
				LinearLayout.LayoutParams _layoutParams_dialogtipsImage = new LinearLayout.LayoutParams(698,  842);
		    	dialogtipsImage.setLayoutParams(_layoutParams_dialogtipsImage);
		    	_layout_dialoglistview.setPadding(51, 30, 51, 33);
				_layout_dialoglistview.setLayoutParams( _layoutParams_dialoglistview);
				_listView_dialoglistview.setDividerHeight(0);
				listViewItemTextLeftMargin = 30;
				_layout_dialogtipsImage.setPadding(51, 43, 51, 45);
			}
			else if(Util.screenType == 5)
			{
				LinearLayout.LayoutParams _layoutParams_dialogtipsImage = new LinearLayout.LayoutParams(500,  603);
		    	dialogtipsImage.setLayoutParams(_layoutParams_dialogtipsImage);
		    	_layout_dialoglistview.setPadding(51, 50, 51, 33);
				_layout_dialoglistview.setLayoutParams( _layoutParams_dialoglistview);
				_listView_dialoglistview.setDividerHeight(0);
				listViewItemTextLeftMargin = 30;
				_layout_dialogtipsImage.setPadding(70, 40, 70, 20);
			}
			else if(Util.screenType == 6)
			{
				LinearLayout.LayoutParams _layoutParams_dialogtipsImage = new LinearLayout.LayoutParams(610,  736);
		    	dialogtipsImage.setLayoutParams(_layoutParams_dialogtipsImage);
		    	_layout_dialoglistview.setPadding(51, 60, 51, 33);
				_layout_dialoglistview.setLayoutParams( _layoutParams_dialoglistview);
				_listView_dialoglistview.setDividerHeight(0);
				listViewItemTextLeftMargin = 30;
				_layout_dialogtipsImage.setPadding(51, 43, 51, 45);
			}
			else if(Util.screenType == 8)
			{
				LinearLayout.LayoutParams _layoutParams_dialogtipsImage = new LinearLayout.LayoutParams(560,  676);
		    	dialogtipsImage.setLayoutParams(_layoutParams_dialogtipsImage);
		    	_layout_dialoglistview.setPadding(33, 50, 33, 33);
				_layout_dialoglistview.setLayoutParams( _layoutParams_dialoglistview);
				_listView_dialoglistview.setDividerHeight(0);
				listViewItemTextLeftMargin = 30;
				_layout_dialogtipsImage.setPadding(20, 40, 20, 10);
			}
		    else
			{
		    	LinearLayout.LayoutParams _layoutParams_dialogtipsImage = new LinearLayout.LayoutParams(440,  531 );
				dialogtipsImage.setLayoutParams(_layoutParams_dialogtipsImage);
				_layout_dialoglistview.setPadding(33, 50, 33, 33);
				_layout_dialoglistview.setLayoutParams( _layoutParams_dialoglistview);
				_listView_dialoglistview.setDividerHeight(0);
				listViewItemTextLeftMargin = 30;
				_layout_dialogtipsImage.setPadding(20, 20, 20, 10);
			}
		}	
		else if(type == 14)//本地照片显示 界面题型模式样式
		{
			setBackBitmap(R.drawable.title_background_image);//设置主背景底色
			setDialogListViewBackBitmap( R.drawable.toolbackdialogtitile);
			
			// The frame around the photo fills the width with 10 px margins and pay_photo_back as
			// its background.
			LinearLayout.LayoutParams _layoutParams_dialogtipsImage = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    	_layoutParams_dialogtipsImage.leftMargin = 10;
	    	_layoutParams_dialogtipsImage.rightMargin = 10;
	    	_layoutParams_dialogtipsImage.bottomMargin = 10;
	    	_layoutParams_dialogtipsImage.topMargin = 10;
	    	_layout_dialogtipsImage.setLayoutParams(_layoutParams_dialogtipsImage);
	    	_layout_dialogtipsImage.setBackgroundResource(R.drawable.pay_photo_back);
			
			if(Util.screenType == 1)
			{
				// The photo is drawn only when Util.Crop_PHOTO_FILE_Bitmap exists and has not been
				// recycled. drawZoom scales its longer side to the per-screen target, and the
				// image view takes the result's exact size. Otherwise the image view keeps its
				// layout size and no background.
				if(Util.Crop_PHOTO_FILE_Bitmap != null && !Util.Crop_PHOTO_FILE_Bitmap.isRecycled())
				{
					tempBitmap = drawZoom(Util.Crop_PHOTO_FILE_Bitmap, 468);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tempBitmap.getWidth(), tempBitmap.getHeight());
					layoutParams.gravity = Gravity.CENTER;
					dialogtipsImage.setLayoutParams(layoutParams);
					BitmapDrawable bitMap  = new BitmapDrawable(tempBitmap);
					dialogtipsImage.setBackgroundDrawable(bitMap);
				}
				_layout_dialoglistview.setPadding(35, 8, 35, 33);
			    _listView_dialoglistview.setDividerHeight(30);
			    _listView_dialoglistview.setPadding(0, 30, 0, 0);
			}
			else if(Util.screenType == 5)
			{
				if(Util.Crop_PHOTO_FILE_Bitmap != null && !Util.Crop_PHOTO_FILE_Bitmap.isRecycled())
				{
					tempBitmap = drawZoom(Util.Crop_PHOTO_FILE_Bitmap, 543);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tempBitmap.getWidth(), tempBitmap.getHeight());
					layoutParams.gravity = Gravity.CENTER;
					dialogtipsImage.setLayoutParams(layoutParams);
					BitmapDrawable bitMap  = new BitmapDrawable(tempBitmap);
					dialogtipsImage.setBackgroundDrawable(bitMap);
				}
				_layout_dialoglistview.setPadding(50, 10, 23, 23);
			    _listView_dialoglistview.setDividerHeight(10);
			    _listView_dialoglistview.setPadding(0, 10, 0, 0);
			}
			else if(Util.screenType == 3)
			{
				if(Util.Crop_PHOTO_FILE_Bitmap != null && !Util.Crop_PHOTO_FILE_Bitmap.isRecycled())
				{
					tempBitmap = drawZoom(Util.Crop_PHOTO_FILE_Bitmap, 468);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tempBitmap.getWidth(), tempBitmap.getHeight());
					layoutParams.gravity = Gravity.CENTER;
					dialogtipsImage.setLayoutParams(layoutParams);
					BitmapDrawable bitMap  = new BitmapDrawable(tempBitmap);
					dialogtipsImage.setBackgroundDrawable(bitMap);
				}
				_layout_dialoglistview.setPadding(33, 30, 33, 33);
			    _listView_dialoglistview.setDividerHeight(30);
			}
			else if(Util.screenType == 2)
			{
				if(Util.Crop_PHOTO_FILE_Bitmap != null && !Util.Crop_PHOTO_FILE_Bitmap.isRecycled())
				{
					tempBitmap = drawZoom(Util.Crop_PHOTO_FILE_Bitmap, 696);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tempBitmap.getWidth(), tempBitmap.getHeight());
					layoutParams.gravity = Gravity.CENTER;
					dialogtipsImage.setLayoutParams(layoutParams);
					BitmapDrawable bitMap  = new BitmapDrawable(tempBitmap);
					dialogtipsImage.setBackgroundDrawable(bitMap);
				}
				_layout_dialoglistview.setPadding(51, 25, 51, 33);
			    _listView_dialoglistview.setDividerHeight(22);
			    _listView_dialoglistview.setPadding(0, 10, 0, 0);
			}
			else if(Util.screenType == 6)
			{
				if(Util.Crop_PHOTO_FILE_Bitmap != null && !Util.Crop_PHOTO_FILE_Bitmap.isRecycled())
				{
					tempBitmap = drawZoom(Util.Crop_PHOTO_FILE_Bitmap, 696);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tempBitmap.getWidth(), tempBitmap.getHeight());
					layoutParams.gravity = Gravity.CENTER;
					dialogtipsImage.setLayoutParams(layoutParams);
					BitmapDrawable bitMap  = new BitmapDrawable(tempBitmap);
					dialogtipsImage.setBackgroundDrawable(bitMap);
				}
				_layout_dialoglistview.setPadding(51, 25, 51, 33);
			    _listView_dialoglistview.setDividerHeight(22);
			    _listView_dialoglistview.setPadding(0, 10, 0, 0);
			}
		    else
			{
				if(Util.Crop_PHOTO_FILE_Bitmap != null && !Util.Crop_PHOTO_FILE_Bitmap.isRecycled())
				{
					tempBitmap = drawZoom(Util.Crop_PHOTO_FILE_Bitmap, 400);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tempBitmap.getWidth(), tempBitmap.getHeight());
					layoutParams.gravity = Gravity.CENTER;
					dialogtipsImage.setLayoutParams(layoutParams);
					Print.v(TAG, "tempBitmap.getHeight()  ", tempBitmap.getHeight() + "--tempBitmap.getWidth()  " + tempBitmap.getWidth());
					BitmapDrawable bitMap  = new BitmapDrawable(tempBitmap);
					dialogtipsImage.setBackgroundDrawable(bitMap);
				}
				_layout_dialoglistview.setPadding(33, 3, 33, 33);
			    _listView_dialoglistview.setDividerHeight(15);
			    _listView_dialoglistview.setPadding(0, 20, 0, 0);
			}		

			// Applies to every screenType branch above: the column params, the frame padding and
			// the 30 px row text margin.
			_layout_dialoglistview.setLayoutParams( _layoutParams_dialoglistview);
			_layout_dialogtipsImage.setPadding(8, 10, 8, 5);
			listViewItemTextLeftMargin = 30;
		}
		else if(type == 18)
		{
			setBackBitmap(R.drawable.title_background_image);//设置主背景底色
			setDialogListViewBackBitmap(R.drawable.toolbackdialogtitile);
			
            // Type 18 adds a form with a phone field and a confirm area above the content column,
            // since it is added to the container before the column.
            _relativeLayout_pay_info = 
            	   (RelativeLayout)mInflater.inflate(R.layout.pay_infomation, null);
            et_phone = (EditText) _relativeLayout_pay_info.findViewById(R.id.et_phone);
            
            bt_to_pay = (RelativeLayout) _relativeLayout_pay_info.findViewById(R.id.bt_to_pay);
            
            //当用户点击确定的时候
            bt_to_pay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Stored in the static Util.phoneNumbler, so the order and pay code can read
					// it. An empty entry shows a toast, and a length other than 11 shows a
					// different toast.
					Util.phoneNumbler = et_phone.getText().toString();
					
					Print.v(TAG, "init", Util.phoneNumbler);
					
					if (Util.phoneNumbler.equalsIgnoreCase("")||Util.phoneNumbler.length()<0) {
						Toast.makeText(activity, "请输入手机号~~~", Toast.LENGTH_SHORT).show();
					}
					else 
					{
						// Only the length is tested: any 11-character entry continues to the
						// upload, order and pay steps.
						if (Util.phoneNumbler.length()==11) 
						{//当输入正确的手机号
							// Runs one stage per tap, gated by static Util flags. If the head
							// upload has not succeeded, it asks the running UploadPhotoUIActivity,
							// when one exists, to start it. Otherwise it places the order if
							// needed. The pay check reads placeOrderIsSucceed again after the
							// order step, so payment starts on this same tap only if that step has
							// already set the flag.
							if (!Util.uploadHeadIsSucceed) {
								Print.v(TAG, "showLoaderImageDialog", "进入上传头像流程");			
								if (UploadPhotoUIActivity.getInstance()!=null) {
									UploadPhotoUIActivity.getInstance().downLoadHead();
								}
							}
							else
							{
								//能不能下单
								if (!Util.placeOrderIsSucceed) {
									Print.v(TAG, "showLoaderImageDialog", "进入下单流程");	
									//直接下单
									PlaceOrderRequest orderRequest = new PlaceOrderRequest();
									orderRequest.response();
									
									orderRequest.destroy();
								}
								//能不能调用支付宝支付
								if (Util.placeOrderIsSucceed&&!Util.payIsSucceed) {
									Print.v(TAG, "showLoaderImageDialog", "进入支付流程");
									// 直接进入支付
									Goods goods = new Goods();
									// Order details for AlixPay: a fixed name and body, and the
									// price taken from Util.payPrice.
									goods.setGoodsName("虚拟商品");
									goods.setGoodsBody("头像");
									goods.setGoodsPrice(Util.payPrice);
									AlixPay alixPay = new AlixPay(activity, goods);
									alixPay.pay();
								}
							}
							
							// Runs after any of the stages for an 11-character entry, tearing the
							// panel down directly. Because dismiss() is not called, the listener
							// gets no onDismiss.
							destroy();
						}
						else
						{
							Toast.makeText(activity, "请输入正确的手机号~~~", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
            
			_layout_Dialoglistviewback.addView(_relativeLayout_pay_info);
		}
		else if(type == 19)
		{
			// Type 19 hides the title and shows a request layout whose OK area destroys the panel
			// directly, without calling dismiss(), so no listener is told.
			_relative_dialogtitleback.setVisibility(View.GONE);//隐藏标题布局
			pay_upload_head_request = 
	        	   (RelativeLayout)mInflater.inflate(R.layout.pay_upload_head_request, null);
			rlPay_ok = (RelativeLayout) pay_upload_head_request.findViewById(R.id.btn_pay_up_image_request);
			_layout_Dialoglistviewback.addView(pay_upload_head_request);
			
			rlPay_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				 destroy();	
				}
			});
		}
        
        if(type == 14)
        {
        	// Type 14 tips row: the hint text sits on the left and buttonCheck on the right. Only
        	// the text size, the button size and the column padding differ by screenType, for
        	// example a 200×52 button on screenTypes 1 and 5 and 260×68 on 2 and 6.
        	RelativeLayout relativeLayout_tips = new RelativeLayout(activity);
        	TextView textView = new TextView(activity);
            buttonCheck = new Button(activity);
  
        	RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textView.setText("Tips:一定要上传符合要求的照片,\n做出的头像效果才是最好哦~");
        	textView.setTextColor(activity.getResources().getColor(R.color.black));

        	if(Util.screenType == 5)
 		    {
        	   	textView.setTextSize(10.0f);
            	textView.setId(1);
            	layoutParams2.addRule(RelativeLayout.ALIGN_LEFT);        
            	relativeLayout_tips.addView(textView, layoutParams2);
            	RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(200, 52);
            	buttonCheck.setBackgroundResource(R.drawable.look_image_request_selector);
            	layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);     
            	relativeLayout_tips.addView(buttonCheck, layoutParams3);
            	_layout_dialoglistview.addView(relativeLayout_tips);
            	_layout_dialoglistview.setPadding(48, 5, 50, 0);
 		    }
        	else if(Util.screenType == 1)
 		    {
           	 	textView.setTextSize(12.0f);
             	textView.setId(1);
             	layoutParams2.addRule(RelativeLayout.ALIGN_LEFT);        
             	relativeLayout_tips.addView(textView, layoutParams2);
             	RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(200, 52);
             	buttonCheck.setBackgroundResource(R.drawable.look_image_request_selector);
             	layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);     
             	relativeLayout_tips.addView(buttonCheck, layoutParams3);
             	_layout_dialoglistview.addView(relativeLayout_tips);
             	_layout_dialoglistview.setPadding(20, 20, 20, 0);
 		    }
        	else if(Util.screenType == 6)
 		    {
	   	    	textView.setTextSize(12.0f);
	   	    	textView.setId(1);
     			layoutParams2.addRule(RelativeLayout.ALIGN_LEFT);        
     			relativeLayout_tips.addView(textView, layoutParams2);
     			RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(260, 68);
     			buttonCheck.setBackgroundResource(R.drawable.look_image_request_selector);
     			layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);     
     			relativeLayout_tips.addView(buttonCheck, layoutParams3);
     			_layout_dialoglistview.addView(relativeLayout_tips);
     			_layout_dialoglistview.setPadding(51, 20, 50, 20);
 		    }
	   	    else if(Util.screenType == 2)
 		    {
	   	    	textView.setTextSize(14.0f);
	   	    	textView.setId(1);
     			layoutParams2.addRule(RelativeLayout.ALIGN_LEFT);        
     			relativeLayout_tips.addView(textView, layoutParams2);
     			RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(260, 68);
     			buttonCheck.setBackgroundResource(R.drawable.look_image_request_selector);
     			layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);     
     			relativeLayout_tips.addView(buttonCheck, layoutParams3);
     			_layout_dialoglistview.addView(relativeLayout_tips);
     			_layout_dialoglistview.setPadding(51, 20, 50, 20);
 		    }
	   	    else if(Util.screenType == 8)
 		    {
	   	    	textView.setTextSize(12.0f);
	   	    	textView.setId(1);
     			layoutParams2.addRule(RelativeLayout.ALIGN_LEFT);        
     			relativeLayout_tips.addView(textView, layoutParams2);
     			RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(183, 54);
     			buttonCheck.setBackgroundResource(R.drawable.look_image_request_selector);
     			layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);     
     			relativeLayout_tips.addView(buttonCheck, layoutParams3);
     			_layout_dialoglistview.addView(relativeLayout_tips);
     			_layout_dialoglistview.setPadding(15, 0, 15, 5);
 		    }
            else
            {
        	   	textView.setTextSize(12.0f);
            	textView.setId(1);
            	layoutParams2.addRule(RelativeLayout.ALIGN_LEFT);        
            	relativeLayout_tips.addView(textView, layoutParams2);
            	RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(157, 41);
            	buttonCheck.setBackgroundResource(R.drawable.look_image_request_selector);
            	layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);     
            	relativeLayout_tips.addView(buttonCheck, layoutParams3);
            	_layout_dialoglistview.addView(relativeLayout_tips);
            	_layout_dialoglistview.setPadding(15, 0, 15, 0);
            }
            
            // Opens a full-screen type 19 panel stored in the static customModuleViewCheck. A
            // later tap replaces the stored reference with a new panel.
            buttonCheck.setOnClickListener(new View.OnClickListener() {

    			@Override
    			public void onClick(View arg0) {
    		    	Print.v(TAG, "customModuleView_info", "  buttonCheck");
    		    	customModuleViewCheck = new CustomModuleView(activity, 19, 0, 0, ActivityUtil.w, ActivityUtil.h);
    				
    			    customModuleViewCheck.init();
    			    customModuleViewCheck.setOnClickItemListener(new CustomModuleOnItemClickListener()//显示 图片要求的 监听器对象
    			    {
    			    	@Override
    					public void onItemClick(ImageMessage itemMsg, int cmd) {
    		    			// The order matters: dismiss() calls onDismiss, which calls destroy()
    		    			// through customModuleViewCheck. Clearing the static field first would
    		    			// leave onDismiss with null.
    		    			customModuleViewCheck.dismiss();
    		    			customModuleViewCheck = null;
    					}
    					@Override
    					public void onDismiss() {
    						customModuleViewCheck.destroy();
    					}
    			    });
    			    
    			    customModuleViewCheck.show();
    			}        	
            });
        }
        
        if(_listView_dialoglistview != null)
        {
            // Added after the type 14 tips row, so the tips sit above the list.
            _layout_dialoglistview.addView(_listView_dialoglistview);
        }
        
        if(type == 13)
        {
        	// Type 13 tip toggle: an image placed under the list with a per-screenType size and
        	// left margin, for example 165×28 at left 345 on screenTypes 5 and 8.
        	final ImageView imageView_tip = new ImageView(activity);
        	LinearLayout.LayoutParams layoutParams;
        	if(Util.screenType == 5)
        	{
        		layoutParams = new LinearLayout.LayoutParams(165, 28);
        		layoutParams.leftMargin = 345;
        		layoutParams.topMargin = 33;
        	}
        	else if(Util.screenType == 2)
        	{
        		layoutParams = new LinearLayout.LayoutParams(270, 46);
        		layoutParams.leftMargin = 420;
        		layoutParams.topMargin = 33;
        	}
        	else if(Util.screenType == 6)
        	{
        		layoutParams = new LinearLayout.LayoutParams(270, 46);
        		layoutParams.leftMargin = 350;
        		layoutParams.topMargin = 33;
        	}
        	else if(Util.screenType == 1)
        	{
        		layoutParams = new LinearLayout.LayoutParams(165, 28);
        		layoutParams.leftMargin = 305;
        		layoutParams.topMargin = 33;
        	}
        	else if(Util.screenType == 8)
        	{
        		layoutParams = new LinearLayout.LayoutParams(165, 28);
        		layoutParams.leftMargin = 345;
        		layoutParams.topMargin = 33;
        	}
        	else
        	{
        		layoutParams = new LinearLayout.LayoutParams(135, 23);
        		layoutParams.leftMargin = 275;
        		layoutParams.topMargin = 13;
        	}
        	imageView_tip.setLayoutParams(layoutParams);
        	SharedPreferencesManager shpm0 = new SharedPreferencesManager(activity);
        	// A set CTW_SIGNED_PAY preference gives IFSHOW 0 and marker_show_4; an unset
        	// preference gives 1 and marker_show_3.
        	IFSHOW = shpm0.isSigned(shpm0.CTW_SIGNED_PAY) ? 0 : 1;
        	shpm0.close();
        	imageView_tip.setBackgroundResource(IFSHOW == 1 ? R.drawable.marker_show_3 : R.drawable.marker_show_4);
        	_layout_dialoglistview.addView(imageView_tip);
        	// Decoded separately so the tap handler can swap backgrounds without decoding again;
        	// destroy() recycles both bitmaps.
        	mTipNO = new BitmapDrawable(Util.readBitMap(activity, R.drawable.marker_show_3, false));
        	mTipYes = new BitmapDrawable(Util.readBitMap(activity, R.drawable.marker_show_4, false));
        	//切换是否再次显示此提示,并保存到偏好设置中
        	imageView_tip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// IFSHOW alternates 1, 0, 1. At 0 the image becomes mTipYes and CTW_SIGNED_PAY
					// is set; at 1 it becomes mTipNO and the flag is cleared. IFSHOW and the first
					// image are taken from the saved preference when the view is built.
					IFSHOW = (IFSHOW + 1) % 2;
					SharedPreferencesManager shpm1 = new SharedPreferencesManager(activity);
					Print.v(TAG, "dismiss", "   IFSHOW " + IFSHOW + "CTW_SIGNED_PAY  " + shpm1.isSigned(shpm1.CTW_SIGNED_PAY));
					if(IFSHOW == 1)
					{
						imageView_tip.setBackgroundDrawable(mTipNO);
						if(shpm1.isSigned(shpm1.CTW_SIGNED_PAY))
						{
							shpm1.unsigned(shpm1.CTW_SIGNED_PAY);
						}
					}
					else
					{
						imageView_tip.setBackgroundDrawable(mTipYes);
						shpm1.signed(shpm1.CTW_SIGNED_PAY);
					}
					shpm1.close();
				}
			});
        }
        
        // Type 18 and type 19 content was added to this container earlier, so it stays above the
        // column.
        _layout_Dialoglistviewback.addView(_layout_dialoglistview);

      // The title button first calls dismiss() to notify the listener. For type 14 it then
      // finishes the activity when CTW_SIGNED_PAY is set; otherwise it starts StartCartoonwoPay
      // and then finishes.
      _imageView_TitleImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
                Print.v(TAG, "dismiss", "   type " + type);
                if(type == 14)
                {
                	SharedPreferencesManager shpm = new SharedPreferencesManager(activity);
                	Print.v(TAG, "dismiss", "shpm.CTW_SIGNED_PAY   " + shpm.isSigned(shpm.CTW_SIGNED_PAY));
                	if(shpm.isSigned(shpm.CTW_SIGNED_PAY))
                	{
                		activity.finish();
                	}
                	else
                	{
                		Intent intent = new Intent(activity, StartCartoonwoPay.class);
                		activity.startActivity(intent);
                		activity.finish();
                	}
                	shpm.close();
                }
			}
		});
      //标题处理地方
      _layout_dialogtitleImageback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Print.v(TAG, "dismiss", "   type " + type);
                if(type == 14)
                {
                	SharedPreferencesManager shpm = new SharedPreferencesManager(activity);
                	Print.v(TAG, "dismiss", "shpm.CTW_SIGNED_PAY   " + shpm.isSigned(shpm.CTW_SIGNED_PAY));
                	if(shpm.isSigned(shpm.CTW_SIGNED_PAY))
                	{
                		activity.finish();
                	}
                	else
                	{
                		Intent intent = new Intent(activity, StartCartoonwoPay.class);
                		activity.startActivity(intent);
                		activity.finish();
                	}
                	shpm.close();
                }
			}
		});
      
      if(_listView_dialoglistview != null)
      {
    	// Created here but attached to the list only in show(). The adapter reads arrayList_ live,
    	// so rows added before show() all appear.
    	dialogGadapter = new DialogGadapter(activity);
      	_listView_dialoglistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    			@Override
    			public void onItemClick(AdapterView<?> parent, View view,
    					int position, long id) {
    				if(arrayList_ != null)
    				{
    		    		// Rows map to arrayList_ entries by position, in add() order. item is null
    		    		// for the add overloads that take no ImageMessage. cmd is stored as an
    		    		// Integer and parsed back from its text, so add("x", 3) delivers cmd 3.
    		    		ImageMessage item =  (ImageMessage) arrayList_.get(position).get("item");
    		    		int cmd = Integer.parseInt(arrayList_.get(position).get("cmd").toString().trim());
    		    		if(customOnItemClickListener != null)
    					{
     						customOnItemClickListener.onItemClick(item, cmd);
    					}
    				}
    			}
    		});
      }
	}

	//裁切出图片中间的正方形区域
	public static Bitmap imageCrop(Bitmap bitmap) {
		 // For example, 800×600 gives side 600 with retX = 100 and retY = 0, and 600×800 gives
		 // retX = 0 and retY = 100. An odd difference rounds down, so 801×600 takes x from 100 to
		 // 699. The method returns the new bitmap, and the input is not recycled here.
		 int w = bitmap.getWidth();  //得到图片的宽，高
         int h = bitmap.getHeight();

             int retX,retY;
             int wh = w > h ? h : w;//裁切后所取的正方形区域边长
             retX = w > h ? (w - h)/2 : 0;//基于原图，取正方形左上角x坐标
             retY = w > h ? 0 : (h - w)/2;
             //下面这句是关键，将原图中间部分的正方形区域内容存入bitmap对象
	     bitmap=Bitmap.createBitmap(bitmap,retX, retY, wh, wh, null, false);
	     return bitmap;
	}
	/**
	 * Scales so the longer side equals newWidthOrHeiht, keeping the aspect ratio with integer
	 * division. Square input takes the else branch and becomes target×target. A landscape result
	 * is then turned 90°. For example, 1000×800 at 468 gives 468×374 (800*468/1000 = 374.4), which
	 * becomes 374×468 after the turn. The input bitmap is left as it was.
	 */
	public Bitmap drawZoom(Bitmap bitmapBefore, int newWidthOrHeiht) {
		int newWidth;
		int newHeight;
		int width = bitmapBefore.getWidth();
		int height = bitmapBefore.getHeight();
		Matrix matrix = null;
		if (width > height) {
			newWidth = newWidthOrHeiht;
			newHeight = (height * newWidthOrHeiht) / width;
		} else {
			newHeight = newWidthOrHeiht;
			newWidth = (width * newWidthOrHeiht) / height;
		}

		Print.v("StartCartoonwoPay", "drawZoom", "  width  " + width
				+ "--height  " + height);
		Print.v("StartCartoonwoPay", "drawZoom", "  newWidth  " + newWidth
				+ "--newHeight  " + newHeight);
		// Per-axis factors from the rounded sizes, for example 468/1000 = 0.468 and 374/800 =
		// 0.4675, so the two axes can differ slightly.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Print.v("StartCartoonwoPay", "drawZoom", "  scaleWidth  "
				+ scaleWidth + "--scaleHeight  " + scaleHeight);

		matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapBefore, 0, 0, width,
				height, matrix, true);

		//针对大图旋转问题
		if (resizedBitmap.getWidth() > resizedBitmap.getHeight()) {
			// 创建操作图片用的matrix对象
			Matrix matrix2 = new Matrix();
			// A quarter turn swaps width and height, so every output of this method is portrait or
			// square.
			matrix2.setRotate(90);
			resizedBitmap = Bitmap.createBitmap(resizedBitmap, 0, 0, newWidth,
					newHeight, matrix2, true);
		}
		Print.v("StartCartoonwoPay", "drawZoom", "resizedBitmap   newWidth  "
				+ resizedBitmap.getWidth() + "--newHeight  "
				+ resizedBitmap.getHeight());

		return resizedBitmap;
	}
    /**
     * Null or empty text is ignored, so an earlier title stays. The text is kept for show(), which
     * makes the title visible again whenever it is non-empty, including for types 11 and 12 that
     * are hidden here.
     */
    public CustomModuleView setText(String text)
    {
    	if(text != null && text.length() > 0)
    	{
    		this.text = text;
    	    if(_text_DialogText != null)
    	    {
    		    _text_DialogText.setText(text);
    	    }
    	    if(type == 11 || type == 12)
    	    {
    	    	_text_DialogText.setVisibility(View.GONE);
    	    }
    	}
    	return this;
    }
    
    /**
     * Sets the row text colour the adapter reads for each row, except row 1 of types 14 and 15.
     * Call it after init, because init resets the colour to pink.
     */
    public CustomModuleView setTextColor(int color)
    {
    	this.color_2 = color;
    	
    	return this;
    }
    
    /**
     * Only stores the bitmap; show() puts it on the title button as its image and makes the button
     * visible. destroy() recycles it.
     */
    public CustomModuleView setText(Bitmap bitmap)
    {
    	if(bitmap != null)
    	{
    		textBitmap = bitmap;
    	}
    	return this;
    }
    
    /**
     * Sets the title button's background, not the title text, and makes the button visible. It
     * does nothing before init because the button does not exist yet.
     */
    public CustomModuleView setText(int resId)
    {
         if(_imageView_TitleImage != null )
         {
        	 _imageView_TitleImage.setBackgroundResource(resId);
        	 _imageView_TitleImage.setVisibility(View.VISIBLE);
         }
    	return this;
    } 
    
    /**
     * Decodes the resource on each call and sets it as the dialog box background; it does nothing
     * before init.
     */
    public CustomModuleView setBackBitmap(int resId)
    {
         if( _layout_DialogbackBack != null)
         {
        	    BitmapDrawable bitMap  = new BitmapDrawable(Util.readBitMap(activity, resId, false));
            	_layout_DialogbackBack.setBackgroundDrawable(bitMap);//设置主背景底色
         }
    	return this;
    } 
    
    /**
     * The int is applied as a colour value, so pass a resolved colour such as getColor(...) rather
     * than a resource id.
     */
    public CustomModuleView setBackBitmapBack(int resId)
    {
         if( _layout_DialogbackBack != null)
         {
        	    _layout_DialogbackBack.setBackgroundColor(resId);
         }
    	return this;
    } 

    public CustomModuleView setDialogListViewBackBitmap(int resId)//设置Dialog底层背景 和 listView背景
    {
         if( _layout_Dialoglistviewback != null)
         {
        	    BitmapDrawable bitMap  = new BitmapDrawable(Util.readBitMap(activity, resId, false));
                 _layout_Dialoglistviewback.setBackgroundDrawable(bitMap);
         }
    	return this;
    } 
    
    //cmd字段的意思就是区分列表项
    public CustomModuleView add(int ItemIconId,  String ItemTitle,int cmd)
    {
    	return add(null, null, ItemTitle, cmd, null, ItemIconId, -1);
    }
    
    public CustomModuleView add(Bitmap ItemImage, String ItemTitle, int cmd)
    {
    	return add(null, null, ItemTitle, cmd, ItemImage, -1, -1);
    }
    
    public CustomModuleView add(int ItemIconId,int cmd)
    {
    	return add(null, null, "", cmd, null, ItemIconId, -1);
    }
    
    public CustomModuleView add(ImageMessage item,int ItemIconId,int cmd)
    {
    	return add(null, item, "", cmd, null, ItemIconId, -1);
    }
    
    public CustomModuleView add(Bitmap ItemImage,int cmd)
    {
    	return add(null, null, "", cmd, ItemImage, -1, -1);
    }
    
    public CustomModuleView add( String ItemTitle,int ItemIconId ,int cmd)
    {
        return add(null, null, ItemTitle, cmd, null, ItemIconId, -1);
    }
    
    public CustomModuleView add( String ItemTitle,int cmd)
    {
        return add(null, null, ItemTitle, cmd, null, -1, -1);
    }
    
    public CustomModuleView add(ImageMessage item,  String ItemTitle, int ItemIconId, int cmd)
    {
        return add(null, item, ItemTitle, cmd, null, ItemIconId, -1);
    }
    
    public CustomModuleView add(ImageMessage item, String ItemTitle, int cmd)
    {
    	return add(null, item,  ItemTitle, cmd, null, -1, - 1);
    }
    
    /**
     * Appends one row map and returns this for chaining; rows can be added before or after init
     * because arrayList_ exists from construction. ItemTitle must not be null, since getView calls
     * toString on it. A non-null ItemImage takes precedence over ItemIconId when the row is drawn.
     */
    public CustomModuleView add(ImageMessage info, ImageMessage item, String ItemTitle, int cmd, Bitmap ItemImage, int ItemIconId, int TwoResId)
    {
    	HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("info", info);
    	map.put("ItemIcon", ItemImage);
    	map.put("ItemIconId", ItemIconId);
    	map.put("TwoResId", TwoResId);
    	map.put("ItemTitle", ItemTitle);
    	map.put("cmd", cmd);
		map.put("item", item);

    	arrayList_.add(map);
    	
    	return this;
    }

    /**
     * Applies the stored title text, size and colour, attaches the adapter and the title bitmap,
     * and reveals the image for image-bearing types. It then adds the root over the activity
     * content with FILL_PARENT params. The same root is added on every call, so run it once per
     * init.
     */
    @Override
    public void show()
    {
    	if(text != null && text.length() > 0)
    	{
    		if(_text_DialogText != null)
    		{
                _text_DialogText.setVisibility(View.VISIBLE);
                _text_DialogText.setText(text);
                _text_DialogText.setTextSize(textSize);
                _text_DialogText.setTextColor(titleColor);
    		}
    	}
    	if(_listView_dialoglistview != null)
    	{
    		if(dialogGadapter != null)
    		{
    			_listView_dialoglistview.setAdapter(dialogGadapter);
    		}
    	}
    	if(textBitmap != null)
    	{
    		if(_imageView_TitleImage != null)
    		{
    			_imageView_TitleImage.setImageBitmap(textBitmap);
    		    _imageView_TitleImage.setVisibility(View.VISIBLE);
    		}
    	}
    	if(type == 11 || type == 13 || type == 12 || type == 2 || type == 14 && dialogtipsImage != null)
    	{
        	dialogtipsImage.setVisibility(View.VISIBLE);
        	_layout_dialogtipsImage.setVisibility(View.VISIBLE);
    	}
    	
    	if(type == 3)
    	{
            if(_gallery_dialogGallery!= null)
            {
            	_gallery_dialogGallery.setVisibility(View.VISIBLE);
            }
    	}
    	
    	RelativeLayout.LayoutParams  _layoutParams_Back = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
    	activity.addContentView(_layout_toolTipsLinear, _layoutParams_Back);
    }

    /**
     * Does not remove any view; it only calls the listener's onDismiss, and with no listener
     * nothing happens. Callers tear the panel down from onDismiss, as the type 14 check button's
     * listener does.
     */
    public void dismiss()
    {
		if(customOnItemClickListener != null)
		{
		    customOnItemClickListener.onDismiss();
		}
    }
    
    /**
     * removeAllView runs first so the containers drop their children before their bitmaps are
     * recycled through ActivityUtil.recover. The root stays in the activity content but is left
     * empty. Afterwards arrayList_, the views and the listener are null, so the instance cannot be
     * shown or given rows again.
     */
    @Override
    public void destroy()
    {
        Log.e("dialog gc"  , "-destroy-->");
        removeAllView();
        _text_DialogText =null;
        if(arrayList_ != null)
        {
            ActivityUtil.recover(arrayList_);
        }
        if(textBitmap != null && !textBitmap.isRecycled())
        {
            ActivityUtil.recover(textBitmap);
        }    
        if(imageMessages != null)
        {
            ActivityUtil.recoverImageMessage(imageMessages);
        }
        if(tempBitmap != null && !tempBitmap.isRecycled())
        {
            ActivityUtil.recover(tempBitmap);
        }
        // Each drawable's bitmap is recycled only when the drawable, its bitmap and an unrecycled
        // state are all present, so a second destroy() skips them.
        if(m01 != null && m01.getBitmap() != null && !m01.getBitmap().isRecycled())
        {
            ActivityUtil.recover(m01.getBitmap());
        } 
        if(m02 != null && m02.getBitmap() != null && !m02.getBitmap().isRecycled())
        {
            ActivityUtil.recover(m02.getBitmap());
        } 
        if(m03 != null && m03.getBitmap() != null && !m03.getBitmap().isRecycled())
        {
            ActivityUtil.recover(m03.getBitmap());
        } 
        if(mTipNO != null && mTipNO.getBitmap() != null && !mTipNO.getBitmap().isRecycled())
        {
            ActivityUtil.recover(mTipNO.getBitmap());
        } 
        if(mTipYes != null && mTipYes.getBitmap() != null && !mTipYes.getBitmap().isRecycled())
        {
            ActivityUtil.recover(mTipYes.getBitmap());
        } 
        
        // The remaining widget and helper references are simply dropped; none of these views is
        // removed from its parent here.
        if(_gallery_dialogGallery != null)
        {
            _gallery_dialogGallery = null;
        }
        
        if(iamge_registerBitmap != null && !iamge_registerBitmap.isRecycled())
        {
            ActivityUtil.recover(iamge_registerBitmap);
        } 
        
        if(shAencode != null)
        {
        	shAencode = null;
        }
        if(_Relative_makeLayout != null)
        {
        	_Relative_makeLayout = null;
        }
        if(_Relative_m03 != null)
        {
        	_Relative_m03 = null;
        }

        if(startBtn != null)
        {
        	startBtn = null;
        }
        if(_linear_m01 != null)
        {
        	_linear_m01 = null;
        }
        if(_linear_m02 != null)
        {
        	_linear_m02 = null;
        }

        if(btnPageTip1 != null)
        {
        	btnPageTip1 = null;
        }
        if(btnPageTip2 != null)
        {
        	btnPageTip2 = null;
        }

        if(imgs != null)
        {
        	imgs = null;
        }
        mInflater = null;//消除对象的引用
    	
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
     * Empties each container's children and nulls the field, from the root down to the title bars.
     * Nulling mInflater here does not affect either adapter, because each adapter holds its own
     * inflater field.
     */
    @Override
    public void removeAllView()
    {
    	mInflater = null;
        
		if(_layout_toolTipsLinear != null)
		{
		    _layout_toolTipsLinear.removeAllViews();
		}
		_layout_toolTipsLinear = null;

		if( _layout_DialogbackBack != null)
		{
			_layout_DialogbackBack.removeAllViews();
		}
		_layout_DialogbackBack = null;
		
		if(_layout_toolTipsLinear != null)
		{
		    _layout_toolTipsLinear.removeAllViews();
		}
		_layout_toolTipsLinear = null;
	    if(_layout_Dialoglistviewback != null)
		{
		    _layout_Dialoglistviewback.removeAllViews();
		}
	    _layout_Dialoglistviewback = null;
		
		if(_layout_fullBack != null)
		{
		    _layout_fullBack.removeAllViews();
		}
		_layout_fullBack = null;
		
		if(_layout_dialogtipsImage != null)
		{
			_layout_dialogtipsImage.removeAllViews();
		}
		_layout_dialogtipsImage = null;
		
		if(_layout_dialogtitleImageback != null)
		{
			_layout_dialogtitleImageback.removeAllViews();
		}
		_layout_dialogtitleImageback = null;
		
		if(_relative_dialogtitleback != null)
		{
			_relative_dialogtitleback.removeAllViews();
		}
		_relative_dialogtitleback = null;
    } 
    
	/**
	 * onItemClick gets the tapped row's ImageMessage, which may be null, and its cmd; onDismiss is
	 * called only from dismiss().
	 */
	public interface CustomModuleOnItemClickListener
	{
		public void onItemClick(ImageMessage item, int cmd);
		public void onDismiss();
	}
	
	/**
	 * Reads arrayList_, type, color_2, listViewTextSize and listViewItemTextLeftMargin from the
	 * enclosing panel each time it draws a row, so changes to them show on the next redraw. Its
	 * Screen methods do nothing.
	 */
	private class DialogGadapter extends BaseAdapter implements Screen//listView数据列表对应的样式函数处理
	{
        /**
         * One params object for the text and one for the icon are shared by every row; only the
         * text one is applied, with the same left margin for all rows.
         */
        RelativeLayout.LayoutParams _layoutParams_Icon = null;
        RelativeLayout.LayoutParams _layoutParams_Text = null;
  
		public DialogGadapter(Context context) {
			
	        // Assigns the adapter's own mInflater declared below, which shadows the panel's field
	        // of the same name.
	        mInflater = LayoutInflater.from(context);
	        _layoutParams_Text = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
	        _layoutParams_Icon  = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
		}

		@Override
		public int getCount() 
		{
			// Returns 0 once destroy() has nulled the list, so a redraw after teardown shows no
			// rows.
			return arrayList_ == null?0:arrayList_.size();
		}

		@Override
		public Object getItem(int position) 
		{
			// Returns the position rather than the row map; the click handler in init reads
			// arrayList_ itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private LayoutInflater mInflater;
		

		class ViewHolder 
		{
			TextView text;
			ImageView icon;
			RelativeLayout _relativeLayout_text = null;
			RelativeLayout _relativeLayout_icon = null;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder = null;
			
			// Type 14 always inflates a fresh view because row 1 uses a different layout from the
			// other rows, so a recycled view could have the wrong layout. Every row layout must
			// contain ItemTitle, ItemImage, dialogItemtextBack and dialogItemImageBack.
			if (convertView == null || type == 14) 
			{
				if(type == 0)
				{
					convertView = mInflater.inflate(R.layout.customdialogmodule_items1, null);
				}
				else if( type == 14)
				{	
					if(position == 1)
					{
					    convertView = mInflater.inflate(R.layout.customdialogmodule_items_login, null);
					}
					else
					{
						convertView = mInflater.inflate(R.layout.customdialogmodule_items_login1, null);
					}
				}
				else if( type == 15)
				{	
				    convertView = mInflater.inflate(R.layout.customdialogmodule_items_login, null);
				}
				else if(type == 13)
				{
					convertView = mInflater.inflate(R.layout.btn_ok_i_konw, null);	
				}
				else
				{
				    convertView = mInflater.inflate(R.layout.customdialogmodule_items, null);
				}
				
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.ItemTitle);
				holder.icon = (ImageView) convertView.findViewById(R.id.ItemImage);
				holder._relativeLayout_text = (RelativeLayout) convertView.findViewById(R.id.dialogItemtextBack);
				holder._relativeLayout_icon = (RelativeLayout) convertView.findViewById(R.id.dialogItemImageBack);
				
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}
		
			// Both parts are hidden first and shown again only when this row has data for them, so
			// a recycled view does not keep the previous row's text or icon.
			holder.icon.setVisibility(View.GONE);
			holder.text.setVisibility(View.GONE);
			
			if(arrayList_.get(position).get("ItemTitle").toString().length() > 0)
			{
			    holder.text.setTextSize(listViewTextSize);
			    // In types 14 and 15, row 1 (the second row) uses mycolor3 and the others use
			    // color_2; all other types use color_2 for every row.
			    if(type == 14 || type == 15)
			    {
			    	if(position == 1)
	            	{
			    	    holder.text.setTextColor(activity.getResources().getColor(R.color.mycolor3));
	            	}
	            	else
	            	{
				        holder.text.setTextColor(color_2);
	            	}
			    }
			    else
			    {
				    holder.text.setTextColor(color_2);
			    }
				
				holder.text.setVisibility(View.VISIBLE);
				holder.text.setText((String)arrayList_.get(position).get("ItemTitle"));
				if(listViewItemTextLeftMargin > 0)
				{
				    _layoutParams_Text.leftMargin = listViewItemTextLeftMargin;
				    holder._relativeLayout_text.setLayoutParams(_layoutParams_Text);
				}
			}
			
			// A Bitmap icon wins. Otherwise the stored id is parsed back from its text, and any
			// value other than -1 is shown as a resource image.
			if((Bitmap) arrayList_.get(position).get("ItemIcon") != null)
			{
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageBitmap((Bitmap) arrayList_.get(position).get("ItemIcon"));
			}
			else if(Integer.parseInt(arrayList_.get(position).get("ItemIconId").toString().trim()) != -1)
			{
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(Integer.parseInt(arrayList_.get(position).get("ItemIconId").toString().trim()));
			}
			return convertView;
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
	 * Separate help-list adapter: setList must be called before it is attached. Each row inflates
	 * help_item and shows the map's "ItemImage" bitmap, a key that add() never writes, as the
	 * background. destroy() recovers the list and drops the inflater.
	 */
	public class ListAdapter extends BaseAdapter implements Screen//listView数据列表对应的样式函数处理
	{
		ArrayList<HashMap<String, Object>> listItem = null;
  
		public ListAdapter(Context context) {
	        // Assigns ListAdapter's own mInflater declared below, not the panel's.
	        mInflater = LayoutInflater.from(context);
		}
		public void setList(ArrayList<HashMap<String, Object>> arrayList)
		{
			listItem = arrayList;
		}
		@Override
		public int getCount() 
		{
			return listItem == null?0:listItem.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private LayoutInflater mInflater;
		

		class ViewHolder 
		{
			ImageView icon;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder = null;
			
			if (convertView == null) 
			{
				convertView = mInflater.inflate(R.layout.help_item, null);	
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.ItemImage2);
				
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}
		
			if((Bitmap) listItem.get(position).get("ItemImage") != null)
			{
		    	BitmapDrawable bitMap  = new BitmapDrawable((Bitmap) listItem.get(position).get("ItemImage"));
				holder.icon.setBackgroundDrawable(bitMap);
			}
			return convertView;
		}

		@Override
		public void show() {
		}

		@Override
		public void init() {}

		@Override
		public void destroy() 
		{
			// Recovers the list handed in through setList, so the caller must not use that list
			// afterwards.
			ActivityUtil.recover(listItem);
			mInflater = null;
		}

		@Override
		public void removeAllView() {
		}
	}
    public int getType() {
		return type;
	}
	/**
	 * Changes only what later reads type: row layouts, title click routing, setText hiding and
	 * show's visibility checks. The views init already built are not changed.
	 */
	public CustomModuleView setType(int type) {
		this.type = type;
		return this;
	}
}
