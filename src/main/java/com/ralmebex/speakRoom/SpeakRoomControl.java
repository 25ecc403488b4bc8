package com.ralmebex.speakRoom;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.Animation;

import com.ralmebex.customwidget.CustomDialogModuleView;
import com.ralmebex.main.GroupActivity_SIMS;
import com.ralmebex.main.R;
import com.ralmebex.main.SIMSsaidActivity;
import com.ralmebex.mode.DressingRoomLoadResource;
import com.ralmebex.net.ManyThreadHttp;
import com.ralmebex.speakRoom.adapter.ImageMessageAdapter;
import com.ralmebex.sql.SqliteDb;
import com.ralmebex.time.XmlInfo;
import com.ralmebex.time.XmlRequest;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.LayoutManager;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.ResourceLoader;
import com.ralmebex.utils.SharedPreferencesManager;
import com.ralmebex.utils.Util;
import com.iflytek.ui.RecognizerDialog;
import com.calnetec.call.CallBackListener;
import com.calnetec.mode.HttpData;
import com.calnetec.mode.ImageMessage;
import com.braravik.headdata.DressingRoomResource;
import com.braravik.headdata.DressingUserHeadResourceLoader;
import com.braravik.headdata.HeadResourceMessage;
import com.braravik.headdata.ReadSdCardDb;
import com.braravik.headdata.Screen;
import com.braravik.headdata.UserHead;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import org.braravik.cartoonwo.customwidget.CustomDialogModuleViewTips;

public class SpeakRoomControl implements Screen {
	private static final String APPID = "appid=YOUR_APP_ID";
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int PHOTOHRAPH = 10;
	public static final int PHOTORESOULT = 30;
	public static final int PHOTOZOOM = 2;
	public static final String TAG = "SpeakRoomControl";
	public static SpeakRoomControl instance = null;

	ArrayList<XmlInfo> xmlInfoCurrentInfos = null;
	public static boolean isTipsSavaHead = false;
	public static View lastSelectedView = null;
	public static boolean isCompleteHeadPortrait = false;
	private static boolean clicked = false;
	public static boolean isDownLoadBodyOk = false;
	public static boolean isDownLoadBodyHandOk = false;
	public static boolean isCunZaiBodyHandOk = false;
	public static boolean isShowView = false;
	/**
	 * The timestamp is taken once, when the class loads, so the name stays fixed for the whole
	 * process. For example, loading at 1000 ms gives ".../1000back_kacha_temp.png".
	 */
	public static final String temp_BACK_KACHA = Util.TempImgRootPath + "/" + System.currentTimeMillis()
			+ "back_kacha_temp.png";
	public static final String temp_CLIP_BACK_KACHA = Util.TempImgRootPath + "/" + System.currentTimeMillis()
			+ "b_k_c_temp.png";
	/** 当前Activity */
	public Activity activity = null;

	private boolean isShowToast = true;

	/** ui对象 */
	public SpeakRoomUi speakRoomUi = null;
	/** data对象 */
	public DressingRoomResource dressingRoomResource = null;
	private DressingRoomLoadResource dressingRoomLoadResource = null;
	private SQLiteDatabase db_braraVik = null;
	private SQLiteDatabase db_userHead = null;
	private ResourceLoader loader;
	private String inputText = "";
	private boolean isSpeak = false;

	/** 用于读取构造头像前的配置信息 */
	private SharedPreferencesManager spm = null;

	private Canvas canvasAll = null;
	private Bitmap bitmapAll = null;
	private Paint paint = null;

	private byte focusType = 0;
	/** 头像上的猫屋水印 */
	private Bitmap watermarkBitmap = null;
	/** 判断断点恢复然后获取数据图片为默认图片 */
	private boolean isSetDefault = false;
	/** 三类表情数据适配器 */
	public ImageMessageAdapter imageMessageAdapter = null;

	private boolean isUpdateBody = false;
	public boolean isUpdateHead = false;


	/** 移花接木后前景素材图（正式头像图） */
	private Bitmap mix_bitmap = null;
	/** 移花接木后前景素材图（正式头像图）画布 */
	private Canvas mix_canvasAll = null;

	/**
	 * 头发素材形状缓冲图: userHead_Hair 人脸素材形状缓冲图: userHead_Feature 视频背景缓存图
	 * 
	 */
	private Bitmap tempBitmap = null;

	String voice_text = "";

	private RecognizerDialog recognizerDialog = null;

	int tempId = -1;


	private Bitmap lastSelectedViewBackBitmap = null;
	private Bitmap lastSelectedViewSelectBackBitmap = null;

	
	/**
	 * Weak references let the cached bitmaps be collected under memory pressure, so a lookup can
	 * return a cleared reference.
	 */
	private HashMap<String, WeakReference<Bitmap>> mainMap = new HashMap<String, WeakReference<Bitmap>>();

	/**
	 * 控件背景图纹理渲染对象
	 */
	private BitmapDrawable bitmapFace = null;
	private BitmapDrawable bitmapBody = null;
	private BitmapDrawable bitmapGlasses = null;
	private BitmapDrawable bitmapHair = null;

	private BitmapDrawable bitmapFace_Focus = null;
	private BitmapDrawable bitmapBody_Focus = null;
	private BitmapDrawable bitmapGlasses_Focus = null;
	private BitmapDrawable bitmapHair_Focus = null;
	
	CustomDialogModuleView showCartoonwoErrorDialog = null;
	private int[][] data_frames = {{R.drawable.dialog1_2}, {R.drawable.dialog2_2}, {R.drawable.dialog3_2}, {R.drawable.dialog4_2}};
	
	float ratio = LayoutManager.ratio(280.0f, 150.0f);
	
	private CustomDialogModuleViewTips sendCustomExpandableListDialogView = null;

	/**
	 * 提示对话层动画 ,异步读取素材
	 */
	private AnimationDrawable defaultImageDraw;
	private AnimationDrawable eyeDraw;
	private AnimationDrawable paoDraw;
	private AnimationDrawable loadDraw;
	
	/** 是否为点击发送，否则为取消 */
	public boolean isClick = false;
	
	private CustomDialogModuleView sendCustomDialogView = null;
	
	private Animation material_Gallery_Move_Up;
	private Animation material_Gallery_Move_Down;
	private Animation remove_load_image_anim;
	private AnimationDrawable cartoonmewo_me_anim;
	// 微博发送过程中的帧动画
	private AnimationDrawable send_weibo_anim;


	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			ActivityUtil.sendUiHandlerMsg(2000);
			// The runnable sends its message and then removes its own pending posts, so a repeated
			// post still produces one message per run.
			ActivityUtil.getHandler().removeCallbacks(runnable);
			
			Print.e("", "---runnable----v?", "----runnable____><");
		}
	};

	private byte animType = 0;
	
/**************断点信息	start(恢复断点须保存的数据) ****************************************/

	String fontType = "";

	/** 1表情层、2发型层、3头发层、4脸颊层、5配饰层、6文字层	7彩妆层	8服饰层	*/
	public int lastLayerShowType = -1;
	
	/** 表情层 发型的选择索引  */
	public byte lastHeadIndex = -1;
	public byte lastGlassIndex = -1;
	/** 表情  发饰的选择索引  */
	public byte lastHairIndex = -1;
	public byte lastDecorationIndex = -1;
	/** 表情  脸颊的选择索引 */
	public byte lastFaceIndex = -1;
	/** 表情 耳朵的选择索引  */
	public byte lastBearIndex = -1;
	/** 表情 表情层的选择索引  */
	public byte lastExpressionIndex = -1;
	/** 表情 彩妆的选择索引  */
	public byte lastMakeUpIndex = -1;
	/** 头发层的性别  */
	public String hairGender = Util.gender;
	/** 脸颊层的性别  */
	public String featureGender = Util.gender;
	/** 彩妆层的性别  */
	public String makeUpGender = Util.gender;
	
/**************断点信息	end ****************************************/

	private ArrayList<ImageMessage> _hashMap_tackDownLoadImageMsg = new ArrayList<ImageMessage>();
	

	
	private String originalImagePath = "";
	
	private byte downLoadImageType = -1;
	
	public Bitmap lastBodyBitmap = null;
	private ManyThreadHttp manyThreadHttp = null;
	/** 网络获取请求编号 */
	private int httpDataId = 1;
	
	/** 当前是否是步骤一时 */
	public boolean isShowError = false;
	
	private int[] _array_ResId = {R.drawable.back_album, R.drawable.back_album1, R.drawable.back_album2, R.drawable.back_album3};
	
	private CustomDialogModuleViewTips selectPhotoDialog = null;
	
	private float tempHairX = 0.0f;
	private float tempHairY = 0.0f;
	
	private float tempGlassesX = 0.0f;
	private float tempGlassesY = 0.0f;
	
	private float tempMakeUpX = 0.0f;
	private float tempMakeUpY = 0.0f;
	
	private float tempDecorationX = 0.0f;
	private float tempDecorationY = 0.0f;
	
	/** 人脸素材层与外框的移动和放大缩小的控制矩阵 */
	public Matrix headMatrix = new Matrix();
	
	/** 头发层与外框的移动和放大缩小的控制矩阵 */
	private Matrix hairMatrix = new Matrix();
	
	/** 配饰层的移动和放大缩小的控制矩阵 */
	private Matrix glassesMatrix = new Matrix();
	/** 彩妆层的移动和放大缩小的控制矩阵 */
	private Matrix makeUpMatrix = new Matrix();
	/** 文字层的移动和放大缩小的控制矩阵 */
	private Matrix decorationMatrix = new Matrix();
	
	private ProgressDialog progressDialog = null;
	private Dialog yuyin_tishi_dialog;
	
	public Timer timer = null;
	private int showType = 0;
	public boolean isHightLight = true;
	private Bundle testBundle = null;
	public SpeakRoomControl() {
		this.activity = ActivityUtil.getActivity();
		init();
	}

	public SpeakRoomControl(Activity _activity) {
		this.activity = _activity;
		init();
	}

	/**
	 * When no instance exists, the new object's init() assigns itself to instance, so later calls
	 * return that same object.
	 */
	public static SpeakRoomControl getInstance() {
		if (instance == null)
			return new SpeakRoomControl();
		return instance;
	}

	
	@Override
	public void init() {
		Print.i(TAG, "init", "SpeakRoomControl...init......");
		// isHightLight is initialised to true before any constructor body runs, so the first init
		// always sets the timer. An existing timer is reused.
		if (isHightLight) {
			if (timer == null) {
				timer = new Timer();
			}
			setTimer(timer);

		}
		paint = new Paint();
		paint.setAntiAlias(true);
		// This is a fixed 280x280 ARGB_8888 canvas, which takes 280*280*4 = 313,600 bytes whatever
		// the screen size.
		bitmapAll = Bitmap.createBitmap(280,
				280, Bitmap.Config.ARGB_8888);
		canvasAll = new Canvas(bitmapAll);
		canvasAll.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		watermarkBitmap = Util.readBitMap(activity,
				R.drawable.watermark,false);

		// The instance is assigned before the UI, loader and resources are created, so
		// getInstance() during the rest of init returns this object rather than building another.
		instance = this;
		// Resources come from ActivityUtil's activity, even when a different activity was passed
		// to the constructor.
		loader = new ResourceLoader(ActivityUtil.getActivity().getResources());

		speakRoomUi = new SpeakRoomUi(activity);

		Print.e("", "---DressingRoomControl--init->", "-----0->");
		// 1、资源加载
		XmlRequest xmlRequest = new XmlRequest("4", null);
		xmlRequest.response();

		dressingRoomLoadResource = new DressingRoomLoadResource(activity);
		dressingRoomLoadResource.setThreadListener(new CallBackListener() {

			@Override
			public void error(Exception e, int errorType) {
				if (e != null) {
					Print.e("", "---AssetsDbReadSdcardThread--error->",
							"------>" + e.getMessage());
				} else {
					Print.e("", "---AssetsDbReadSdcardThread--error->",
							"------>");
				}
				Util.loadDataState = true;
			}

			@Override
			public void callBack(HttpData arg0) {

				Print.e("", "---speakRoomControl init--callBack------->",
						"------0-");
				if (db_braraVik == null || db_braraVik.isOpen() == false) {
					if (db_braraVik != null) {
						db_braraVik.close();
						db_braraVik = null;
					}
					db_braraVik = SqliteDb.getInstance()
							.openDatabse_braraVikResouceList();

					SqliteDb.getInstance().readSkinList(db_braraVik);
					Print.d("", "Han---updataShow->", "--1-8->");

				}

				if (com.calnetec.util.Util.dressingRoomResource == null) {
					// 读人像数据库，构造层数据
					readSdCardDB();

				} else {
					dressingRoomResource = com.calnetec.util.Util.dressingRoomResource;
				}
				spm = new SharedPreferencesManager(activity);
				setDeviceInfo(spm);
				
				ActivityUtil.sendUiHandlerMsg(1994);
				// The callback opens its own db_braraVik and closes it here once the skin list and
				// the layer lists are read. It is reopened on the next callback if it is null or
				// closed.
				if (db_braraVik != null || db_braraVik.isOpen()) {
					db_braraVik.close();
					db_braraVik = null;
				}
			}

		});
		
		progressDialog = new ProgressDialog(activity);
		dressingRoomLoadResource.start();

		addAllViewListener();

		// An empty or missing server version is ignored. Any other value not equal to "715",
		// case-insensitively, raises message 2069.
		if (Util.httpGetappVersion != null && Util.httpGetappVersion.length() > 0 && !"715".equalsIgnoreCase(Util.httpGetappVersion)) {
			Print.d("", "----Update-->", "--appLocalVersion-->715--httpGetappVersion-->" + Util.httpGetappVersion);
			ActivityUtil.sendUiHandlerMsg(2069);

		}

		Print.e("1", "-", "恢复前 制作头像后返回状态-" + com.calnetec.util.Util.cartoonWoState);
		initMatrices();
		readStateOfSaidActivity(SIMSsaidActivity.bundle);
	}
	


	
	public void restore() {
		// The three saved states are independent. Each uses 1 to resume and 2 to reopen the photo
		// picker, and 0 means there is nothing to restore.
		if (com.calnetec.util.Util.cartoonWoState == 1) {
			HttpData httpData = new HttpData();
			httpData.setSex(com.calnetec.util.Util.cartoonWoGender);
			httpData.setIndex(com.calnetec.util.Util.cartoonWoCompleteCode);
			httpData.setObj(com.calnetec.util.Util.cartoonwo_avaterImageId);
			httpData.setUrl(com.calnetec.util.Util.cartoonWoImagePath);
			httpData.setListId(com.calnetec.util.Util.cartoonWoOriginalImagePath);
			if (GroupActivity_SIMS.instance != null) {
				GroupActivity_SIMS.instance.callBack(httpData);
			}
		} else if (com.calnetec.util.Util.cartoonWoState == 2) {
			showPhoto();
		}
		
		if (com.calnetec.util.Util.cameraBackState == 1) {
			setBackBitmap(readTempBack());
		} else if (com.calnetec.util.Util.cameraBackState == 2) {
			showPhoto();
		}
		
		if (com.calnetec.util.Util.payState == 1) {
			HttpData httpData = new HttpData();
			httpData.setId(1);
			
			if (GroupActivity_SIMS.instance != null) {
				GroupActivity_SIMS.instance.callBack(httpData);
			}
		} else if (com.calnetec.util.Util.payState == 2) {
			showPhoto();
		}
		
		
		// Every saved state is cleared after it is handled, so a second restore() does nothing
		// until new state is saved.
		com.calnetec.util.Util.cartoonWoState = 0;
		com.calnetec.util.Util.cartoonWoGender = "";
		com.calnetec.util.Util.cartoonWoImagePath = "";
		com.calnetec.util.Util.cartoonwo_avaterImageId = "";
		com.calnetec.util.Util.cartoonWoCompleteCode = 0;
		com.calnetec.util.Util.cameraBackState = 0;
		com.calnetec.util.Util.cameraBackImagePath = "";
		com.calnetec.util.Util.payState = 0;
	}
	
		
	private void setBackBitmap(Bitmap bitmap) {
		// A null or recycled bitmap leaves both the flag and the photo list untouched.
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}

		// The background flag is set before the instance check, so it is set even when no control
		// exists yet.
		Util._LOG_BACKGROUND = 1;
		if (instance == null) {
			return;
		}

		// With an empty list the bitmap starts a new random layout. Otherwise it replaces the
		// background of the last photo.
		if (ImageList.list != null && ImageList.list.size() == 0) {
			SpeakRoomControl.getInstance().speakRandomTu(
					bitmap);
		} else {
			Util.isClickEpOrHead = true;
			Bitmap temp_bg_bitmap = SpeakRoomControl
					.getInstance().updataBack(
							ImageList.index,
							bitmap);
			// Remove the last photo, then insert at the new size, which puts the updated image
			// back at the same position. With 3 photos, index 2 is removed and the new one is
			// added at index 2. updataBack runs before the removal.
			SpeakRoomControl.getInstance()
					.RemovePhotoAtCameraPhoto(
							ImageList.list.size() - 1);
			SpeakRoomControl.getInstance().addPhoto(temp_bg_bitmap, ImageList.list.size());
			ImageList.saveTempImageInSdcard();

			SpeakRoomControl.getInstance()
					.getDressingRoomResource().getMaleRoleResource()
					.set_bitmap_BackGround(Util.bufferBackGroundBitmap);
		}
	}
	
	
	private void readSdCardDB() {
		if (db_userHead == null || !db_userHead.isOpen()) {
			if (db_userHead != null) {
				db_userHead.close();
				db_userHead = null;
			}
			db_userHead = SqliteDb.getInstance().openDatabse_UserHead();
			Print.d("", "Han---updataShow->", "--1-8->");
		}

		com.calnetec.util.Util.dressingRoomResource = new DressingRoomResource(
				activity);
		dressingRoomResource = com.calnetec.util.Util.dressingRoomResource;

		DressingUserHeadResourceLoader dressingUserHeadResourceLoader = new DressingUserHeadResourceLoader(
				db_userHead, Util.userName);
		ArrayList<UserHead> userHeads = dressingUserHeadResourceLoader
				.readUserHeadList();
		// 构造头像信息
		ArrayList<HeadResourceMessage> head_imageMessageLists = dressingUserHeadResourceLoader
				.readHeadMessage(userHeads);
		// The head loader is released as soon as the head messages are built. The later layer
		// reads go through db_braraVik.
		dressingUserHeadResourceLoader.destroy();

		// 读人像数据库，构造层数据
		ReadSdCardDb readSdCardDb = new ReadSdCardDb(db_braraVik);
		dressingRoomResource
				.getMaleRoleResource()
				.set_imageMessageList_Head(
						readSdCardDb.getSdCardDb(
								ReadSdCardDb.Type.Head,
								ReadSdCardDb.Gender.Male,
								head_imageMessageLists, userHeads));
		// The female role receives the same list object as the male role, not a separate read, so
		// a change to one is seen by both.
		dressingRoomResource
				.getFemaleRoleResource()
				.set_imageMessageList_Head(
						dressingRoomResource.getMaleRoleResource()
								.get_imageMessageList_Head());

		dressingRoomResource
				.getMaleRoleResource()
				.set_imageMessageList_Feature(
						readSdCardDb.getSdCardDb(ReadSdCardDb.Type.Cheek,
								ReadSdCardDb.Gender.Male));
		dressingRoomResource
				.getFemaleRoleResource()
				.set_imageMessageList_Feature(
						readSdCardDb.getSdCardDb(ReadSdCardDb.Type.Cheek,
								ReadSdCardDb.Gender.Female));

		dressingRoomResource
				.getMaleRoleResource()
				.set_imageMessageList_Hairdo(
						readSdCardDb.getSdCardDb(ReadSdCardDb.Type.Hair,
								ReadSdCardDb.Gender.Male));
		dressingRoomResource
				.getFemaleRoleResource()
				.set_imageMessageList_Hairdo(
						readSdCardDb.getSdCardDb(ReadSdCardDb.Type.Hair,
								ReadSdCardDb.Gender.Female));

		dressingRoomResource
				.getMaleRoleResource()
				.set_imageMessageList_Body(
						readSdCardDb.getSdCardDb(ReadSdCardDb.Type.Body,
								ReadSdCardDb.Gender.Male));
		dressingRoomResource
				.getFemaleRoleResource()
				.set_imageMessageList_Body(
						readSdCardDb.getSdCardDb(ReadSdCardDb.Type.Body,
								ReadSdCardDb.Gender.Female));
		

		// Background, glasses, expression and decoration are read with Gender.Total and are stored
		// only on the male role.
		dressingRoomResource
				.getMaleRoleResource()
				.set_imageMessageList_BackGround(
						readSdCardDb.getSdCardDb(ReadSdCardDb.Type.Location,
								ReadSdCardDb.Gender.Total));

		dressingRoomResource
				.getMaleRoleResource()
				.set_imageMessageList_Glasses(
						readSdCardDb.getSdCardDb(ReadSdCardDb.Type.Glasses,
								ReadSdCardDb.Gender.Total));
		
		dressingRoomResource
			.getMaleRoleResource()
			.set_imageMessageList_Expression(readSdCardDb.getSdCardDb(ReadSdCardDb.Type.Expression,
							ReadSdCardDb.Gender.Total));
	

		dressingRoomResource
		.getMaleRoleResource()
		.set_imageMessageList_HairBottom(
				readSdCardDb.getSdCardDb(ReadSdCardDb.Type.HairBottom,
						ReadSdCardDb.Gender.Male));
		
		dressingRoomResource
		.getFemaleRoleResource()
		.set_imageMessageList_HairBottom(
				readSdCardDb.getSdCardDb(ReadSdCardDb.Type.HairBottom,
						ReadSdCardDb.Gender.Female));
		
	
			dressingRoomResource
			.getMaleRoleResource()
			.set_imageMessageList_MakeUp(readSdCardDb.getSdCardDb(ReadSdCardDb.Type.MakeUp,
							ReadSdCardDb.Gender.Male));
			dressingRoomResource
			.getFemaleRoleResource()
			.set_imageMessageList_MakeUp(readSdCardDb.getSdCardDb(ReadSdCardDb.Type.MakeUp,
							ReadSdCardDb.Gender.Female));
				dressingRoomResource
		.getMaleRoleResource()
		.set_imageMessageList_Decoration(
				readSdCardDb.getSdCardDb(ReadSdCardDb.Type.Decoration,
						ReadSdCardDb.Gender.Total));
		readSdCardDb.close();

		// db_userHead is opened for this read only and is closed before returning.
		if (db_userHead != null || db_userHead.isOpen()) {
			db_userHead.close();
			db_userHead = null;
		}
	}

	private void setDeviceInfo(SharedPreferencesManager spm) {
		// getDeviceId needs the READ_PHONE_STATE permission. Width and height are the current
		// display pixels, so they follow the orientation at the moment of the call.
		TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);  
		spm.setImei(spm.IMEI, tm.getDeviceId());
		spm.setWidth(spm.SCREEN_WIDTH, activity.getResources()
				.getDisplayMetrics().widthPixels);
		spm.setHeight(spm.SCREEN_HEIGHT, activity.getResources()
				.getDisplayMetrics().heightPixels);
	}

	
}
