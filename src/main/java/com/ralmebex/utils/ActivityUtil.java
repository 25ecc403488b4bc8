package com.ralmebex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.calnetec.mode.ImageMessage;
import com.braravik.headdata.HeadResourceMessage;
import com.braravik.headdata.Screen;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.braravik.dress.dressingRoom.FunctionDressingControler;

/**
 * Static helpers shared by the screens: it holds the current Activity, a main-thread handler for
 * prompt dialogs, the Message.what IDs, screen metrics and release helpers for arrays, bitmaps and
 * lists.
 */
public class ActivityUtil{
	/**
	 * Each ID below is used as Message.what and handlers switch on it, so a new ID must not reuse
	 * a value already taken in this list.
	 */
	public static final int SAVE_IMAGE_IN_SDCARD = 2077;//保存成功并可以跳转了底下图片位置
	public static final int VISITOR_LOGIN = 2076;//游客登陆
	public static final int MESSAGE_SHOW_PAY_SUCCEED = 2078;//显示支付成功
	public static final int MESSAGE_WHAT_ORDER_FAILED=2079;//订单失败
	public static final int MESSAGE_WHAT_ORDER_SUCCEED=2080;//订单成功。
	public static final int MESSAGE_WHAT_CHANGE_LAYOUT=2081;//换背景
	public static final int MESSAGE_WHAT_GET_FRIENDLIST=2084;//根据搜索条件获取对应朋友圈动态
	public static final int UPDATE_SHOW_DRESSING=2075;//显示穿搭界面。
	public static final int UPDATE_SHOW_ALL_LAYOUT=2074;//显示全身装扮。
	public static final int DRESSING_SHOW_HEAD_MAX=2073;//显示穿搭界面只显示换装的列表。
	public static final int DRESSING_HIGHT_LIGHT=2072;//穿搭界面点中件换装图片恢复状态
	public static final int CLICK_OK_HIGHT_LIGHT=2071;//穿搭界面点中件换装图片恢复状态
	
	/** 延时跳转到主界面 */
	public static final int MESSAGE_SHOW_HOME=2070;
	/** 更新新ＡＰＫ */
	public static final int MESSAGE_UPDATE_NEW_APK=2069;
	/** 发送Ｍａｎｂｏｋｅｒｃｏｍｍｅｎｔ */
	public static final int MESSAGE_WHAT_SEND_MANBOKER=2068;
	public static final int MESSAGE_WHAT_ALL_URL=2067;//说图所有配置信息。
	//头像下载完全
	public static final int MESSAGE_WHAT_HEAD_COMLETE=2065;
	//以下几个单独为说图根据传入的uerid获取所有说图资源
	public static final int MESSAGE_WHAT_SHUOTU_HTTP_ERROR=2064;
	//游戏表情
	public static final int MESSAGE_WHAT_SELECT_EXPERSSION = 2063;
	/////////////////////随机说图界面用到的
	public static final int MESSAGE_WHAT_RANDOMWORD_HTTP_ERROR_MSG = 2062;
	public static final int MESSAGE_LOGIN_SHOW_JC = 2060;//显示登录界面不带说图。
	public static final int MESSAGE_LOGIN_SHOW = 2059;//显示登录界面。
	//下方推出效果
	public static final int MESSAGE_ANI_DOWN_MOVE_OPEN = 2058;
	public static final int MESSAGE_ANI_UP_MOVE_OPEN = 2057;
	public static final int MESSAGE_ANI_LEFT_MOVE1 = 2056;
	public static final int MESSAGE_ANI_UP_MOVE = 2055;
	public static final int MESSAGE_ANI_LEFT_MOVE = 2054;
	public static final int MESSAGE_ANI_DOWN_MOVE = 2053;
	public static final int MESSAGE_ANI_RIGHT_MOVE = 2052;
	//登录
	public static final int MESSAGE_LOGIN_OPERATION_FAILURE = 2051;
	public static final int MESSAGE_REGISTER_USER_EXIST = 2050;
	public static final int MESSAGE_REGISTER_FAIL = 2049;
	public static final int MESSAGE_REGISTER_SUCCEED = 2048;
	public static final int MESSAGE_LOGIN_FAIL = 2047;			//登陆失败
	public static final int MESSAGE_LOGIN_SUCCEED = 2046;		//登陆成功
	public static final int MESSAGE_WHAT_INVITE_CODE = 2045;	//获取邀请码 
	public static final int MESSAGE_DOWNLOAD_RANDOM_WORD = 2044;	//下载随机话 
	public static final int MSG_SHOW_ZS = 2043;	//显示毡子
	public static final int MSG_DRESSING_ROOM_NO = 2042;	//取消穿搭室
	public static final int MSG_NO_INTENT_SECLECT = 2041;	//没有选择木偶
	
	public static final int MESSAGE_WHAT_SHUOTU_TIPS_WORD=2040;
	
	public static final int MESSAGE_WHAT_NEWHAND=2039;
	public static final int UPDATE_LOAD=2038;
	/** 选择头像相册*/
	public static final int UPDATE_SELECT_HEAD_GALLERY=2037;
	public static final int MESSAGE_WHAT_ALBUM_HAS=2011;
	public static final int MESSAGE_WHAT_HEAD_HAS=2010;
	public static final int MESSAGE_WHAT_DIALOG_ONITEM=2009;
	public static final int MESSAGE_WHAT_DIALOG_DISMISS=2008;
	/** 开始悬浮*/
	public static final int MESSAGE_WHAT_DIALOG_SHOW=2007;
	/** 保存图片成功*/
	public static final int MESSAGE_WHAT_SAVAIMAGE_OK = 2006;

	/** 显示菜单*/
	public static final int MESSAGE_WHAT_SHOWMENU = 2005;
	/** 刷新文字编辑框*/
	public static final int MESSAGE_WHAT_SETWORD = 2004;
	public static final int MSG_SHUOTU_DOWNALOAD_IMAGE_FINISH = 2003;
	public static final int MSG_SHUOTU_DOWNALOAD_IMAGE = 2002;
	public static final int MSG_SHUOTU_DOWNALOAD_RESOURCElIST = 2001;
	/** 动画帧刷新*/
	public static final int MSG_UPDATA_ANIMATION = 2000;
	/** 保存到本地*/
	public static final int MSG_DOWNLOAD_POTO = 1999;
	/** 顶部选择*/
	public static final int MSG_SELECT_HEAD = 1998;
	/** mes打开照相机*/
	public static final int MSG_CAMEAE_TO = 1996;
	/** 重新请求素材*/
	public static final int MSG_UPDATA_GALLERYUI_MATERIAL = 1994;
	public static final int MESSAGE_WHAT_HTTP_ERROR_MSG = 1993;
	public static final int MESSAGE_WHAT_PROGRESSBAR_DISMISS = 1991;
	//进度条显示
	public static final int MESSAGE_WHAT_PROGRESSBAR_SHOW = 1990;
	/** 退出消息*/
	public static final int MESSAGE_WHAT_EXIT_NO = 1989;
	/** 退出消息*/
	public static final int MESSAGE_WHAT_EXIT_YES = 1988;
	private static final int MESSAGE_WHAT = 1987;
	/** 更新头像*/
	public static final int UPDATE_SELECT_HEAD_IS_SYSTEM = 2015;
	/** 刷新说图*/
	public static final int MESSAGE_WHAT_SHUOTU_UPDATAANI = 2013;
	/** 创建其他头像*/
	public static final int MESSAGE_WHAT_SHUOTU_UPDATA_HEAD = 2014;
	/**
	 * Set from the display metrics by noTitleBar and put back to 0 by destroy.
	 */
	public static float densityDpi=0;
	public static final float TARGET_HEAP_UTILIZATION = 0.75f;
	public static final int CWJ_HEAP_SIZE = 8 * 1024 * 1024;
	static Activity activity=null;
	public static String imei="";
	public static final int NET_WIFI = 0;
	public static final int NET_GPRS = 1;
	static AlertDialog.Builder dialog=null;
	/**
	 * Call before setContentView, because Android only accepts requestWindowFeature before content
	 * is added. It also stores the activity, screen size, status bar height, IMEI, network type
	 * and date.
	 */
	public static void noTitleBar(Activity activity){
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setActivity(activity);
		DisplayMetrics dm = new DisplayMetrics();
		dm = activity.getApplicationContext().getResources().getDisplayMetrics();
		densityDpi = dm.densityDpi;
		// w and h are reduced by the status bar height further down, while width and height keep
		// the full screen size.
		LayoutManager.w = dm.widthPixels;
		LayoutManager.h = dm.heightPixels;
		LayoutManager.width=dm.widthPixels;
		LayoutManager.height=dm.heightPixels;
		// Only these exact portrait pixel pairs get a type; any other size, and any landscape
		// size, gets type 0.
		if(LayoutManager.width==540&&LayoutManager.height==960){
			Util.screenType=1;
		}else if(LayoutManager.width==800&&LayoutManager.height==1280){
			Util.screenType=2;
		}else if(LayoutManager.width==320&&LayoutManager.height==480){
			Util.screenType=3;
		}else if(LayoutManager.width==240&&LayoutManager.height==320){
			Util.screenType=4;
		}else if(LayoutManager.width==640&&LayoutManager.height==960){
			Util.screenType=5;
		}else if(LayoutManager.width==720&&LayoutManager.height==1280){
			Util.screenType=6;
		}else if(LayoutManager.width==480&&LayoutManager.height==854){
			Util.screenType=7;
		}else if(LayoutManager.width==600&&LayoutManager.height==1024){
			Util.screenType=8;
		}else{
			Util.screenType=0;
		}
		org.braravik.cartoonwo.utils.Print.e("", "屏幕类型", " = w "+LayoutManager.width+" h= "+LayoutManager.height+" type = "+Util.screenType+"  dpi  = "+densityDpi);
		// getDeviceId needs the phone state permission.
		imei=((TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// This must be set before getNetType runs below, or no Wi-Fi lock is taken.
		wm=(WifiManager)activity.getSystemService(Context.WIFI_SERVICE);
		
		// The status bar height is read by reflection from the internal dimen class. If that
		// fails, sbar stays 0 and h keeps the full height. For example, on a 1280 px screen with a
		// 50 px bar, h becomes 1230.
		int sbar =0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object ob = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x =Integer.parseInt(field.get(ob).toString());
			int sbar1 = activity.getResources().getDimensionPixelSize(x);
			sbar = sbar1;//设置系统顶端高度
		}catch (Exception e1) {
			if (e1 != null) {
				e1.printStackTrace();
			}
		}
		LayoutManager.topBarHeight = sbar;
		LayoutManager.h = LayoutManager.h-sbar;
		org.braravik.cartoonwo.utils.Print.e("", "LayoutManager.h", " =  "+LayoutManager.h+" = "+LayoutManager.topBarHeight );
		// getNetType reads getActivity(), so setActivity above has to run first.
		getNetType();
		getTime();
			
	}
    public static void noNotificationBar(Activity activity) {
    	//在代码中设置apk为全屏，隐藏状态栏
    	Window  win = activity.getWindow();
    	win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
    	WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
    public static Activity getActivity() {
		return activity;
	}
	public static void setActivity(Activity activity) {
		ActivityUtil.activity = activity;
	}
	/**
	 * Missing arguments default to null or 0. The overloads without a handler post to the shared
	 * static handler.
	 */
	public static void sendUiHandlerMsg(Handler uiHandler,int messageID){
		sendUiHandlerMsg(uiHandler, messageID, null, 0, 0);
	}
	public static void sendUiHandlerMsg(Handler uiHandler,int messageID,Object obj){
		sendUiHandlerMsg(uiHandler, messageID, obj, 0, 0);
	}
	public static void sendUiHandlerMsg(Handler uiHandler,int messageID,Object obj,int arg1){
		sendUiHandlerMsg(uiHandler, messageID, obj, arg1, 0);
	}
	public static void sendUiHandlerMsg(int messageID){
		sendUiHandlerMsg(handler, messageID, null, 0, 0);
	}
	public static void sendUiHandlerMsg(int messageID,Object obj){
		sendUiHandlerMsg(handler, messageID, obj, 0, 0);
	}
	public static void sendUiHandlerMsg(int messageID,Object obj,int arg1){
		sendUiHandlerMsg(handler, messageID, obj, arg1, 0);
	}
	public static void sendUiHandlerMsg(int messageID,Object obj,int arg1,int arg2){
		sendUiHandlerMsg(handler, messageID, obj, arg1, arg2);
	}
	/**
	 * With a null handler the message is dropped and nothing is sent.
	 */
	public static void sendUiHandlerMsg(Handler uiHandler,int messageID,Object obj,int arg1,int arg2){
		if(uiHandler!=null){
		Message msg = new Message();
		msg.what = messageID;
		msg.obj = obj;
		msg.arg1=arg1;
		msg.arg2=arg2;
		uiHandler.sendMessage(msg);
		}
	}
	public static Handler getHandler() {
		return handler;
	}
	/**
	 * Stops a second prompt dialog from stacking on an open one. Only the dialog listener classes
	 * set it back to false.
	 */
	static boolean isShowDialog=false;
	/**显示属性提示*/
	static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case Util.SHOW_PROMPT_INFORMATION_DIALOG:
				
				// A prompt that arrives while another is showing is dropped, not queued.
				if(!isShowDialog){
					isShowDialog = true;
					// typeCode 0 makes the OK button finish the current activity.
					showPromptDialog((String)msg.obj, "确定", null, 0);
					
				}
				break;
			}
		}
		
		private void showPromptDialog(String message, String positiveText, String negativeText, int typeCode){
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(message);
			if(positiveText!=null){
			builder.setPositiveButton(positiveText,  new SpeakClickListener(typeCode)); 
			}
			if(negativeText!=null){
			builder.setNegativeButton(negativeText,
				new SpeakClickListener(typeCode));
			// The cancel listener is attached only when there is a negative button.
			builder.setOnCancelListener(new SpeakCancelListener(typeCode));
			}
			builder.show();	
		}
	};
	
	/**
	 * Needs the activity to be set. The +0.5 rounds to the nearest pixel: 3 dip at density 1.5
	 * gives 4.5+0.5, which is 5 px.
	 */
	public static int DipToPixels(int dip){
		int valuePixels = 0;
		final float SCALE = activity.getResources().getDisplayMetrics().density;
        float valueDips = dip;
        valuePixels = (int) (valueDips * SCALE + 0.5f);
		return valuePixels;
	}
	/**
	 * No rounding here: 15 px at density 1.5 gives 10.0 dip.
	 */
	public static float PixelsToDip(int Pixels){
		float dips=0;
		float SCALE = activity.getResources().getDisplayMetrics().density;
        SCALE =  activity.getResources().getDisplayMetrics().density;
        dips = Pixels /  SCALE;
		return dips;
	}
	/**
	 * Starts as NET_GPRS and keeps its last value when there is no active network.
	 */
	public static int NET_TYPE=NET_GPRS;
	public static void getNetType(){
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo info = cm.getActiveNetworkInfo();  
		if(info!=null){
			if (info != null && info.isAvailable()){
				String name = info.getTypeName(); 
				// Any network that is not named WIFI, in any letter case, counts as NET_GPRS.
				if("WIFI".equalsIgnoreCase(name)){
					mWifiLock = null;
					if (wm != null) {
						// Because the field is cleared just above, every call on Wi-Fi creates and
						// acquires a new reference-counted lock.
						if (mWifiLock == null) {
							  mWifiLock = wm.createWifiLock("WifiService");
							  mWifiLock.setReferenceCounted(true);
							}
							if (!mWifiLock.isHeld()){
							  mWifiLock.acquire();
							}
						}
					NET_TYPE=NET_WIFI;
				}else{
					NET_TYPE=NET_GPRS;
				}
			}
		}
	}
	private void resleaseWIFI(){
		mWifiLock = wm.createWifiLock(null);
		if (mWifiLock != null) {
			if (mWifiLock.isHeld())
				mWifiLock.release();
		}
	}
	private static WifiManager.WifiLock mWifiLock=null;
	private static WifiManager wm=null;
	
	

	/**
	 * Every non-null element is cast to Screen, so any other element type throws
	 * ClassCastException. The list keeps its elements.
	 */
	public final static void recoverHeadResourceMessage(ArrayList<HeadResourceMessage> list){
		if(list!=null){
			for(int i=list.size()-1;i>=0;i--){
				if(list.get(i)!=null){
					Screen temp=(Screen)list.get(i);
					temp.destroy();
				}
			}
			list=null;
		}
	}
	public final static void recoverImageMessage(ArrayList<ImageMessage> list){
		if(list!=null){
			for(int i=list.size()-1;i>=0;i--){
				if(list.get(i)!=null){
					ImageMessage temp=(ImageMessage)list.get(i);
					temp.destroy();
				}
			}
			list=null;
		}
	}
	/**
	 * The contents are zeroed in place; the caller's array keeps its length.
	 */
	public final static void recover(int[] data){
		if(data!=null){
			for(int i=data.length-1;i>=0;i--)
				if(data[i]!=0)
					data[i]=0;
			data=null;
		}
	}
	public final static void recover(short[] data){
		if(data!=null){
			for(int i=data.length-1;i>=0;i--)
				if(data[i]!=0)
					data[i]=0;
			data=null;
		}
	}
	public final static void recover(byte[] data){
		if(data!=null){
			for(int i=data.length-1;i>=0;i--)
				if(data[i]!=0)
					data[i]=0;
			data=null;
		}
	}
	public final static void recover(int[][] data){
		if(data!=null){
			for(int i=data.length-1;i>=0;i--){
				if(data[i]!=null){
					for(int j=data[i].length-1;j>=0;j--)
						if(data[i][j]!=0)
							data[i][j]=0;
					data[i]=null;
				}
			}
			data=null;
		}
	}
	public final static void recover(long[] data){
		if(data!=null){
			for(int i=data.length-1;i>=0;i--)
				if(data[i]!=0)
					data[i]=0;
			data=null;
		}
	}
	public final static void recover(long[][] data){
		if(data!=null){
			for(int i=data.length-1;i>=0;i--){
				if(data[i]!=null){
					for(int j=data[i].length-1;j>=0;j--)
						if(data[i][j]!=0)
							data[i][j]=0;
					data[i]=null;
				}
			}
			data=null;
		}
	}
	public final static void recover(boolean[] data){
		if(data!=null)
			data=null;
	}
	public final static void recover(boolean[][] data){
		if(data!=null){
			for(int i=data.length-1;i>=0;i--)
				if(data[i]!=null)
					data[i]=null;
			data=null;
		}
	}
	/**
	 * Bitmaps are recycled and ViewGroups emptied; every slot ends up null whatever its type.
	 */
	public final static void recover(Object[] data){
		if(data!=null){
			for(int i=data.length-1;i>=0;i--){
				if(data[i]!=null){
					if(data[i] instanceof Bitmap)
						((Bitmap)data[i]).recycle();
					else if(data[i] instanceof ViewGroup)
						((ViewGroup)data[i]).removeAllViews();
					data[i]=null;
				}
			}
			data=null;
		}
	}
	public final static void recover(Bitmap[] data){
		if(data!=null){
			for(int i=data.length-1;i>=0;i--)
				if(data[i]!=null){
					data[i].recycle();
					data[i]=null;
				}
			data=null;
			// This only asks the VM to collect after the bitmaps are recycled.
			System.gc();
		}
	}
	public static void recover(Context context){
	}
	
	public final static void recover(HashMap<String, HashMap<String,String>> list){
		if(list!=null){
			for(HashMap<String,String> map : list.values())
				if(map!=null)
					map.clear();
			list.clear();
		}
	}
	/**
	 * Elements inside each list must not be null, since each one is cleared without a check.
	 */
	public final static void recover(ArrayList<HashMap<String,Object>>[] list){
		if(list!=null){
			for(int i=list.length-1;i>=0;i--)
				if(list[i]!=null){
					for(int j=0;j<list[i].size();j++)
						list[i].get(j).clear();
					list[i].clear();
				}
					
			list=null;
		}
	}
	/**
	 * The maps are emptied but stay in the list, so its size does not change.
	 */
	public final static void recover(ArrayList<HashMap<String,Object>> list){
		if(list!=null){
			for(int i=list.size()-1;i>=0;i--)
				if(list.get(i)!=null)
					list.get(i).clear();
		}
	}
	/**
	 * Only Bitmaps are recycled here; unlike recover(Object[]), ViewGroups are not emptied.
	 */
	public final static void recover(Object[][] list){
		if(list!=null){
			for(int i=list.length-1;i>=0;i--){
				if(list[i]!=null){
					for(int j=list[i].length-1;j>=0;j--){
						if(list[i][j]!=null){
							if(list[i][j] instanceof Bitmap)
								((Bitmap)list[i][j]).recycle();
						}
						list[i][j]=null;
					}
					list[i]=null;
				}
			}
			list=null;
		}
	}
	public final static void recover(Bitmap data){
		// Null and already-recycled bitmaps are skipped.
		if((data!=null)&&(!data.isRecycled())){
			data.recycle(); 
		}
	}
	public final static void recoverNotRecy(Bitmap data){
		if((data!=null)&&(!data.isRecycled())){
			data=null;
		}
	}
	public final static void recoverScreen( Screen data){
		if(data!=null)
			data.destroy();
	}
	public static void recover(Animation data){
	}
	public final static void recoverFunctionDressingControler(FunctionDressingControler data){
		if(data!=null)
			data.destroy();
	}
	public static void recover(AnimationDrawable data){
	}
	public static void recover(View data){
	}
	public static void recover(PointF data){
	}
	public static void recover(Matrix data){
	}
	/**
	 * Recycles the bitmap inside; the drawable must not be drawn after this.
	 */
	public final static void recover(BitmapDrawable data){
		if(data!=null)
			recover(data.getBitmap());
	}
	public final static void recover(Screen[] data){
		if(data!=null){
			for(int i=data.length-1;i>=0;i--){
				if(data[i]!=null){
					data[i].destroy();
					data[i]=null;
				}
			}
			data=null;
		}
	}
	/**
	 * Does not clear the activity, the handler, imei or the LayoutManager values.
	 */
	public final static void destroy(){
		densityDpi=0;
		mWifiLock=null;
		wm=null;
	}
      
    /**
     * Time counts months from 0, so 1 is added to get 1–12. monthDay is already 1-based and hour
     * runs 0–23.
     */
    public final static void getTime(){
    	Time t=new Time();
    	t.setToNow();
    	Util.year = t.year;
    	Util.month = t.month+1;
    	Util.day = t.monthDay;
    	Util.hour = t.hour;
    }
}
