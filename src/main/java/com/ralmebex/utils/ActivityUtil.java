/*
 * Keeps app-wide static state (the current activity, screen size, status bar height, device id,
 * network type and date) and one Handler that turns numeric message codes into UI work. noTitleBar
 * must run before setContentView in an activity's setup, and it records the activity that
 * DipToPixels, getNetType and the handler's toasts and dialogs read. Background code posts the
 * codes defined here through sendUiHandlerMsg. The handler sends each code to the WeChat or the
 * regular speak-room controller, as Util.isStartWeiXin selects, or to the progress bar, login
 * preferences, a toast or a dialog. isShowDialog is shared with the dialog listener classes and
 * keeps error dialogs from stacking. The recover methods release bitmaps, arrays and collections.
 */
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
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;
import android.widget.Toast;
import com.ralmebex.customwidget.CustomProgressBarView;
import com.ralmebex.customwidget.SendTencentWeiboDialog;
import com.ralmebex.getHttpUrl.AllURLInfo;
import com.ralmebex.main.GroupActivity_SIMS;
import com.ralmebex.main.LoginActivty;
import com.ralmebex.main.R;
import com.ralmebex.main.RegisterActivity;
import com.ralmebex.main.SIMSsaidActivity;
import com.ralmebex.speakRoom.ImageList;
import com.ralmebex.speakRoom.SpeakRoomControl;
import com.ralmebex.speakRoom.SpeakRoomUi;
import com.ralmebex.sql.SqliteDb;
import com.ralmebex.time.InviteInfo;
import com.ralmebex.utils.weibooauth.WeiboTools;
import com.ralmebex.weixin.WeiXinSpeakRoomControl;
import org.braravik.cartoonwo.customwidget.CustomDialogModuleViewTips;
import org.braravik.cartoonwo.utils.Print;

public class ActivityUtil{
	/** Action that opens the main screen (GroupActivity_SIMS). */
	public static final String INTENT_SHOW_ACTIVITY_BraraVik = "com.ralmebex.main.SHOW_BRARAVIK";
	/**
	 * Message codes handled in the switch below. Each must stay distinct, because two equal
	 * constants used as case labels will not compile. Several cases match the raw number instead
	 * of the name (1999, 2004, 2041, 2042, 2052, 2062, 2079, 2080), so changing one of those
	 * constants also means changing its literal in the switch.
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
	 * Screen density in dots per inch. noTitleBar copies it from the display metrics and destroy
	 * resets it to 0.
	 */
	public static float densityDpi=0;
	public static final float TARGET_HEAP_UTILIZATION = 0.75f;
	/**
	 * 8 * 1024 * 1024 = 8,388,608 bytes, that is 8 MiB.
	 */
	public static final int CWJ_HEAP_SIZE = 8 * 1024 * 1024;
	/**
	 * Activity recorded by noTitleBar or setActivity. The handler, the dip conversions and
	 * getNetType all read it, and several toast cases skip their toast while it is null.
	 */
	static Activity activity=null;
	/**
	 * Device id read in noTitleBar; it stays empty until then.
	 */
	public static String imei="";
	/**
	 * The two values NET_TYPE can take; getNetType sets them.
	 */
	public static final int NET_WIFI = 0;
	public static final int NET_GPRS = 1;
	/**
	 * Builder shared by the error-dialog cases of the handler. Each of those cases replaces it
	 * with a new builder for the current activity before showing it.
	 */
	static AlertDialog.Builder dialog=null;
	/**
	 * Setup entry point for an activity. It hides the title bar, which Android accepts only before
	 * setContentView, and records the activity. It then fills the LayoutManager sizes,
	 * Util.screenType, densityDpi, imei, the Wi-Fi manager, the status bar height, the network
	 * type and the date. setActivity and the wm assignment come before getNetType because that
	 * method reads both.
	 */
	public static void noTitleBar(Activity activity){
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setActivity(activity);
		DisplayMetrics dm = new DisplayMetrics();
		dm = activity.getApplicationContext().getResources().getDisplayMetrics();
		densityDpi = dm.densityDpi;
		// w/width and height keep the raw pixel size; h is reduced further down by the status bar
		// height.
		LayoutManager.w = dm.widthPixels;
		LayoutManager.h = dm.heightPixels;
		LayoutManager.width=dm.widthPixels;
		LayoutManager.height=dm.heightPixels;
		// Maps an exact width-by-height pair to a screen type code, with 0 for any other pair. The
		// order of the two values matters: 720x1280 gives 6, while a landscape 1280x720 falls
		// through to 0.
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
		// getDeviceId needs the phone-state permission in the manifest. The result replaces the
		// empty default.
		imei=((TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// Stored for getNetType, which takes the Wi-Fi lock only while this manager is set.
		wm=(WifiManager)activity.getSystemService(Context.WIFI_SERVICE);
		
		int sbar =0;
		try {
			// Reads the status bar height from the platform's internal dimension resource through
			// reflection. Any failure leaves sbar at 0, so h then keeps the full screen height.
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
		// topBarHeight keeps the measured bar height and h loses it. With 1280 pixels and a
		// 50-pixel bar, h becomes 1230 while height stays 1280.
		LayoutManager.topBarHeight = sbar;
		LayoutManager.h = LayoutManager.h-sbar;
		org.braravik.cartoonwo.utils.Print.e("", "LayoutManager.h", " =  "+LayoutManager.h+" = "+LayoutManager.topBarHeight );
		// getNetType reads the activity recorded above. getTime only fills Util's date fields.
		getNetType();
		getTime();
			
	}
    /**
     * Sets the window fullscreen flag so the status bar is hidden. It records nothing, so h still
     * has the status bar height removed by noTitleBar.
     */
    public static void noNotificationBar(Activity activity) {
    	//在代码中设置apk为全屏，隐藏状态栏
    	Window  win = activity.getWindow();
    	win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
    	WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
    public static Activity getActivity() {
		return activity;
	}
	/**
	 * Replaces the shared activity. Every later dialog, toast, dip conversion and network check
	 * uses the activity set last.
	 */
	public static void setActivity(Activity activity) {
		ActivityUtil.activity = activity;
	}
	/**
	 * Overloads that take a Handler post to it; those without one post to the shared static
	 * handler below. Missing obj, arg1 and arg2 default to null, 0 and 0.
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
	 * A null handler drops the message without notice. The message is queued, so handleMessage
	 * runs later on the handler's thread, not inside this call.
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
	static boolean isShowDialog=false;
	/**显示属性提示*/
	/**
	 * 处理界面消息的Handler
	 */
	static Handler handler = new Handler(){
		// The static handler is built with the no-argument Handler constructor, so it serves the
		// looper of the thread that first loads ActivityUtil. Messages sent from any thread run
		// here one at a time on that thread. Each case reads msg.obj, arg1 and arg2 in its own
		// way, as noted per case.
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Opens at most one prompt while isShowDialog is set; a request arriving before the
			// open prompt is closed is dropped, not queued. Type code 0 makes both the button and
			// cancelling finish the current activity, through SpeakClickListener or
			// SpeakCancelListener, which also clear the flag.
			case Util.SHOW_PROMPT_INFORMATION_DIALOG:
				
				if(!isShowDialog){
					isShowDialog = true;
					showPromptDialog((String)msg.obj, "确定", null, 0);
					
				}
				break;
			case MESSAGE_WHAT_PROGRESSBAR_SHOW:{
				// An arg1 above 0 picks a progress bar variant by byte; 0 or a negative value uses
				// the default one. The cast keeps only the low 8 bits, so 200 would arrive as -56.
				int type=msg.arg1;
				if(type>0){
					CustomProgressBarView.getInstance((byte)type).show();
				}else{
					CustomProgressBarView.getInstance().show();
				}
				break;
			}
			case MESSAGE_WHAT_PROGRESSBAR_DISMISS:
				// Only dismisses a progress bar that already exists. The static instance is
				// checked first instead of going through getInstance.
				if(CustomProgressBarView.instance!=null)
				{
					CustomProgressBarView.getInstance().dismiss();
				}
				break;
			case MESSAGE_WHAT_HTTP_ERROR_MSG:
				
				// Both branches build the same dialog and differ only in which controller's
				// isClick flag they clear. An error arriving while isShowDialog is set only resets
				// isClick and dismisses the progress bar; it shows no dialog.
				if(Util.isStartWeiXin){
					WeiXinSpeakRoomControl.getInstance().isClick=false;
					CustomProgressBarView.getInstance().dismiss();
					if(!ActivityUtil.isShowDialog){
						ActivityUtil.isShowDialog=true;
						// arg1 chooses the text: 0 and 4000 share one message, 404 has its own,
						// and 408 shares its text with every other value. arg2 is read once and
						// captured by both listeners. 0 only closes the dialog; any other value
						// opens INTENT_SHOW_ACTIVITY_BraraVik and finishes the current activity.
						int error=msg.arg1;
						int type=msg.arg2;
						Print.e("","--->","--提示error->"+ActivityUtil.dialog);
						ActivityUtil.dialog=new AlertDialog.Builder(ActivityUtil.getActivity());
						ActivityUtil.dialog.setTitle("提示");
						ActivityUtil.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface dialog) {
								ActivityUtil.isShowDialog=false;
								switch (type) {
								case 0:
									
									break;
								default:
									ActivityUtil.getActivity().startActivity(new Intent(ActivityUtil.INTENT_SHOW_ACTIVITY_BraraVik));
									ActivityUtil.getActivity().finish();
									break;
								}
									
							}
						});
						ActivityUtil.dialog.setPositiveButton("退出", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ActivityUtil.isShowDialog=false;
								switch (type) {
								case 0:
									
									break;
								default:
									ActivityUtil.getActivity().startActivity(new Intent(ActivityUtil.INTENT_SHOW_ACTIVITY_BraraVik));
									ActivityUtil.getActivity().finish();
									break;
								}
							}
						});
						switch (error) {
						case 0:
							ActivityUtil.dialog.setMessage("制作失败!");
							
							break;
						case 404:
							ActivityUtil.dialog.setMessage("服务器无数据！");
							
							break;
						case 408:
							ActivityUtil.dialog.setMessage("网络没有连接或网速太慢，到网速好的地方再试试！");

							break;
						case 4000:
							ActivityUtil.dialog.setMessage("制作失败!");
							
							break;
						default:
							
							ActivityUtil.dialog.setMessage("网络没有连接或网速太慢，到网速好的地方再试试！");
							break;
						}
						
						ActivityUtil.dialog.show();
					}
				}else{
					SpeakRoomControl.getInstance().isClick=false;
					CustomProgressBarView.getInstance().dismiss();
					if(!ActivityUtil.isShowDialog){
						ActivityUtil.isShowDialog=true;
						int error=msg.arg1;
						int type=msg.arg2;
						Print.e("","--->","--提示error->"+ActivityUtil.dialog);
						ActivityUtil.dialog=new AlertDialog.Builder(ActivityUtil.getActivity());
						ActivityUtil.dialog.setTitle("提示");
						ActivityUtil.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface dialog) {
								ActivityUtil.isShowDialog=false;
								switch (type) {
								case 0:
									
									break;
								default:
									ActivityUtil.getActivity().startActivity(new Intent(ActivityUtil.INTENT_SHOW_ACTIVITY_BraraVik));
									ActivityUtil.getActivity().finish();
									break;
								}
									
							}
						});
						ActivityUtil.dialog.setPositiveButton("退出", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ActivityUtil.isShowDialog=false;
								switch (type) {
								case 0:
									
									break;
								default:
									ActivityUtil.getActivity().startActivity(new Intent(ActivityUtil.INTENT_SHOW_ACTIVITY_BraraVik));
									ActivityUtil.getActivity().finish();
									break;
								}
							}
						});
						switch (error) {
						case 0:
							ActivityUtil.dialog.setMessage("制作失败!");
							
							break;
						case 404:
							ActivityUtil.dialog.setMessage("服务器无数据！");
							
							break;
						case 408:
							ActivityUtil.dialog.setMessage("网络没有连接或网速太慢，到网速好的地方再试试！");

							break;
						case 4000:
							ActivityUtil.dialog.setMessage("制作失败!");
							
							break;
						default:
							
							ActivityUtil.dialog.setMessage("网络没有连接或网速太慢，到网速好的地方再试试！");
							break;
						}
						
						ActivityUtil.dialog.show();
					}
				}
				
				break;
			// Material loading and tip-word loading can finish in either order. This case sets
			// Util.loadDataState and, in the regular branch, shows the waiting indicator through
			// MSG_SHOW_ZS only while the words are still missing. MESSAGE_WHAT_SHUOTU_TIPS_WORD
			// sets downLoadWordState and shows the default view if the materials were already
			// loaded.
			case MSG_UPDATA_GALLERYUI_MATERIAL:
				Util.loadDataState=true;
				if(Util.isStartWeiXin){

					WeiXinSpeakRoomControl.getInstance().updateSkin(Util.skin_currentDb);
					Util.loadDataState=true;
					Print.v("", "-----更新UI------->", "----数据---");
					WeiXinSpeakRoomControl.getInstance().defaultShow();
					CustomProgressBarView.getInstance().dismiss();
				}else{

					SpeakRoomControl.getInstance().updateSkin(Util.skin_currentDb);
					Util.loadDataState=true;
					Print.v("", "-----更新UI------->", "----数据---");
					SpeakRoomControl.getInstance().defaultShow();
					// The restore call and the wait for tip words happen only in the regular
					// branch; the WeChat branch stops after dismissing the progress bar.
					SpeakRoomControl.getInstance().restore();
					CustomProgressBarView.getInstance().dismiss();
					if(!Util.downLoadWordState){
						ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), MSG_SHOW_ZS);
					}
				}
				
				break;
			// obj carries a chosen head bitmap, or null to pick by the arg1 position. A usable
			// bitmap updates layers 4 and 0 from it. Without one, layer 4 is set from the
			// position. An empty ImageList then starts a new speak. A non-empty list has its last
			// entry replaced by a fresh composite of all layers, which is also saved as a
			// temporary image. Animation 2 starts only if the view is not shown, and the progress
			// bar is closed on every path.
			case MSG_SELECT_HEAD:{
				Bitmap cBitmap=(Bitmap)msg.obj;
				int postion=msg.arg1;
				if(Util.isStartWeiXin){
					if(cBitmap!=null&&!cBitmap.isRecycled()){
						WeiXinSpeakRoomControl.getInstance().updataLayerShow(4, 0, cBitmap);
						WeiXinSpeakRoomControl.getInstance().updataLayerShow(0, 1, null);
					}else{
						Print.e("", "----ClickPersonView----MSG_SELECT_HEAD----->", "--"+postion);
						WeiXinSpeakRoomControl.getInstance().updataLayerShow(4, postion, null);
						if(ImageList.list!=null&&ImageList.list.size()==0){
							Print.e("", "----MSG_SELECT_HEAD------>", "--"+ImageList.list.size()+"---postion"+postion);
							WeiXinSpeakRoomControl.getInstance().speakTo();
						}else{
							Bitmap showBitmap=WeiXinSpeakRoomControl.getInstance().showAllLayout();
							Print.e("", "--setHeadIndexUpdataShow--->", ImageList.list.size()+"---: ImageList.list.size()");
							// size() is read anew for each call, so the index given to addPhoto
							// reflects whatever the removal did to the list.
							WeiXinSpeakRoomControl.getInstance().RemovePhotoAtCameraPhoto(ImageList.list.size()-1);//切换头像
							WeiXinSpeakRoomControl.getInstance().addPhoto(showBitmap, ImageList.list.size());
							ImageList.saveTempImageInSdcard();//保存到临时
							Util.isSelectHead=true;
							
						}
						
					}
					
					if(!WeiXinSpeakRoomControl.isShowView){
						WeiXinSpeakRoomControl.getInstance().startAnimation(2);
					}
				}else{
					if(cBitmap!=null&&!cBitmap.isRecycled()){
						SpeakRoomControl.getInstance().updataLayerShow(4, 0, cBitmap);
						SpeakRoomControl.getInstance().updataLayerShow(0, 1, null);
					}else{
						Print.e("", "----ClickPersonView----MSG_SELECT_HEAD----->", "--"+postion);
						SpeakRoomControl.getInstance().updataLayerShow(4, postion, null);
						if(ImageList.list!=null&&ImageList.list.size()==0){
							Print.e("", "----MSG_SELECT_HEAD------>", "--"+ImageList.list.size()+"---postion"+postion);
							SpeakRoomControl.getInstance().speakTo();
						}else{
							Bitmap showBitmap=SpeakRoomControl.getInstance().showAllLayout();
							Print.e("", "--setHeadIndexUpdataShow--->", ImageList.list.size()+"---: ImageList.list.size()");
							SpeakRoomControl.getInstance().RemovePhotoAtCameraPhoto(ImageList.list.size()-1);//切换头像
							SpeakRoomControl.getInstance().addPhoto(showBitmap, ImageList.list.size());
							ImageList.saveTempImageInSdcard();//保存到临时
							Util.isSelectHead=true;
							
						}
						
					}
					
					if(!SpeakRoomControl.isShowView){
						SpeakRoomControl.getInstance().startAnimation(2);
					}
				}
				
				if(CustomProgressBarView.instance!=null)
				{
					CustomProgressBarView.getInstance().dismiss();
				}
				break;
			}
			// Case 1999 is MSG_DOWNLOAD_POTO. It uses the regular controller whatever
			// Util.isStartWeiXin says. It sets the male role's head from Util.currentBitmap, then
			// redraws all layers and restarts animation 0.
			case 1999:
				SpeakRoomControl.getInstance().getDressingRoomResource().getMaleRoleResource().set_bitmap_Head(Util.currentBitmap);
				SpeakRoomControl.getInstance().showAllLayout();
				if(SpeakRoomControl.getInstance()!=null){
					SpeakRoomControl.getInstance().startAnim(0);
				}
	 			break;
			// arg1 is passed unchanged as the animation state to whichever controller is active.
			case MSG_UPDATA_ANIMATION:{
				int state=msg.arg1;
				if(Util.isStartWeiXin){
					if(WeiXinSpeakRoomControl.getInstance()!=null){
						WeiXinSpeakRoomControl.getInstance().startAnim(state);
					}
				}else{
					if(SpeakRoomControl.getInstance()!=null){
						SpeakRoomControl.getInstance().startAnim(state);
					}
				}
				
				break;
			}
			// obj must be an ArrayList of ImageMessage. The cast is unchecked, so a wrong element
			// type fails only later, where an element is used.
			case MSG_SHUOTU_DOWNALOAD_RESOURCElIST:{
				ArrayList<ImageMessage> list=(ArrayList<ImageMessage>)msg.obj;
				if(Util.isStartWeiXin){

					if(WeiXinSpeakRoomControl.getInstance()!=null){
						WeiXinSpeakRoomControl.getInstance().speakResource(list);
					}
				}else{
					if(SpeakRoomControl.getInstance()!=null){
						SpeakRoomControl.getInstance().speakResource(list);
					}
				}
				
				break;
			}
			// arg1 is the layer the downloaded bitmap belongs to and obj is the bitmap; null or
			// recycled bitmaps are ignored. Layer 6 also resets Util._LOG_BACKGROUND to 0 and
			// passes 2 as the second argument; every other layer passes 1.
			case MSG_SHUOTU_DOWNALOAD_IMAGE:{
				int type=msg.arg1;
				Bitmap updateMap=(Bitmap)msg.obj;
				if(Util.isStartWeiXin){
					if(updateMap!=null&&!updateMap.isRecycled()){
						if(WeiXinSpeakRoomControl.getInstance()!=null)
						{
							Print.e("", "--ActivityUtil--aciticity------>", "----说图下载成功set Image-->"+type);
							switch (type) {
							case 6:
								Util._LOG_BACKGROUND=0;
								WeiXinSpeakRoomControl.getInstance().updataLayerShow(type, 2, updateMap);
								break;
								
							default:
								WeiXinSpeakRoomControl.getInstance().updataLayerShow(type, 1, updateMap);
								break;
						}
					}
					}
					}else{
						if(updateMap!=null&&!updateMap.isRecycled()){
							if(SpeakRoomControl.getInstance()!=null)
							{
								Print.e("", "--ActivityUtil--aciticity------>", "----说图下载成功set Image-->"+type);
								switch (type) {
								case 6:
									Util._LOG_BACKGROUND=0;
									SpeakRoomControl.getInstance().updataLayerShow(type, 2, updateMap);
									break;
									
								default:
									SpeakRoomControl.getInstance().updataLayerShow(type, 1, updateMap);
									break;
						}
					}
					}
				}
				
				break;
			}
			// obj is an Integer result code, 0 when absent. Code 1 marks a head as just made, sets
			// SELECT_TYPE to 1 and starts animation 5. A pending headLastSaved flag refreshes
			// layer 4 once and is then cleared. Missing body or body-hand downloads trigger the
			// layer 17 and layer 5 updates, and the preview and animation 3 follow. Each branch
			// ends in break, so control never falls into the next case.
			case MSG_SHUOTU_DOWNALOAD_IMAGE_FINISH:{
				int	code=0;
				if(msg.obj!=null)
				{
					code=(Integer)msg.obj;
				}
				if(Util.isStartWeiXin){
					if(code==1)
					{
						Util.isJustMakeHead = true;
						Util.SELECT_TYPE = 1;
						WeiXinSpeakRoomControl.getInstance().startAnim(5);// 显示提示词.						
					}
					if (org.braravik.dress.utils.Util.headLastSaved) {
						WeiXinSpeakRoomControl.getInstance().updataLayerShow(4, 0, null);
						org.braravik.dress.utils.Util.headLastSaved = false;
					}
					// The bare getInstance() calls discard their result; the checks after them
					// read static flags.
					WeiXinSpeakRoomControl.getInstance();
					if(!WeiXinSpeakRoomControl.isDownLoadBodyOk)
					{
						WeiXinSpeakRoomControl.getInstance().updataLayerShow(17, 0, null);
					}
					WeiXinSpeakRoomControl.getInstance();
					Print.v("ActivityUtil", "-----httpCallListener MESSAGE_WHAT_SHUOTU_HTTP_ERROR!------>"+WeiXinSpeakRoomControl.isDownLoadBodyOk, "----------->"+WeiXinSpeakRoomControl.isDownLoadBodyHandOk);
					WeiXinSpeakRoomControl.getInstance();
					if (WeiXinSpeakRoomControl.isCunZaiBodyHandOk && !WeiXinSpeakRoomControl.isDownLoadBodyHandOk) {
						WeiXinSpeakRoomControl.getInstance().updataLayerShow(5, 0, null);
					}	
					WeiXinSpeakRoomControl.getInstance().setPreviewByText();
					Print.v("ActivityUtil", "-----更新GridView----->", "-微信-》《  ImageList.index  "+ImageList.index+"  ImageList.list.size()  "+ImageList.list.size());
					
					if(WeiXinSpeakRoomControl.getInstance()!=null){
						WeiXinSpeakRoomControl.getInstance().startAnim(3);
					}
					break;
					
				}else{
					if(code==1)
					{
						Util.isJustMakeHead = true;
						// Only the regular branch sets the tip word before starting animation 5.
						SpeakRoomControl.getInstance().setTipWord();
						Util.SELECT_TYPE = 1;
						SpeakRoomControl.getInstance().startAnim(5);// 显示提示词.						
					}
					if (org.braravik.dress.utils.Util.headLastSaved) {
						SpeakRoomControl.getInstance().updataLayerShow(4, 0, null);
						org.braravik.dress.utils.Util.headLastSaved = false;
					}
					SpeakRoomControl.getInstance();
					if(!SpeakRoomControl.isDownLoadBodyOk)
					{
						SpeakRoomControl.getInstance().updataLayerShow(17, 0, null);
					}
					SpeakRoomControl.getInstance();
					Print.v("ActivityUtil", "-----httpCallListener MESSAGE_WHAT_SHUOTU_HTTP_ERROR!------>"+SpeakRoomControl.isDownLoadBodyOk, "----------->"+SpeakRoomControl.isDownLoadBodyHandOk);
					SpeakRoomControl.getInstance();
					// The regular branch also updates layer 5 when the body bitmap of the role
					// matching Util.gender is missing or recycled. A gender other than male or
					// female adds no update.
					if (SpeakRoomControl.isCunZaiBodyHandOk && !SpeakRoomControl.isDownLoadBodyHandOk) {
						SpeakRoomControl.getInstance().updataLayerShow(5, 0, null);
					}else if(Util.gender.equals("male")&&(SpeakRoomControl.getInstance().dressingRoomResource.getMaleRoleResource().get_bitmap_Body()==null||SpeakRoomControl.getInstance().dressingRoomResource.getMaleRoleResource().get_bitmap_Body().isRecycled()))
					{
						SpeakRoomControl.getInstance().updataLayerShow(5, 0, null);//男用户

					}else if(Util.gender.equals("female")&&(SpeakRoomControl.getInstance().dressingRoomResource.getFemaleRoleResource().get_bitmap_Body()==null||SpeakRoomControl.getInstance().dressingRoomResource.getFemaleRoleResource().get_bitmap_Body().isRecycled()))
					{
						SpeakRoomControl.getInstance().updataLayerShow(5, 0, null);//女用户
					}
					
					Print.v("ActivityUtil", "---主--更新GridView----->", "-0-》《  ImageList.index  "+ImageList.index+"  ImageList.list.size()  "+ImageList.list.size());
					SpeakRoomControl.getInstance().setPreviewByText();
					if(SpeakRoomControl.getInstance()!=null){
						SpeakRoomControl.getInstance().startAnim(3);
					}

					break;
				}
			}
			
			// Case 2004 is MESSAGE_WHAT_SETWORD. It only calls getInstance and drops the result.
			case 2004:
				SpeakRoomControl.getInstance();
				break;
			// The toast depends on the dressing module's headCanBeSaved flag. isClickSaveButton
			// acts once: when it is set, animation 0 restarts, the main screen regains focus and
			// the flag is cleared. Two progress bar classes, from the dressing package and the
			// speak package, are dismissed, each only if it exists.
			case MESSAGE_WHAT_SAVAIMAGE_OK:	
				if(org.braravik.dress.utils.Util.headCanBeSaved&&ActivityUtil.activity!=null)
				{
					Toast toast=Toast.makeText(ActivityUtil.getActivity(), "图片已保存",Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 110);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.show();
				}
				if(Util.isClickSaveButton)
				{
					SpeakRoomControl.getInstance().startAnim(0);
					GroupActivity_SIMS.instance.onFocusChange(null, true);
					Util.isClickSaveButton=false;
				}
				Print.v("", "----updateHead--图片保存---->", "->"+CustomProgressBarView.instance);
				if(org.braravik.dress.customwidget.CustomProgressBarView.instance!=null)
				{
					org.braravik.dress.customwidget.CustomProgressBarView.getInstance().dismiss();
				}
				if(CustomProgressBarView.instance!=null)
				{
					CustomProgressBarView.getInstance().dismiss();
				}
				break;
				case MESSAGE_WHAT_HEAD_HAS:
	 				if(ActivityUtil.activity!=null){
						Toast toast=Toast.makeText(ActivityUtil.activity, "该头像已存在...",Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 110);
						toast.setDuration(300);
						toast.show();
					}
	 				break;
				// Unlike MESSAGE_WHAT_HEAD_HAS, this case also closes an existing progress bar
				// before the toast.
				case MESSAGE_WHAT_ALBUM_HAS:
					if(CustomProgressBarView.instance!=null)
					{
						CustomProgressBarView.getInstance().dismiss();
					}
					if(ActivityUtil.activity!=null){
						Toast toast=Toast.makeText(ActivityUtil.activity, "该图片已存在...",Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 110);
						toast.setDuration(Toast.LENGTH_LONG);
						toast.show();
					}
	 				break;
				case MESSAGE_WHAT_SHUOTU_UPDATAANI:
					if(SpeakRoomControl.getInstance()!=null){
						SpeakRoomControl.getInstance().updataShwoAni();
					}
					break;
				case MESSAGE_WHAT_SHUOTU_UPDATA_HEAD:
					Print.v("", "----updateHead--------->", "--->");
					SpeakRoomControl.getInstance().updataLayerShow(4, 0, null);
					break;
					
				case UPDATE_SELECT_HEAD_IS_SYSTEM:
	 				if(ActivityUtil.activity!=null){
						Toast toast=Toast.makeText(ActivityUtil.getActivity(), "系统头像不可删除", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 110);
						toast.setDuration(Toast.LENGTH_LONG);
						toast.show();
					}
	 				break;
				case UPDATE_SELECT_HEAD_GALLERY:
					if(FunctionDressingControler.getInstance()!=null)
					{
						FunctionDressingControler.getInstance().updataDRRGalleryMaterial(4);
					}
					break;
				// Creates the active controller if none exists yet. The progress bar is dismissed
				// here only when a controller already exists.
				case UPDATE_LOAD:
					if(Util.isStartWeiXin){
						if(WeiXinSpeakRoomControl.instance==null)
							WeiXinSpeakRoomControl.getInstance();
						else
							CustomProgressBarView.getInstance().dismiss();
					}else{
						if(SpeakRoomControl.instance==null)
							SpeakRoomControl.getInstance();
						else
							CustomProgressBarView.getInstance().dismiss();
					}
					
					break;
				// Marks the tip words as loaded. If the materials are already in (loadDataState),
				// the default view is shown and the progress bar closed. In either case the random
				// tip word is chosen from Util.xmlInfos.
				case MESSAGE_WHAT_SHUOTU_TIPS_WORD:
					Util.downLoadWordState=true;
					if(Util.loadDataState)
					{
						Print.v("", "-----更新UI------->", "----文字---");
						SpeakRoomControl.getInstance().defaultShow();
						if(CustomProgressBarView.getInstance()!=null){
							CustomProgressBarView.getInstance().dismiss();
						}
					}
					SpeakRoomControl.getInstance().randomTipsWord(Util.xmlInfos,true);
					
					break;
				// Cases 2041 and 2042 are MSG_NO_INTENT_SECLECT and MSG_DRESSING_ROOM_NO.
				case 2041:
	 				if(ActivityUtil.activity!=null){
						Toast toast=Toast.makeText(ActivityUtil.activity, "建议连接到网络,获取更准确的图片。图片大小为10K,请放心吧。",Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 110);
						toast.setDuration(Toast.LENGTH_LONG);
						toast.show();
					}
	 				break;
				case 2042:
	 				if(ActivityUtil.activity!=null){
						Toast toast=Toast.makeText(ActivityUtil.activity, "生成图片后才能化妆哦~",Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 110);
						toast.setDuration(Toast.LENGTH_LONG);
						toast.show();
					}
	 				break;
				// Shows progress variant 1 only while the tip words are still missing, so an
				// MSG_SHOW_ZS that arrives after the words does nothing.
				case MSG_SHOW_ZS:
					if(!Util.downLoadWordState){
						CustomProgressBarView.getInstance().setShow((byte)1).show();
					}
					
					break;
				// obj must be non-null; its toString becomes the text of the active controller's
				// input box. The progress bar is closed afterwards.
				case MESSAGE_DOWNLOAD_RANDOM_WORD:
					if(Util.isStartWeiXin)
					{
						WeiXinSpeakRoomControl.getInstance().speakRoomUi.get_editText_InputText().setText(msg.obj.toString());
					}else
					{
						SpeakRoomControl.getInstance().getDressingRoomUi().get_editText_InputText().setText(msg.obj.toString());
					}
					CustomProgressBarView.getInstance().dismiss();
					break;
				// An info code of 3000 or 0 gives a fixed toast. Any other code shows the invite
				// code in a dialog, or a failure toast when the code is null or empty. The x
				// argument (LayoutManager.w-412)>>1 subtracts first, since minus binds tighter
				// than shift: with w 720 it is 154. The progress bar is dismissed even when info
				// is null.
				case MESSAGE_WHAT_INVITE_CODE:{
					InviteInfo info=(InviteInfo)msg.obj;
					Print.d("","Dialog---->","----->2<---"+(info!=null));
					if(info!=null)
				    {
						Print.d("","InviteCode--->","--->"+info.getInviteCode());
						if(info.getCode()==3000)
						{
							Toast.makeText(ActivityUtil.activity, "邀请码只可以获取两次", Toast.LENGTH_SHORT).show();
							
						}else if(info.getCode()==0)
						{
							
							Toast.makeText(ActivityUtil.activity, "操作失败", Toast.LENGTH_SHORT).show();
							
						}else
						{
							if(info.getInviteCode()!=null&&info.getInviteCode().length()>0)
							{
								CustomDialogModuleViewTips inviteItem=new CustomDialogModuleViewTips(ActivityUtil.activity, 15, LayoutManager.w-412>>1 ,205, 412, 280);
								 inviteItem.setText("提示");
								 inviteItem.setTempText(info.getInviteCode());
								 inviteItem.init();
								 inviteItem.show();
							}else
							{
								Toast toast=Toast.makeText(ActivityUtil.activity, "获取邀请码失败",Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 110);
								toast.setDuration(300);
								toast.show();
							}
							
						}
				    }
					CustomProgressBarView.getInstance().dismiss();
					break;
				}
					
				// Preferences are opened on the login activity. If a visitor was signed in, the
				// visitor's rows in the head database are first renamed to the new user name. This
				// must happen before VISITOR is unsigned below, because isSigned reads that flag.
				// Then the name and id are stored, LOGIN and COURSE_SIGNED are set and VISITOR is
				// cleared. The login callback runs, the heads are synchronized, and the login
				// activity is finished before the preferences are closed.
				case MESSAGE_LOGIN_SUCCEED:{//登陆成功
					
					SharedPreferencesManager spm=new SharedPreferencesManager(LoginActivty.getInstance());
					Print.e("", " 登录 ", "------->"+Util.userName+"---"+Util.inviteUserID);
					org.braravik.dress.utils.Util.userName=Util.userName;
					if(spm.isSigned(spm.VISITOR))
					{
						Print.e("", " 更改 ", "------->"+Util.userName+"---"+Util.inviteUserID+"  spm.getData-userName-) "+spm.getData("userName"));
						Print.e("", " 更改 ", "------->  spm.getData-visitorUserName-) "+spm.getData("visitorUserName"));
						SqliteDb dbutil = SqliteDb.getInstance();
						
						SQLiteDatabase db = dbutil.openDatabse_UserHead(); 
						dbutil.updataAllVisitorName(db,spm.getData("visitorUserName"),Util.userName);
						
						if(db != null && db.isOpen()){
						db.close();
						}
					}
					spm.setData("userName", Util.userName);
					spm.setData("userId", Util.inviteUserID);
					spm.signed(spm.LOGIN);
					spm.unsigned(spm.VISITOR);
					spm.signed(spm.COURSE_SIGNED);
					Print.e("", " 登录 ", "------->"+LoginActivty.loginCall+"-0-    LoginActivty.loginCall-");
					if(LoginActivty.loginCall!=null)
					{
						LoginActivty.loginCall.loginCallBackLisener();
					}
					// Copies the head list from com.calnetec.util.Util.dressingRoomResource into both
					// controllers, each only if its resource chain exists. When heads exist, it
					// selects head 0.
					if(GroupActivity_SIMS.instance!=null)
					{
						GroupActivity_SIMS.isHomeUpdata=true;
						GroupActivity_SIMS.instance.readDbHeadData();
						
						if(SpeakRoomControl.instance!=null&&SpeakRoomControl.getInstance().dressingRoomResource!=null
								&&SpeakRoomControl.getInstance().dressingRoomResource.getMaleRoleResource()!=null)
						{
							Print.e(" 头像数量", "loginCallBackLisener 0 = ",
									SpeakRoomControl.getInstance().dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head().size()+"");

							SpeakRoomControl.getInstance().dressingRoomResource.getMaleRoleResource().set_imageMessageList_Head(com.calnetec.util.Util.dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head());
							Print.e(" 头像数量", "loginCallBackLisener 1 = " , SpeakRoomControl.getInstance().dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head().size()+"");
						}
						if(FunctionDressingControler.instance!=null&&FunctionDressingControler.getInstance().dressingRoomResource!=null
								&&FunctionDressingControler.getInstance().dressingRoomResource.getMaleRoleResource()!=null)
						{
							FunctionDressingControler.getInstance().dressingRoomResource.getMaleRoleResource().set_imageMessageList_Head(com.calnetec.util.Util.dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head());
							
						}
						if(ImageList.list.size()>0){//切换头像
							SpeakRoomControl.getInstance().setHeadIndexUpdataShow(0);
							org.braravik.dress.utils.Util._RESOURCE_HEAD_INDEX = 0;
						}
					}
					LoginActivty.getInstance().finish();
					spm.close();
					break;
				}
					
				// obj is the text to show; a null obj gives an empty toast.
				case MESSAGE_LOGIN_FAIL:{//登陆失败
	 				
					String errorStr="";
					if(msg.obj!=null)
					{
						errorStr=(String)msg.obj;
					}
					CustomProgressBarView.getInstance().dismiss();
					if(ActivityUtil.activity!=null)
					{
						Toast toast=Toast.makeText(ActivityUtil.activity, errorStr,Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0,110);
						toast.setDuration(300);
						toast.show();
					}
	 				break;
				}
	 				
				// Follows the login case. The difference is that Util.isLoginToBind chooses both
				// the activity the preferences are opened on and the activity finished at the end:
				// the login activity when binding, otherwise the register activity.
				case MESSAGE_REGISTER_SUCCEED:{//注册成功
					SharedPreferencesManager registerSpm;
					if(Util.isLoginToBind)
					{
						registerSpm=new SharedPreferencesManager(LoginActivty.getInstance());
					}else
					{
						registerSpm=new SharedPreferencesManager(ActivityUtil.getActivity());
					}
					Print.e("", " 注册成功--登陆-- ", "----0--->"+Util.userName);
					Print.e("", " 注册成功--登陆-- ", "----1--->"+Util.userName+"---"+Util.inviteUserID);
					org.braravik.dress.utils.Util.userName=Util.userName;
					if(registerSpm.isSigned(registerSpm.VISITOR))
					{
						Print.e("", " 更改 ", "------->"+Util.userName+"---"+Util.inviteUserID+"  spm.getData-userName-) "+registerSpm.getData("userName"));
						Print.e("", " 注册成功--更换信息-- ", "----1--->"+Util.userName+"---"+Util.inviteUserID);
						SqliteDb dbutil = SqliteDb.getInstance();
						
						SQLiteDatabase db = dbutil.openDatabse_UserHead(); 
						dbutil.updataAllVisitorName(db,registerSpm.getData("visitorUserName"),Util.userName);
						
						if(db != null && db.isOpen()){
						db.close();
						}
					}
					registerSpm.setData("userName", Util.userName);
					registerSpm.setData("userId", Util.inviteUserID);
					registerSpm.signed(registerSpm.LOGIN);
					registerSpm.unsigned(registerSpm.VISITOR);
					registerSpm.signed(registerSpm.COURSE_SIGNED);
					Intent intent=new Intent();
					intent.putExtra("cartoonwo", (byte)4);
					Print.e("", " 登录 ", "------->"+LoginActivty.loginCall+"- 1 -    LoginActivty.loginCall-");
					if(LoginActivty.loginCall!=null)
					{
						LoginActivty.loginCall.loginCallBackLisener();
					}
					if(GroupActivity_SIMS.instance!=null)
					{
						GroupActivity_SIMS.isHomeUpdata=true;
						GroupActivity_SIMS.instance.readDbHeadData();
						
						if(SpeakRoomControl.instance!=null&&SpeakRoomControl.getInstance().dressingRoomResource!=null
								&&SpeakRoomControl.getInstance().dressingRoomResource.getMaleRoleResource()!=null)
						{
							Print.e(" 头像数量", "loginCallBackLisener 0 = ",
									SpeakRoomControl.getInstance().dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head().size()+"");

							SpeakRoomControl.getInstance().dressingRoomResource.getMaleRoleResource().set_imageMessageList_Head(com.calnetec.util.Util.dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head());
							Print.e(" 头像数量", "loginCallBackLisener 1 = " , SpeakRoomControl.getInstance().dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head().size()+"");
						}
						if(FunctionDressingControler.instance!=null&&FunctionDressingControler.getInstance().dressingRoomResource!=null
								&&FunctionDressingControler.getInstance().dressingRoomResource.getMaleRoleResource()!=null)
						{
							FunctionDressingControler.getInstance().dressingRoomResource.getMaleRoleResource().set_imageMessageList_Head(com.calnetec.util.Util.dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head());
							
						}
						if(ImageList.list.size()>0){//切换头像
							SpeakRoomControl.getInstance().setHeadIndexUpdataShow(0);
							org.braravik.dress.utils.Util._RESOURCE_HEAD_INDEX = 0;
						}
					}
					if(Util.isLoginToBind)
					{
						LoginActivty.getInstance().finish();
					}else
					{
						RegisterActivity.getInstance().finish();
					}
					registerSpm.close();
					break;
				}
					
				// The three failure cases below close the progress bar first, then show a fixed
				// toast only if an activity is recorded.
				case MESSAGE_REGISTER_USER_EXIST://用户名重复
					CustomProgressBarView.getInstance().dismiss();
	 				if(ActivityUtil.activity!=null)
					{
						Toast toast=Toast.makeText(ActivityUtil.activity, "该用户名已存在,请重新输入~~",Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0,110);
						toast.setDuration(300);
						toast.show();
					}
	 				break;
				case MESSAGE_REGISTER_FAIL://邀请码错误
					CustomProgressBarView.getInstance().dismiss();
					if(ActivityUtil.activity!=null)
					{
						Toast toast=Toast.makeText(ActivityUtil.activity, "邀请码输入有误,请重新输入~~",Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0,110);
						toast.setDuration(300);
						toast.show();
					}
	 				break;
				case MESSAGE_LOGIN_OPERATION_FAILURE://登录失败
					CustomProgressBarView.getInstance().dismiss();
					if(ActivityUtil.activity!=null)
					{
						Toast toast=Toast.makeText(ActivityUtil.activity, "登录失败请重试~~",Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0,110);
						toast.setDuration(300);
						toast.show();
					}
	 				break;
				// Case 2052 is MESSAGE_ANI_RIGHT_MOVE.
				case 2052:
					FunctionDressingControler.getInstance().setBitmapFouce();
					break;
					
				case MESSAGE_LOGIN_SHOW:

					SIMSsaidActivity.getInstance().startLogin();
					break;
				case MESSAGE_LOGIN_SHOW_JC:
					SIMSsaidActivity.getInstance().startCourse();
	 				break;
					
				// Case 2062 is MESSAGE_WHAT_RANDOMWORD_HTTP_ERROR_MSG. It builds the same dialog
				// as MESSAGE_WHAT_HTTP_ERROR_MSG but only with the regular controller. Its texts
				// for 408 and for unlisted codes differ from the text that case shares between
				// them.
				case 2062:
					SpeakRoomControl.getInstance().isClick=false;
					CustomProgressBarView.getInstance().dismiss();
					if(!ActivityUtil.isShowDialog){
						ActivityUtil.isShowDialog=true;
						int error=msg.arg1;
						int type=msg.arg2;
						Print.e("","--->","--提示error->"+ActivityUtil.dialog);
						ActivityUtil.dialog=new AlertDialog.Builder(ActivityUtil.getActivity());
						ActivityUtil.dialog.setTitle("提示");
						ActivityUtil.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface dialog) {
								ActivityUtil.isShowDialog=false;
								switch (type) {
								case 0:
									
									break;
								default:
									ActivityUtil.getActivity().startActivity(new Intent(ActivityUtil.INTENT_SHOW_ACTIVITY_BraraVik));
									ActivityUtil.getActivity().finish();
									break;
								}
									
							}
						});
						ActivityUtil.dialog.setPositiveButton("退出", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ActivityUtil.isShowDialog=false;
								switch (type) {
								case 0:
									
									break;
								default:
									ActivityUtil.getActivity().startActivity(new Intent(ActivityUtil.INTENT_SHOW_ACTIVITY_BraraVik));
									ActivityUtil.getActivity().finish();
									break;
								}
							}
						});
						switch (error) {
						case 0:
							ActivityUtil.dialog.setMessage("制作失败!");
							
							break;
						case 404:
							ActivityUtil.dialog.setMessage("服务器无数据！");
							
							break;
						case 408:
							ActivityUtil.dialog.setMessage("网络连接失败错误，请检查网络是否正常连接!");

							break;
						case 4000:
							ActivityUtil.dialog.setMessage("制作失败!");
							
							break;
						default:
							
							ActivityUtil.dialog.setMessage("网络错误，请检测网络！");
							break;
						}
						
						ActivityUtil.dialog.show();
					}
					


					break;
				// obj is the expression bitmap. It replaces the last ImageList entry in the active
				// controller and is saved as a temporary image, the same steps used for a chosen
				// head.
				case MESSAGE_WHAT_SELECT_EXPERSSION:
					if(Util.isStartWeiXin){
						Util.isSelectHead=true;
						Bitmap bitmap=(Bitmap)msg.obj;
						WeiXinSpeakRoomControl.getInstance().RemovePhotoAtCameraPhoto(ImageList.list.size()-1);//切换头像
						WeiXinSpeakRoomControl.getInstance().addPhoto(bitmap, ImageList.list.size());
						ImageList.saveTempImageInSdcard();//保存到临时
					}else{
						Util.isSelectHead=true;
						Bitmap bitmap=(Bitmap)msg.obj;
						SpeakRoomControl.getInstance().RemovePhotoAtCameraPhoto(ImageList.list.size()-1);//切换头像
						SpeakRoomControl.getInstance().addPhoto(bitmap, ImageList.list.size());
						ImageList.saveTempImageInSdcard();//保存到临时
					}
					
					break;
				// Repeats the body checks of the download-finish case without the tip-word,
				// preview and animation steps, so the layer 17 and layer 5 updates still run after
				// an HTTP error.
				case MESSAGE_WHAT_SHUOTU_HTTP_ERROR:
					if(Util.isStartWeiXin){
						WeiXinSpeakRoomControl.getInstance();
							if(!WeiXinSpeakRoomControl.isDownLoadBodyOk)
							{
								WeiXinSpeakRoomControl.getInstance().updataLayerShow(17, 0, null);
							}
							WeiXinSpeakRoomControl.getInstance();
							Print.e("", "-----httpCallListener MESSAGE_WHAT_SHUOTU_HTTP_ERROR!------>"+WeiXinSpeakRoomControl.isDownLoadBodyOk, "----------->"+WeiXinSpeakRoomControl.isDownLoadBodyHandOk);
							WeiXinSpeakRoomControl.getInstance();
							if (WeiXinSpeakRoomControl.isCunZaiBodyHandOk && !WeiXinSpeakRoomControl.isDownLoadBodyHandOk) {
							
								WeiXinSpeakRoomControl.getInstance().updataLayerShow(5, 0, null);

							}	
					}else{
						SpeakRoomControl.getInstance();
						if(!SpeakRoomControl.isDownLoadBodyOk)
						{
							SpeakRoomControl.getInstance().updataLayerShow(17, 0, null);
						}
						SpeakRoomControl.getInstance();
						Print.e("", "-----httpCallListener MESSAGE_WHAT_SHUOTU_HTTP_ERROR!------>"+SpeakRoomControl.isDownLoadBodyOk, "----------->"+SpeakRoomControl.isDownLoadBodyHandOk);
						SpeakRoomControl.getInstance();
						if (SpeakRoomControl.isCunZaiBodyHandOk && !SpeakRoomControl.isDownLoadBodyHandOk) {
						
							SpeakRoomControl.getInstance().updataLayerShow(5, 0, null);
						}	
					}
					
					break;
				// obj must be a non-null Integer, since it is unboxed. Only 5001 yields a tip;
				// 1091 and every other code leave the text empty, and no toast is shown.
				case MESSAGE_WHAT_HEAD_COMLETE:{
					int comleteCode=(Integer)msg.obj;
					String tipsStr="";
					if(comleteCode==1091)
					{
						tipsStr="";
					}else if(comleteCode==5001)
					{
						tipsStr="您的照片有点黑!明亮的照片做出来的效果才好哦~";
					}
					if(!tipsStr.equalsIgnoreCase("")){
						if(ActivityUtil.activity!=null)
						{
							Toast toast=Toast.makeText(ActivityUtil.activity, tipsStr,Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0,110);
							toast.setDuration(300);
							toast.show();
						}
					}
					break;
				}
				// A non-empty list copies each known URL name, compared ignoring case, into its
				// Util field and stores it in preferences. Unknown names and entries with a null
				// or blank name are skipped. A null or empty list instead restores all fourteen
				// fields from preferences, so an empty result falls back to the values stored
				// last.
				case MESSAGE_WHAT_ALL_URL:{
					
					ArrayList<AllURLInfo> urllist=(ArrayList<AllURLInfo>)msg.obj;
						SharedPreferencesManager httpUrlSpm = new SharedPreferencesManager(ActivityUtil.activity);
						
						Print.d("","URL---parse->","parse--URL-1->");
					if (urllist != null && urllist.size() > 0) {
						Print.d("","URL---parse->","parse--URL-2->");
						for (AllURLInfo cUrlI : urllist) {
							Print.d("","URL---parse->","parse--URL-3->");
							if (cUrlI != null&&cUrlI.getUrlName() != null && cUrlI.getUrlName().trim().length() > 0) {
								String urlNameStr=cUrlI.getUrlName();
								Print.d("","URL---parse->","parse--URL-4->"+cUrlI.getUrlContent());
								if(urlNameStr.equalsIgnoreCase("ResultManagerWebServiceUrl")){
									Util.httpHead=cUrlI.getUrlContent();
									httpUrlSpm.setData("httpHead", Util.httpHead);
								}else if(urlNameStr.equalsIgnoreCase("WebAdapterServiceUrl")){
									Util.httpCartoonwoHead=cUrlI.getUrlContent();
									httpUrlSpm.setData("httpCartoonwoHead", Util.httpCartoonwoHead);
								}
								else if(urlNameStr.equalsIgnoreCase("MessageInfoWebServiceUrl")){
									Util.http_fankui=cUrlI.getUrlContent();
									httpUrlSpm.setData("http_fankui", Util.http_fankui);
								}
								else if(urlNameStr.equalsIgnoreCase("NewsDetailWebServiceUrl")){
									Util.xml_HttpHead=cUrlI.getUrlContent();
									httpUrlSpm.setData("xml_HttpHead", Util.xml_HttpHead);
								}
								else if(urlNameStr.equalsIgnoreCase("InviteWebServiceUrl")){
									Util.randow_word_httphead=cUrlI.getUrlContent();
									 httpUrlSpm.setData("randow_word_httphead", Util.randow_word_httphead);
								}
								else if(urlNameStr.equalsIgnoreCase("UserinfoWebServiceUrl")){
									Util.httpClient=cUrlI.getUrlContent();
									httpUrlSpm.setData("httpClient", Util.httpClient);
								}
								else if(urlNameStr.equalsIgnoreCase("ManShowWebServiceUrl")){
									Util.http_manboker=cUrlI.getUrlContent();
									httpUrlSpm.setData("http_manboker", Util.http_manboker);
								}
								else if(urlNameStr.equalsIgnoreCase("PalettePlayService")){
									Util.upLoad_Image_Info_http=cUrlI.getUrlContent();
									httpUrlSpm.setData("upLoad_Image_Info_http", Util.upLoad_Image_Info_http);
								}
								else if(urlNameStr.equalsIgnoreCase("CustomizeHead_ResultWebService")){
									Util.CustomizeHead_ResultWebService=cUrlI.getUrlContent();
									httpUrlSpm.setData("CustomizeHead_ResultWebService", Util.CustomizeHead_ResultWebService);
								}
								else if(urlNameStr.equalsIgnoreCase("MessageInfoWebService")){
									Util.MessageInfoWebService=cUrlI.getUrlContent();
									httpUrlSpm.setData("notificationServerUrl", Util.MessageInfoWebService);
								}else if(urlNameStr.equalsIgnoreCase("AndroidSearchWebService")){
									Util.HTTP_IMAGE_VERSION_URL=cUrlI.getUrlContent();
									httpUrlSpm.setData("HTTP_IMAGE_VERSION_URL", Util.HTTP_IMAGE_VERSION_URL);
								}else if(urlNameStr.equalsIgnoreCase("CustomizeHeadURLHeader")){
									Util.CustomizeHeadURLHeader=cUrlI.getUrlContent();
									httpUrlSpm.setData("CustomizeHeadURLHeader", Util.CustomizeHeadURLHeader);
								}
								else if(urlNameStr.equalsIgnoreCase("OrdersWebService")){
									Util.httpOrderURI=cUrlI.getUrlContent();
									httpUrlSpm.setData("httpOrderURI", Util.httpOrderURI);
								}
								else if(urlNameStr.equalsIgnoreCase("UserinfoWebService")){
									Util.xml_updateUserInfoUrlHead=cUrlI.getUrlContent();
									httpUrlSpm.setData("xml_updateUserInfoUrlHead", 
											Util.xml_updateUserInfoUrlHead);
								}	
							}
						}

					}else {
						
						if (httpUrlSpm != null) {	
							Util.httpHead = httpUrlSpm.getData("httpHead");
							Util.httpCartoonwoHead = httpUrlSpm.getData("httpCartoonwoHead");
							Util.http_fankui = httpUrlSpm.getData("http_fankui");
							Util.xml_HttpHead = httpUrlSpm.getData("xml_HttpHead");
							Util.randow_word_httphead = httpUrlSpm.getData("randow_word_httphead");
							Util.httpClient= httpUrlSpm.getData("httpClient");
							Util.http_manboker= httpUrlSpm.getData("http_manboker");
							Util.upLoad_Image_Info_http=httpUrlSpm.getData("upLoad_Image_Info_http");
							Util.CustomizeHead_ResultWebService = httpUrlSpm.getData("CustomizeHead_ResultWebService");
							Util.MessageInfoWebService = httpUrlSpm.getData("notificationServerUrl");
							Util.HTTP_IMAGE_VERSION_URL=httpUrlSpm.getData("HTTP_IMAGE_VERSION_URL");
							Util.CustomizeHeadURLHeader=httpUrlSpm.getData("CustomizeHeadURLHeader");
							Util.httpOrderURI=httpUrlSpm.getData("httpOrderURI");
							Util.xml_updateUserInfoUrlHead=httpUrlSpm.getData("xml_updateUserInfoUrlHead");

							
						}
					}
					if (httpUrlSpm != null) {
						httpUrlSpm.close();
						
					}
					break;
				}
				
					
				// The string form of obj must parse as an int, or parseInt throws. 1000 means
				// success and any other value means failure. The speak-room dialog is dismissed
				// first in both cases.
				case MESSAGE_WHAT_SEND_MANBOKER:{//发布结果
	 				int errorType=Integer.parseInt(String.valueOf(msg.obj));
					SpeakRoomControl.getInstance().dialogDismiss();
					if(errorType==1000)
					{
						Toast toast_success=Toast.makeText(ActivityUtil.getActivity(), "发布成功!",300);
						toast_success.setGravity(Gravity.CENTER, 0, 110);
						toast_success.setDuration(300);
						Print.d("","CallBack----","---Show-1>");
						toast_success.show();
						Print.d("","CallBack----","---Show-2>");
					}
					else
					{
						Toast toast_fail=Toast.makeText(ActivityUtil.getActivity(), "发布失败!",300);
						toast_fail.setGravity(Gravity.CENTER, 0, 110);
						toast_fail.setDuration(300);
						Print.d("","CallBack----","---Show->");
						toast_fail.show();
					}
	 				
	 				break;
				}
				// Closes the progress bar, then shows an update prompt on the recorded activity.
				case MESSAGE_UPDATE_NEW_APK:{
	 				
					CustomProgressBarView.getInstance().dismiss();
					Print.d("","DownLoad--Dialog----","---Show->");
					android.app.AlertDialog.Builder dialog=new android.app.AlertDialog.Builder(ActivityUtil.activity);
					dialog.setIcon(R.drawable.icon);
					dialog.setTitle("提示");
					dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
						}
					});
					dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
						
						}
					});
					dialog.setMessage("检测到新版本，是否更新？");
					dialog.show();
	 				
	 				break;
				}
				case MESSAGE_SHOW_HOME:
					if(GroupActivity_SIMS.instance!=null){
						GroupActivity_SIMS.instance.showHome(1);
					}
					break;
				// arg1 0 shows the OK highlight image. Any other value hides it while keeping its
				// layout space (INVISIBLE, not GONE).
				case CLICK_OK_HIGHT_LIGHT:{
					int codeWeibo=msg.arg1;
					if(SpeakRoomUi.getInstance()!=null&&SpeakRoomUi.getInstance().get_image_OK_HightLight()!=null)
					{
						if(codeWeibo==0)
						{	
							SpeakRoomUi.getInstance().get_image_OK_HightLight().setVisibility(View.VISIBLE);
						}else{
							
							SpeakRoomUi.getInstance().get_image_OK_HightLight().setVisibility(View.INVISIBLE);
						}
						
					}
	 				
	 				
	 				break;
				}
				
				case DRESSING_SHOW_HEAD_MAX:
					if(ActivityUtil.activity!=null){
						Toast toast=Toast.makeText(ActivityUtil.getActivity(), "头像已达上限，长按头像列表图标可删除。", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 110);
						toast.setDuration(Toast.LENGTH_LONG);
						toast.show();
					}
					break;	
				// Rebuilds the composite of all layers and puts it in place of the last ImageList
				// entry, as MSG_SELECT_HEAD does, then clears isClickEpOrHead.
				case UPDATE_SHOW_ALL_LAYOUT:{
					Bitmap bitmap=SpeakRoomControl.getInstance().showAllLayout();
					SpeakRoomControl.getInstance().RemovePhotoAtCameraPhoto(ImageList.list.size()-1);//切换头像
					SpeakRoomControl.getInstance().addPhoto(bitmap, ImageList.list.size());
					ImageList.saveTempImageInSdcard();//保存到临时
					Util.isClickEpOrHead=false;
					break;
				}
				case UPDATE_SHOW_DRESSING:
					if(GroupActivity_SIMS.instance!=null){
						GroupActivity_SIMS.instance.headCallBack();
					}
					break;		
				// A non-empty Util.inviteUserID becomes the user name, the user id, and the
				// visitor name and id in preferences. The visitor name is what a later login or
				// registration reads to rename head rows. On every path LOGIN is cleared, VISITOR
				// is set and bound Sina and QQ login tokens are removed. Then the login callback
				// runs, or the progress bar is closed when there is no callback.
				case VISITOR_LOGIN:{
					SharedPreferencesManager spm_m=new SharedPreferencesManager(SIMSsaidActivity.getInstance());
	 				if(Util.inviteUserID!=null&&!Util.inviteUserID.equalsIgnoreCase(""))
	 				{
	 					Util.userName=Util.inviteUserID;
	 					
	 					Print.d("","callBack","-游客模式->VISITOR_LOGIN--->1"+"Util.userName"+Util.userName+"  userId  "+Util.inviteUserID);
	 					spm_m.setData("userName", Util.inviteUserID);
	 					spm_m.setData("userId", Util.inviteUserID);
	 					spm_m.setData("visitorUserName", Util.inviteUserID);
	 					spm_m.setData("visitorUserId", Util.inviteUserID);
	 					spm_m.signed(spm_m.VISITOR);
	 					spm_m.signed(spm_m.COURSE_SIGNED);
	 					Print.d("","callBack","-游客模式->VISITOR_LOGIN---    Util.isRe_registration--->2");
	 					
						SpeakRoomControl.getInstance().updateSkin(Util.skin_currentDb);
	 				}
					GroupActivity_SIMS.isHomeUpdata=true;
					Util.isLoginToBind=false;
					spm_m.unsigned(spm_m.LOGIN);
					spm_m.signed(spm_m.VISITOR);
					WeiboTools weiboTools=new WeiboTools(ActivityUtil.activity);
					if(weiboTools.isSinaLoginBinded()){//解绑新浪微博
						spm_m.removeToken("sina_login");
					}
					if(weiboTools.isQQLoginBinded()){//解绑QQ
						spm_m.removeToken("qq_login");
					}
	 				if(LoginActivty.loginCall!=null)
					{
						LoginActivty.loginCall.loginCallBackLisener();
					}else if(CustomProgressBarView.instance!=null)
					{
						CustomProgressBarView.getInstance().dismiss();
					}
	 				spm_m.close();
				
					break;
				}
					
				// arg1 is the last layer type shown. arg2 1 asks for the send menu with the
				// ImageMessage in obj; any other arg2 only closes the progress bar.
				case MESSAGE_WHAT_SHOWMENU:{
					int lastLayerShowType=msg.arg1;
					boolean isShowMenu=msg.arg2==1;
					Print.v("", "SavaThread--->","-type1---:--->"+msg.arg2);
					if(SpeakRoomControl.getInstance()!=null&&isShowMenu)
					{
						ImageMessage sendImage=(ImageMessage)msg.obj;
						SpeakRoomControl.getInstance().showSendMenu(sendImage, lastLayerShowType);
					}
					CustomProgressBarView.getInstance().dismiss();
					break;
				}
				case SAVE_IMAGE_IN_SDCARD:
					if(CustomProgressBarView.instance!=null){
						CustomProgressBarView.getInstance().dismiss();
					}
					if(ActivityUtil.activity!=null)
					{
						Toast saveToast=Toast.makeText(ActivityUtil.activity, "图片已保存到simstalkAlbum文件夹",Toast.LENGTH_LONG);
						saveToast.setGravity(Gravity.CENTER, 0, 110);
						saveToast.setDuration(Toast.LENGTH_LONG);
						saveToast.show();
					}
					break;
				// Shows the order success tip on the main screen when that screen exists;
				// otherwise it only logs.
				case MESSAGE_SHOW_PAY_SUCCEED:
					Print.v("ActivityUtil", "MESSAGE_SHOW_PAY_SUCCEED", "支付成功     0");
					if(GroupActivity_SIMS.instance!=null){
						GroupActivity_SIMS.instance.OrderSucceedTips();
					}else{
						Print.v("ActivityUtil", "MESSAGE_SHOW_PAY_SUCCEED", "支付成功      1");
					}
					Print.v("ActivityUtil", "MESSAGE_SHOW_PAY_SUCCEED", "支付成功      2");
					break;
				// Cases 2079 and 2080 are MESSAGE_WHAT_ORDER_FAILED and
				// MESSAGE_WHAT_ORDER_SUCCEED; both only log.
				case 2079://修改用户信息失败
					Print.v("ActivityUtil", "MESSAGE_WHAT_ORDER_SUCCEED", "修改用户信息失败");
					
					break;
				case 2080://修改用户信息成功
					Print.v("ActivityUtil", "MESSAGE_WHAT_ORDER_SUCCEED", "修改用户信息成功");
					
					break;
				// obj becomes Util.intimatelist. A non-empty list opens the Tencent Weibo send
				// dialog. A null or empty list uploads the text and file path of
				// WeiboTools.imageMsg to QQ directly.
				case MESSAGE_WHAT_GET_FRIENDLIST:{
					Util.intimatelist=(ArrayList)msg.obj;
					if(Util.intimatelist!=null&&Util.intimatelist.size()>0)
					{
						SendTencentWeiboDialog weiboDialog=new SendTencentWeiboDialog(ActivityUtil.activity);
						weiboDialog.show();
					}else
					{
						WeiboTools tools1=new WeiboTools(ActivityUtil.activity);
						String content = WeiboTools.imageMsg.getContainingText();
						String picPath = WeiboTools.imageMsg.getFilePath();
						tools1.uploadStatusToQQ(content, picPath);
					}	
					
					break;
				}
					
	 			default:
	 				break;
			}
		}
		
		// Builds the prompt on the recorded activity. A button is added only for a non-null label,
		// and each button gets a SpeakClickListener holding typeCode.
		private void showPromptDialog(String message, String positiveText, String negativeText, int typeCode){
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(message);
			if(positiveText!=null){
			builder.setPositiveButton(positiveText,  new SpeakClickListener(typeCode)); 
			}
			if(negativeText!=null){
			builder.setNegativeButton(negativeText,
				new SpeakClickListener(typeCode));
			}
			// The cancel listener is attached whether or not there is a negative button.
			builder.setOnCancelListener(new SpeakCancelListener(typeCode));
			builder.show();	
		}
	};
	
	/**
	 * Converts dip to pixels with the display density, rounding to nearest by adding 0.5 before
	 * truncating. 10 dip at density 1.5 gives (int)15.5 = 15, and 3 dip gives (int)5.0 = 5. It
	 * needs a recorded activity.
	 */
	public static int DipToPixels(int dip){
		final float SCALE = activity.getResources().getDisplayMetrics().density;
        float valueDips = dip;
        return (int) (valueDips * SCALE + 0.5f);
	}
	/**
	 * Divides pixels by the density without rounding: 30 pixels at density 1.5 give 20.0. It needs
	 * a recorded activity.
	 */
	public static float PixelsToDip(int Pixels){
		float SCALE = activity.getResources().getDisplayMetrics().density;
        SCALE =  activity.getResources().getDisplayMetrics().density;
        return Pixels /  SCALE;
	}
	/**
	 * Starts as NET_GPRS and keeps its last value whenever no available network is reported.
	 */
	public static int NET_TYPE=NET_GPRS;
	/**
	 * Reads the active network. A type name equal to WIFI, ignoring case, sets NET_WIFI and holds
	 * a Wi-Fi lock when the manager is set. Any other available type sets NET_GPRS. With no
	 * network, or one that is not available, NET_TYPE is left as it was.
	 */
	public static void getNetType(){
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo info = cm.getActiveNetworkInfo();  
		if(info!=null){
			if (info != null && info.isAvailable()){
				String name = info.getTypeName(); 
				if("WIFI".equalsIgnoreCase(name)){
					if (wm != null) {
						// The lock is created once and acquired only while it is not held.
						if (mWifiLock == null) {
							  mWifiLock = wm.createWifiLock("WifiService");
							  // With reference counting and the isHeld check, repeated calls keep
							  // the count at one acquire.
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
	/**
	 * Wi-Fi lock created the first time Wi-Fi is detected and kept across calls; destroy drops the
	 * reference.
	 */
	private static WifiManager.WifiLock mWifiLock=null;
	/**
	 * Wi-Fi manager set by noTitleBar; getNetType skips the lock while it is null.
	 */
	private static WifiManager wm=null;
	
	

	/**
	 * Destroys each non-null entry from last to first. Entries are cast to Screen, so every
	 * non-null element must be a Screen or the cast throws.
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
	/**
	 * Destroys each non-null ImageMessage, from last to first.
	 */
	public final static void recoverImageMessage(ArrayList<ImageMessage> list){
		if(list!=null){
			for(int i=list.size()-1;i>=0;i--){
				if(list.get(i)!=null){
					ImageMessage temp=list.get(i);
					temp.destroy();
				}
			}
			list=null;
		}
	}
	/**
	 * Sets every entry of the caller's array to 0, skipping those already 0. The overloads for
	 * short, byte and long arrays work the same way.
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
	/**
	 * Zeroes each row and then drops it from the outer array, so the caller's outer array ends up
	 * holding only null rows.
	 */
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
	/**
	 * Drops every row reference, leaving the caller's outer array filled with nulls.
	 */
	public final static void recover(boolean[][] data){
		if(data!=null){
			for(int i=data.length-1;i>=0;i--)
				if(data[i]!=null)
					data[i]=null;
			data=null;
		}
	}
	/**
	 * Recycles Bitmap entries, removes all children from ViewGroup entries and nulls every slot.
	 * Other objects are only dropped from the array.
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
	/**
	 * Recycles every bitmap and nulls its slot, then requests a garbage collection with
	 * System.gc(), which the runtime may ignore.
	 */
	public final static void recover(Bitmap[] data){
		if(data!=null){
			for(int i=data.length-1;i>=0;i--)
				if(data[i]!=null){
					data[i].recycle();
					data[i]=null;
				}
			data=null;
			System.gc();
		}
	}
	public static void recover(Context context){
	}
	
	/**
	 * Clears each inner map, then the outer map, so the caller's map ends up empty.
	 */
	public final static void recover(HashMap<String, HashMap<String,String>> list){
		if(list!=null){
			for(HashMap<String,String> map : list.values())
				if(map!=null)
					map.clear();
			list.clear();
		}
	}
	/**
	 * Clears every map in each non-null list, then clears the list itself.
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
	 * Clears each non-null map but leaves the maps in the list, so the list keeps its size and now
	 * holds empty maps.
	 */
	public final static void recover(ArrayList<HashMap<String,Object>> list){
		if(list!=null){
			for(int i=list.size()-1;i>=0;i--)
				if(list.get(i)!=null)
					list.get(i).clear();
		}
	}
	/**
	 * Recycles bitmap cells, then nulls every cell and every row. Non-bitmap objects are only
	 * dropped.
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
	/**
	 * Recycles only a live bitmap; null or already recycled bitmaps are left alone.
	 */
	public final static void recover(Bitmap data){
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
	 * Recycles the drawable's bitmap through recover(Bitmap), so the drawable must not be drawn
	 * afterwards.
	 */
	public final static void recover(BitmapDrawable data){
		if(data!=null)
			recover(data.getBitmap());
	}
	/**
	 * Destroys each screen from last to first and nulls its slot in the caller's array.
	 */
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
	 * Resets densityDpi and drops the Wi-Fi lock and manager references. The next getNetType
	 * creates a fresh lock only after noTitleBar has set the manager again.
	 */
	public final static void destroy(){
		densityDpi=0;
		mWifiLock=null;
		wm=null;
	}
      
    /**
     * Copies the current local date and hour into Util. Time months run from 0 to 11, so March (2)
     * is stored as 3; the hour runs from 0 to 23.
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
