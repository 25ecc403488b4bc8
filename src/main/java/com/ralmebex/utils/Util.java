/*
 * Holds the app's process-wide shared state as static fields: server URL strings filled in at
 * runtime, storage paths under external storage, editor gallery indices and gender choices, cached
 * bitmaps, and flags that other screens read and write. Small helpers decode bitmaps, create
 * folders, pick random numbers, check email format, ask the media scanner to index a file, and
 * build a device identifier. savaState and readState copy a subset of these fields into and out of
 * a Bundle under matching keys. That subset also includes fields of LayoutManager,
 * SpeakRoomControl and two other Util classes. destroy passes each cached bitmap to
 * ActivityUtil.recover.
 */
package com.ralmebex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ralmebex.main.R;
import com.ralmebex.mode.HeadInfo;
import com.ralmebex.mode.IntimateFriendsInfo;
import com.ralmebex.mode.LoginInfo;
import com.ralmebex.mode.WordInfo;
import com.ralmebex.speakRoom.SpeakRoomControl;
import com.ralmebex.time.XmlInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**常量 */
public class Util {

	public final static String DBVERSION = "2.1.0.0921";
	public final static String COREVERSION = "0.1.0815";
	public final static String APP_NAME = "BraraVik_Android";
	public final static String appLocalVersion = "715";
	/**
	 * lastX, lastY, lastW and lastH seed the mutable X, Y, W and H fields further down when the
	 * class loads.
	 */
	public final static int lastX = 65;

	public final static int lastY = 9;

	public final static int lastW = 70;
	
	public final static int lastH = 106;
	

	/**服务地址配置文件的地址*/
	public static final String AllHttpUri = serverUri("http://203.0.113.28/ServiceInfo/ServiceUrl_BraraVik_Android.xml");

	/**
	 * With the system property ralmebex.server set (e.g. http://127.0.0.1:8089), its value replaces
	 * scheme://host[:port] of uri; without it uri is returned unchanged.
	 */
	public static String serverUri(String uri) {
		// The property is read on every call, but AllHttpUri calls this once during class
		// initialization, so the property must be set before Util is first touched to affect that
		// constant.
		String server = System.getProperty("ralmebex.server");
		// An unset or empty property leaves the uri exactly as given.
		if (server == null || server.length() == 0) {
			return uri;
		}
		int path = uri.indexOf('/', uri.indexOf("://") + 3);
		return server.replaceAll("/+$", "") + (path < 0 ? "" : uri.substring(path));
	}
	
	/**上传图片信息链接地址*/ 
	public static  String upLoad_Image_Info_http = "";
	
	/**最新的自定义头像链接地址*/
	public static  String CustomizeHeadURLHeader = "";
	
	/**得到最新的自定义头像结果*/
	public static String CustomizeHead_ResultWebService = "";
	
	/**得到最新的GetMessageInfo信息*/
	public static String MessageInfoWebService = "";
	
	/**获得最新头像图片版本链接地址*/ 
	public static String HTTP_IMAGE_VERSION_URL = "";
	
	/**
	 * Starts empty; like httpHead, xml_HttpHead and the other URL heads saved in savaState, it is
	 * restored by readState after the process is recreated.
	 */
	public static String randow_word_httphead = "";

	public static String xml_HttpHead = "";
	
	/**获取头像链接地址*/
	public static String httpHead = "";
	
	/**更新客户端链接地址*/
	public static String http_Load_APK = "";
	
	/**
	 * Saved and restored with the other URL strings under the key "httpClient".
	 */
	public static String httpClient = "";
		
	/**反馈链接地址*/
	public static String http_fankui = "";
	
	/**
	 * Saved and restored under the key "http_manboker".
	 */
	public static String http_manboker = "";
	
	/**错误链接地址*/
	public static String http_Error = http_fankui;
	
	public	static String httpCartoonwoHead = "";
	
	public	static String httpOrderURI = "";
	
	/**更新用户信息*/
	public static String xml_updateUserInfoUrlHead = "";

	public static String isShowDressingPrompt = "";
	public static String isShowCartoonmePrompt = "";

	public static String isShowSendPrompt = "";

	/**需要保存作品时候展示的提示*/
	public static String isShowSavePrompt = "";

	public static String isShowCommentPrompt = "";
	public static String isShowAdjustmentprompt = "";
	public static String urlTemp = "";
	/**获得APK版本文件*/
	public static String  httpGetappVersion = "";
	public static String ImageCacheVersion = "";
	
	/**文件夹名*/
	public static final String fileName = "braravik";
	
	/**SDCARD根目录*/
	public static final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+fileName;

	/**皮肤存储在SDCard中 */
	public static final String SKIN_SDCARD_FOLDER = rootPath + "/skin/";
	
	/**assets中的皮肤存放位置*/
	public static final String SKIN_ASSETS_FOLDER = "/assets/skin/";
	
	/** SimsTalk表情的图片表情文件解压后的存放位置 */
	public static final String UNZIP_EXPRESSIONS_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/sims/expressions";
	
	/**相册根目录*/ 
	public static final String AlbumRootPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"braraVikAlbum"+"/";

	/**缓存图片数据库名称*/
	public static final String downloadImageMsgSqliteName = "simstalknet";
	
	/**
	 * Unlike the other storage paths this one is not final, so it can be reassigned at runtime.
	 */
	public static String TempImgRootPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"simstalktemp";

	/**相册缩略图*/ 
	public static final String minImageFilePath = Util.AlbumRootPath;

	/**相册临时文件根目录缩略图*/
	public static final String tempMinImageFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"tempsimsTalkAlbum"+"/";

	/**
	 * Cache filled lazily by getloadddingBitmap and passed to ActivityUtil.recover by destroy.
	 */
	public static Bitmap loadddingBitmap = null;

	/**sqlite文件路径*/
	public static final String sqliteFilePath = rootPath + "/";
	
	/**性别*/
	public static String gender = Util.FEMALE;
	public static int dialog_Type = 0;

	/**
	 * lastGender, hairGender, featureGender and makeUpGender copy gender's starting value (FEMALE)
	 * at class load; later assignments to gender, including the one in readState, do not update
	 * them.
	 */
	public static String lastGender = gender;

	public static String hairGender = gender;

	public static String featureGender = gender;

	/** 妆容性别*/
	public static String makeUpGender = gender;

	/**背景图片缓冲区bitmap*/
	public static Bitmap bufferBackGroundBitmap = null;

	/** 得到路径返回 Bitmap */
	public static Bitmap PHOTO_FILE_Bitmap = null;

	/** 得到裁剪路径返回 Bitmap */
	public static Bitmap Crop_PHOTO_FILE_Bitmap = null;

	public static String cartoonwo_avaterImageId = "";

	public static boolean isChange = false;

	/**
	 * Copies isChange's starting value (false) once; the two flags change independently
	 * afterwards.
	 */
	public static boolean logIsChange = isChange;

	/**
	 * X, Y, W and H start from lastX, lastY, lastW and lastH (65, 9, 70, 106) and can be changed
	 * at runtime, while the last* constants keep the starting values.
	 */
	public static int X = lastX;

	public static int Y = lastY;

	public static int W = lastW;

	public static int H = lastH;

	public final static String  FEMALE = "female";
	
	public final static String MALE = "male";

	/**返回代表代码SET 来之设置 */
	public final static int SET_RESOULT_CODE = 10;
	
	public final static int SET_RESOULT_CODE_MSM = 20;

	/** 提示信息对话框 message (ActivityUtil.handler; obj is the text) */
	public final static int SHOW_PROMPT_INFORMATION_DIALOG = 1992;
	

	public  static int completeCode;

	/**
	 * Like the other folder constants below, this path sits under rootPath on external storage and
	 * ends with a slash, so a file name can be appended directly.
	 */
	public final static String  _CHEEK_FOLDER_ = Util.rootPath + "/cheek/";

	public final static String  COMPLETE_PORTRAIT_PATH	= Util.rootPath + "/completePortrait/";

	public static boolean currentHeadHasSave = true;

	/**
	 * 功能：调用库res文件中图片
	 * 
	 * @function getBitmap
	 * @param resId
	 * @return Bitmap
	 */
	public static final Bitmap getBitmap(int resId) {
		// Returns null when ActivityUtil holds no activity, so callers such as getloadddingBitmap
		// may also get null.
		if(ActivityUtil.getActivity() == null){
			return null;
		}
		return BitmapFactory.decodeResource(ActivityUtil.getActivity().getResources(), resId);
	}

	/**
	 * @Title: getloadddingBitmap
	 * @Description: 功能：得到加载时显示的等待图
	 * @return Bitmap 返回类型
	 */
	public static Bitmap getloadddingBitmap() {
		// Decodes again when nothing is cached or the cached bitmap was recycled, for example
		// after destroy, so callers never get a recycled bitmap from this method.
		if (Util.loadddingBitmap == null || Util.loadddingBitmap.isRecycled()) {
			Util.loadddingBitmap = Util.getBitmap(R.drawable.bh_load);
		}
		return Util.loadddingBitmap;
	}

	/**
	 * 功能：创建文件夹
	 * 
	 * @function creatFolder
	 * @param fileFolder
	 *            (文件夹名称)
	 * @return void
	 */
	public static void creatFolder(String fileFolder) {
		File fileFolder_ = new File(fileFolder);
		// mkdirs also creates any missing parent folders; an existing path is left untouched.
		if (!fileFolder_.exists()) {
			fileFolder_.mkdirs();
		}
	}
	

	/**
	 * 
	 * Description: 功能：创建Bitmap
	 * 
	 * @param stream
	 *            输入流
	 * @return Bitmap
	 */
	public static Bitmap createImage(InputStream stream) {
		Bitmap bmp = null;
		try {
			// decodeStream yields null for data it cannot decode; an OutOfMemoryError during
			// decoding is caught below, so callers see null in both cases and the stream is not
			// closed here.
			bmp = BitmapFactory.decodeStream(stream);
			if (bmp == null) {
				bmp = null;
			}
		} catch (OutOfMemoryError ioe) {
			bmp = null;
		}
		return bmp;
	}

	/** 随机数生成器 */
	public static final Random rand = new Random();

	/**
	 * 功能：取得一个随机数
	 * 
	 * @param m
	 * @return int
	 */
	public static final int getARandomInt(int m) {
		// Masking with 0x7fffffff clears the sign bit, so the remainder lies in 0..m-1; for
		// example, nextInt() = -7 becomes 2147483641, and 2147483641 % 10 = 1. m must be positive,
		// and m = 0 throws ArithmeticException.
		return (rand.nextInt() & 0x7fffffff) % m;
	}

	/**取得n到m之间的随机数 */
	public static final int getARandomInt(final int n, final int m) {
		// Both ends are inclusive: n = 3, m = 5 calls getARandomInt(3), which gives 0..2, then
		// adds 3 to give 3..5. m must be at least n.
		return getARandomInt(m - n + 1) + n;
	}
	public static int year = 2012;
	public static int month = 2012;
	public static int day = 2012;
	public static int hour = 2012;
	public static int endHour = 12;

	public static byte screenType = (byte) 0;
	public static int TIP_WORD_TEXT_COLOR = 0;
	/**加载数据状态 */
	public static boolean loadDataState = false;

	public static boolean downLoadWordState = false;

	/** 最后一次随机ID..*/
	 public static int last_RandWordCount = 0;

	public static List<LoginInfo> LoginInfo;

	public static HeadInfo headInfo;

	public static List<WordInfo> WordInfo;
	/** true点击保存按钮..*/
	public static boolean isClickSaveButton = false;
	
	public static boolean isLoginToBind = false;

	public static boolean isSpeak = false;

	public static int type = 1;

	public static boolean isSelectHead = false;

	public static boolean isDelectWord = false;

	public static boolean isLastImage = true;

	/** 当前用户名..*/
	public static String userName = "";

	public static ArrayList<IntimateFriendsInfo> intimatelist = null;

	public static boolean isClickEpOrHead = false;

	public static String photo_text = "";
	
	/** 评论编辑框是否获得焦点..*/
	public static boolean isCommentEditTextFocus = false;
	
	public static String  inviteUserID = "";//邀请好友的userid
	/**最后评论文字*/ 
	public static String lastCommentText = "";
	public static Bundle bundle = null;
	public  static Bitmap currentBitmap = null;

	/** 文字矩阵 */
	public static Matrix  text_Martix = new Matrix();

	/** 身体图片矩阵  */
	public static Matrix  body_Martix = new Matrix();

	/** 修改头像的ID */
	public static String PHOTO_ID = "";
	public static IWXAPI api = null;

	/**
	 * Cached from the first context passed to getUUID and reused on later calls.
	 */
	private static TelephonyManager tm = null;

	public  static boolean isCanSaveHead = false;
	public static int firstIn= 0;
	public static boolean isMakeHead = false;
	
	public static boolean isCanSaveOther = false;
	

	/************************************** Gallery对象声明   ***********************************************/

	public static byte  _RESOURCE_LAST_FOUCSE_INDEX		= -1;

	public static byte  SELECT_TYPE = 1; 

	/**
	 * Holds one of the _GALLERY_ codes below and is saved and restored under the key "GALLERY".
	 */
	public static byte  _GALLERY_TYPE = 0;

	/** 头部索引*/
	public static byte  _RESOURCE_HEAD_INDEX = 0;

	/** 特征索引*/
	public static byte  _RESOURCE_FEATURE_INDEX				= 0; 

	/** 发型索引 */
	public static byte  _RESOURCE_HAIRADO_INDEX		= 0; 

	/** 身体索引*/
	public static byte  _RESOURCE_BODY_INDEX = 0; 

	public static  int _LOG_BACKGROUND = 0;

	
	/**背景索引 */
	public static  byte _RESOURCE_BACKGROUND_INDEX = 0; 

	/**眼镜索引 */

	public static  byte _RESOURCE_GLASSES_INDEX = 0; 

	/**胡须辫子索引 */
	public static  byte _RESOURCE_GOATEEANDPLAIT_INDEX = 0;

	/**装饰索引 */
	public static  byte  _RESOURCE_DECORATION_INDEX = 0;

	/**表情索引 */
	public static  byte  _RESOURCE_EXPRESSION_INDEX = 0;


	/**妆容索引 */
	public static  byte  _RESOURCE_MAKEUP_INDEX = 0; 

	/**画廊类型*/
	public final static byte  _GALLERY_HAIRADO = 0;
	
	/**
	 * The gallery codes are distinct but not contiguous: 0 to 6, then 10 and 12 to 18.
	 */
	public final static byte  _GALLERY_GOATEEANDPLAIT = 1;
	
	public final static byte  _GALLERY_GLASSES = 2;
	
	public final static byte  _GALLERY_DECORATION = 3;
	
	public final static byte  _GALLERY_HEAD = 4;
	
	public final static byte  _GALLERY_BODY = 5;
	
	public final static byte  _GALLERY_BACKGROUND = 6;
	
	public final static byte  _GALLERY_FEATURE = 10;
	
	public final static byte  _GALLERY_EXPRESSION = 12;
	
	public final static byte  _GALLERY_HAIRBOTTOM = 13;
	
	public final static byte  _GALLERY_HEADNOHAIR = 14;
	
	public final static byte  _GALLERY_DIALOG = 15;
	
	public final static byte  _GALLERY_HEAD_FORMWORK = 16;
	
	public final static byte  _GALLERY_BODYHAND = 17;
	
	public final static byte  _GALLERY_MAKEUP = 18;
	
	
	public static final int headCount = 50;

	/**原始头像文件夹*/
	public final static String  HeadOriginalPath	= Util.rootPath + "/HeadOriginal/";

	/**头像保存路径*/
	public final static String  HeadFolderPath	= Util.rootPath + "/Head/";

	/**相册文件夹*/
	public final static String  AlbumFolderPath	= Util.rootPath + "/Album/";

	/** 相册图标文件夹*/
	public final static String  IconFolderPath	= Util.rootPath + "/Album/Icon/";

	public static final int randWordMaxCount = 15;

	/** true保存完毕*/
	public static boolean isSave = false;

	/**临时图片路径*/
	public final static String TEMP_IAMGE	= Util.rootPath + "/";

	/**背景临时图片路径 */
	public final static String TEMP_BACK_IAMGE	= Util.rootPath + "/";

	public static boolean isKaCha = false;

	public static boolean isJustMakeHead = false;

	public static int _id = 0;

	/**说话图片文件夹*/
	public final static String SPEAK_SDCARD_FOLDER = rootPath + "/speak/images/";

	public static int skin_type_num = 0;

	public static int skin_current = 0;

	public static int skin_currentDb = 0;

	/**皮肤所在位置 */
	public static String skin_location = "assets";

	/** 皮肤包名 */
	public static String skin_package_name = "chinared";

	public static ArrayList<XmlInfo> xmlInfos = null;
	
	public static boolean isFullHead = false;
	
	/**X坐标*/
	final public static int DRESSINGROOM_HEADALLX = 66;
	
	/**Y坐标*/
	final public static int DRESSINGROOM_HEADALLY = 27;

	public static boolean isStartWeiXin = false;//分享到微信与否

	/**
	 * 功能：回收所有缓存的Bitmap
	 */
	public static final void destroy() {
		// Each cached bitmap goes through ActivityUtil.recover, but the fields keep their
		// references; getloadddingBitmap re-decodes only if its cached bitmap reports isRecycled.
		ActivityUtil.recover(bufferBackGroundBitmap);
		ActivityUtil.recover(PHOTO_FILE_Bitmap);
		ActivityUtil.recover(Crop_PHOTO_FILE_Bitmap);
		ActivityUtil.recover(loadddingBitmap);
		ActivityUtil.recover(currentBitmap);
	}

	/**
	 * 功能：通知媒体库扫描文件
	 * 
	 * @param fileName
	 *            文件路径
	 * @param activity
	 */
	public static void scanFile(String fileName, Activity activity) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.parse("file://" + fileName));
		activity.sendBroadcast(intent);
	}

	/**
	 * 功能：以省内存的方式读取资源图片
	 * 
	 * @param context
	 * @param resId
	 * @param isARGB_8888
	 *            true用ARGB_8888，否则用RGB_565
	 * @return Bitmap
	 */
	public static Bitmap readBitMap(Context context, int resId, boolean isARGB_8888) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888, which halves memory for images
		// that need no alpha. On older Android versions, inPurgeable with inInputShareable lets
		// the system drop and later re-decode pixel data. An inSampleSize of 0 is treated like 1,
		// which means full size.
		opt.inPreferredConfig = isARGB_8888 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		opt.inSampleSize = 0;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			// The raw resource stream is closed even if decoding throws; a failure on close is
			// ignored so that the decode result or the decode error still reaches the caller.
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 功能：从输入流读取图片
	 * 
	 * @param is
	 * @return Bitmap
	 */
	public static Bitmap readBitMap(InputStream is) {
		// The caller keeps ownership of the stream and must close it.
		return BitmapFactory.decodeStream(is);
	}

	/** 按16/24的比例换算 */
	public static float PxToDip(float oldNum) {
		// Scales by two thirds, so 24 becomes 16 and 36 becomes 24.
		return 16.0F * oldNum / 24.0F;
	}

	/**
	 * 功能：检查邮箱格式
	 * 
	 * @param email
	 * @return boolean
	 */
	public static boolean emailFormat(String email) {
		boolean tag = true;
		// matches() must cover the whole string, so "a.b@x-y.com" passes, while "a@b" fails
		// because a dot and a final word are required after the domain. The pattern is compiled
		// again on every call, and a null email throws NullPointerException from matcher.
		final String patternString = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern pattern = Pattern.compile(patternString);
		Matcher mat = pattern.matcher(email);
		if (!mat.matches()) {
			tag = false;
		}
		return tag;
	}

	/**
	 * 功能：保存状态
	 * 
	 * @param savedInstanceState
	 */
	public static void savaState(Bundle savedInstanceState) {
		// A null bundle makes this a no-op, as in readState.
		if (savedInstanceState == null) {
			return;
		}
		Print.e("1", "start --->", "onSaveInstanceState");
		// Every key written here must be read back under the same name in readState; a field added
		// to one method without the other is silently lost or reset.
		savedInstanceState.putByte("GALLERY", _GALLERY_TYPE);
		savedInstanceState.putInt("LOG_CARTOONWO_HEAD", org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD);
		savedInstanceState.putInt("skin_currentDb", skin_currentDb);
		savedInstanceState.putInt("w", LayoutManager.w);
		savedInstanceState.putInt("h", LayoutManager.h);
		savedInstanceState.putInt("width", LayoutManager.width);
		savedInstanceState.putInt("height", LayoutManager.height);
		savedInstanceState.putInt("_LOG_BACKGROUND", _LOG_BACKGROUND);
		savedInstanceState.putBoolean("isTipsSavaHead", SpeakRoomControl.isTipsSavaHead);
		savedInstanceState.putString("gender", gender);
		savedInstanceState.putString("httpHead", httpHead);
		savedInstanceState.putString("http_Load_APK", http_Load_APK);
		savedInstanceState.putString("xml_HttpHead", xml_HttpHead);
		savedInstanceState.putString("randow_word_httphead", randow_word_httphead);
		savedInstanceState.putString("httpClient", httpClient);
		savedInstanceState.putString("http_fankui", http_fankui);
		savedInstanceState.putString("http_manboker", http_manboker);
		savedInstanceState.putString("http_Error", http_Error);
		savedInstanceState.putString("userName", userName);
		savedInstanceState.putString("cartoonWoOriginalImagePath", com.calnetec.util.Util.cartoonWoOriginalImagePath);
	}

	/**
	 * 功能：恢复状态
	 * 
	 * @param savedInstanceState
	 */
	public static void readState(Bundle savedInstanceState) {
		// Bundle getters fall back to defaults for absent keys (0 for getByte and getInt, false
		// for getBoolean, null for getString). A bundle that savaState never filled therefore
		// zeroes these ints and sets gender, userName and the URL strings to null.
		if (savedInstanceState == null) {
			return;
		}
		Print.e("1", "start --->", "readState");
		_GALLERY_TYPE = savedInstanceState.getByte("GALLERY");
		org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD = savedInstanceState.getInt("LOG_CARTOONWO_HEAD");
		skin_currentDb = savedInstanceState.getInt("skin_currentDb");
		LayoutManager.w = savedInstanceState.getInt("w");
		LayoutManager.h = savedInstanceState.getInt("h");
		LayoutManager.width = savedInstanceState.getInt("width");
		LayoutManager.height = savedInstanceState.getInt("height");
		_LOG_BACKGROUND = savedInstanceState.getInt("_LOG_BACKGROUND");
		SpeakRoomControl.isTipsSavaHead = savedInstanceState.getBoolean("isTipsSavaHead");
		gender = savedInstanceState.getString("gender");
		httpHead = savedInstanceState.getString("httpHead");
		http_Load_APK = savedInstanceState.getString("http_Load_APK");
		xml_HttpHead = savedInstanceState.getString("xml_HttpHead");
		randow_word_httphead = savedInstanceState.getString("randow_word_httphead");
		httpClient = savedInstanceState.getString("httpClient");
		http_fankui = savedInstanceState.getString("http_fankui");
		http_manboker = savedInstanceState.getString("http_manboker");
		http_Error = savedInstanceState.getString("http_Error");
		userName = savedInstanceState.getString("userName");
		com.calnetec.util.Util.cartoonWoOriginalImagePath = savedInstanceState.getString("cartoonWoOriginalImagePath");
	}

	/**
	 * 功能：由设备号、SIM卡序列号和ANDROID_ID生成设备唯一标识
	 * 
	 * @param activity
	 * @return String
	 */
	public static String getUUID(Context activity) {
		// The TelephonyManager is fetched once from the first context and then shared by all later
		// calls.
		if (tm == null) {
			tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		}
		String tmDevice = "";
		String tmSerial = "";
		if (tm != null) {
			// Concatenating with "" turns a null id into the text "null", so the hashCode calls
			// below never see null.
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
		}
		String androidId = "" + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		// androidId's 32-bit hash is widened to long to fill the UUID's high 64 bits.
		long mostSigBits = androidId.hashCode();
		// The device id hash is shifted into the upper 32 bits and combined with the SIM serial
		// hash in the lower bits, giving the UUID's low 64 bits.
		long leastSigBits = ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode();
		UUID deviceUuid = new UUID(mostSigBits, leastSigBits);
		// The same device id, SIM serial and ANDROID_ID always give the same string, in the
		// 8-4-4-4-12 hex form of UUID.toString.
		String uniqueId = deviceUuid.toString();
		Print.d("SIMSsaidActivity", "getUUID", uniqueId);
		return uniqueId;
	}

}
