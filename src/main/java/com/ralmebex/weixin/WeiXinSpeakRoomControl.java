package com.ralmebex.weixin;

import android.app.Activity;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;

import com.ralmebex.customwidget.CustomDialogModuleView;
import com.ralmebex.main.R;
import com.ralmebex.mode.DressingRoomLoadResource;
import com.ralmebex.net.ManyThreadHttp;
import com.ralmebex.sql.SqliteDb;
import com.ralmebex.time.XmlInfo;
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
import java.util.ArrayList;
import org.braravik.cartoonwo.customwidget.CustomDialogModuleViewTips;

public class WeiXinSpeakRoomControl implements Screen {

	private static final String APPID = "appid=YOUR_APP_ID";

	public static final String TAG = "WeiXinSpeakRoomControl";

	public static WeiXinSpeakRoomControl instance = null;
	ArrayList<XmlInfo> xmlInfoCurrentInfos = null;
	public Activity activity = null;
	private boolean isShowToast = true;
	public WeiXinSpeakRoomUi speakRoomUi = null;
	private DressingRoomResource dressingRoomResource = null;
	// 资源
	private DressingRoomLoadResource dressingRoomLoadResource = null;

	private SQLiteDatabase db_braraVik = null;
	private SQLiteDatabase db_userHead = null;
	private ResourceLoader loader = null;

	private String inputText = "";
	public float feature_X = 0;
	public float feature_Y = 0;
	public float scale = 0;
	public boolean isSpeak = false;

	private SharedPreferencesManager spm = null;
	/** 绘制 */
	public Canvas canvasAll = null;
	public Bitmap bitmapAll = null;
	public Paint paint = null;

	private Bitmap watermarkBitmap = null;

	public WeiXinImageMessageAdapter imageMessageAdapter = null;

	EditText gridViewEditText = null;

	private boolean isUpdateBody = false;
	public boolean isUpdateHead = false;
	public static byte focusType = (byte) 0;

	/**
	 * Request codes must stay distinct so the result handler can tell capture, crop and final
	 * result apart.
	 */
	public final static int PHOTOHRAPH = 10;// 拍照
	public final static int PHOTOZOOM = 2; // 缩放
	public final static int PHOTORESOULT = 30;// 结果
	public final static String IMAGE_UNSPECIFIED = "image/*";

	public CustomDialogModuleViewTips tipsIsSavaListDialogView = null;

	Bitmap mix_bitmap = null;
	Canvas mix_canvasAll = null;
	private Bitmap tempBitmap = null;
	
	/** 语音控制 */
	
	String voice_text = "";
	private RecognizerDialog recognizerDialog = null;// 显示听写对话框

	// 动画组件
	private AnimationDrawable cartoonmewo_me_anim;
	public static boolean isTipsSavaHead = false;

	
	private Animation remove_load_image_anim;
	
	public static View lastSelectedView = null;
	private Bitmap lastSelectedViewBackBitmap = null;
	private Bitmap lastSelectedViewSelectBackBitmap = null;
	public static boolean isCompleteHeadPortrait = false;
	private static boolean isSetDefault = false;
	private static boolean clicked = false;

	// 加载卡查提示对话框
	CustomDialogModuleView showCartoonwoErrorDialog = null;
	private int[][] data_frames = {
			{ R.drawable.dialog1_2 },
			{ R.drawable.dialog2_2 },
			{ R.drawable.dialog3_2 },
			{ R.drawable.dialog4_2 }, };

	float ratio = LayoutManager.ratio(280f, 150f);
	public boolean isClick = false;

	// 分享提示
	private CustomDialogModuleView sendCustomDialogView = null;

	public static int changeState = -1;
	
	public static boolean isDownLoadBodyOk = false;
	public static boolean isDownLoadBodyHandOk = false;
	public static boolean isCunZaiBodyHandOk = false;
	public static boolean isShowView = false;
	
	// 拍照存储照片路径
	public static String temp_BACK_KACHA = Util.TempImgRootPath + "/"
	 + System.currentTimeMillis() + "back_kacha_temp.png";
	/**
	 * The timestamp is taken once when the class loads, so every capture in the same process
	 * writes to the same two file names.
	 */
	public static String temp_CLIP_BACK_KACHA = Util.TempImgRootPath + "/"
	 + System.currentTimeMillis() + "b_k_c_temp.png";

	/**
	 * Removes its own pending posts after sending message 2000, so copies queued earlier do not
	 * fire again.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			ActivityUtil.sendUiHandlerMsg(2000);
			ActivityUtil.getHandler().removeCallbacks(runnable);
			Print.e("", "---runnable----v?", "----runnable____><");
		}
	};
	// 加载动画
	private AnimationDrawable loadDraw;
	// 闪光灯动画
	private AnimationDrawable eyeDraw;
	// 跑动画
	private AnimationDrawable paoDraw;
	// 默认图片特效动画
	private AnimationDrawable defaultImageDraw;
	// 发微博动画
	private AnimationDrawable send_weibo_anim;
	private byte animType = (byte) 0;

	public int lastLayerShowType = -1;
	public byte lastHeadIndex = -1;
	public byte lastGlassIndex = -1;
	public byte lastHairIndex = -1;
	public byte lastDecorationIndex = -1;
	public byte lastFaceIndex = -1;
	public byte lastBearIndex = -1;
	public byte lastExpressionIndex = -1;
	public byte lastMakeUpIndex = -1;
	public String hairGender = Util.gender;
	public String featureGender = Util.gender;
	public String makeUpGender = Util.gender;

	private ArrayList<ImageMessage> _hashMap_tackDownLoadImageMsg = new ArrayList<ImageMessage>();
	private String originalImagePath = "";
	private byte downLoadImageType = -1;
	public Bitmap lastBodyBitmap = null;
	private ManyThreadHttp manyThreadHttp = null;
	private int httpDataId = 1;
	public boolean isShowError = false;

	private int[] _array_ResId = { R.drawable.back_album, R.drawable.back_album1,
			R.drawable.back_album2, R.drawable.back_album3 };
	private CustomDialogModuleViewTips selectPhotoDialog = null;

	private float tempHairX = 0;
	private float tempHairY = 0;
	private float tempGlassesX = 0;
	private float tempGlassesY = 0;
	private float tempMakeUpX = 0;
	private float tempMakeUpY = 0;
	private float tempDecorationX = 0;
	private float tempDecorationY = 0;
	public Matrix matrix = new Matrix();
	private Matrix hairMatrix = new Matrix();
	private Matrix glassesMatrix = new Matrix();
	private Matrix makeUpMatrix = new Matrix();
	private Matrix decorationMatrix = new Matrix();

	private Dialog yuyin_tishi_dialog = null;

	public WeiXinSpeakRoomControl() {
		activity = ActivityUtil.getActivity();
		init();
	}

	public WeiXinSpeakRoomControl(Activity activity) {
		this.activity = activity;
		init();
	}

	public String getInputText() {
		return inputText;
	}

	public void setInputText(String inputText) {
		this.inputText = inputText;
	}

	/**
	 * instance is assigned only inside init when Util.isStartWeiXin is true; otherwise every call
	 * builds a new, unregistered control and runs init again.
	 */
	public static WeiXinSpeakRoomControl getInstance() {
		return instance == null ? new WeiXinSpeakRoomControl() : instance;
	}

	@Override
	public void init() {
		// All setup happens only in WeiXin mode; otherwise the fields stay null and callers must
		// not use paint, canvasAll or speakRoomUi.
		if (Util.isStartWeiXin) {
			paint = new Paint();
			// 抗锯齿
			paint.setAntiAlias(true);
			// 重绘此 Canvas 上的图像，级别比drawBitmap高
			bitmapAll = Bitmap.createBitmap(280, 280, Bitmap.Config.ARGB_8888);
			canvasAll = new Canvas(bitmapAll);
			// Clears no paint flags and adds anti-aliasing and bitmap filtering, so every draw
			// onto canvasAll is smoothed even when the paint passed in lacks these flags.
			canvasAll.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			watermarkBitmap = Util.readBitMap(activity,
					R.drawable.watermark, false);

			// Set before the loader, UI and resource thread are created, so any getInstance call
			// made while they are built returns this object instead of constructing a second one.
			instance = this;

			// Resources always come from ActivityUtil.getActivity(), even when a different
			// activity was passed to the constructor.
			loader = new ResourceLoader(ActivityUtil.getActivity()
					.getResources());

			speakRoomUi = new WeiXinSpeakRoomUi(activity);

			Print.e("", "---weixin--init->", "-----0->");
			dressingRoomLoadResource = new DressingRoomLoadResource(activity);
			// The listener is registered before start() below, so a load that finishes at once
			// still reaches this callback.
			dressingRoomLoadResource.setThreadListener(new CallBackListener() {

				@Override
				public void error(Exception err, int code) {
					if (err != null)
						Print.e("", "---AssetsDbReadSdcardThread--error->",
								"------>" + err.getMessage());
					else
						Print.e("", "---AssetsDbReadSdcardThread--error->",
								"------>");
				}

				@Override
				public void callBack(HttpData httpData) {
					Print.e("", "---weixinspeakRoomControl init--callBack------->",
							"------0-");
					// A handle that exists but is closed is dropped and reopened; an open one is
					// reused without rereading the skin list.
					if (db_braraVik == null || !db_braraVik.isOpen()) {
						if (db_braraVik != null) {
							db_braraVik.close();
							db_braraVik = null;
						}
						// db_braraVik must be open before readSdCardDB, because its ReadSdCardDb
						// reads from this handle.
						db_braraVik = SqliteDb.getInstance()
								.openDatabse_braraVikResouceList();
						SqliteDb.getInstance().readSkinList(db_braraVik);
						Print.d("", "Han---updataShow->", "--1-8->");

					}
					readSdCardDB();
					// Sent only after every resource list has been filled, so the UI update never
					// sees a partial list.
					ActivityUtil.sendUiHandlerMsg(1994);
				}
			});
			dressingRoomLoadResource.start();

			// Both this line and readSdCardDB guard against null, so whichever runs first creates
			// the resource holder and the other reuses it.
			if (dressingRoomResource == null)
				dressingRoomResource = new DressingRoomResource(activity);
			addAllViewListener();
			initMatrices();
		}
	}

	/** 从数据库读取用户头像及各类装扮资源列表 */
	private void readSdCardDB() {

		// The user-head database stays open between calls; it is reopened only when missing or
		// closed.
		if (db_userHead == null || !db_userHead.isOpen()) {
			if (db_userHead != null) {
				db_userHead.close();
				db_userHead = null;
			}
			db_userHead = SqliteDb.getInstance().openDatabse_UserHead();
			Print.d("", "Han---updataShow->", "--1-8->");
		}
		// User heads are read first because the head list is built from both the head rows and
		// their image parameters; the loader is released before the skin database is read.
		DressingUserHeadResourceLoader userHeadResourceLoader = new DressingUserHeadResourceLoader(
				db_userHead, Util.userName);
		ArrayList<UserHead> userHeads = userHeadResourceLoader
				.readUserHeadList();
		ArrayList<HeadResourceMessage> imageParameters = userHeadResourceLoader
				.readHeadMessage(userHeads);
		userHeadResourceLoader.destroy();

		ReadSdCardDb reader = new ReadSdCardDb(db_braraVik);
		if (dressingRoomResource == null)
			dressingRoomResource = new DressingRoomResource(activity);
		// 加载头像
		dressingRoomResource
				.getMaleRoleResource()
				.set_imageMessageList_Head(
						reader.getSdCardDb(
								ReadSdCardDb.Type.Head,
								ReadSdCardDb.Gender.Male,
								imageParameters,
								userHeads));
		// The female role gets the list the male role holds, not a separate read, so heads are the
		// same for both genders.
		dressingRoomResource
				.getFemaleRoleResource()
				.set_imageMessageList_Head(
						dressingRoomResource.getMaleRoleResource()
								.get_imageMessageList_Head());
		// 加载腮红
		dressingRoomResource
				.getMaleRoleResource()
				.set_imageMessageList_Feature(
						reader.getSdCardDb(ReadSdCardDb.Type.Cheek,
								ReadSdCardDb.Gender.Male));
		dressingRoomResource
				.getFemaleRoleResource()
				.set_imageMessageList_Feature(
						reader.getSdCardDb(ReadSdCardDb.Type.Cheek,
								ReadSdCardDb.Gender.Female));
		// 加载头发
		dressingRoomResource
				.getMaleRoleResource()
				.set_imageMessageList_Hairdo(
						reader.getSdCardDb(ReadSdCardDb.Type.Hair,
								ReadSdCardDb.Gender.Male));
		dressingRoomResource.getFemaleRoleResource()
				.set_imageMessageList_Hairdo(
						reader.getSdCardDb(ReadSdCardDb.Type.Hair,
								ReadSdCardDb.Gender.Female));
		// 加载身体
		dressingRoomResource
				.getMaleRoleResource()
				.set_imageMessageList_Body(
						reader.getSdCardDb(ReadSdCardDb.Type.Body,
								ReadSdCardDb.Gender.Male));
		dressingRoomResource
				.getFemaleRoleResource()
				.set_imageMessageList_Body(
						reader.getSdCardDb(ReadSdCardDb.Type.Body,
								ReadSdCardDb.Gender.Female));
        
		// 加载场景
		dressingRoomResource
				.getMaleRoleResource()
				.set_imageMessageList_BackGround(
						reader.getSdCardDb(ReadSdCardDb.Type.Location,
								ReadSdCardDb.Gender.Total));
		// 加载眼镜

		dressingRoomResource
				.getMaleRoleResource()
				.set_imageMessageList_Glasses(
						reader.getSdCardDb(ReadSdCardDb.Type.Glasses,
								ReadSdCardDb.Gender.Total));
		// 加载表情

		dressingRoomResource
				.getMaleRoleResource()
				.set_imageMessageList_Expression(
						reader.getSdCardDb(ReadSdCardDb.Type.Expression,
								ReadSdCardDb.Gender.Total));
		// 加载刘海

		dressingRoomResource
				.getMaleRoleResource()
				.set_imageMessageList_HairBottom(
						reader.getSdCardDb(ReadSdCardDb.Type.HairBottom,
								ReadSdCardDb.Gender.Male));
		dressingRoomResource
				.getFemaleRoleResource()
				.set_imageMessageList_HairBottom(
						reader.getSdCardDb(ReadSdCardDb.Type.HairBottom,
								ReadSdCardDb.Gender.Female));
		// 加载妆容

		dressingRoomResource
				.getMaleRoleResource()
				.set_imageMessageList_MakeUp(
						reader.getSdCardDb(ReadSdCardDb.Type.MakeUp,
								ReadSdCardDb.Gender.Male));
		dressingRoomResource
				.getFemaleRoleResource()
				.set_imageMessageList_MakeUp(
						reader.getSdCardDb(ReadSdCardDb.Type.MakeUp,
								ReadSdCardDb.Gender.Female));
		// 加载饰品

		dressingRoomResource
				.getMaleRoleResource()
				.set_imageMessageList_Decoration(
						reader.getSdCardDb(ReadSdCardDb.Type.Decoration,
								ReadSdCardDb.Gender.Total));

		reader.close();
	}

};
