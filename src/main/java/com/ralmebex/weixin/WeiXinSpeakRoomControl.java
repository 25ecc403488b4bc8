/*
 * Drives the speak-room screen. init builds a 280x280 frame, loads the resource lists from two
 * SQLite databases into a DressingRoomResource, and attaches handlers to the WeiXinSpeakRoomUi
 * views. Typed or spoken text reaches speakTo, which either builds a random scene locally or sends
 * a FirstRequest. speakResource takes a list of layer entries, shows the ones already present and
 * downloads the rest. Each layer change goes through updataLayerShow or an updataXxx method that
 * swaps one bitmap and recomposes through showAllLayout and edit_image, while the static instance,
 * the Util statics and the last*Index fields carry state between calls.
 */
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
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import com.ralmebex.customwidget.CustomProgressBarView;
import com.ralmebex.speak.FirstRequest;
import com.ralmebex.speak.RandowWordRequest;
import com.ralmebex.speakRoom.ImageList;
import com.ralmebex.speakRoom.SavaTempImageThread;
import com.ralmebex.speakRoom.adapter.ImageMessageAdapter;
import com.ralmebex.speakRoom.matrix.MyMatrix;
import com.ralmebex.utils.UsageStatistics;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialogListener;
import com.calnetec.call.CallBack;
import java.util.HashMap;
import java.util.LinkedList;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import com.ralmebex.speakRoom.SpeakRoomUi;
import java.util.Random;
import com.ralmebex.disposeimage.ImageDecoder;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import android.widget.ImageView;
import android.widget.Toast;
import com.ralmebex.utils.dialog.util.Send;
import com.ralmebex.utils.weibooauth.SendManboker;
import com.ralmebex.utils.weibooauth.SendWeixin;
import com.ralmebex.utils.weibooauth.WeiboTools;
import org.braravik.dress.dressingRoom.FunctionDressingControler;
import android.content.ContentValues;
import android.database.SQLException;
import com.ralmebex.disposeimage.ImageEncoder;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import org.apache.http.HttpEntity;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import com.ralmebex.main.CameraActivity;

//nc:微信、-说图功能
/**
 * Wires the speak-room screen's listeners and requests. activity and speakRoomUi must be set
 * before addAllViewListener() runs.
 *
 * Stacks the body, head layers, expression and hand from DressingRoomResource onto one 280x280
 * bitmap, and replaces single layers (background, hand, expression, feature) before recomposing.
 *
 * 个性发言室控制类
 * 
 *
 * Screen that rebuilds the cartoon head layers from a HeadResourceMessage, keeping per-part
 * offsets and the gender each part was matched under.
 *
 * Screen that builds the avatar one image layer at a time. The static instance field holds one
 * object, and destroy clears it.
 */
public class WeiXinSpeakRoomControl implements Screen {

	private static final String APPID = "appid=YOUR_APP_ID";

	public static final String TAG = "WeiXinSpeakRoomControl";

	//	领域单例模式---开始
	public static WeiXinSpeakRoomControl instance = null;
	// 领域单例模式---结束
	ArrayList<XmlInfo> xmlInfoCurrentInfos = null;
	/**
	 * The host Activity used for dialogs, toasts, resources and inflation. The no-argument
	 * constructor takes it from ActivityUtil, and destroy sets it back to null.
	 */
	public Activity activity = null;//父类
	/**
	 * Throttles the offline notice in speakTo. It is cleared when message 2041 is sent and set
	 * back by a runnable posted 2000 ms later, so presses inside that window send no second
	 * notice.
	 */
	private boolean isShowToast = true;
	/** 发言室页面 UI类 */
	public WeiXinSpeakRoomUi speakRoomUi = null;//UI
	// 资源
	/** 个性换装资源类 */
	/** 资源包管理器文件 */
	private DressingRoomResource dressingRoomResource = null;//数据
	// 资源
	private DressingRoomLoadResource dressingRoomLoadResource = null;

	/**
	 * 数据库
	 * 微信 说图.
	 */
	private SQLiteDatabase db_braraVik = null;
	/**
	 * Opened by readSdCardDB, which reopens it whenever it is null or closed; destroy closes it.
	 */
	private SQLiteDatabase db_userHead = null;//用户头像的表
	// 加载图片
	/** 资源加载类 */
	/**
	 * 微信 说图.
	 */
	private ResourceLoader loader = null;//资源加载类

	/**
	 * Holds the trimmed text of the input box. The text watcher refreshes it on each edit, speakTo
	 * re-reads it and strips line breaks, and GetWordImage and speakRandomTu read it to build the
	 * bubble. destroy sets it to null.
	 */
	private String inputText = "";//说话内容
	public float feature_X = 0;
	public float feature_Y = 0;
	public float scale = 0;
	/**
	 * Set by speakTo before a scene is built and cleared at the end of the body case in
	 * updataLayerShow. While it is true, the part updaters do not record last*Index values, and
	 * the body case leaves Util.X, Util.Y, Util.W and Util.H unchanged.
	 */
	public boolean isSpeak = false;

	/** 首选项 保存类 */
	private SharedPreferencesManager spm = null;
	/** 绘制 */
	public Canvas canvasAll = null;//画布
	/**
	 * The single 280x280 frame that showAllLayout draws into and returns. Every caller receives
	 * this same object, so a reference kept across calls also shows later redraws.
	 */
	public Bitmap bitmapAll = null;
	/**
	 * Anti-aliased paint shared by showAllLayout and edit_image; GetWordImage and mergeImage build
	 * their own local Paint.
	 */
	public Paint paint = null;

	/**
	 * Drawn last by showAllLayout at x 0, placed so that its bottom edge meets the bottom of the
	 * 280-pixel frame.
	 */
	private Bitmap watermarkBitmap = null;

	/**
	 * addPhoto replaces this with a new adapter over the list that ImageList.AddImage returns.
	 * speakTo creates one over ImageList.list only when none exists, and updateSkin attaches it to
	 * the grid again.
	 */
	public WeiXinImageMessageAdapter imageMessageAdapter = null;

	EditText gridViewEditText = null;

	/** 是否更新身体 **/
	private boolean isUpdateBody = false;
	public boolean isUpdateHead = false;
    /**
     * These static fields are shared by every instance, so the highlight and focus state outlast a
     * single screen.
	 * Static, so it is shared across instances. The head case sets it to the stored head index.
	 */
	public static byte focusType = (byte) 0;

	public final static int PHOTOHRAPH = 10;// 拍照
	public final static int PHOTOZOOM = 2; // 缩放
	public final static int PHOTORESOULT = 30;// 结果
	public final static String IMAGE_UNSPECIFIED = "image/*";

	public CustomDialogModuleViewTips tipsIsSavaListDialogView = null;

	/**
	 * Scratch output of edit_image. Each call allocates a new 280x280 bitmap and points this field
	 * at it.
	 */
	Bitmap mix_bitmap = null;
	/**
	 * Canvas over mix_bitmap, rebuilt together with it on every edit_image call.
	 */
	Canvas mix_canvasAll = null;
	/**
	 * Whole head image used when isCompleteHeadPortrait is true. updataLayerShow case 4 loads it
	 * for head entries whose save type is "2", and edit_image draws it in place of the separate
	 * head parts.
	 */
	private Bitmap tempBitmap = null;// 面貌
	
	/** 语音控制 */
	
	String voice_text = "";
	/**
	 * Replaced on every voice-button click by a dialog that carries the results listener.
	 * yuyin_tishi reuses the current one, or creates one with no listener when none exists.
	 */
	private RecognizerDialog recognizerDialog = null;// 显示听写对话框

	// 动画组件
	private AnimationDrawable cartoonmewo_me_anim;
	public static boolean isTipsSavaHead = false;

	
	/**
	 * Loaded in addAllViewListener, so that method has to run before speadRemoveAni. It is played
	 * on the grid only from the second speadRemoveAni call on.
	 */
	private Animation remove_load_image_anim;
	
	/**
	 * Static, so the highlighted grid cell outlives a single instance. The scroll listener and
	 * addPhoto put the plain bg380 background back on it before another cell is highlighted.
	 */
	public static View lastSelectedView = null;
	// 保存上一次的点击过的ViewBitmap
	private Bitmap lastSelectedViewBackBitmap = null;
	// 保存上一次的点击过的ViewBitmap
	private Bitmap lastSelectedViewSelectBackBitmap = null;
	/**
	 * Selects the edit_image branch. True draws tempBitmap with only the expression and hand;
	 * false stacks back hair, feature, make-up, expression, hairdo, glasses, decoration and hand.
	 */
	public static boolean isCompleteHeadPortrait = false;//代表是不是完整头像或者是成品类型	
	/**
	 * Set once randomTipsWord finds no tips and writes the default sentence. From then on every
	 * randomTipsWord call takes its first branch and only resets the caret and the tip view.
	 */
	private static boolean isSetDefault = false;//控制是否是默认“我爱吃水煮鱼”
	/**
	 * Flipped by each click on the input box. A click while it is false deselects the text, the
	 * next click selects all and clears focus, and the pair repeats.
	 */
	private static boolean clicked = false;

	// 加载卡查提示对话框
	CustomDialogModuleView showCartoonwoErrorDialog = null;
	/**
	 * Bubble frames per size class, indexed by the resourceIndex 0 to 3 that GetWordImage picks.
	 * Each row holds a single drawable, so the random choice in GetFrameImage returns that
	 * drawable every time.
	 */
	private int[][] data_frames = {
			{ R.drawable.dialog1_2 },
			{ R.drawable.dialog2_2 },
			{ R.drawable.dialog3_2 },
			{ R.drawable.dialog4_2 }, };

	/**
	 * Computed once per instance from LayoutManager.ratio(280f, 150f). Util.X and Util.Y are
	 * multiplied by it to give draw offsets on the 280x280 canvas.
	 */
	float ratio = LayoutManager.ratio(280f, 150f);
	/**
	 * 微信 说图.
	 */
	public boolean isClick = false;

	// 分享提示
	/** 分享的windwo窗口 */
	private CustomDialogModuleView sendCustomDialogView = null;

	public static int changeState = -1;
	
	/**
	 * 微信 说图身体是否下载完毕.
	 */
	public static boolean isDownLoadBodyOk = false;
	/**
	 * 微信 说图身体手是否下载完毕.
	 */
	public static boolean isDownLoadBodyHandOk = false;
	/**
	 * Cleared at the start of speakResource and set when its list contains a BodyHand entry.
	 */
	public static boolean isCunZaiBodyHandOk = false;
	/**
	 * Static. speadRemoveAni skips the exit animation while this is false and then sets it;
	 * showView and startAnimation also set it.
	 */
	public static boolean isShowView = false;
	
	// 拍照存储照片路径
	public static String temp_BACK_KACHA = Util.TempImgRootPath + "/"
	 + System.currentTimeMillis() + "back_kacha_temp.png";
	/**
	 * Both temp paths are built once, when the class loads, from the clock at that moment, so
	 * every instance in the process shares the same two file names.
	 */
	public static String temp_CLIP_BACK_KACHA = Util.TempImgRootPath + "/"
	 + System.currentTimeMillis() + "b_k_c_temp.png";

	/**
	 * Posted 50 ms after addAllViewListener attaches the listeners; it sends MSG_UPDATA_ANIMATION
	 * to the UI handler.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			ActivityUtil.sendUiHandlerMsg(ActivityUtil.MSG_UPDATA_ANIMATION);
			// Removing itself drops any copy of this runnable still waiting in the handler queue,
			// so a repeated post does not fire a second time.
			ActivityUtil.getHandler().removeCallbacks(runnable);
			Print.e("", "---runnable----v?", "----runnable____><");
		}
	};
	// 加载动画
	/** 开始加载动画 */
	private AnimationDrawable loadDraw;
	// 闪光灯动画
	private AnimationDrawable eyeDraw;
	// 跑动画
	private AnimationDrawable paoDraw;
	// 默认图片特效动画
	private AnimationDrawable defaultImageDraw;
	// 发微博动画
	private AnimationDrawable send_weibo_anim;
	/** 显示的动画类型 */
	private byte animType = (byte) 0;

	public int lastLayerShowType = -1;
	/**
	 * The last*Index fields use -1 for "none". A body change in updataLayerShow case 5 replays
	 * each one that is not -1, so they have to be reset before another head is chosen, as
	 * setHeadIndexUpdataShow does. A supplied bitmap in the part updaters also sets its field to
	 * -1.
	 */
	public byte lastHeadIndex = -1;
	/** 上次的眼镜编号 */
	public byte lastGlassIndex = -1;
	/** 上次的发型编号 */
	public byte lastHairIndex = -1;
	public byte lastDecorationIndex = -1;
	public byte lastFaceIndex = -1;
	public byte lastBearIndex = -1;
	public byte lastExpressionIndex = -1;
	public byte lastMakeUpIndex = -1;
	/**
	 * Copied from Util.gender when the instance is created; later changes to Util.gender do not
	 * reach these fields.
	 * Copied from Util.gender when this object is built; a later change to Util.gender is not seen
	 * here.
	 * Copied from the static Util.gender when the instance is created; updataHeadLayout overwrites
	 * them per part.
	 */
	public String hairGender = Util.gender;
	/**
	 * Chooses the male or female feature list and bitmap in updataFeature and edit_image.
	 * updataFeature compares with equals("male") while edit_image ignores case, so "Male" selects
	 * the female role in the first and the male role in the second.
	 */
	public String featureGender = Util.gender;
	/**
	 * Chooses the role for make-up in updataMakeUp and edit_image, with the same exact versus
	 * case-ignoring comparison as featureGender.
	 */
	public String makeUpGender = Util.gender;

	/**
	 * 微信 说图.
	 */
	private ArrayList<ImageMessage> _hashMap_tackDownLoadImageMsg = new ArrayList<ImageMessage>();
	/**
	 * 微信 说图.
	 */
	private String originalImagePath = "";
	/**
	 * 微信 说图.
	 */
	private byte downLoadImageType = -1;
	/**
	 * 微信 说图.
	 */
	public Bitmap lastBodyBitmap = null;
	/**
	 * 微信 说图.
	 */
	private ManyThreadHttp manyThreadHttp = null;
	/**
	 * 微信 说图.
	 */
	private int httpDataId = 1;
	/**
	 * 微信 说图.
	 */
	public boolean isShowError = false;

	/**
	 * Backgrounds for updateSkin, one per skin index 0 to 3; a larger index leaves the background
	 * as it is.
	 */
	private int[] _array_ResId = { R.drawable.back_album, R.drawable.back_album1,
			R.drawable.back_album2, R.drawable.back_album3 };
	private CustomDialogModuleViewTips selectPhotoDialog = null;

	/**
	 * Scaled part offsets; each pair goes back to 0 when its part is absent.
	 */
    //矩阵的初始位移
	private float tempHairX = 0;
	private float tempHairY = 0;
	private float tempGlassesX = 0;
	private float tempGlassesY = 0;
	private float tempMakeUpX = 0;
	private float tempMakeUpY = 0;
	private float tempDecorationX = 0;
	private float tempDecorationY = 0;
	/**
	 * Head matrix. setMatrices fills it from the head part's stored scale and offset in
	 * updataLayerShow case 4, and updataFeature passes it to mergeImage to place the head under
	 * the feature.
	 */
	public Matrix matrix = new Matrix();
	/**
	 * Part matrices for hair, glasses, make-up and decoration. setMatrices sets their scale from
	 * stored head data, and initMatrices2 rewrites only their translation on each edit_image call.
	 */
	private Matrix hairMatrix = new Matrix();
	private Matrix glassesMatrix = new Matrix();
	private Matrix makeUpMatrix = new Matrix();
	private Matrix decorationMatrix = new Matrix();

	private Dialog yuyin_tishi_dialog = null;

	/**
	 * Takes the activity from ActivityUtil. init does its setup only when Util.isStartWeiXin is
	 * true; otherwise speakRoomUi, loader, paint and the canvas stay null.
	 */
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
	 * Returns the registered instance or builds a new one. A new object registers itself only
	 * inside init's Util.isStartWeiXin branch, so while that flag is false each call returns a
	 * fresh, unregistered object.
	 */
	public static WeiXinSpeakRoomControl getInstance() {
		return instance == null ? new WeiXinSpeakRoomControl() : instance;
	}

	/**
	 * Order matters here. The canvas, watermark and loader are made first, speakRoomUi is built
	 * before addAllViewListener reads its views, and dressingRoomResource exists before the loader
	 * callback's readSdCardDB fills it. instance is set before the resource thread starts.
	 */
	@Override
	public void init() {
		if (Util.isStartWeiXin) {
			paint = new Paint();
			// 抗锯齿
			paint.setAntiAlias(true);
			// 重绘此 Canvas 上的图像，级别比drawBitmap高
			bitmapAll = Bitmap.createBitmap(280, 280, Bitmap.Config.ARGB_8888);
			canvasAll = new Canvas(bitmapAll);
			// The draw filter adds anti-aliasing and bitmap filtering to every draw on this
			// canvas, so layers scaled through the part matrices are smoothed without changing
			// each paint.
			canvasAll.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			watermarkBitmap = Util.readBitMap(activity,
					R.drawable.watermark, false);

			// From here until destroy clears it, getInstance returns this object.
			instance = this;

			loader = new ResourceLoader(ActivityUtil.getActivity()
					.getResources());

			speakRoomUi = new WeiXinSpeakRoomUi(activity);

			Print.e("", "---weixin--init->", "-----0->");
			dressingRoomLoadResource = new DressingRoomLoadResource(activity);
			// When the resource load finishes, the callback makes sure the resource database is
			// open, reloads the skin list, fills every resource list through readSdCardDB, and
			// asks the UI handler to refresh the gallery material.
			dressingRoomLoadResource.setThreadListener(new CallBackListener() {

				@Override
				public void error(Exception err, int code) {
					// Errors are only logged, and the resource lists keep whatever they held
					// before.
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
					if (db_braraVik == null || !db_braraVik.isOpen()) {
						if (db_braraVik != null) {
							db_braraVik.close();
							db_braraVik = null;
						}
						// db_braraVik must be open before readSdCardDB, because its ReadSdCardDb
						// reads from this handle.
						db_braraVik = SqliteDb.getInstance()
								.openDatabse_braraVikResouceList();
						// readSkinList runs only on the path that opens the database, so a
						// callback that finds db_braraVik already open skips it.
						SqliteDb.getInstance().readSkinList(db_braraVik);
						Print.d("", "Han---updataShow->", "--1-8->");

					}
					// readSdCardDB reads from db_braraVik, so it has to run after the open above.
					readSdCardDB();
					ActivityUtil.sendUiHandlerMsg(ActivityUtil.MSG_UPDATA_GALLERYUI_MATERIAL);
				}
			});
			dressingRoomLoadResource.start();

			// Built here if still missing, because the callback above and the handlers in
			// addAllViewListener reach into it.
			if (dressingRoomResource == null)
				dressingRoomResource = new DressingRoomResource(activity);
			addAllViewListener();
			// Runs after the listeners are attached; initMatrices gives the four part matrices
			// their starting values.
			initMatrices();
		}
	}

	/** 从数据库读取用户头像及各类装扮资源列表 */
	private void readSdCardDB() {

		// Reopens the user-head database when it is null or closed, reads this user's saved heads
		// and their part details, then fills each resource list from db_braraVik through
		// ReadSdCardDb.
		if (db_userHead == null || !db_userHead.isOpen()) {
			if (db_userHead != null) {
				db_userHead.close();
				db_userHead = null;
			}
			db_userHead = SqliteDb.getInstance().openDatabse_UserHead();
			Print.d("", "Han---updataShow->", "--1-8->");
		}
		// The loader reads the heads for Util.userName and is destroyed as soon as both lists are
		// read, before the resource reader is created.
		DressingUserHeadResourceLoader userHeadResourceLoader = new DressingUserHeadResourceLoader(
				db_userHead, Util.userName);
		ArrayList<UserHead> userHeads = userHeadResourceLoader
				.readUserHeadList();
		ArrayList<HeadResourceMessage> imageParameters = userHeadResourceLoader
				.readHeadMessage(userHeads);
		userHeadResourceLoader.destroy();

		ReadSdCardDb reader = new ReadSdCardDb(db_braraVik);
		// Covers callers that reach this point before init created the resource holder.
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
		// The female role is given the list that the male role returns, so both roles index the
		// same heads and updataLayerShow case 4 can look up either role with one index.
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
		// Cheek data fills the Feature lists, one for each gender.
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
		// Hair lists are loaded per gender. updataHair reads the HairBottom list at the same index
		// as the Hairdo list, so matching entries need the same position in both.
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
		// HairBottom is loaded per gender like hair. The background, glasses, expression and
		// decoration lists are loaded with Gender.Total on the male role only, and every reader of
		// them in this class goes through getMaleRoleResource.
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


    /**
     * Attaches the handlers for voice input, the text box, the OK button, the grid, the send and
     * 'me' buttons and the random-word view, and fetches the AnimationDrawables that startAnim
     * drives. speakRoomUi must exist before this runs.
     */
    public void addAllViewListener() {

        speakRoomUi.get_imageView_voice_btn().setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        {
                            // Each click builds a new dialog and listener, which replace the
                            // previous recognizerDialog.
                            recognizerDialog = new RecognizerDialog(activity,
                                    "appid=YOUR_IFLYTEK_APPID");
                            recognizerDialog.setEngine("sms", null, null);
                            recognizerDialog
                                    .setListener(new RecognizerDialogListener() {

                                        @Override
                                        public void onResults(
                                                ArrayList<RecognizerResult> results,
                                                boolean isLast) {
                                            // Each results callback keeps only the first result's
                                            // text and replaces what earlier callbacks stored, so
                                            // only the latest batch reaches onEnd.
                                            voice_text = "";
                                            voice_text = voice_text
                                                    + results.get(0).text;
                                            Print.e("",
                                                    "---onResults--->",
                                                    voice_text);
                                        }

                                        @Override
                                        public void onEnd(SpeechError error) {
                                            // Nothing happens when recognition ended with an error
                                            // or produced no text.
                                            if (error == null) {
                                                if (voice_text == null || voice_text.length() <= 0) {
                                                    return;
                                                }
                                                // Only the last character is checked, so at most one
                                                // trailing full stop, question mark or exclamation
                                                // mark is removed. Example: "好的！" becomes "好的",
                                                // while "好！！" keeps one mark.
                                                char enChar = voice_text
                                                        .charAt(voice_text.length() - 1);
                                                // strip trailing full-width punctuation
                                                if (enChar == '。' || enChar == '？' || enChar == '！') {
                                                    voice_text = voice_text
                                                            .substring(
                                                                    0,
                                                                    voice_text
                                                                            .length() - 1);
                                                }
                                                Print.e("", "---onResults--->", "--->" + voice_text);
                                                Print.e("", "---onResults--->", "--->" + enChar);
                                                speakRoomUi.get_editText_InputText().setText(voice_text);
                                                // A result that was a lone punctuation mark is empty
                                                // after stripping, so the retry prompt opens instead
                                                // of speakTo.
                                                if (voice_text == null || voice_text.length() <= 0) {
                                                    yuyin_tishi();
                                                } else {
                                                    speakTo();
                                                }
                                            }
                                        }
                                    });
                            recognizerDialog.show();
                        }
                    }
                });

        // Each animation-list resource is set as a view background, and the AnimationDrawable is
        // then read back with getBackground, since that is the object the resource produced.
        remove_load_image_anim = AnimationUtils.loadAnimation(activity,
                R.anim.remove_load_image_anim);
        speakRoomUi.get_button_person_ok().setBackgroundResource(
                R.anim.animation_list_3);
        eyeDraw = (AnimationDrawable) speakRoomUi.get_button_person_ok()
                .getBackground();
        speakRoomUi.get_imageView_Pao().setBackgroundResource(
                R.anim.animation_list_pao);
        paoDraw = (AnimationDrawable) speakRoomUi.get_imageView_Pao()
                .getBackground();
        speakRoomUi.get_imageView_Pao().setVisibility(View.INVISIBLE);
        speakRoomUi.get_imageView_default_back().setBackgroundResource(
                R.anim.back);
        defaultImageDraw = (AnimationDrawable) speakRoomUi
                .get_imageView_default_back().getBackground();
        // The runnable fires 50 ms later, after the backgrounds above are in place.
        ActivityUtil.getHandler().postDelayed(runnable, 50);
        speakRoomUi.get_editText_InputText().addTextChangedListener(
                new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        Print.e("", " 输入-onTextChanged-", "---->");
                        // Every edit refreshes inputText and clears isClick, so the OK button
                        // accepts a new press once the user changes the text.
                        inputText = s.toString().trim();
                        isClick = false;// 有新内容即可点击该按钮

                        // An empty box sets Util.isDelectWord; this watcher does not set it back
                        // to false.
                        if (inputText == null || inputText.length() <= 0) {
                            Util.isDelectWord = true;
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                        Print.e("", " 输入-beforeTextChanged-", "---->");
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        Print.e("", " 输入-afterTextChanged-", "---->");
                    }
                });
        speakRoomUi.get_editText_InputText().setOnTouchListener(
                new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Focus and select-all-on-focus are forced on with each touch. Returning
                        // false lets the EditText still handle the touch itself.
                        Util.isCommentEditTextFocus = false;
                        speakRoomUi.get_editText_InputText().setFocusable(true);
                        speakRoomUi.get_editText_InputText().requestFocus();
                        speakRoomUi.get_editText_InputText()
                                .setSelectAllOnFocus(true);
                        return false;
                    }
                });

        speakRoomUi.get_editText_InputText().setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Print.e("", " 输入-setOnClickListener-", "---->"
                                + clicked);
                        // clicked is static, so the toggle state carries over to a new instance.
                        if (clicked) {

                            clicked = false;
                            speakRoomUi.get_editText_InputText().selectAll();
                            speakRoomUi.get_editText_InputText().clearFocus();
                        } else {
                            clicked = true;
                            speakRoomUi.get_editText_InputText().setSelected(
                                    false);
                        }
                    }
                });

        speakRoomUi.get_imageButton_Ok().setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Util.isCommentEditTextFocus = false;
                        // isClick blocks repeat presses until a reset point clears it: a text
                        // edit, the end of a download batch or a read failure in it, an empty
                        // speakResource list, the random scene finishing, startAnimation's timer,
                        // or a dismissed share or photo dialog.
                        if (!isClick) {
                            isClick = true;
                            Util.isCanSaveOther = true;
                            // Both shared matrices are replaced with new Matrix objects.
                            // text_Martix then takes the values that MyMatrix produces for
                            // setMatrix(1.0F, 0.0F, 0.0F).
                            Util.text_Martix = new Matrix();
                            Util.body_Martix = new Matrix();
                            MyMatrix myMatrix = new MyMatrix();
                            myMatrix.setMatrix(1.0F, 0.0F, 0.0F);
                            Util.text_Martix.setValues(myMatrix
                                    .getCurrentMatrixSet());
                            myMatrix.setMatrix(1.0F, 0.0F, 0.0F);
                            Util.text_Martix.setValues(myMatrix
                                    .getCurrentMatrixSet());
                            Util.type = 1;
                            speakTo();
                        }
                    }
                });
        speakRoomUi.get_gridView_image().setOnScrollListener(
                new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {
                        Print.v("WeiXinSpeakRoomControl",
                                " onScrollStateChanged  ", "scrollState  == "
                                        + scrollState);
                        // State 0 is SCROLL_STATE_IDLE, so focus, ImageList.index and the
                        // highlighted cell are updated only when scrolling stops.
                        if (scrollState == 0) {
                            Print.v("WeiXinSpeakRoomControl",
                                    "onScrollStateChanged--->", "--0-Util.isScroll--");

                            // Focus returns to the input box unless a comment box holds it.
                            if (!Util.isCommentEditTextFocus) {

                                speakRoomUi.get_editText_InputText()
                                        .setFocusable(true);
                                speakRoomUi.get_editText_InputText()
                                        .requestFocus();
                                speakRoomUi.get_editText_InputText()
                                        .setSelectAllOnFocus(true);
                            }
                            Print.v("WeiXinSpeakRoomControl",
                                    "speakRoomUi.get_gridView_image()",
                                    "lastSelectedView   "
                                            + WeiXinSpeakRoomControl.lastSelectedView);
                            // ImageList.index follows the first visible cell. Example: with 4
                            // images and the grid resting on position 3, Util.isLastImage becomes
                            // true; resting on position 2, it becomes false.
                            ImageList.index = view.getFirstVisiblePosition();

                            Print.v("", "onScrollStateChanged---》", ""
                                    + ImageList.index);
                            if (ImageList.index != ImageList.list.size() - 1) {
                                Util.isLastImage = false;
                            } else {
                                Util.isLastImage = true;
                            }
                            Print.e("WeiXinSpeakRoomControl",
                                    "----speakRoomUi.get_gridView_image().setOnItemClickListener----->",
                                    "--ImageList.index--" + ImageList.index);
                            // The old highlight goes back to bg380, which is read again if its
                            // bitmap was recycled.
                            if (lastSelectedView != null) {
                                if (lastSelectedViewBackBitmap == null
                                        || lastSelectedViewBackBitmap
                                        .isRecycled()) {
                                    lastSelectedViewBackBitmap = Util
                                            .readBitMap(activity,
                                                    R.drawable.bg380, false);
                                }
                                lastSelectedView.setBackgroundDrawable(new BitmapDrawable(
                                        lastSelectedViewBackBitmap));
                            }

                            // The selected background is read once and reused until its bitmap is
                            // recycled.
                            if (lastSelectedViewSelectBackBitmap == null
                                    || lastSelectedViewSelectBackBitmap
                                    .isRecycled()) {
                                lastSelectedViewSelectBackBitmap = Util
                                        .readBitMap(activity,
                                                R.drawable.bg380_selected,
                                                false);
                            }
                            // findViewById on the grid searches its children, so the first
                            // items_layout it finds becomes the highlighted cell.
                            lastSelectedView = view
                                    .findViewById(R.id.items_layout);
                            if (lastSelectedView != null) {
                                lastSelectedView
                                        .setBackgroundDrawable(new BitmapDrawable(
                                                lastSelectedViewSelectBackBitmap));
                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {

                    }
                });

        speakRoomUi.get_imageView_send().setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Saving runs when the list is null or has items, and an empty list skips
                        // it. run() is called as a plain method, so the work happens on the
                        // click's thread.
                        if (ImageList.list == null || ImageList.list.size() != 0) {
                            new SavaTempImageThread(focusType, 1).run();
                        }
                    }
                });

        speakRoomUi.get_imageView_me().setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Counts the press for usage statistics and shows the progress bar before
                        // the head pop-up opens.
                        UsageStatistics.cartoonMeButtonCount++;
                        Print.d("", "------cartoonMeButtonCount------****---",
                                UsageStatistics.cartoonMeButtonCount + "");
                        CustomProgressBarView.getInstance().show();
                        showMakeMeDialog();
                    }
                });

        speakRoomUi.get_imageView_tip_word().setOnTouchListener(
                new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // While isClick is true, every touch returns true and changes nothing.
                        // While it is false, a press shows the pressed image, requests a random
                        // word and returns true; any other action returns false, and a release
                        // also restores the normal image.
                        boolean dispatchTouchEvent = true;
                        int iAction = event.getAction();
                        Bitmap randowWordBitmap = null;
                        BitmapDrawable rd = null;
                        randowWordBitmap = Util.readBitMap(activity,
                                R.drawable.random_word, false);
                        rd = new BitmapDrawable(randowWordBitmap);
                        if (!isClick) {
                            // The progress bar opens in mode 1 before RandowWordRequest.response()
                            // is called.
                            if (iAction == MotionEvent.ACTION_DOWN) {

                                randowWordBitmap = Util.readBitMap(activity,
                                        R.drawable.random_word_click, false);
                                rd = new BitmapDrawable(randowWordBitmap);
                                speakRoomUi.get_imageView_tip_word()
                                        .setBackgroundDrawable(rd);
                                Print.d("", "RandomWord--->",
                                        "---->");
                                Print.d("", "RandomWord--->",
                                        "---->0");
                                CustomProgressBarView.getInstance()
                                        .setShow((byte) 1)
                                        .show();

                                RandowWordRequest randowWordThread = new RandowWordRequest();
                                randowWordThread.response();
                            } else {
                                if (iAction == MotionEvent.ACTION_UP) {
                                    Print.d("", "RandomWord--->",
                                            "---->1");
                                    randowWordBitmap = Util.readBitMap(activity,
                                            R.drawable.random_word, false);
                                    rd = new BitmapDrawable(randowWordBitmap);
                                    speakRoomUi.get_imageView_tip_word()
                                            .setBackgroundDrawable(rd);
                                }
                                dispatchTouchEvent = false;
                            }
                        }
                        return dispatchTouchEvent;
                    }
                });
    }

    /**
     * Resets the layer state, reads and cleans the input, and stops any batch left from an earlier
     * press. It then picks a path: with no network or no text it builds a random scene locally,
     * otherwise it plays the exit animation and sends the text in a FirstRequest.
     */
    public void speakTo() {
        lastLayerShowType = -1;
        ImageMessageAdapter.tempCriticText = "";
        inputText = speakRoomUi.get_editText_InputText().getText().toString()
                .trim();

        // These remove line feeds and carriage returns, so text typed over several lines becomes
        // one line.
        inputText = inputText.replaceAll("\n", "");
        inputText = inputText.replaceAll("\r", "");

        // The cleaned text becomes Util.photo_text, which addPhoto stores with each new image.
        Util.photo_text = inputText;
        // An adapter over ImageList.list is created only when none exists; addPhoto replaces it
        // later.
        if (imageMessageAdapter == null) {
            imageMessageAdapter = new WeiXinImageMessageAdapter(activity,
                    ImageList.list);
        }
        isSpeak = true;
        // Util.isJustMakeHead is cleared by the first speak after it was set.
        if (Util.isJustMakeHead) {
            Util.isJustMakeHead = false;
            Print.d("", "-randomTipsWord---Util._id--------->",
                    "---" + Util.isJustMakeHead);
        }
        // A batch still running from an earlier press is stopped after
        // CallBack.getInstance().destory() runs, so its listeners are torn down before this press
        // starts new work.
        if (manyThreadHttp != null) {
            Print.e("", "manyThreadHttp", " --!null- >");
            CallBack.getInstance().destory();
            manyThreadHttp.stop();
            manyThreadHttp = null;
        }
        CustomProgressBarView.getInstance().show();

        // The network check uses the activity from ActivityUtil rather than the activity field.
        ConnectivityManager cManager = (ConnectivityManager) ActivityUtil
                .getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();
        // With no active network, message 2041 goes to the UI handler at most once per 2000 ms,
        // guarded by isShowToast. The code then continues to the local path below.
        if (info == null || !info.isAvailable()) {
            if (isShowToast) {
                isShowToast = false;
                ActivityUtil.sendUiHandlerMsg(2041);
                ActivityUtil.getHandler().postDelayed(new Runnable() {
                    public void run() {
                        isShowToast = true;
                    }
                }, 2000);
            }
        }
        if (info != null) {
            Print.e("", "info", "----->" + info.isAvailable());
        } else {
            Print.e("", "info", "---联网失败-->");
        }
        // Example: network up and "hi" typed sends a FirstRequest; network up with a blank box, or
        // no network at all, runs speakRandomTu.
        if (info == null || !info.isAvailable()
                || inputText == null || inputText.trim().length() <= 0) {
            speakRandomTu();
        } else {
            speadRemoveAni();
            // FirstRequest gets the cleaned text and a null second argument, and response() is
            // called right away.
            FirstRequest spakRommRequest = new FirstRequest(inputText, null);
            spakRommRequest
                    .response();
        }
    }

    public void RemovePhotoAtCameraPhoto(int index) {
        ImageList.RemoveImage(index);
    }

    /**
     * Appends photo with a suggestion from xmlInfoCurrentInfos at position, or "" when that index
     * is missing, and Util.photo_text as caption. It then rebinds the grid to a new adapter over
     * the returned list, clears the old highlight and scrolls to the end.
     */
    public void addPhoto(Bitmap photo, int position) {
        try {
            Print.i("SpeakRoomControl",
                    "addPhoto",
                    "" + xmlInfoCurrentInfos);
            LinkedList<HashMap<String, Object>> list;
            if (xmlInfoCurrentInfos != null && xmlInfoCurrentInfos.size() > 0) {
                // Example: with 3 tips, position 1 takes tip 1's suggestion and position 5 gets
                // "". showBitmap passes the current image count, so the image added while the list
                // holds n images gets tip n.
                if (position >= xmlInfoCurrentInfos.size()) {
                    list = ImageList.AddImage(photo, "", Util.photo_text);
                } else {
                    list = ImageList.AddImage(photo, xmlInfoCurrentInfos.get(
                            position).getSuggestion(), Util.photo_text);
                }
            } else {
                list = ImageList.AddImage(photo, "", Util.photo_text);
            }
            imageMessageAdapter = new WeiXinImageMessageAdapter(activity, list);
            speakRoomUi.get_gridView_image().setAdapter(imageMessageAdapter);
            if (lastSelectedView != null) {
                if (lastSelectedViewBackBitmap == null
                        || lastSelectedViewBackBitmap.isRecycled()) {
                    lastSelectedViewBackBitmap = Util.readBitMap(activity,
                            R.drawable.bg380, false);
                }
                lastSelectedView.setBackgroundDrawable(new BitmapDrawable(
                        lastSelectedViewBackBitmap));
            }
            // setSelection(size) points past the last item, so the grid scrolls to its end. index
            // becomes size - 1, so Util.isLastImage is true whenever the returned list has the
            // same size as ImageList.list.
            speakRoomUi.get_gridView_image().setSelection(list.size());
            ImageList.index = list.size() - 1;
            if (ImageList.index != ImageList.list.size() - 1) {
                Util.isLastImage = false;
            } else {
                Util.isLastImage = true;
            }
        } catch (Exception e) {
            // An exception is printed and swallowed, and the steps after the failing one do not
            // run.
            e.printStackTrace();
        }
    }

    /**
     * Recomposes the current layers and hands the frame to showBitmap, which appends it to the
     * image list.
     */
    public void setPreviewByText() {
        Print.e("", "----SetPreviewByText----->", "----");
        Bitmap bm = showAllLayout();
        showBitmap(bm);
    }

    /**
     * A null or recycled image is replaced by the avater drawable. Either way the image is
     * appended at the list's end, the temp image is saved, and the grid is marked selected.
     */
    public void showBitmap(Bitmap image) {

        if (image != null && !image.isRecycled()) {
            addPhoto(image, ImageList.list.size());
            ImageList.saveTempImageInSdcard();
        } else {
            Print.e("", "不存在添加 默认图片", "---------->");
            Bitmap bm = BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.avater);
            addPhoto(bm, ImageList.list.size());
            ImageList.saveTempImageInSdcard();
        }
        speakRoomUi.get_gridView_image().setSelected(true);
    }

    /**
     * Selects the whole input, from 0 to its length.
     */
    public void setText() {
        Editable etext = speakRoomUi.get_editText_InputText().getText();
        Print.e("", " 输入-setOnClickListener-", "--2-->" + etext.toString());
        Selection.setSelection(etext, 0, etext.length());
    }
	
	/**
	 * Picks the sentence for the input box. After the default sentence was used it only moves the
	 * caret to the end; with no tips it writes the default sentence once; otherwise it keeps the
	 * tips whose hour range contains Util.hour and shows the one at Util._id, or the random-word
	 * button once _id passes the last tip.
	 */
	public void randomTipsWord(ArrayList<XmlInfo> xmlInfosTemp,boolean isFirstOpen){
		Print.v("", "-randomTipsWord---Util._id--------->", "Util._id = "+Util._id);
		// The tip view's background is cleared first; the branches below set it again only when
		// they show the random-word button.
		SpeakRoomUi.getInstance().get_imageView_tip_word().setBackgroundDrawable(null);
		// isSetDefault is static, so this branch stays selected for every instance once the
		// default sentence has been written.
		if(isSetDefault){
			Editable etext = speakRoomUi.get_editText_InputText().getText();
			int position = speakRoomUi.get_editText_InputText().length();
			Selection.setSelection(etext, position);
			// With isFirstOpen the size change is skipped and only the tip view's text is cleared.
			if(!isFirstOpen){
				LinearLayout.LayoutParams pamms = null;
				// Size and top margin follow Util.screenType: 1 gives 128x83 with 40, 2 gives
				// 158x104 with 60, 8 gives 111x71 with 90, and any other value 111x71 with 30.
				if(Util.screenType == 1){
					pamms = new LinearLayout.LayoutParams(128, 83);
					pamms.topMargin = 40;
				}else if(Util.screenType == 2){
					pamms = new LinearLayout.LayoutParams(158, 104);
					pamms.topMargin = 60;
				}else if(Util.screenType == 8){
					pamms = new LinearLayout.LayoutParams(111, 71);
					pamms.topMargin = 90;
				}else{
					pamms = new LinearLayout.LayoutParams(111, 71);
					pamms.topMargin = 30;
				}
				if(pamms != null){
					speakRoomUi.get_imageView_tip_word().setLayoutParams(pamms);
				}
				Bitmap bitmapTemp = Util.readBitMap(activity, R.drawable.random_word,false);
				BitmapDrawable bd2 = new BitmapDrawable((bitmapTemp));
				speakRoomUi.get_imageView_tip_word().setBackgroundDrawable(bd2);
				speakRoomUi.get_editText_InputText().setText("");
				speakRoomUi.get_imageView_tip_word().setVisibility(View.VISIBLE);
				speakRoomUi.get_imageView_tip_word().setText("");
			}else{
				speakRoomUi.get_imageView_tip_word().setText("");
			}
		}else{
			// A null or empty tip list writes the default sentence and sets isSetDefault, so later
			// calls take the first branch.
			if(xmlInfosTemp == null || xmlInfosTemp.size() <= 0){
				isSetDefault = true;
				Print.e("", "---randomTipsWord-->", "---0-");
				speakRoomUi.get_editText_InputText().setText("我爱吃水煮鱼");
				speakRoomUi.get_imageView_tip_word().setBackgroundDrawable(null);
			}else{
				
				//找到当前对应的说话提示语
				xmlInfoCurrentInfos = new ArrayList<XmlInfo>();
				// xmlInfoCurrentInfos is rebuilt on every call, and addPhoto reads it later for
				// suggestions.
				for(XmlInfo xmlInfo : xmlInfosTemp){
					Print.e("", "---randomTipsWord-->", Util.hour+"---getFirsthour--"+xmlInfo.getFirsthour()+"--getLasthour---"+xmlInfo.getLasthour());
					// A tip matches when its first hour is at most Util.hour and its last hour is
					// greater. Example: a range of 8 to 12 matches hours 8 through 11 but not 12.
					// Hours that are not numbers make Integer.parseInt throw.
					if(Util.hour >= Integer.parseInt(xmlInfo.getFirsthour()) && Util.hour < Integer.parseInt(xmlInfo.getLasthour())){
						// With several matches, Util.endHour keeps the end hour of the last
						// matching tip.
						Util.endHour = Integer.parseInt(xmlInfo.getLasthour());
						Print.e("", "---randomTipsWord-->", xmlInfo.getSentence());
						Print.e("", "---randomTipsWord-->", xmlInfo.getSuggestion());
						xmlInfoCurrentInfos.add(xmlInfo);
					}
				}
				Print.e("", "---xmlInfoCurrentInfos-->", String.valueOf(xmlInfoCurrentInfos.size()));
				// With no tip for the current hour nothing else changes and Util._id is not
				// advanced.
				if(xmlInfoCurrentInfos != null && xmlInfoCurrentInfos.size() > 0){
					//如果id 大于说话提示语 条数 调用系统的输入语提示
					if(Util._id <= (xmlInfoCurrentInfos.size()-1)){
						// Example: with three matching tips, Util._id values 0, 1 and 2 show them
						// in turn; at 3 the input is cleared and the random-word button is shown
						// instead. _id grows by one on every call that finds tips.
						XmlInfo currentXmlInfo = xmlInfoCurrentInfos.get(Util._id);
						String tipWordTemp = currentXmlInfo.getSentence().trim();
						speakRoomUi.get_editText_InputText().setText(tipWordTemp);
						if(!isFirstOpen){
							LinearLayout.LayoutParams pamms = null;
							// The tip view is resized for text here, using 385x34, 540x47 or
							// 339x25 by screen type, and is then hidden.
							if(Util.screenType == 1){
								pamms = new LinearLayout.LayoutParams(385, 34);
								pamms.topMargin = 40;
							}else if(Util.screenType == 2){
								pamms = new LinearLayout.LayoutParams(540, 47);
								pamms.topMargin = 70;
							}else{
								pamms = new LinearLayout.LayoutParams(339, 25);
								pamms.topMargin = 30;
							}
							if(pamms != null){
								speakRoomUi.get_imageView_tip_word().setLayoutParams(pamms);
							}
							speakRoomUi.get_imageView_tip_word().setVisibility(View.INVISIBLE);
						}else{
							speakRoomUi.get_imageView_tip_word().setText("");
						}
						speakRoomUi.get_imageView_tip_word().setBackgroundDrawable(null);
					}else{
						// Past the last tip, the caret moves to the end and, unless this is the
						// first open, the random-word button layout is applied, here without a
						// screenType 8 case.
						Editable etext = speakRoomUi.get_editText_InputText().getText();
						int position = speakRoomUi.get_editText_InputText().length();
						Selection.setSelection(etext, position);
						if(!isFirstOpen){
							LinearLayout.LayoutParams pamms = null;
							if(Util.screenType == 1){
								pamms = new LinearLayout.LayoutParams(128, 83);
								pamms.topMargin = 40;
							}else if(Util.screenType == 2){
								pamms = new LinearLayout.LayoutParams(158, 104);
								pamms.topMargin = 60;
							}else{
								pamms = new LinearLayout.LayoutParams(111, 71);
								pamms.topMargin = 30;
							}

							
							if(pamms != null){
								speakRoomUi.get_imageView_tip_word().setLayoutParams(pamms);
							}
							Bitmap bitmapTemp = Util.readBitMap(activity, R.drawable.random_word,false);
							BitmapDrawable bd2 = new BitmapDrawable((bitmapTemp));
							speakRoomUi.get_imageView_tip_word().setBackgroundDrawable(bd2);
							speakRoomUi.get_editText_InputText().setText("");
							speakRoomUi.get_imageView_tip_word().setVisibility(View.VISIBLE);
							speakRoomUi.get_imageView_tip_word().setText("");
						}else{
							speakRoomUi.get_imageView_tip_word().setText("");
						}
					}
					Util._id++;//说话提示语 条数叠加
				}
			}
		}
	}
	
	/**
	 * 这里开始绘制文字我们使用解析出来的文字进行绘制
	 */
	private Bitmap GetWordImage()
	{
		// Builds the speech bubble. The text length picks a frame and a row layout, a bitmap of
		// the frame's size is created, the frame is drawn, and the text is written in bold size
		// 20, five characters per row, rows 25 pixels apart. Null text returns null.
		Bitmap wordBitmap;
		Bitmap resultBitmap;
		if(inputText != null && inputText != "")
		{
			StringBuffer sb = new StringBuffer(inputText);//用户输入的文字
			int maxRows;//绘制的最大行数
			int maxWordCountPerRow;//每一行的最大字数
			int x;//绘制的起点坐标
			int y;
			int resourceIndex;//资源的索引号
			int rows = 0;//行数
			// Length classes: up to 5 characters use one row and frame 0, 6 to 15 three rows and
			// frame 1, 16 to 20 four rows and frame 2, and 21 to 25 five rows and frame 3.
			if(sb.length() <= 5)
			{
				maxRows = 1;
				maxWordCountPerRow = 5;
				x = 20;
				y = 80;
				resourceIndex = 0;
			}else if(sb.length() <= 15)
			{
				maxRows = 3;
				maxWordCountPerRow = 5;
				x = 22;
				y = 60;
				resourceIndex = 1;	
			}else if(sb.length()<= 20){
				maxRows = 4;
				maxWordCountPerRow = 5;
				x = 22;
				y = 65;
				resourceIndex = 2;
			}else if(sb.length() <= 25)
			{
				maxRows = 5;
				maxWordCountPerRow = 5;
				x = 20;
				y = 68;
				resourceIndex = 3;
			}
			else
			{
				// Past 25 characters, the character at position 23 is replaced by a two-character
				// ellipsis and five rows of five are drawn. Example: 30 characters become 31; rows
				// show buffer positions 0 to 24, so the last row ends with characters 20 to 22
				// plus the ellipsis, and the rest is not drawn.
				maxRows = 5;
				maxWordCountPerRow = 5;
				x = 20;
				y = 65;
				sb.replace(23, 24, "……");
				resourceIndex = 3;
			}
			// The result takes the chosen frame bitmap's own size.
			wordBitmap = GetFrameImage(resourceIndex);
			resultBitmap = Bitmap.createBitmap(wordBitmap.getWidth(), wordBitmap.getHeight(), 
								Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(resultBitmap);	
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			Paint paint = new Paint();
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextSize(20);			
			canvas.drawBitmap(wordBitmap, 0, 0, paint);
			//逐行绘制整行的文字
			while(sb.length() > maxWordCountPerRow && rows < maxRows)
			{
				// Example: 12 characters in the three-row class draw two full rows of five at y 60
				// and 85; the loop stops with 2 left, which the step below draws at y 110.
				canvas.drawText(sb.substring(0, maxWordCountPerRow),x, rows*25+y, paint);
				sb.delete(0, maxWordCountPerRow);
				rows++;
			}
			//绘制剩余的数目
			if(rows < maxRows)
			{
				// What remains, at most five characters, goes on the next row if one is free. A
				// text of exactly five never enters the loop and is drawn here on the first row.
				canvas.drawText(sb.toString(),x, rows*25+y, paint);
			}
			canvas.save(Canvas.ALL_SAVE_FLAG);	
			canvas.restore();
		}
		else
		{
			resultBitmap = null;
		}
	
		return resultBitmap;
	}

	
	/** 
	* 随机加载气泡
	* 
	* @param addness 气泡大小的索引
	 */
	private Bitmap GetFrameImage(int addness)
	{
		// Loads a random drawable from the row for size class addness, which has to be 0 to 3, the
		// number of rows in data_frames. The bitmap is read through Util.readBitMap on each call.
		Bitmap frameBitmap;
		Random random = new Random();
		int bound = data_frames[addness].length;
		int index = random.nextInt(bound);
		frameBitmap = Util.readBitMap(ActivityUtil.getActivity(), data_frames[addness][index],false);		
		return frameBitmap;
	}
	
	/**
	 * 随机换资源
	 */
	public void speakRandomTu() {
		// Shows the tip view, plays the exit animation, and sets Util.X, Util.Y, Util.W and Util.H
		// to 65, 9, 70 and 106; after 1000 ms it builds a random scene from the loaded lists.
		speakRoomUi.get_imageView_tip_word().setVisibility(View.VISIBLE);
		speadRemoveAni();

		Util.X = 65;
		Util.Y = 9;
		Util.W =70;
		Util.H = 106;

		// The 1000 ms delay lets speadRemoveAni's 200 ms view switch run first.
		ActivityUtil.getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// The random range runs from 0 to the list size minus 1, so it depends on the
				// background list already being loaded.
				int backIndex = Util.getARandomInt(0,
						dressingRoomResource.getMaleRoleResource()
								.get_imageMessageList_BackGround().size() - 1);
				// Indexes 0 and 1 are mapped to 2, so random scenes never use the first two
				// backgrounds. Example: a draw of 1 gives background 2.
				if (backIndex == 0 || backIndex == 1) {
					backIndex = 2;
				}
				int bodyIndex = 0;
				// The body list follows Util.gender; anything other than "male" (ignoring case)
				// uses the female list.
				if (Util.gender.equalsIgnoreCase("male")) {
					bodyIndex = Util.getARandomInt(0, dressingRoomResource
							.getMaleRoleResource().get_imageMessageList_Body()
							.size() - 1);
				} else {
					bodyIndex = Util.getARandomInt(0, dressingRoomResource
							.getFemaleRoleResource()
							.get_imageMessageList_Body().size() - 1);
				}

				// Setting Util._LOG_BACKGROUND to 0 and dropping the buffered background makes
				// updataBack load from the list rather than from the cached back file.
				Util._LOG_BACKGROUND = 0;
				ActivityUtil.recover(Util.bufferBackGroundBitmap);
				Util.bufferBackGroundBitmap = null;
				updataBack(backIndex);
				// The body update also replays the recorded part indexes. isSpeak, set by speakTo,
				// keeps the part updaters from recording new indexes during that replay.
				updataLayerShow(5, bodyIndex, null);

				// With text, a new bubble bitmap is drawn and installed; without text, the dialog
				// layer is emptied.
				if ((inputText != null)
						&& !(inputText.equalsIgnoreCase(""))
						&& (inputText.trim().length() > 0)) {
					updataWord(GetWordImage());
				} else {
					updataWord(null);
				}
				// The hand is dropped and the expression is cleared: -1 becomes index 0 in
				// getIndex, and updataExpression treats 0 as "no expression".
				updataBodyHand(null);
				updataExpression(-1, null, false);
				// The finish message ends the splash, and isClick is released so the user can
				// speak again.
				ActivityUtil.sendUiHandlerMsg(ActivityUtil.MSG_SHUOTU_DOWNALOAD_IMAGE_FINISH);
				isClick = false;
			}
		}, 1000L);
	}

	

	public void speadRemoveAni(){
		// The first call only records that the views are now shown; from the second call on, the
		// grid also plays the removal animation.
		if (!isShowView) {
			isShowView = true;
		} else {
			speakRoomUi.get_gridView_image().startAnimation(remove_load_image_anim);
		}
		// After 200 ms the photo layout appears, the talking animation starts, and the grid is
		// hidden while the bubble view is shown.
		ActivityUtil.getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				speakRoomUi.get_linearLayout_photo_layout().setVisibility(View.VISIBLE);
				startAnim(1);
				speakRoomUi.get_gridView_image().setVisibility(View.INVISIBLE);
				speakRoomUi.get_imageView_Pao().setVisibility(View.VISIBLE);
			}
		}, 200L);
	}
	
	private void updataWord(Bitmap bitmap)
	{
		// The installed dialog bitmap is passed to ActivityUtil.recover before the new one is
		// checked; a null or recycled argument then leaves the dialog layer empty.
		ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Dialog());
		Print.e("", "------updataWord------>", "---文字----->"+bitmap);
		if(bitmap != null && !bitmap.isRecycled())
		{
			dressingRoomResource.getMaleRoleResource().set_bitmap_Dialog(bitmap);
		}
		else
		{
			dressingRoomResource.getMaleRoleResource().set_bitmap_Dialog(null);
		}
		showAllLayout();//绘制所有的图层

	}

	/**
	 * Resolves id through getIndex and records lastDecorationIndex unless a body update or a speak
	 * is in progress. It then installs the supplied bitmap or loads the list entry, and
	 * recomposes.
	 */
	private void updataDecoration(int id,Bitmap bitmap)
	{	
		Print.e("", "updataExpression", "-更新装饰-->"+bitmap);
		byte index = getIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Decoration(), id);
		if(!isUpdateBody){
			if(!isSpeak){
				lastDecorationIndex = index;
			}
		}
		// A supplied bitmap sets lastDecorationIndex to -1, so a later body change does not reload
		// the list entry over it.
		if(bitmap != null && !bitmap.isRecycled())
		{
			ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Decoration());
			dressingRoomResource.getMaleRoleResource().set_bitmap_Decoration(bitmap);
			lastDecorationIndex = -1;
		}
		else
		{
			// Example: with an empty decoration list, getIndex returns 0, isOutOf reports it out
			// of range, and the old decoration stays.
			if(!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Decoration(), index))
			{
				ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Decoration());
				ImageMessage rl = dressingRoomResource.getMaleRoleResource().get_imageMessageList_Decoration().get(index);
				dressingRoomResource.getMaleRoleResource().set_bitmap_Decoration(loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
			}
		}
		//记录资源的更新
		Util._RESOURCE_DECORATION_INDEX = index;		
		showAllLayout();//绘制所有的图层
	}

	/**
	 * Follows the updataDecoration pattern for make-up, with the role chosen by makeUpGender; only
	 * the male branch records lastMakeUpIndex.
	 */
	public void updataMakeUp(int id,Bitmap bitmap)
	{
		
		byte index;
		if(makeUpGender.equals("male")){
			Print.d("", "Han--updataHair--->", "----"+makeUpGender);
			index = getIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_MakeUp(), id);
			if(!isUpdateBody){
				if(!isSpeak){
					lastMakeUpIndex = index;
				}
			}
			Print.d("", "Han--updataHair--->", "----"+dressingRoomResource.getMaleRoleResource().get_imageMessageList_MakeUp().size());
			if(!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_MakeUp(), index))
			{
				Print.v("", "----updeteLayerShow-----bitmap->", "---"+bitmap);
				ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_MakeUp());
				// The supplied bitmap is used only when the list has the resolved entry; with an
				// empty list even a supplied bitmap is ignored.
				if(bitmap != null && !bitmap.isRecycled())
				{
					dressingRoomResource.getMaleRoleResource().set_bitmap_MakeUp(bitmap);
					lastMakeUpIndex = -1;
				}
				else
				{
					Print.e("", " 制作头像给默认发型 ", "-->"+(int)index);
					ImageMessage rl = dressingRoomResource.getMaleRoleResource().get_imageMessageList_MakeUp().get(index);
					dressingRoomResource.getMaleRoleResource().set_bitmap_MakeUp(loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
				}
			}
		}else{
			// This branch records no lastMakeUpIndex, so a body change replays make-up only from a
			// value recorded earlier by the male branch.
			index = getIndex(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_MakeUp(), id);
			if(!isOutOf(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_MakeUp(), index))
			{
				ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_MakeUp());
				if(bitmap != null && !bitmap.isRecycled())
				{
					dressingRoomResource.getFemaleRoleResource().set_bitmap_MakeUp(bitmap);
					lastMakeUpIndex = -1;
				}
				else
				{
					ImageMessage rl = dressingRoomResource.getFemaleRoleResource().get_imageMessageList_MakeUp().get(index);
					dressingRoomResource.getFemaleRoleResource().set_bitmap_MakeUp(loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
				}
			}
		}
	
		//记录资源的更新
		Util._RESOURCE_MAKEUP_INDEX = index;
		showAllLayout();//绘制所有的图层
	}

	/**
	 * Draws onto the shared bitmapAll without clearing it first: background at 0,0, then the
	 * edit_image figure through Util.body_Martix, the dialog bubble through Util.text_Martix, and
	 * the watermark last. When no background can be drawn, the previous frame's pixels stay under
	 * the new layers.
	 */
	public Bitmap showAllLayout()
	{
		if((dressingRoomResource.getMaleRoleResource().get_bitmap_BackGround() != null &&
				!dressingRoomResource.getMaleRoleResource().get_bitmap_BackGround().isRecycled())){
			canvasAll.drawBitmap(dressingRoomResource.getMaleRoleResource().get_bitmap_BackGround(), 0, 0, paint);
		}else {
			// A missing background is rebuilt by updataBackTemp from Util._LOG_BACKGROUND and
			// Util.bufferBackGroundBitmap, then drawn if that produced one. updataBackTemp does
			// not recompose, so this call does not recurse.
			updataBackTemp(Util._LOG_BACKGROUND,Util.bufferBackGroundBitmap);
			Print.e("", "showAllLayout", " -back---->"+dressingRoomResource.getMaleRoleResource().get_bitmap_BackGround());
			if(dressingRoomResource.getMaleRoleResource().get_bitmap_BackGround() != null 
					&&!dressingRoomResource.getMaleRoleResource().get_bitmap_BackGround().isRecycled()){
				canvasAll.drawBitmap(dressingRoomResource.getMaleRoleResource().get_bitmap_BackGround(), 0, 0, paint);
			}
		}
		// edit_image returns a fresh 280x280 figure each time, placed by the shared body matrix.
		canvasAll.drawBitmap(edit_image(), Util.body_Martix, paint);
		if((dressingRoomResource.getMaleRoleResource().get_bitmap_Dialog() != null && !dressingRoomResource.getMaleRoleResource().get_bitmap_Dialog().isRecycled())){
			canvasAll.drawBitmap(dressingRoomResource.getMaleRoleResource().get_bitmap_Dialog(), 
					Util.text_Martix, paint);
		}
		// The watermark's y is 280 minus its height. Example: a 40-pixel-high watermark is drawn
		// at y 240.
		if(watermarkBitmap != null && !watermarkBitmap.isRecycled()){
			canvasAll.drawBitmap(watermarkBitmap, 0, 280-watermarkBitmap.getHeight(), paint);
		}
		return bitmapAll;

	}

 


	/**
	 * 将所有图层拼接到一张新的280x280图片上
	 */
	public Bitmap edit_image()
	{
		// Stacks the figure on a new 280x280 bitmap: body first, then either the layered head
		// parts or the whole head image, with the hand last so it covers the face. initMatrices2
		// refreshes the part translations before anything is drawn.
		mix_bitmap = Bitmap.createBitmap(280, 280, Bitmap.Config.ARGB_8888);
		mix_canvasAll = new Canvas(mix_bitmap);
		initMatrices2();
		
		// The body follows Util.gender, while hair, feature and make-up each follow their own
		// gender field, so a female body can carry a male hairdo.
		if (Util.gender.equalsIgnoreCase("male"))
		{//男性形象
			
			if (dressingRoomResource.getMaleRoleResource().get_bitmap_Body() != null && !dressingRoomResource.getMaleRoleResource().get_bitmap_Body().isRecycled())
			{
				mix_canvasAll.drawBitmap(LayoutManager.CommonScaledBitmap_280(dressingRoomResource.getMaleRoleResource().get_bitmap_Body()), 0, 0, paint);
			}
		}
		else
		{//女性形象
			
			if (dressingRoomResource.getFemaleRoleResource() .get_bitmap_Body() != null && !dressingRoomResource.getFemaleRoleResource().get_bitmap_Body().isRecycled())
			{
				mix_canvasAll	.drawBitmap(LayoutManager.CommonScaledBitmap_280(dressingRoomResource.getFemaleRoleResource().get_bitmap_Body()), 0, 0, paint);
			}
		}
 
		// isCompleteHeadPortrait picks between the layered parts and the single head image held in
		// tempBitmap.
		if (!isCompleteHeadPortrait)
		{//逐层绘制头部
			if (hairGender.equalsIgnoreCase("male"))
			{//后发
				if (dressingRoomResource.getMaleRoleResource().get_bitmap_HairBottom() != null && !dressingRoomResource.getMaleRoleResource().get_bitmap_HairBottom().isRecycled())
				{
					// Each head layer passes through LayoutManager.CommonConvertBitmap with
					// Util.W, Util.H, Util.X and Util.Y. Hair, make-up, glasses and decoration are
					// placed by their part matrices, while feature and expression are drawn at
					// Util.X * ratio, Util.Y * ratio.
					mix_canvasAll.drawBitmap(LayoutManager.CommonConvertBitmap(dressingRoomResource.getMaleRoleResource().get_bitmap_HairBottom(),Util.W,Util.H,Util.X,Util.Y), getHairMatrix(), paint);
				}
			}
			else if (dressingRoomResource.getFemaleRoleResource().get_bitmap_HairBottom() != null && !dressingRoomResource.getFemaleRoleResource().get_bitmap_HairBottom().isRecycled())
			{
				mix_canvasAll.drawBitmap(LayoutManager.CommonConvertBitmap(dressingRoomResource.getFemaleRoleResource().get_bitmap_HairBottom(),Util.W,Util.H,Util.X,Util.Y), getHairMatrix(), paint);
			}

			if (featureGender.equalsIgnoreCase("male"))
			{//面貌
				if (dressingRoomResource.getMaleRoleResource().get_bitmap_Feature() != null && !dressingRoomResource.getMaleRoleResource().get_bitmap_Feature().isRecycled())
				{
					// The feature is drawn at a fixed offset with no part matrix, so the stored
					// part offsets do not apply to it.
					mix_canvasAll.drawBitmap(LayoutManager.CommonConvertBitmap(dressingRoomResource.getMaleRoleResource().get_bitmap_Feature(),Util.W,Util.H,Util.X,Util.Y), Util.X * ratio, Util.Y * ratio, paint);
				}
			}
			else if (dressingRoomResource.getFemaleRoleResource().get_bitmap_Feature() != null && !dressingRoomResource.getFemaleRoleResource().get_bitmap_Feature().isRecycled())
			{
				mix_canvasAll.drawBitmap(LayoutManager.CommonConvertBitmap(dressingRoomResource.getFemaleRoleResource().get_bitmap_Feature(),Util.W,Util.H,Util.X,Util.Y), Util.X * ratio, Util.Y * ratio, paint);
			}

			if (makeUpGender.equalsIgnoreCase("male"))
			{//化妆
				if (dressingRoomResource.getMaleRoleResource().get_bitmap_MakeUp() != null && !dressingRoomResource.getMaleRoleResource().get_bitmap_MakeUp().isRecycled())
				{
					mix_canvasAll.drawBitmap(LayoutManager.CommonConvertBitmap(dressingRoomResource.getMaleRoleResource().get_bitmap_MakeUp(),Util.W,Util.H,Util.X,Util.Y), getMakeUpMatrix(), paint);
				}
			}
			else if (dressingRoomResource.getFemaleRoleResource().get_bitmap_MakeUp() != null && !dressingRoomResource.getFemaleRoleResource().get_bitmap_MakeUp().isRecycled())
			{
				mix_canvasAll.drawBitmap(LayoutManager.CommonConvertBitmap(dressingRoomResource.getFemaleRoleResource().get_bitmap_MakeUp(),Util.W,Util.H,Util.X,Util.Y), getMakeUpMatrix(), paint);
			}

			Print.d("", "showAllLayout--Expression", "--1--");
			// The expression comes from the male role for both genders, since readSdCardDB loads
			// it there only.
			if (dressingRoomResource.getMaleRoleResource().get_bitmap_Expression() != null && !dressingRoomResource.getMaleRoleResource().get_bitmap_Expression().isRecycled())
			{//表情
				Print.d("", "showAllLayout--Expression", "--2--");
				mix_canvasAll.drawBitmap(LayoutManager.CommonConvertBitmap(dressingRoomResource.getMaleRoleResource().get_bitmap_Expression(),Util.W,Util.H,Util.X,Util.Y), Util.X * ratio, Util.Y * ratio, paint);// 表情
			}

			// The hairdo is drawn after the expression and uses the same hair matrix as the back
			// hair, so both hair layers move together.
			if (hairGender.equalsIgnoreCase("male"))
			{//发型
				if (dressingRoomResource.getMaleRoleResource().get_bitmap_Hairdo() != null && !dressingRoomResource.getMaleRoleResource().get_bitmap_Hairdo().isRecycled())
				{
					mix_canvasAll.drawBitmap(LayoutManager.CommonConvertBitmap(dressingRoomResource.getMaleRoleResource().get_bitmap_Hairdo(),Util.W,Util.H,Util.X,Util.Y), getHairMatrix(), paint);
				}
			}
			else if (dressingRoomResource.getFemaleRoleResource().get_bitmap_Hairdo() != null && !dressingRoomResource.getFemaleRoleResource().get_bitmap_Hairdo().isRecycled())
			{
				mix_canvasAll.drawBitmap(LayoutManager.CommonConvertBitmap(dressingRoomResource.getFemaleRoleResource().get_bitmap_Hairdo(),Util.W,Util.H,Util.X,Util.Y), getHairMatrix(), paint);
			}

			// Glasses and decoration are read from the male role only, matching where readSdCardDB
			// loads them.
			if (dressingRoomResource.getMaleRoleResource().get_bitmap_Glasses() != null && !dressingRoomResource.getMaleRoleResource().get_bitmap_Glasses().isRecycled())
			{//眼镜
				mix_canvasAll.drawBitmap(LayoutManager.CommonConvertBitmap(dressingRoomResource.getMaleRoleResource().get_bitmap_Glasses(),Util.W,Util.H,Util.X,Util.Y), getGlassesMatrix(), paint);
			}

			if (dressingRoomResource.getMaleRoleResource().get_bitmap_Decoration() != null && !dressingRoomResource.getMaleRoleResource().get_bitmap_Decoration().isRecycled())
			{//装饰
				mix_canvasAll.drawBitmap(LayoutManager.CommonConvertBitmap(dressingRoomResource.getMaleRoleResource().get_bitmap_Decoration(),Util.W,Util.H,Util.X,Util.Y), getDecorationMatrix(), paint);
			}

			// The hand is scaled to 280 like the body and drawn last among the parts.
			if (dressingRoomResource.getMaleRoleResource().get_bitmap_BodyHand() != null && !dressingRoomResource.getMaleRoleResource().get_bitmap_BodyHand().isRecycled())
			{//手 遮盖在面貌之上
				mix_canvasAll.drawBitmap(LayoutManager.CommonScaledBitmap_280(dressingRoomResource.getMaleRoleResource().get_bitmap_BodyHand()), 0, 0, paint);
			}
		}
		else
		{
			// Only the whole head, the expression and the hand are drawn in this branch; hair,
			// feature, make-up, glasses and decoration layers are skipped even when they are set.
			if (tempBitmap != null && !tempBitmap.isRecycled() && isCompleteHeadPortrait)
			{//外部传进的面貌 此时已经是完美面貌
				mix_canvasAll.drawBitmap(LayoutManager.CommonConvertBitmap(tempBitmap,Util.W,Util.H,Util.X,Util.Y), Util.X * ratio, Util.Y * ratio, paint);
			}
			Print.d("", "showAllLayout--Expression", "--1--");
			if (dressingRoomResource.getMaleRoleResource().get_bitmap_Expression() != null && !dressingRoomResource.getMaleRoleResource().get_bitmap_Expression().isRecycled())
			{//表情
				Print.d("", "showAllLayout--Expression", "--2--");
				mix_canvasAll.drawBitmap(LayoutManager.CommonConvertBitmap(dressingRoomResource.getMaleRoleResource().get_bitmap_Expression(),Util.W,Util.H,Util.X,Util.Y), Util.X * ratio, Util.Y * ratio, paint);// 表情
			}

	 
			if (dressingRoomResource.getMaleRoleResource().get_bitmap_BodyHand() != null && !dressingRoomResource.getMaleRoleResource().get_bitmap_BodyHand().isRecycled())
			{//手 遮盖在面貌之上
				mix_canvasAll.drawBitmap(LayoutManager.CommonScaledBitmap_280(dressingRoomResource.getMaleRoleResource().get_bitmap_BodyHand()), 0, 0, paint);
			}
		}

		return mix_bitmap;

	}
 

	/**
	 * 更新的动态手
	 */

	private void updataBodyHand(Bitmap bitmap)
	{// 更换图片
		// With a null argument nothing new is installed: the old hand only goes through
		// ActivityUtil.recover and keeps its slot, and edit_image draws it only while it is not
		// recycled.
		ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_BodyHand());
		Print.e("", "------updataWord------>", "---手----->" + bitmap);

		if (bitmap != null && !bitmap.isRecycled())
		{
			dressingRoomResource.getMaleRoleResource().set_bitmap_BodyHand(bitmap);
		}

		showAllLayout();

	}

	private Bitmap readTempBack()
	{
		// Reads the cached background file Util.TEMP_IAMGE + "back.bshn" when it exists and
		// decodes it with ImageDecoder as ORIGINAL. Returns null when the file is absent or
		// reading throws an IOException.
		BitmapFactory.Options options = null;
		Bitmap bitmap = null;
		BufferedInputStream bis = null;
		FileInputStream fis = null;
		File folder = new File(Util.TEMP_IAMGE + "back.bshn");
		if (folder.exists())
		{ // 文件存在
			try
			{

				File file = new File(Util.TEMP_IAMGE + "back.bshn");
				fis = new FileInputStream(file);
				bis = new BufferedInputStream(fis, 8192);
				options = new BitmapFactory.Options();
				options.inSampleSize = 0;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				options.inPurgeable = true;
				options.inInputShareable = true;
				bitmap =  ImageDecoder.decode(bis, ResourceLoader.ImageType.ORIGINAL);
				bis.close();
				fis.close();
				try {
					// After a successful decode the calling thread sleeps 200 ms before returning;
					// an interrupt is printed and the bitmap is still returned.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
			catch (IOException e)
			{
				e.printStackTrace();
				 
			}
			finally
			{
				try {
					if (bis != null) bis.close();
					if (fis != null) fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * A usable bitmap is installed and buffered. Otherwise, unless Util._LOG_BACKGROUND is 1, the
	 * list entry at position is loaded (entry 1 when position is out of range) and the flag set to
	 * 0. When the flag is 1, the cached back file is read and the flag kept at 1, falling back to
	 * entry 1 if that fails. Returns the recomposed frame.
	 */
	public Bitmap updataBack(int position, Bitmap bitmap)
	{

		if (bitmap != null && !bitmap.isRecycled())
		{// 直接更新该图片
			Print.e("", "updataBack -- >" + position, "--0-->");
			Util.bufferBackGroundBitmap = bitmap;
			dressingRoomResource.getMaleRoleResource().set_bitmap_BackGround(bitmap);
			 
		}
		else if (bitmap != null && !bitmap.isRecycled() || Util._LOG_BACKGROUND != 1)
		{// 不使用缓存背景 则走默认路径
			// This branch is reached only with an unusable bitmap, so its test comes down to
			// Util._LOG_BACKGROUND != 1.
			Print.e("", "updataBack -- >" + position, "--2-->");
			if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround(), position))
			{
				ImageMessage imageMessage = dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround().get(position);
				dressingRoomResource.getMaleRoleResource().set_bitmap_BackGround(loader.loadImage(imageMessage, ResourceLoader.ImageType.ORIGINAL));
				Util._LOG_BACKGROUND = 0;
			}
			else
			{
				// Example: with four backgrounds and position 7, entry 1 is loaded.
				if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround(), 1))
				{
					ImageMessage imageMessage = dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround().get(1);
					dressingRoomResource.getMaleRoleResource().set_bitmap_BackGround(loader.loadImage(imageMessage, ResourceLoader.ImageType.ORIGINAL));
					Util._LOG_BACKGROUND = 0;
				}
				
			}
		}
		else
		{// 读取缓存背景
			Print.e("", "updataBack -- >" + position, "--1-->");
			// On this path the cached file is read on every call, and its bitmap becomes
			// Util.bufferBackGroundBitmap as well as the background.
			Util.bufferBackGroundBitmap = readTempBack();
			dressingRoomResource.getMaleRoleResource().set_bitmap_BackGround(Util.bufferBackGroundBitmap);
			Util._LOG_BACKGROUND = 1;
			if (Util.bufferBackGroundBitmap == null || Util.bufferBackGroundBitmap.isRecycled())
			{
				if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround(), 1))
				{//如果缓存背景为空 则走默认路径 并赋值0  
					ImageMessage imageMessage = dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround().get(1);
					dressingRoomResource.getMaleRoleResource().set_bitmap_BackGround(loader.loadImage(imageMessage, ResourceLoader.ImageType.ORIGINAL));
					Util._LOG_BACKGROUND = 0;
				}
				 
			}
		}
		Print.e("", "updataBack", "-更新背景-->");
		// Returns bitmapAll after redrawing, not the background itself.
		return showAllLayout();
	}

	
	/**
	 * Works like updataBack but does not recompose, since showAllLayout calls it. It loads nothing
	 * when position is out of range on the list path, and falls back to entry 0 instead of 1 when
	 * the cached file cannot be read.
	 */
	public void updataBackTemp(int position, Bitmap bitmap)
	{

		if (bitmap != null && !bitmap.isRecycled())
		{// 直接更新该图片
			 
			Util.bufferBackGroundBitmap = bitmap;
			dressingRoomResource.getMaleRoleResource().set_bitmap_BackGround(bitmap);
			
		}
		else if (bitmap != null && !bitmap.isRecycled() || Util._LOG_BACKGROUND != 1)
		{// 走默认路径
			
			// showAllLayout passes Util._LOG_BACKGROUND as position, so this path loads entry 0
			// when the flag is 0.
			if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround(), position))
			{
				ImageMessage imageMessage = dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround().get(position);
				dressingRoomResource.getMaleRoleResource().set_bitmap_BackGround(loader.loadImage(imageMessage, ResourceLoader.ImageType.ORIGINAL));
				Util._LOG_BACKGROUND = 0;
			}
			
		}
		else
		{// 读取缓存背景
			 
			Util.bufferBackGroundBitmap = readTempBack();
			dressingRoomResource.getMaleRoleResource().set_bitmap_BackGround(Util.bufferBackGroundBitmap);
			Util._LOG_BACKGROUND = 1;
			if (Util.bufferBackGroundBitmap == null || Util.bufferBackGroundBitmap.isRecycled())
			{
				
				if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround(), 0))
				{//如果缓存背景为空 则走默认路径 并赋值0  
					ImageMessage imageMessage = dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround().get(0);
					dressingRoomResource.getMaleRoleResource().set_bitmap_BackGround(loader.loadImage(imageMessage, ResourceLoader.ImageType.ORIGINAL));
					Util._LOG_BACKGROUND = 0;
				}
			}
		}
		 
	}

	/**
	 * Resolves position with getIndex. A supplied bitmap is installed, index 0 clears the
	 * expression, and any other in-range index loads the list entry. When isReturn is true and the
	 * frame is usable, the frame is sent with MESSAGE_WHAT_SELECT_EXPERSSION.
	 */
	public void updataExpression(int position, Bitmap bitmap,boolean isReturn)
	{
		// Example: position -1 in a list of 5 gives -1 % 5 = -1, clamped to 0, so -1 clears the
		// expression; list entry 0 itself is never loaded from here.
		byte temp = getIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Expression(), position);
		if (!isUpdateBody)
		{//  更新身体 不记录 改变表情
			if (!isSpeak) {
				lastExpressionIndex = temp;
			}
		}
	 
		if (bitmap != null && !bitmap.isRecycled())
		{
			ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Expression());
			dressingRoomResource.getMaleRoleResource().set_bitmap_Expression(bitmap);
			// -1 keeps a body change from reloading a list expression over the supplied bitmap.
			lastExpressionIndex=-1;//置-1
		}
		else if (temp == 0)
		{
			ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Expression());
			dressingRoomResource.getMaleRoleResource().set_bitmap_Expression(null);
			 
		}
		else
		{
			if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Expression(), temp))
			{
				ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Expression());
				ImageMessage imageMessage = dressingRoomResource.getMaleRoleResource().get_imageMessageList_Expression().get(temp);
				dressingRoomResource.getMaleRoleResource().set_bitmap_Expression(loader.loadImage(imageMessage, ResourceLoader.ImageType.ORIGINAL));
			}
		}
		
		Bitmap bm=showAllLayout();
		if (bm!=null&&!bm.isRecycled()&&isReturn) {
			ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), ActivityUtil.MESSAGE_WHAT_SELECT_EXPERSSION, bm);
		}
		
		// Records the resolved index, 0 included, whichever path was taken.
		Util._RESOURCE_EXPRESSION_INDEX = temp;
	}

	private void updataBack(int position)
	{
		updataBack(position, null);
	}

	/**
	 * Loads or installs the feature for the role chosen by featureGender, then replaces it with
	 * mergeImage of the current head (chosen by Util.gender) under the feature through the head
	 * matrix, and recomposes. Nothing changes when the list lacks the resolved index.
	 */
	public void updataFeature(int position, Bitmap bitmap)
	{
		byte temp=0;
		if (featureGender.equals("male")) {//男性
			temp  =  getIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Feature(),  position);
			if (!isUpdateBody)
			{//  更新身体 不记录 改变面貌
				if (!isSpeak) {
					lastFaceIndex = temp;
				}
			}
		 
			// 是不是修改面貌
			if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Feature(), temp))
			{ 
				ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Feature());
				// The male branch accepts any non-null bitmap, while the female branch also
				// requires it not to be recycled.
				if (bitmap != null)
				{
					dressingRoomResource.getMaleRoleResource().set_bitmap_Feature(null);// 更新对应资源
					dressingRoomResource.getMaleRoleResource().set_bitmap_Feature(bitmap);// 更新对应资源
				}
				else
				{
					ImageMessage imageMessage = dressingRoomResource.getMaleRoleResource().get_imageMessageList_Feature().get(temp);
					dressingRoomResource.getMaleRoleResource().set_bitmap_Feature(null);// 更新对应资源
					dressingRoomResource.getMaleRoleResource().set_bitmap_Feature(loader.loadImage(imageMessage, ResourceLoader.ImageType.ORIGINAL));
					Print.e("", "updata feature ", "---->" + imageMessage.getResourceId());
				}
				 
				// mergeImage returns null when the head or the feature is missing, and that null
				// is stored, leaving the feature slot empty.
				Bitmap mergeHeadBitamp=null;
				if (Util.gender.equalsIgnoreCase("male")) {
					mergeHeadBitamp = mergeImage(dressingRoomResource.getMaleRoleResource().get_bitmap_Head(), 
							dressingRoomResource.getMaleRoleResource().get_bitmap_Feature(), getMatrix());// 合成
				}else {
					mergeHeadBitamp = mergeImage(dressingRoomResource.getFemaleRoleResource().get_bitmap_Head(), 
							dressingRoomResource.getMaleRoleResource().get_bitmap_Feature(), getMatrix());// 合成
				}
				// The slot ends up holding the merged head-and-feature image rather than the raw
				// feature.
				dressingRoomResource.getMaleRoleResource().set_bitmap_Feature(mergeHeadBitamp);// 更新对应资源
			}
		
		}else {//女性
						temp  =  getIndex(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Feature(),  position);
						if (!isUpdateBody)
						{//  更新身体 不记录 改变面貌
							if (!isSpeak) {
								lastFaceIndex = temp;
							}
						}
					 
						// 是不是修改面貌
						if (!isOutOf(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Feature(), temp))
						{ 
							ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_Feature());
							if (bitmap != null&&!bitmap.isRecycled())
							{
								dressingRoomResource.getFemaleRoleResource().set_bitmap_Feature(null);// 更新对应资源
								dressingRoomResource.getFemaleRoleResource().set_bitmap_Feature(bitmap);// 更新对应资源
							}
							else
							{
								ImageMessage imageMessage = dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Feature().get(temp);
								dressingRoomResource.getFemaleRoleResource().set_bitmap_Feature(loader.loadImage(imageMessage, ResourceLoader.ImageType.ORIGINAL));
							}
							 
							Bitmap mergeHeadBitamp=null;
							if (Util.gender.equalsIgnoreCase("male")) {
								mergeHeadBitamp = mergeImage(dressingRoomResource.getMaleRoleResource().get_bitmap_Head(), 
										dressingRoomResource.getFemaleRoleResource().get_bitmap_Feature(), getMatrix());// 合成
							}else {
								mergeHeadBitamp = mergeImage(dressingRoomResource.getFemaleRoleResource().get_bitmap_Head(), 
										dressingRoomResource.getFemaleRoleResource().get_bitmap_Feature(), getMatrix());// 合成
							}
							dressingRoomResource.getFemaleRoleResource().set_bitmap_Feature(mergeHeadBitamp);// 更新对应资源
					 
					}


		}
	 
	 
		// Util._RESOURCE_FEATURE_INDEX gets the resolved index even when the list lacked it and
		// nothing was loaded.
		showAllLayout();
		Util._RESOURCE_FEATURE_INDEX = temp;
	}

	/**
	 * Loads the hairdo for the role chosen by hairGender and, when the HairBottom list has the
	 * same index, its back-hair layer; a supplied bitmap replaces only the hairdo. Both old layers
	 * go to ActivityUtil.recover first.
	 */
	public void updataHair(int selectIndex, Bitmap bitmap) {
		byte index = 0;
		// 男
		if (hairGender.equals("male")) {
			index = getIndex(
					dressingRoomResource.getMaleRoleResource()
							.get_imageMessageList_Hairdo(), selectIndex);
			// Recording is skipped during a body update or a speak, so the replays do not
			// overwrite lastHairIndex.
			if (!isUpdateBody && !isSpeak) {
				lastHairIndex = index;

			}
			if (!isOutOf(
					dressingRoomResource.getMaleRoleResource()
							.get_imageMessageList_Hairdo(), index)) {
				Print.v("",
						"----updeteLayerShow-----bitmap->",
						"---" + bitmap);

				ActivityUtil.recover(dressingRoomResource.getMaleRoleResource()
						.get_bitmap_Hairdo());
				ActivityUtil.recover(dressingRoomResource.getMaleRoleResource()
						.get_bitmap_HairBottom());
				// With a supplied bitmap the back-hair slot keeps its old reference after recover,
				// and edit_image draws it only while it is not recycled.
				if (bitmap != null) {
					dressingRoomResource.getMaleRoleResource()
							.set_bitmap_Hairdo(bitmap);

				} else {
					Print.e("", " 制作头像给默认发型 ", "-->" + index);
					ImageMessage rl = dressingRoomResource.getMaleRoleResource()
							.get_imageMessageList_Hairdo().get(index);
					// 给默认发型
					dressingRoomResource.getMaleRoleResource()
							.set_bitmap_Hairdo(
									loader.loadImage(rl,
											ResourceLoader.ImageType.ORIGINAL));
					// 底座
					if (!isOutOf(dressingRoomResource.getMaleRoleResource()
							.get_imageMessageList_HairBottom(), index)) {
						// The Hairdo and HairBottom lists are read at the same index, so matching
						// entries need the same position.
						rl = dressingRoomResource.getMaleRoleResource()
								.get_imageMessageList_HairBottom().get(index);
						dressingRoomResource.getMaleRoleResource()
								.set_bitmap_HairBottom(
										loader.loadImage(rl,
												ResourceLoader.ImageType.ORIGINAL));
					}
				}

				Print.e("", "imageType ", " x= " + Util.X + " y = "
						+ Util.Y);
			}
		} else {
			index = getIndex(dressingRoomResource.getFemaleRoleResource()
					.get_imageMessageList_Hairdo(), selectIndex);

			if (!isUpdateBody && !isSpeak) {
				lastHairIndex = index;

			}
			if (!isOutOf(
					dressingRoomResource.getFemaleRoleResource()
							.get_imageMessageList_Hairdo(), index)) {
				ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource()
						.get_bitmap_Hairdo());
				ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource()
						.get_bitmap_HairBottom());
				if (bitmap != null) {
					dressingRoomResource.getFemaleRoleResource()
							.set_bitmap_Hairdo(bitmap);
				} else {

					ImageMessage rl = dressingRoomResource
							.getFemaleRoleResource()
							.get_imageMessageList_Hairdo().get(index);
					// 给默认发型

					dressingRoomResource.getFemaleRoleResource()
							.set_bitmap_Hairdo(
									loader.loadImage(rl,
											ResourceLoader.ImageType.ORIGINAL));
					Print.e("", " 制作头像给默认发型 ", "-->");
					// 底座
					if (!isOutOf(
							dressingRoomResource.getFemaleRoleResource()
									.get_imageMessageList_HairBottom(), index)) {
						rl = dressingRoomResource.getFemaleRoleResource()
								.get_imageMessageList_HairBottom().get(index);
						dressingRoomResource.getFemaleRoleResource()
								.set_bitmap_HairBottom(
										loader.loadImage(rl,
												ResourceLoader.ImageType.ORIGINAL));
					}
				}

			}
		}
		showAllLayout();
		Util._RESOURCE_HAIRADO_INDEX = index;
	}

	/**
	 * Glasses come from the male role for both genders; otherwise this follows the updataHair
	 * pattern, with no second layer.
	 */
	public void updataGlasses(int selectIndex, Bitmap bitmap) {
		byte index = getIndex(
				dressingRoomResource.getMaleRoleResource()
						.get_imageMessageList_Glasses(), selectIndex);
		if (!isUpdateBody && !isSpeak) {
			lastGlassIndex = index;

		}
		Print.e("", "眼镜--------->", "-0---->"
				+ index);
		if (!isOutOf(
				dressingRoomResource.getMaleRoleResource()
						.get_imageMessageList_Glasses(), index)) {
			ActivityUtil.recover(dressingRoomResource.getMaleRoleResource()
					.get_bitmap_Glasses());

			// A supplied bitmap is used only when the list has the resolved index.
			if (bitmap != null) {
				dressingRoomResource.getMaleRoleResource().set_bitmap_Glasses(
						bitmap);
			} else {
				ImageMessage rl = dressingRoomResource.getMaleRoleResource()
						.get_imageMessageList_Glasses().get(index);
				// 默认

				dressingRoomResource.getMaleRoleResource().set_bitmap_Glasses(
						loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
			}
		}
		showAllLayout();
		Util._RESOURCE_GLASSES_INDEX = index;
	}

	/**
	 * 显示选择衣着窗口
	 */
	public void showSelectDressingDialog() {

		// Opens a WeiXinCusPopuwindow with the expression layout and mode 1; showMakeMeDialog
		// below uses the head layout and mode 2.
		WeiXinCusPopuwindow cusPopuwindow = new WeiXinCusPopuwindow(activity,
				R.layout.experssion_layout, 1);
		cusPopuwindow.init();
	}

	/**
	 * 显示做我窗口
	 */
	public void showMakeMeDialog() {
		WeiXinCusPopuwindow cusPopuwindow = new WeiXinCusPopuwindow(activity,
				R.layout.head_layout, 2);
		cusPopuwindow.init();
	}

	/**
	 * 显示分享菜单
	 */
	public void showSendMenu(ImageMessage imageMessage, int lastLayerShowType) {
		// Builds one ImageMessage holding the file path, both caption texts and a WeiboTools, and
		// attaches it to every menu entry. The number given with each entry comes back as cmd in
		// onItemClick.
		final WeiboTools tools = new WeiboTools(activity);
		sendCustomDialogView = new CustomDialogModuleView(10, 0, 0,
				LayoutManager.w, LayoutManager.h);
		ImageMessage tempObj = new ImageMessage();
		tempObj.setFilePath(imageMessage.getFilePath());
		tempObj.setObject(tools);
		tempObj.setContainingText(imageMessage.getContainingText());
		tempObj.setOn_Photo_Text(imageMessage.getOn_Photo_Text());
		sendCustomDialogView.init();
		sendCustomDialogView.setText("发送");

		// Commands: 0, 1 and 2 upload through WeiboTools when that account is bound; 3 creates a
		// SendManboker; 4 sends MMS and 5 e-mail through Send; 6 and 7 check SendWeixin, 7 also
		// for timeline support, and show a toast when the check fails.
		sendCustomDialogView.add(tempObj, "新浪微博", R.drawable.icon_sina, 0);
		sendCustomDialogView.add(tempObj, "微信好友", R.drawable.icon_weixin, 6);
		sendCustomDialogView.add(tempObj, "微信朋友圈", R.drawable.icon_weixin, 7);
		sendCustomDialogView.add(tempObj, "腾讯微博", R.drawable.icon_qq, 2);
		sendCustomDialogView.add(tempObj, "人人网", R.drawable.icon_renren, 1);
		sendCustomDialogView.add(tempObj, "发送到官网", R.drawable.icon_guanwang, 3);

		sendCustomDialogView.add(tempObj, "电子邮件", R.drawable.bg_email, 5);// 电子邮件
		sendCustomDialogView.add(tempObj, "彩信", R.drawable.send, 4);
		sendCustomDialogView
				.setOnClickItemListener(new CustomDialogModuleView.CustomDialogModuleOnItemClickListener() {

					@Override
					public void onItemClick(ImageMessage itemMsg, int cmd) {
						WeiboTools tools = (WeiboTools) itemMsg.getObject();
						String imagePath_ = itemMsg.getFilePath();
						String containingText = itemMsg.getContainingText();
						String photo_text = itemMsg.getOn_Photo_Text();
						// The item is stored in the static WeiboTools.imageMsg before any branch
						// runs.
						WeiboTools.imageMsg = itemMsg;
						Print.e("", "----SendDialog--->", imagePath_
								+ "--content->" + containingText);
						switch (cmd) {
						case 0:// 新浪
							if (tools != null && tools.isSinaBinded()) {
								Print.d("", "photo_text", "---" + photo_text);
								tools.uploadStatusToSina(containingText,
										imagePath_, photo_text);
							}
							break;
						case 1:// 人人
							if (tools != null && tools.isRenrenBinded()) {
								tools.uploadStatusToRenren(containingText,
										imagePath_);
							}
							break;
						case 2:// qq
							if (tools != null && tools.isQQBinded()) {
								tools.uploadStatusToQQ(containingText,
										imagePath_);
							}
							break;
						case 3:
							if (tools != null) {
								new SendManboker();
							}
							break;
						case 4:
							Send sendTouch = new Send(activity, imagePath_);
							sendTouch.sendMMS();
							Print.d("", "SendTouch", "点击彩信");
							break;
						case 5:
							Send sendTouch2 = new Send(activity, imagePath_);
							sendTouch2.sendEmail();
							Print.d("", "SendTouch", "点击电子邮件");
							break;
						case 6:
							SendWeixin sw = new SendWeixin(activity);
							if (sw.isWeixinInstalled()) {
								Print.e("", "SendTouch", "点击发送微信---0----");
							} else {
								Toast.makeText(activity, "未安装微信",
										Toast.LENGTH_SHORT).show();
							}
							break;
						case 7:
							SendWeixin sw1 = new SendWeixin(activity);
							if (sw1.isWeixinInstalled()) {
								if (sw1.isTimelineSupported()) {
									Print.e("", "SendTouch", "点击发送微信---1----");
								} else {
									Toast.makeText(
											activity,
											"当前微信版本不支持，请下载最新版微信",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(activity, "未安装微信",
										Toast.LENGTH_SHORT).show();
							}
							break;
						default:
							break;
						}
						// Every command dismisses the menu, which leads to onDismiss.
						if (null != sendCustomDialogView) {
							sendCustomDialogView.dismiss();
						}
					}

					@Override
					public void onDismiss() {
						// onDismiss releases isClick and nulls the view, so the next showSendMenu
						// builds a fresh one.
						isClick = false;
						sendCustomDialogView.destroy();
						sendCustomDialogView = null;
					}
				});
		sendCustomDialogView.show();

	}

	/***
	 * 显示不同的动画
	 * 
	 * @param typeIndex
	 *            , 0: 眨眼睛 1:讲话 2:恢复眨眼睛 3:初始化动画 4:发微博的动画 5:小萌我的动画
	 */
	public void startAnim(int typeIndex) {
		// animType keeps the last requested type. Each case sets an animation-list background and
		// reads the AnimationDrawable back with getBackground, because setBackgroundResource
		// replaces the drawable that the view holds.
		animType = (byte) typeIndex;
		switch (animType) {
		case 0:

			speakRoomUi.get_gridView_image().setVisibility(View.VISIBLE);
			speakRoomUi.get_imageView_Pao().setVisibility(View.INVISIBLE);

			// 头像眨眼睛 动画帧
			speakRoomUi.get_button_person_ok().setBackgroundResource(
					R.anim.animation_list_3);
			// eyeDraw and loadDraw are read from the same background here, so a running drawable
			// is stopped through loadDraw and then started through eyeDraw.
			eyeDraw = (AnimationDrawable) speakRoomUi.get_button_person_ok()
					.getBackground();
			loadDraw = (AnimationDrawable) speakRoomUi.get_button_person_ok()
					.getBackground();

			if (loadDraw != null && loadDraw.isRunning()) {

				loadDraw.stop();
				loadDraw = null;
			}

			Print.e("", "---startAnim---->", "----eyeDraw-->" + eyeDraw);
			if (eyeDraw != null)
				eyeDraw.start();
			break;
		// When blinking is running it is stopped and the mouth and bubble animations start;
		// otherwise only the mouth animation starts.
		case 1:
			speakRoomUi.get_gridView_image().setVisibility(View.INVISIBLE);
			speakRoomUi.get_imageView_Pao().setVisibility(View.VISIBLE);

			eyeDraw = (AnimationDrawable) speakRoomUi.get_button_person_ok()
					.getBackground();
			if (eyeDraw != null && eyeDraw.isRunning()) {
				// 暂停动画帧
				eyeDraw.stop();
				Print.d("", "eyeDraw", "" + eyeDraw.isRunning());
				// 嘴巴动动画帧
				speakRoomUi.get_button_person_ok().setBackgroundResource(
						R.anim.animation_list_2);
				loadDraw = (AnimationDrawable) speakRoomUi
						.get_button_person_ok().getBackground();
				loadDraw.start();

				if (paoDraw == null) {
					paoDraw = (AnimationDrawable) speakRoomUi
							.get_imageView_Pao().getBackground();
				}
				paoDraw.start();
			} else {
				// 嘴巴动动画帧
				speakRoomUi.get_button_person_ok().setBackgroundResource(
						R.anim.animation_list_2);
				loadDraw = (AnimationDrawable) speakRoomUi
						.get_button_person_ok().getBackground();
				loadDraw.start();
			}

			break;
		case 2:
			// 开启眨眼睛
			speakRoomUi.get_imageView_Pao().setVisibility(View.INVISIBLE);
			// 头像眨眼睛 动画帧
			speakRoomUi.get_button_person_ok().setBackgroundResource(
					R.anim.animation_list_3);
			eyeDraw = (AnimationDrawable) speakRoomUi.get_button_person_ok()
					.getBackground();
			eyeDraw.start();
			// paoDraw is stopped and dropped, so case 1 reads it again from the bubble view next
			// time.
			if (paoDraw != null) {
				paoDraw.stop();
				paoDraw = null;
			}
			break;
		// Plays the default image animation; 500 ms later it hides it, starts blinking, dismisses
		// the progress bar and shows the photo layout and send background. 500 ms after that it
		// plays type 4 when Util.isShowCartoonmePrompt is non-empty, otherwise type 5.
		case 3:// 初始化动画

			// 先将View设置为动画帧的背景
			speakRoomUi.get_imageView_default_back().setVisibility(
					View.VISIBLE);
			speakRoomUi.get_imageView_default_back().setBackgroundResource(R.anim.back);
			// defaultImageDraw is read from the view only when it is null; the timer below stops
			// it and sets it back to null.
			if (defaultImageDraw == null) {
				defaultImageDraw = (AnimationDrawable) speakRoomUi
						.get_imageView_default_back().getBackground();
				
			}
			defaultImageDraw.start();

			speakRoomUi.get_imageView_Pao().setVisibility(View.INVISIBLE);
			ActivityUtil.getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// 停止动画
					speakRoomUi.get_imageView_default_back().setVisibility(
							View.INVISIBLE);

					if (defaultImageDraw != null) {
						defaultImageDraw.stop();
						defaultImageDraw = null;
					}

					// The inner runnable is posted before startAnim(0) runs, so blinking starts
					// first and the prompt animation follows 500 ms later.
					ActivityUtil.getHandler().postDelayed(new Runnable() {

						@Override
						public void run() {
							if (Util.isShowCartoonmePrompt != null
									&& Util.isShowCartoonmePrompt.length() > 0) {
								// 显示微博动画
								startAnim(4);
								if (Util.isShowSendPrompt != null) {
									Util.isShowSendPrompt.length();
								}
							} else {
								// 显示小萌我的动画
								startAnim(5);
							}
						}
					}, 500);

					startAnim(0);
					CustomProgressBarView.getInstance().dismiss();
					// 显示通知面板
					showView();
					speakRoomUi.get_button_send_background().setVisibility(
							View.VISIBLE);

				}
			}, 500);

			break;

		// Plays the send-button animation for 7350 ms, then restores the button's selector
		// background; case 5 does the same for the 'me' button.
		case 4:

			// 显示试用微博
			speakRoomUi.get_imageView_send().setBackgroundResource(
					R.anim.send_weibo_anim);
			send_weibo_anim = (AnimationDrawable) speakRoomUi
					.get_imageView_send().getBackground();
			send_weibo_anim.start();

			ActivityUtil.getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (send_weibo_anim != null) {
						send_weibo_anim.stop();
						send_weibo_anim = null;
					}
					// 改回图片
					speakRoomUi
							.get_imageView_send()
							.setBackgroundResource(R.drawable.send_weibo_selector);

				}
			}, 7350);

			break;
		case 5:// 显示背景动画
			speakRoomUi.get_imageView_me().setBackgroundResource(
					R.anim.cartoonmewo_me_anim);
			cartoonmewo_me_anim = (AnimationDrawable) speakRoomUi
					.get_imageView_me().getBackground();
			cartoonmewo_me_anim.start();

			ActivityUtil.getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (cartoonmewo_me_anim != null) {
						cartoonmewo_me_anim.stop();
						cartoonmewo_me_anim = null;
					}
					// 改回图片
					speakRoomUi.get_imageView_me().setBackgroundResource(
							R.drawable.cartoonmewo_me_selector);
				}
			}, 7350);

			break;
		default:
			break;
		}
	}

	/**
	 * 设置图片
	 * 
	 * @param imgList
	 * @param index
	 * @param view
	 */
	public void setImage(ArrayList<ImageMessage> imgList, int index,
			ImageView view) {
		// Returns without change for a null or empty list or an index at or past the size; only
		// the upper bound is checked.
		if (imgList == null || imgList.size() <= 0 || imgList.size() <= index) {
			return;
		}
		// Nothing is loaded when the view is null or when destroy has cleared loader.
		if (view != null && loader != null) {
			ImageMessage rl = imgList.get(index);

			view.setImageBitmap(loader.loadImage(rl,
					ResourceLoader.ImageType.ORIGINAL));
		}
	}

	/***
	 * 默认加载图片
	 */
	public void defaultShow() {
		// updataShow(0) also restores the head saved in preferences; updataShow(1) keeps the
		// current head.
		updataShow(0);
	}

	/**
	 * 更新出图
	 */
	public void updataShow() {
		updataShow(1);
	}

	/**
	 * 根据图片更新显示
	 * 
	 * @param type
	 */
	public void updataShow(int type) {
		// 1.0. 设置提示文字的大小
		LinearLayout.LayoutParams params = null;
		// Lays out the random-word button for the screen type and, unless type is 1, loads the
		// head stored under "headIndex" (0 when absent). It then sets feature 0, background 2 and
		// body 0, and the body step replays every recorded last*Index layer.
		if (Util.screenType == 1) {
			params = new LinearLayout.LayoutParams(128, 83);
			params.topMargin = 40;
		} else if (Util.screenType == 2) {
			params = new LinearLayout.LayoutParams(158, 104);
			params.topMargin = 60;
		} else {
			params = new LinearLayout.LayoutParams(111, 71);
			params.topMargin = 30;
		}
		if (params != null) {
			speakRoomUi.get_imageView_tip_word().setLayoutParams(params);
		}
		Bitmap bitmap = Util
				.readBitMap(activity, R.drawable.random_word, false);
		BitmapDrawable drawable = new BitmapDrawable(bitmap);

		speakRoomUi.get_imageView_tip_word().setBackgroundDrawable(drawable);
		// 2.0. 显示Random word
		speakRoomUi.get_imageView_tip_word().setVisibility(View.VISIBLE);

		lastLayerShowType = -1;
		if (type != 1) {
			String temp = "";
			// spm is created from activity on first use; with activity null, temp stays "" and
			// head 0 is used.
			if (spm != null) {
				temp = spm.getData("headIndex");
			} else {
				if (activity != null) {
					spm = new SharedPreferencesManager(activity);
					temp = spm.getData("headIndex");
				}
			}
			Print.d("WeiXinSpeakRoomControl", "test", "出图时读取到的头像索引值：" + temp);
			int headIndex = 0;
			if (temp != null && temp.trim().length() > 0) {
				// A stored value that is not a number makes Integer.parseInt throw.
				headIndex = Integer.parseInt(spm.getData("headIndex"));
				Print.d("WeiXinSpeakRoomControl", "test", "读到了：" + headIndex);
			} else {
				Print.d("WeiXinSpeakRoomControl", "test", "没读到：" + headIndex);
			}
			updataLayerShow(4, headIndex, null);
		}

		updataLayerShow(10, 0, null);

		// Example: with two backgrounds, getIndex maps 2 to 0, and case 6 then calls updataBack(2,
		// null), which falls back to entry 1 unless Util._LOG_BACKGROUND is 1.
		updataLayerShow(6, 2, null);

		// Body goes last, and its replay restores the recorded part layers on top of the feature
		// and background just set.
		updataLayerShow(5, 0, null);

	}

	/**
	 * Wraps index into the list with %. Example: 7 in a list of 5 gives 2, and -1 gives -1, which
	 * is clamped to 0. A null or empty list gives 0, so callers still check the result with
	 * isOutOf.
	 */
	private byte getIndex(ArrayList<ImageMessage> imgList, int index) {
		byte in = 0;
		if (imgList != null && imgList.size() > 0) {
			in = (byte) (index % imgList.size());
			if (in <= 0) {
				in = 0;
			}
		}
		return in;
	}

	
	
	/**
	 * For each part present in headRM: the stored x is scaled by 144/177 and y by 219/269 into the
	 * offset that initMatrices2 adds, the part's index is found by resource id, its matrix is set
	 * from the stored scale unless that is 0, and the change goes through updataLayerShow. An
	 * unmatched id (-1) loads nothing.
	 */
	private void updataHeadLayout(HeadResourceMessage headRM) {
		Print.e("","---FunctionDressingControler---updataCartoonwoHeadShow--->","----1--");
		//更新眼镜
		if(headRM.getGlasses()!=null){
			// Example: a stored glasses x of 177 gives 144, and a y of 269 gives 219.
			tempGlassesX=headRM.getGlasses().getX()*144/177;
			tempGlassesY=headRM.getGlasses().getY()*219/269;
			Print.i("SpeakRoomControl1","","GlassesX:"+tempGlassesX+"...tempGlassesY:"+tempGlassesY);
			int glassesIndex = selectIndex(
					dressingRoomResource.getMaleRoleResource().get_imageMessageList_Glasses(),
					headRM.getGlasses().getContent());
			if(glassesIndex!=-1){
				if(headRM.getGlasses().getSacle()==0){
					Print.i("", "headMsg.getScale", "headMsg.getScale:" + headRM.getGlasses().getSacle());
				}else{
					// setMatrices also writes the raw x and y as translation, but initMatrices2
					// replaces the translation on every compose, so only the scale lasts.
					setMatrices(getGlassesMatrix(),headRM.getGlasses().getSacle(), headRM.getGlasses().getX(), headRM.getGlasses().getY());
					Print.i("", "headMsg.getScale", "default....headMsg.getScale:" + headRM.getGlasses().getSacle());
				}
				// 眼镜图层
				updataLayerShow(2, glassesIndex,null);

			}
		}else{
			// Absent glasses only reset their offset; their matrix and bitmap stay as they were.
			tempGlassesX=0;
			tempGlassesY=0;
		}
		//发型
		if(headRM.getHair()!=null){
			tempHairX=headRM.getHair().getX()*144/177;
			tempHairY=headRM.getHair().getY()*219/269;
			Print.i("SpeakRoomControl1", "",
					"hairX:" + tempHairX + "...y:" + tempHairY);
			// An empty or null hair gender falls back to Util.gender. The field and
			// Util.hairGender then agree, and the list for that gender is searched.
			Util.hairGender=headRM.getHair().getGender();
			if(!(Util.hairGender!=null&&Util.hairGender.length()>0)){
				Util.hairGender=Util.gender;
			}
			hairGender=Util.hairGender;

			int hairIndex=-1;
			if (Util.hairGender.equalsIgnoreCase("male")) {
				hairIndex = selectIndex(dressingRoomResource.getMaleRoleResource()
						.get_imageMessageList_Hairdo(), headRM.getHair().getContent());
			}else{
				hairIndex = selectIndex(dressingRoomResource.getFemaleRoleResource()
						.get_imageMessageList_Hairdo(), headRM.getHair().getContent());
			}
			
			Print.e("", " 选中发型 ", "------------>" + hairIndex+"--"+headRM.getHair().getContent());
			if (hairIndex!=-1) {
				if(headRM.getHair().getSacle()==0){
					Print.i("", "headMsg.getScale", "headMsg.getScale:" + headRM.getHair().getSacle());
				}else{
					setMatrices(getHairMatrix(),headRM.getHair().getSacle(), headRM.getHair().getX(), headRM.getHair().getY());
					Print.i("", "headMsg.getScale", "default....headMsg.getScale:" + headRM.getHair().getSacle());
				}
				// 发型图层
				updataLayerShow(0, hairIndex,null);
			}
		}else{

			tempHairX=0;
			tempHairY=0;
			Print.i("SpeakRoomControl1", "",
					"gethair==null........hairX:" + tempHairX + "...y:" + tempHairY);
		}
				
		//脸型
		if(headRM.getCheck()!=null){
			// The feature has no stored offset or scale; only its gender and index are applied,
			// and an absent feature leaves featureGender unchanged.
			Util.featureGender=headRM.getCheck().getGender();
			if(!(Util.featureGender!=null&&Util.featureGender.length()>0)){
				Util.featureGender=Util.gender;
			}
			featureGender=Util.featureGender;
			int CheckIndex=-1;
			if (Util.featureGender.equalsIgnoreCase("male")) {
				CheckIndex = selectIndex(dressingRoomResource.getMaleRoleResource()
						.get_imageMessageList_Feature(), headRM.getCheck().getContent());
			} else {
				CheckIndex = selectIndex(dressingRoomResource.getFemaleRoleResource()
						.get_imageMessageList_Feature(), headRM.getCheck().getContent());
			}
			
			Print.e("", " 选中脸型 ", "------------>" + CheckIndex);
			if (CheckIndex!=-1) {
				// 脸型图层
				updataLayerShow(10, CheckIndex,null);
			}	
		}
		//表情
		if(headRM.getExpression()!=null){
			// Expressions come from the single male-role list, so no gender is applied.
			int expressionIndex = selectIndex(dressingRoomResource.getMaleRoleResource()
					.get_imageMessageList_Expression(), headRM.getExpression().getContent());
			Print.e("", " 选中表情 ", "------------>" + expressionIndex);
			if (expressionIndex!=-1) {
				// 表情图层
				updataLayerShow(12, expressionIndex,null);
			}	
		}
		
		//装饰品
		if(headRM.getDecoration()!=null){
			
			// Decoration and make-up offsets apply only while FunctionDressingControler.instance
			// exists; otherwise they stay 0 even when the part is present.
			if(FunctionDressingControler.instance!=null){
				tempDecorationX=headRM.getDecoration().getX()*144/177;
				tempDecorationY=headRM.getDecoration().getY()*219/269;
			}else{
				tempDecorationX=0;
				tempDecorationY=0;
			}
			
			int decorationIndex = selectIndex(dressingRoomResource.getMaleRoleResource()
					.get_imageMessageList_Decoration(), headRM.getDecoration().getContent());
			Print.e("", " 选中装饰品 ", "------------>" + decorationIndex);
			if (decorationIndex!=-1) {
				if(headRM.getDecoration().getSacle()==0){
					Print.i("", "headMsg.getScale", "headMsg.getScale:" + headRM.getDecoration().getSacle());
				}else{
					setMatrices(getDecorationMatrix(),headRM.getDecoration().getSacle(), headRM.getDecoration().getX(), headRM.getDecoration().getY());
					Print.i("", "headMsg.getScale", "default....headMsg.getScale:" + headRM.getDecoration().getSacle());
				}
				// 装饰品图层
				updataLayerShow(3, decorationIndex,null);
			}	
		}else{
			tempDecorationX=0;
			tempDecorationY=0;
		}
		
		//化妆品
		if(headRM.getMakeup()!=null){
			if(FunctionDressingControler.instance!=null){
				tempMakeUpX=headRM.getMakeup().getX()*144/177;
				tempMakeUpY=headRM.getMakeup().getY()*219/269;
				Print.i("SpeakRoomControl1", "",
						"tempMakeUpX:" + tempMakeUpX + "...tempMakeUpY:" + tempMakeUpY);
			}else{
				tempMakeUpX=0;
				tempMakeUpY=0;
			}
							

			// Same gender fallback as hair, through Util.makeUpGender.
			Util.makeUpGender=headRM.getMakeup().getGender();
			if(!(Util.makeUpGender!=null&&Util.makeUpGender.length()>0)){
				Util.makeUpGender=Util.gender;
			}
			makeUpGender=Util.makeUpGender;
			
			int makeUpIndex =-1;
			if (Util.makeUpGender.equalsIgnoreCase("male")) {
				makeUpIndex = selectIndex(dressingRoomResource.getMaleRoleResource()
						.get_imageMessageList_MakeUp(), headRM.getMakeup().getContent());
				
			} else {
				makeUpIndex = selectIndex(dressingRoomResource.getFemaleRoleResource()
						.get_imageMessageList_MakeUp(), headRM.getMakeup().getContent());
		
			}
			Print.e("", " 选中化妆品 ", "------------>" + makeUpIndex);
			if (makeUpIndex!=-1) {
				if(headRM.getMakeup().getSacle()==0){
					Print.i("", "headMsg.getScale", "headMsg.getScale:" + headRM.getMakeup().getSacle());
				}else{
					setMatrices(getMakeUpMatrix(),headRM.getMakeup().getSacle(), headRM.getMakeup().getX(), headRM.getMakeup().getY());
					Print.i("", "headMsg.getScale", "default....headMsg.getScale:" + headRM.getMakeup().getSacle());
				}
				// 化妆品图层
				updataLayerShow(18, makeUpIndex,null);
			}	
		}else{
			tempMakeUpX=0;
			tempMakeUpY=0;
		}
	}

	/**
	 * 显示资源图片分层显示
	 * 
	 * @param focus 图层类型
	 * @param index 资源序号
	 * @param bitmap 已加载的图片，可为空
	 */
	public void updataLayerShow(int focus, int index, Bitmap bitmap) {
		// Dispatches a layer update by focus code. Codes without a case, such as 1, which the body
		// replay sends for lastBearIndex, fall to default and do nothing.
		Print.e("", "----updeteLayerShow------>",
				"---function->"+focus+" _imageType "+Util.W+Util.H+Util.X+Util.Y);
		switch (focus) {
		case 0:// 发型
			updataHair(index, bitmap);
			break;
		case 2:// 眼镜
			updataGlasses(index, bitmap);
			break;
		case 3:// 装饰
			updataDecoration(index,bitmap);
			break;
		// The first test decides which list may change the gender. A supplied bitmap with the head
		// flag at 1 keeps it; a female user takes the gender of the female-list entry; a male user
		// whose index is in the male list takes it from there. Example: a male user picking entry
		// 3 marked "female" switches Util.gender and Util.lastGender to female, and the female
		// branch below loads it.
		case 4:// 头像
			// 当切换人物的时候-自动切换头像-分男头像 和女头像
			// 加载或者下载完成之后  自动匹配新的头像-女的和男的
			if(org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD==1&&bitmap!=null&&!bitmap.isRecycled()||!Util.gender
					.equalsIgnoreCase("male")
					|| isOutOf(dressingRoomResource.getMaleRoleResource()
							.get_imageMessageList_Head(), index)) {
				if(org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD==1&&bitmap!=null&&!bitmap.isRecycled()){
					// 使用传入的头像图片，不切换性别
				}else if (Util.gender.equalsIgnoreCase("female")
						&& (!isOutOf(dressingRoomResource
								.getFemaleRoleResource()
								.get_imageMessageList_Head(), index))) {
					ImageMessage rl = dressingRoomResource
							.getFemaleRoleResource()
							.get_imageMessageList_Head().get(index);
					if (rl != null && rl.getGender() != null
							&& rl.getGender().length() > 0) {
						if (!rl.getGender().equalsIgnoreCase(Util.gender)) {
							Util.gender = rl.getGender();
							Util.lastGender = Util.gender;
						}
					}
				}

			} else {
				ImageMessage rl = dressingRoomResource
						.getMaleRoleResource().get_imageMessageList_Head()
						.get(index);
				if (rl != null && rl.getGender() != null
						&& rl.getGender().length() > 0) {
					if (!rl.getGender().equalsIgnoreCase(Util.gender)) {
						Util.gender = rl.getGender();
						Util.lastGender = Util.gender;
					}
				}
			}

				// A supplied bitmap with the flag at 1 goes straight into the current gender's
				// head slot, without touching part layers or lastHeadIndex.
				if (org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD==1&&bitmap!=null&&!bitmap.isRecycled()) {
					Print.v("", "rl.isAvater()--0->update---->",
							"---->"+bitmap);
					org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD=1;
					if (Util.gender.equalsIgnoreCase("male")) {
						dressingRoomResource.getMaleRoleResource().set_bitmap_Head(
								bitmap);
					}else{
						dressingRoomResource.getFemaleRoleResource().set_bitmap_Head(
								bitmap);

					}
					
				}else if (Util.gender.equals("male")) {
					// The index is wrapped with getIndex before use, so an out-of-range index from
					// a male user reaches the list as its remainder.
					index = getIndex(
							dressingRoomResource.getMaleRoleResource()
							.get_imageMessageList_Head(), index);
					if (!isOutOf(
							dressingRoomResource.getMaleRoleResource()
							.get_imageMessageList_Head(), index)) {
						// Recorded whatever isSpeak is, so a later body change replays this head.
						lastHeadIndex = (byte)index;
						org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD=0;
						ImageMessage rl = dressingRoomResource
								.getMaleRoleResource()
								.get_imageMessageList_Head().get(index);
						org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD=0;
						HeadResourceMessage headMsg = rl.getHeadResourceMessage();// 当前头像的详细结构
						// Save type "2" marks a whole head. It is loaded into tempBitmap and
						// isCompleteHeadPortrait is set, so edit_image skips the separate parts
						// and updataHeadLayout is not called; the male branch also shows a toast
						// when loading returns null.
						if (rl.getSaveType().equals("2")) {
							tempBitmap = loader.loadImage(rl,
									ResourceLoader.ImageType.ORIGINAL);
							if (tempBitmap == null) {
								Toast.makeText(activity, "该头像已被删除",
										Toast.LENGTH_SHORT).show();
							}
							isCompleteHeadPortrait = true;

						}else if (headMsg != null) {

							isCompleteHeadPortrait = false;

							// With no head part id, the list entry's own image is used. Otherwise
							// getPath finds the entry with that resource id, which is switched to
							// "assets" storage unless its save type is "1" and then loaded; when
							// no id matches, the list entry is used.
							if (headMsg.getHead() == null
									|| headMsg.getHead().getContent()
									.equalsIgnoreCase("")) {
								dressingRoomResource.getMaleRoleResource()
								.set_bitmap_Head(
										loader.loadImage(rl,
												ResourceLoader.ImageType.ORIGINAL));
							} else {
								ImageMessage rlPath = getPath(
										getDressingRoomResource()
										.getMaleRoleResource()
										.get_imageMessageList_Head(),
										headMsg.getHead().getContent());
								if (rlPath != null) {
									// setStorageType changes the shared list entry itself, so
									// later loads of that entry also read from assets.
									if (!rlPath.getSaveType()
											.equalsIgnoreCase("1")) {
										rlPath.setStorageType("assets");
									}
									dressingRoomResource.getMaleRoleResource()
									.set_bitmap_Head(
											loader.loadImage(
													rlPath,
													ResourceLoader.ImageType.ORIGINAL));
								}else{
									dressingRoomResource
									.getMaleRoleResource()
									.set_bitmap_Head(
											loader.loadImage(
													rl,
													ResourceLoader.ImageType.ORIGINAL));
								}

							}
							// A stored scale of 0 leaves the head matrix as it was; any other
							// value resets it through setMatrices.
							if (headMsg.getHead() != null) {
								if (headMsg.getHead().getSacle() == 0) {
									Print.i("", "headMsg.getScale",
											"headMsg.getScale:"
													+ headMsg.getHead().getSacle());
								} else {
									setMatrices(getMatrix(),
											headMsg.getHead().getSacle(),
											headMsg.getHead().getX(), headMsg
											.getHead().getY());
									Print.i("",
											"headMsg.getScale",
											"default....headMsg.getScale:"
													+ headMsg.getHead().getSacle());
								}
							}
							// Restores each part saved with this head through updataHeadLayout.
							updataHeadLayout(headMsg);
						}
					}

				} else {
					index = getIndex(
							dressingRoomResource.getFemaleRoleResource()
							.get_imageMessageList_Head(), index);
					if (!isOutOf(
							dressingRoomResource.getFemaleRoleResource()
							.get_imageMessageList_Head(), index)) {
						lastHeadIndex = (byte)index;
						org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD=0;
						ImageMessage rl = dressingRoomResource
								.getFemaleRoleResource()
								.get_imageMessageList_Head().get(index);
						HeadResourceMessage headMsg = rl.getHeadResourceMessage();// 当前头像的详细结构
						// Same steps as the male branch for the female list, without the toast on
						// a failed load.
						if (rl.getSaveType().equals("2")) {
							tempBitmap = loader.loadImage(rl,
									ResourceLoader.ImageType.ORIGINAL);
							isCompleteHeadPortrait = true;
						} else if (headMsg != null) {

							isCompleteHeadPortrait = false;
							if (headMsg.getHead() == null
									|| headMsg.getHead().getContent()
									.equalsIgnoreCase("")) {
								dressingRoomResource.getFemaleRoleResource()
								.set_bitmap_Head(
										loader.loadImage(rl,
												ResourceLoader.ImageType.ORIGINAL));
							} else {
								ImageMessage rlPath = getPath(
										getDressingRoomResource()
										.getFemaleRoleResource()
										.get_imageMessageList_Head(),
										headMsg.getHead().getContent());
								Print.e("",
										"rl.isAvater()--1->update--00-headMsg.getCheekId()->",
										""
												+ headMsg.getHead()
												.getContent());
								if (rlPath != null) {
									if (!rlPath.getSaveType()
											.equalsIgnoreCase("1")) {
										rlPath.setStorageType("assets");
									}

									dressingRoomResource
									.getFemaleRoleResource()
									.set_bitmap_Head(
											loader.loadImage(
													rlPath,
													ResourceLoader.ImageType.ORIGINAL));

								}else{
									dressingRoomResource
									.getFemaleRoleResource()
									.set_bitmap_Head(
											loader.loadImage(
													rl,
													ResourceLoader.ImageType.ORIGINAL));
								}

							}
							if (headMsg.getHead() != null) {
								if (headMsg.getHead().getSacle() == 0) {
									Print.i("", "headMsg.getScale",
											"headMsg.getScale:"
													+ headMsg.getHead().getSacle());
								} else {
									setMatrices(getMatrix(),
											headMsg.getHead().getSacle(),
											headMsg.getHead().getX(), headMsg
											.getHead().getY());
									Print.i("",
											"headMsg.getScale",
											"default....headMsg.getScale:"
													+ headMsg.getHead().getSacle());
								}
							}
							updataHeadLayout(headMsg);
						}
					}

				}

			// index holds the wrapped value when a list path ran, or the caller's value when a
			// bitmap was supplied.
			Util._RESOURCE_HEAD_INDEX = (byte) index;
			focusType = Util._RESOURCE_HEAD_INDEX;

			break;
		case 5:// 身体
			// Set before anything loads, even when the index turns out to be out of range.
			isDownLoadBodyOk = true;
			if (Util.gender.equals("male")) {
				index = getIndex(dressingRoomResource.getMaleRoleResource()
						.get_imageMessageList_Body(), index);
				if (!isOutOf(dressingRoomResource.getMaleRoleResource()
						.get_imageMessageList_Body(), index)) {
					// A supplied bitmap does not clear Util.logIsChange; only the list path clears
					// it.
					if (bitmap != null && !bitmap.isRecycled()) {
						dressingRoomResource.getMaleRoleResource()
						.set_bitmap_Body(bitmap);
					} else {
						ImageMessage rl = dressingRoomResource
								.getMaleRoleResource()
								.get_imageMessageList_Body().get(index);
						dressingRoomResource.getMaleRoleResource()
						.set_bitmap_Body(
								loader.loadImage(rl,
										ResourceLoader.ImageType.ORIGINAL));
						Util.logIsChange = false;
					}


					Print.v("", "----updeteLayerShow---b--bitmap->", "---"
							+ dressingRoomResource.getMaleRoleResource()
							.get_bitmap_Hairdo());

					// Outside speak mode, and only while Util.isChange is set, Util.X, Util.Y,
					// Util.W and Util.H return to 65, 9, 70 and 106 and the flag is cleared.
					if (!isSpeak) {
						if (Util.isChange) {
							// 恢复默认的头像区域
							Util.X = 65;
							Util.Y = 9;
							Util.W = 70;
							Util.H = 106;
							Util.isChange = false;
						}

					}
					// 更换身体后重新显示之前选中的各个图层
					if(lastHeadIndex!=-1){
						// Each recorded index other than -1 is replayed so the new body keeps the
						// chosen parts; the head goes first with Util.currentBitmap, and the later
						// part updates recompose over it.
						updataLayerShow(4,lastHeadIndex,Util.currentBitmap);
					}
					if(lastBearIndex!=-1){
						updataLayerShow(1,lastBearIndex,null);
					}
					if(lastDecorationIndex!=-1){
						updataLayerShow(3,lastDecorationIndex,null);
					}
					if(lastFaceIndex!=-1){
						updataLayerShow(10,lastFaceIndex,null);
					}
					if(lastGlassIndex!=-1){
						updataLayerShow(2,lastGlassIndex,null);
					}
					if(lastHairIndex!=-1){
						updataLayerShow(0,lastHairIndex,null);
					}
					if(lastExpressionIndex!=-1){
						updataLayerShow(12,lastExpressionIndex,null);
					}
					if(lastMakeUpIndex!=-1){
						updataLayerShow(18,lastMakeUpIndex,null);
					}
				}
				// Cleared after the replays, whether or not the index was in range.
				isSpeak = false;
			} else {
				index = getIndex(dressingRoomResource
						.getFemaleRoleResource()
						.get_imageMessageList_Body(), index);
				if (!isOutOf(dressingRoomResource.getFemaleRoleResource()
						.get_imageMessageList_Body(), index)) {
					if (bitmap != null && !bitmap.isRecycled()) {
						dressingRoomResource.getFemaleRoleResource()
						.set_bitmap_Body(bitmap);
					} else {
						ImageMessage rl = dressingRoomResource
								.getFemaleRoleResource()
								.get_imageMessageList_Body().get(index);
						dressingRoomResource.getFemaleRoleResource()
						.set_bitmap_Body(
								loader.loadImage(rl,
										ResourceLoader.ImageType.ORIGINAL));
						Util.logIsChange = false;
					}

					Print.v("", "----updeteLayerShow---b--bitmap->", "---"
							+ dressingRoomResource.getFemaleRoleResource()
							.get_bitmap_Hairdo());

					if (!isSpeak) {
						if (Util.isChange) {// 当第一次进来的时候
							Util.X = 65;
							Util.Y = 9;
							Util.W = 70;
							Util.H = 106;
							Util.isChange = false;
						}
					}
					if(lastHeadIndex!=-1){
						updataLayerShow(4,lastHeadIndex,Util.currentBitmap);
					}
					if(lastBearIndex!=-1){
						updataLayerShow(1,lastBearIndex,null);
					}
					if(lastDecorationIndex!=-1){
						updataLayerShow(3,lastDecorationIndex,null);
					}
					if(lastFaceIndex!=-1){
						updataLayerShow(10,lastFaceIndex,null);
					}
					if(lastGlassIndex!=-1){
						updataLayerShow(2,lastGlassIndex,null);
					}
					if(lastHairIndex!=-1){
						updataLayerShow(0,lastHairIndex,null);
					}
					if(lastExpressionIndex!=-1){
						updataLayerShow(12,lastExpressionIndex,null);
					}
					if(lastMakeUpIndex!=-1){
						updataLayerShow(18,lastMakeUpIndex,null);
					}
				}
				isSpeak = false;
			}
			// Records the wrapped index from whichever gender branch ran.
			Util._RESOURCE_BODY_INDEX = (byte) index;
			break;
		case 6:// 背景
			// Indexes 0 and 1 both end in updataBack(2, null), and 0 first reinstalls
			// Util.bufferBackGroundBitmap when it is usable. Other in-range indexes go through
			// updataBack with the supplied bitmap and are recorded; an out-of-range index changes
			// nothing.
			index = getIndex(dressingRoomResource.getMaleRoleResource()
					.get_imageMessageList_BackGround(), index);// 背景
			if (index==0) {
				if(Util.bufferBackGroundBitmap!=null&&!Util.bufferBackGroundBitmap.isRecycled())
					dressingRoomResource.getMaleRoleResource()
					.set_bitmap_BackGround(Util.bufferBackGroundBitmap);

				updataBack(2, null);

			}else if (index==1) {
				updataBack(2, null);


			} else {
				if (isOutOf(dressingRoomResource.getMaleRoleResource()
						.get_imageMessageList_BackGround(), index)) {
					break;
				}
				updataBack(index, bitmap);
				Util._RESOURCE_BACKGROUND_INDEX = (byte) index;

			}
			break;
		case 10:// 五官
			updataFeature(index, bitmap);
			break;
		case 12:// 表情
			updataExpression(index, bitmap, false);
			break;
		// Codes 15 and 16 share the dialog update, which does not use index.
		case 15:
		case 16:// 文字
			updataWord(bitmap);
			break;
		// Marks the hand as downloaded before installing it, even for a null bitmap.
		case 17:// 手部
			isDownLoadBodyHandOk =true;
			updataBodyHand(bitmap);
			break;
		case 18:// 妆容
			updataMakeUp(index, bitmap);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Passes each head-part bitmap of both roles to ActivityUtil.recover and empties its slot.
	 * Glasses, beard and expression are cleared on the male role, where edit_image reads them;
	 * body, background, dialog and hand stay in place.
	 */
	public   void defaultAvater() {
		ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Decoration());
		dressingRoomResource.getMaleRoleResource().set_bitmap_Decoration(null);
		ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Feature());
		dressingRoomResource.getMaleRoleResource().set_bitmap_Feature(null);
		ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Glasses());
		dressingRoomResource.getMaleRoleResource().set_bitmap_Glasses(null);
		ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Beard());
		dressingRoomResource.getMaleRoleResource().set_bitmap_Beard(null);
		ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Head());
		dressingRoomResource.getMaleRoleResource().set_bitmap_Head(null);
		ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Hairdo());
   		dressingRoomResource.getMaleRoleResource().set_bitmap_Hairdo(null);
   		ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_HairBottom());
		dressingRoomResource.getMaleRoleResource().set_bitmap_HairBottom(null);
		ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Expression());
		dressingRoomResource.getMaleRoleResource().set_bitmap_Expression(null);
		ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Feature());
		dressingRoomResource.getMaleRoleResource().set_bitmap_Feature(null);
		ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_MakeUp());
		dressingRoomResource.getMaleRoleResource().set_bitmap_MakeUp(null);

		
		ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_Decoration());
		dressingRoomResource.getFemaleRoleResource().set_bitmap_Decoration(null);
		ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_Feature());
		dressingRoomResource.getFemaleRoleResource().set_bitmap_Feature(null);
		ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Glasses());
		dressingRoomResource.getMaleRoleResource().set_bitmap_Glasses(null);
		ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Beard());
		dressingRoomResource.getMaleRoleResource().set_bitmap_Beard(null);
		ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_Head());
		dressingRoomResource.getFemaleRoleResource().set_bitmap_Head(null);
		ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_Hairdo());
		dressingRoomResource.getFemaleRoleResource().set_bitmap_Hairdo(null);
		ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_HairBottom());
		dressingRoomResource.getFemaleRoleResource().set_bitmap_HairBottom(null);
		ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Expression());
		dressingRoomResource.getMaleRoleResource().set_bitmap_Expression(null);
		ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_Feature());
		dressingRoomResource.getFemaleRoleResource().set_bitmap_Feature(null);
		ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_MakeUp());
		dressingRoomResource.getFemaleRoleResource().set_bitmap_MakeUp(null);
	}
	
	/**
	 * 按资源编号查找其在列表中的下标（从后往前找）
	 * 
	 * @param imageList
	 * @param resouceId
	 * @return 找不到时返回-1
	 */
	public int selectIndex(ArrayList<ImageMessage> imageList, String resouceId) {
		// Searches from the end, so with duplicate ids the last matching position wins. Returns -1
		// for a null or empty list, a null or empty id, no match, or a first entry whose resource
		// id is null.
		if (imageList != null && imageList.size() > 0 && resouceId != null
				&& resouceId.length() > 0) {
			if (imageList.get(0) != null
					&& imageList.get(0).getResourceId() != null) {
				for (int i = imageList.size() - 1; i >= 0; i--) {
					if (imageList.get(i).getResourceId()
							.equalsIgnoreCase(resouceId)) {
						return i;
					} else
						continue;
				}
				return -1;
			}

		}
		return -1;
	}

	/**
	 * 判断下标是否越界
	 * 
	 * @param array
	 * @param index
	 * @return
	 */
	public boolean isOutOf(ArrayList<ImageMessage> array, int index) {

		// True for a null list, a negative index, or an index at or past the size. Example: a size
		// of 3 accepts 0 to 2.
		if (array == null || array.size() <= index || index < 0) {
			return true;
		} else
			return false;
	}

	/**
	 * 判断列表是否为空
	 * 
	 * @param array
	 * @return
	 */
	public boolean isOutOf(ArrayList<ImageMessage> array) {
		// With index 0 this reports whether the list is null or empty.
		return isOutOf(array, 0);

	}

	@Override
	public void show() {

	}

	@Override
	public void destroy() {
		// Stops downloads, closes both databases, recovers the cached bitmaps, the UI and the
		// resource holders, clears instance and activity, and finally runs ActivityUtil.destroy
		// and Util.destroy. After this, getInstance builds a new object.
		if(manyThreadHttp!=null){
			Print.e("", "manyThreadHttp  destroy", " stop 下载完毕-->  - >");
			CallBack.getInstance().destory();
			manyThreadHttp.stop();
			manyThreadHttp =null;
		}
		if(showCartoonwoErrorDialog!=null){
			showCartoonwoErrorDialog.destroy();
		}
		Print.e("", "Sims", "destroy-start-->");
		// Each database is closed when present and its field nulled either way, so a later
		// readSdCardDB or isExist opens it again.
		if (db_braraVik != null) {
			db_braraVik.close();
		}
		db_braraVik = null;
		if (db_userHead != null) {
			db_userHead.close();
		}
		db_userHead = null;
		inputText = null;
		ActivityUtil.recover(lastSelectedViewBackBitmap);
		ActivityUtil.recover(lastSelectedViewSelectBackBitmap);
		ActivityUtil.recoverScreen(speakRoomUi);
		ActivityUtil.recoverScreen(dressingRoomResource);
		ActivityUtil.recoverScreen(dressingRoomLoadResource);
		if (spm != null) {
			spm.close();
		}
		if (loader != null) {
			loader.close();
		}
		spm = null;
		loader = null;
		// Clearing the static instance lets getInstance create a fresh controller next time.
		instance = null;
		activity = null;
		ActivityUtil.recover(_array_ResId);
		ActivityUtil.destroy();
		Util.destroy();
		Print.e("", "Sims", "destroy-end-->");
	}
	

	@Override
	public void removeAllView() {
	}
	
	public DressingRoomResource getDressingRoomResource() {
		return dressingRoomResource;
	}

	public void setDressingRoomResource(DressingRoomResource dressingRoomResource) {
		this.dressingRoomResource = dressingRoomResource;
	}
	
	/**
	 * 微信 说图功能 <br>
	 * explain:如果说图该资源在图层列表中存在,就把该资源更新到界面UI上;如果本地数据库存在就从本地加载,否则加入下载列表. <br>
	 * <br>
	 * @param tempList 说话图身上某个图层列表
	 * @param imageMessage 说话图身上某个元件
	 */
	private void addImageMsg(ArrayList<ImageMessage> tempList ,ImageMessage imageMessage ) {
		
		// When the id is in the layer list, that index is shown at once. When the resource
		// database has it, its cached file is loaded and sent with MSG_SHUOTU_DOWNALOAD_IMAGE,
		// tagged with downLoadImageType. Otherwise the entry is tagged with that type and queued
		// for download.
		int index = isExist(tempList,imageMessage.getContent());
		
		if(index != -1) {
	
			Print.e("", " 说图  resourceId 本地数据库存在", "-更新化妆室-->" + imageMessage.getContent());
			
			// downLoadImageType, set by speakResource before each call, doubles as the
			// updataLayerShow focus code.
			updataLayerShow(downLoadImageType, index, null);
			
		} else if(isExist(imageMessage)) {
			Print.e("", " addImageMsg本地缓存---->存在" + originalImagePath, "-更新化妆室-->" + imageMessage.getResourceType());
			try {
				// With no stored path, nothing is loaded and nothing is queued.
				if(originalImagePath != null && originalImagePath.length() > 0 ) {
					Print.e("", " addImageMsg本地缓存---->存在", "-更新化妆室-->" + downLoadImageType + "--->" + imageMessage.getContent());
					
					ImageMessage img = new ImageMessage();
					img.setAvater(false);
					img.setOriginalImagePath(originalImagePath);
					img.setStorageType("assets");
					// The focus code goes into rid so the load callback can send it back with the
					// bitmap.
					img.setRid(downLoadImageType);
					
					// destroy nulls loader, so a new one is built here when needed.
					if(loader == null) loader = new ResourceLoader(ActivityUtil.getActivity().getResources());
					loader.loadDrawable(img, ResourceLoader.ImageType.ORIGINAL, new ResourceLoader.ImageCallback(){
						@Override
						public void imageLoaded(Bitmap imageDrawable, ImageMessage rl,
								ResourceLoader.ImageType imageType) {
							Print.e("", "info = ", "setbitmap "+rl.getRid()+"  "+rl.getResourceType() + " - >"+rl.getOriginalImagePath());
							ActivityUtil.sendUiHandlerMsg(ActivityUtil.MSG_SHUOTU_DOWNALOAD_IMAGE, imageDrawable, rl.getRid());
						}
					});
					
				}
			} catch(Exception e) {
				if(e != null) e.printStackTrace();
			}
		} else if(index == -1) {
			Print.e("", " 说图  resourceId 本地数据库不存在", "-进入下载-->" + imageMessage.getContent()  + " type ="+imageMessage.getResourceType());
			
			// Queued entries carry their focus code in rid, which httpDownLoadImage copies into
			// the request.
			imageMessage.setRid(downLoadImageType);
			_hashMap_tackDownLoadImageMsg.add(imageMessage);
		}
	
	}

	/**
	 * 微信 说图功能 <br>
	 * explain: 图层列表中是否存在该资源.<br>
	 * <br>
	 * @param tempList 图层列表
	 * @param resourceId 资源id
	 * @return 不存在 返回-1 ，存在返回名单列表索引是 i
	 */
	private int isExist(ArrayList<ImageMessage>  tempList, String resourceId) {
		
		// Same backward search as selectIndex, but the search id is the receiver of
		// equalsIgnoreCase, so entries with a null id simply do not match.
		if(resourceId == null || resourceId.length() <= 0) return -1;
		if(tempList == null || tempList.size() <= 0) return -1;
		
		for(int i = tempList.size() - 1;i >= 0; i--) {
			ImageMessage imageMessage = tempList.get(i);
			if(resourceId.equalsIgnoreCase(imageMessage.getResourceId())) return i;
		}
		
		return -1;
	
	}

	/**
	 * 微信 说图功能 <br>
	 * explain: 本地数说图资源列表是否存在该资源  并且返回该资源 .<br>
	 * <br>
	 * @param tempList 图层列表
	 * @param resourceId 资源id
	 * @return 不存在 返回null ，存在返回该资源
	 */
	private ImageMessage getPath(ArrayList<ImageMessage>  tempList, String resourceId) {
		
		// Returns the matching entry itself, which updataLayerShow then changes in place.
		if(resourceId == null || resourceId.length() <= 0) return null;
		if(tempList == null || tempList.size() <= 0) return null;
		
		for(int i = tempList.size() - 1;i >= 0; i--) {
			ImageMessage imageMessage = tempList.get(i);
			if(resourceId.equalsIgnoreCase(imageMessage.getResourceId())) return imageMessage;
		}
		
		return null;
	
	}
	
	/**
	 * 微信 说图功能 <br>
	 * explain:本地数据库中是否存在该资源,存在时记录其原图路径 <br>
	 * <br>
	 * @param imageMessage 说话图身上某个元件
	 */
	private boolean isExist(ImageMessage imageMessage) {
		
		// Dialog entries and empty content report false at once. Otherwise the resource database
		// is opened if needed and asked for the content id; on a hit the stored original path goes
		// to originalImagePath, and the database is closed and nulled so the next user reopens it.
		boolean isDownLoadStep = false;
			
		// Compares against the lower-cased type name, ignoring case.
		if(imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Dialog.toString().toLowerCase())) {
			return false;
		} else if(imageMessage.getContent().equalsIgnoreCase("") || imageMessage.getContent().equalsIgnoreCase(null) ) {
			return false;
		}
		
		if(db_braraVik == null || (db_braraVik != null && !db_braraVik.isOpen())) {
			db_braraVik = null;
			db_braraVik = SqliteDb.getInstance().openDatabse_braraVikResouceList();
		}
		
		boolean isExistState = SqliteDb.getInstance().isExistResourceId(db_braraVik, imageMessage.getContent());
		if(isExistState) {
			
			isDownLoadStep = true;
			originalImagePath = SqliteDb.getInstance().queryDownLoadResourceOriginalImagePath(db_braraVik, imageMessage.getContent());
			// On a miss the database stays open for later calls.
			if(db_braraVik != null && db_braraVik.isOpen()) db_braraVik.close();
			db_braraVik = null;
			
		}
		
		return isDownLoadStep;
		
	}
	
	/**
	 * 微信 说图功能 <br>
	 * explain: 开始动画.<br>
	 */
	public void updataShwoAni() {
		
		// Starts blinking and dismisses the progress bar.
		startAnim(0);
		
		//关闭
		CustomProgressBarView.getInstance().dismiss();
		
	}

	/**
	 * 微信 说图功能 <br>
	 * explain:解析说图的 链表数据结构 如果本地没有下载 下载该说图资源 <br>
	 * <br>
	 * @param speakList
	 */
	public void speakResource(ArrayList<ImageMessage> speakList) {
		// A null or empty list ends the splash and releases isClick at once. Otherwise it clears
		// the queue and flags, drops the hand and expression, hands each entry to addImageMsg with
		// a focus code chosen by resource type, walking from the end, and then downloads whatever
		// was queued.
		if (speakList == null || speakList.size() <= 0) {

			//结束闪屏
			ActivityUtil.sendUiHandlerMsg(ActivityUtil.MSG_SHUOTU_DOWNALOAD_IMAGE_FINISH);
			isClick = false;
			return;
		}
		
		// The queue is emptied here, so entries from an earlier call are not downloaded again.
		_hashMap_tackDownLoadImageMsg.clear();
		isDownLoadBodyOk = false;
		isDownLoadBodyHandOk = false;
		isCunZaiBodyHandOk = false;
		
		// The hand and expression are removed before the new layers arrive; later entries may set
		// them again.
		updataBodyHand(null);
		
		updataExpression(-1, null, false);
		
		isShowError = false;
		
		for (int i = speakList.size() - 1; i >= 0; i--) {
			
			// Reset for each entry, so a type that sets no code leaves -1.
			downLoadImageType = -1;
			ImageMessage imageMessage = speakList.get(i);
			
			Print.e("", " 说图 ---》","--说图类型--->" + imageMessage.getResourceType());
			
			// Cheek, Beard, Pigtail, Decoration and Head entries are skipped; HeadNoHair sets code
			// 14 but is passed to nothing.
			if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Cheek.name())) {
				//脸颊不显示
				
			} else if(imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Beard.name())) {
				//胡子不显示
				
			} else if(imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Pigtail.name())) {
				//辫子不显示
				
			} else if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Body.name())) {
				//身体
				downLoadImageType = 5;
				// Body and hair lists follow Util.gender; anything other than "male" uses the
				// female role.
				if(Util.gender.equalsIgnoreCase("male"))
					addImageMsg(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Body(),imageMessage);
				else
					addImageMsg(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Body(),imageMessage);
				
			} else if(imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Decoration.name())) {
				//颈部装饰 不处理
			} else if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Dialog.name())) {
				//对白
				downLoadImageType = 15;
				addImageMsg(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Dialog(),imageMessage);
			} else if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Expression.name())) {
				//表情

				downLoadImageType = 12;

				addImageMsg(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Expression(),imageMessage);
				
			} else if(imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Glasses.name())) {
				//眼镜
				downLoadImageType = 2;
				addImageMsg(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Glasses(),imageMessage);
			} else if(imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Hair.name())) {
				//发型
				downLoadImageType = 0;
				if(Util.gender.equalsIgnoreCase("male"))
					addImageMsg(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Hairdo(),imageMessage);
				else
					addImageMsg(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Hairdo(),imageMessage);
				
			} else if(imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.HairBottom.name())) {
				//头发露出下颚
				downLoadImageType = 13;
				// HairBottom gets code 13, which updataLayerShow has no case for, so a list hit
				// for it changes nothing.
				if(Util.gender.equalsIgnoreCase("male"))
					addImageMsg(dressingRoomResource.getMaleRoleResource().get_imageMessageList_HairBottom(),imageMessage);
				else
					addImageMsg(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_HairBottom(),imageMessage);
				
			} else if(imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Head.name())) {
				//头
			} else if(imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.HeadNoHair.name())) {
				//无发头
				downLoadImageType = 14;
			} else if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Location.name())) {
				//背景
				
				downLoadImageType = 6;

				addImageMsg(dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround(),imageMessage);
			} else if(imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.BodyHand.name())) {
				//身体动作
				isCunZaiBodyHandOk = true;
				downLoadImageType = 17;
				
				// The null list makes isExist return -1, so a BodyHand entry is either loaded from
				// the cache or queued.
				addImageMsg(null,imageMessage);
				
			}
		}
		
		
		// Runs even when nothing was queued; httpDownLoadImage then ends the animation itself.
		httpDownLoadImage();
		
	}
	
	private void httpDownLoadImage() {
		
		// Stops any earlier batch. For a non-empty queue it saves the current body in
		// lastBodyBitmap and starts a download for each entry that has a URL, walking from the
		// end; an empty queue sends MSG_UPDATA_ANIMATION with 3 and releases isClick.
		if(manyThreadHttp != null) {
			CallBack.getInstance().destory();
			manyThreadHttp.stop();
			manyThreadHttp = null;
		}
		
		if(_hashMap_tackDownLoadImageMsg != null && _hashMap_tackDownLoadImageMsg.size() > 0 ) {
			
			// For a male user without a usable body, the female role's body is checked next.
			if(Util.gender.equalsIgnoreCase("male") && 
					dressingRoomResource.getMaleRoleResource().get_bitmap_Body() != null && !dressingRoomResource.getMaleRoleResource().get_bitmap_Body().isRecycled()) {
				lastBodyBitmap = dressingRoomResource.getMaleRoleResource().get_bitmap_Body();
			} else if(dressingRoomResource.getFemaleRoleResource().get_bitmap_Body() != null && !dressingRoomResource.getFemaleRoleResource().get_bitmap_Body().isRecycled()) {
				lastBodyBitmap = dressingRoomResource.getFemaleRoleResource().get_bitmap_Body();
			}
			
			// Ids restart at 1 for each batch, and downloadImage hands them out in order.
			httpDataId = 1;
			
			for(int i = _hashMap_tackDownLoadImageMsg.size()-1;i >= 0; i--) {
				ImageMessage imageMessage = _hashMap_tackDownLoadImageMsg.get(i);
				if(imageMessage == null || (imageMessage != null && imageMessage.getOriginalImageURL() == null) ||
						(imageMessage.getOriginalImageURL() != null && imageMessage.getOriginalImageURL().length() <= 0)) {
					// When no item started a download, the splash ends and the click lock is released.
					if(i == 0 && manyThreadHttp == null) {
						// Example: with the queue [A with URL, B without], B at index 1 is skipped
						// and A at index 0 starts the batch. If every entry lacks a URL, index 0
						// finds manyThreadHttp still null and ends the splash.
						ActivityUtil.sendUiHandlerMsg(ActivityUtil.MSG_SHUOTU_DOWNALOAD_IMAGE_FINISH);
						isClick = false;
					}
					continue;
				}
				
				HttpData httpData = new HttpData();
				
				// The resource type is carried in the sex field and the focus code in the focus
				// type, and the callback reads them back from there.
				httpData.setSex(imageMessage.getResourceType());
				httpData.setFocusType(imageMessage.getRid());
				Print.e("", "imageMessage.getRid() gallery type", imageMessage.getRid()+"---类型->"+imageMessage.getResourceType());
				// The content id goes into the list id, which names the cache row and file.
				httpData.setListId(imageMessage.getContent());
				
				// Dialog images are requested as .png instead of .bshn and later decoded with
				// BitmapFactory; other types go through ImageDecoder.
				if(imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Dialog.toString()))
				{
					String url = imageMessage.getOriginalImageURL().replace(".bshn", ".png");
					httpData.setUrl(url);
				}
				else
					httpData.setUrl(imageMessage.getOriginalImageURL());
				
				Print.e("", "manyThreadHttp", " --downloadImage- >  --httpDataId >"+httpDataId +"  i-->"+i);
				downloadImage(httpData);
				
			}
		} else {
			
			ActivityUtil.sendUiHandlerMsg(ActivityUtil.MSG_UPDATA_ANIMATION, null, 3);
			isClick = false;
			
		}
	}
	
	/**
	 * 微信 说图功能 <br>
	 * explain:下载资源 <br>
	 * <br>
	 * @param httpData
	 */
	private void downloadImage(HttpData httpData) {
		
		// Starts the worker on the first download of a batch, gives httpData the next id,
		// registers its listener with CallBack, and queues it on the worker.
		if(manyThreadHttp == null) manyThreadHttp = new ManyThreadHttp().setNetType(ActivityUtil.NET_TYPE).start();
		
		httpData.setId(httpDataId++);
		
		CallBack.getInstance().addCallListener(
				httpData.setCallBackListener(new CallBackListener() {
					
					@Override
					public void error(Exception e, int code) {
						
						Print.e("", "-----httpCallListener error!------>" + (manyThreadHttp != null ? manyThreadHttp.threadQueueIsNull() : false), "----------->" + isShowError);
						// An error ends the batch only once the worker's queue is empty and no
						// error has been shown. Two error messages then go to the UI handler,
						// isShowError is set, and the worker stops; errors before that are only
						// logged.
						if(manyThreadHttp != null && manyThreadHttp.threadQueueIsNull() && !isShowError) {
							
							ActivityUtil.sendUiHandlerMsg(ActivityUtil.MESSAGE_WHAT_SHUOTU_HTTP_ERROR);
							ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), ActivityUtil.MESSAGE_WHAT_HTTP_ERROR_MSG, null, code, 1);
							isShowError = true;
							
							CallBack.getInstance().destory();
							manyThreadHttp.stop();
							manyThreadHttp = null;
							
						}
						
					}
					
					@Override
					public void callBack(HttpData httpData) {
						Print.e("", "-----httpCallListener callBack--ok---->", "-------id---->"+httpData.getId() + " type" + httpData.getFocusType());
						
						InputStream inputStream  = null;
						BufferedInputStream bis = null;
						OutputStream os = null;
						BufferedOutputStream bos = null;
						
						try {
							
							// BufferedHttpEntity makes the content repeatable, so it can be read
							// through the stream below and again by EntityUtils.toByteArray for
							// decoding.
							HttpEntity httpEntity = httpData.getHttpEntity();
							HttpEntity entity = new BufferedHttpEntity(httpEntity);
							
							inputStream  = entity.getContent();
							
							 // Read bytes to the Buffer until there is nothing more to read(-1).
							bis = new BufferedInputStream(inputStream, 8192);
							 os = new ByteArrayOutputStream();
							bos = new BufferedOutputStream(os, 8192);
							// len comes from available() on the buffered stream; when it is 0,
							// nothing is copied.
							int len = bis.available();
							if(len > 0) {
								byte[] fileByte = new byte[len];
								while (bis.read(fileByte, 0, fileByte.length) != -1) {
									bos.write(fileByte);
								}
							}
							
							// The decode uses a fresh stream over the entity's full bytes rather
							// than the copy above.
							inputStream = new ByteArrayInputStream(EntityUtils.toByteArray(entity));
								// Decode the bitmap from the buffered entity bytes.
							Bitmap bitmap = null;
							if(httpData.getSex().equalsIgnoreCase(ReadSdCardDb.Type.Dialog.toString()))
								bitmap =BitmapFactory.decodeStream(inputStream);
							else
								bitmap =ImageDecoder.decode(inputStream);
							
							bos.flush();
							bos.close();
							os.close();
								
							// Code 6 also keeps the bitmap as Util.bufferBackGroundBitmap; codes 5
							// and 17 mark body and hand as downloaded.
							switch (httpData.getFocusType()) {
							case 6:
								//提示 图层显示
								if(bitmap != null && !bitmap.isRecycled()) Util.bufferBackGroundBitmap = bitmap;
								break;
							case 5:
								isDownLoadBodyOk = true;
								break;
							case 17:
								isDownLoadBodyHandOk = true;
								break;
							}
							
							
								ContentValues cv = null;
								
								try {
									
									// Non-dialog images are cached. A LocationResourceList row
									// records id, type, gender and the .bshn path, and the image
									// is encoded to that file only when the insert returns a row
									// id. An SQLException is caught, so the image is still
									// delivered.
									if(!httpData.getSex().equalsIgnoreCase(ReadSdCardDb.Type.Dialog.toString().toLowerCase()) )
									{
										cv = new ContentValues();
										cv.put("resourceId", httpData.getListId());
										cv.put("type", httpData.getSex());
										cv.put("gender", Util.gender);
										cv.put("originalImagePath", Util.SPEAK_SDCARD_FOLDER + httpData.getListId() + ".bshn");
										
										// isExist may have closed and nulled the database, so it
										// is reopened here.
										if(db_braraVik == null) db_braraVik = SqliteDb.getInstance().openDatabse_braraVikResouceList();
										
										long result = db_braraVik.insertOrThrow("LocationResourceList", null, cv);
										if(result != -1) {
											
											File file = new File(Util.SPEAK_SDCARD_FOLDER);
											if(!file.exists()) 	file.mkdirs();
											
											// The folder is created first when missing.
											ImageEncoder.encodeToFile(bitmap, new File(Util.SPEAK_SDCARD_FOLDER + httpData.getListId() + ".bshn"));
											
										}
										
									}
									
								} catch (SQLException e) {
									// insert failed: the image is still shown, only not cached
								} finally {
									if(cv != null) cv.clear();
								}
							
							Print.e("", "说图下载成功", " oll-->");
							// The bitmap, possibly null, is sent with its focus code for the UI
							// handler to apply.
							ActivityUtil.sendUiHandlerMsg(ActivityUtil.MSG_SHUOTU_DOWNALOAD_IMAGE, bitmap, httpData.getFocusType());
							if(manyThreadHttp != null) {
								manyThreadHttp.removeThreadData(httpData);
								httpData.destroy();
							}
							
							// When this was the last queued item, the worker stops, the splash
							// ends and isClick is released.
							if(manyThreadHttp != null && manyThreadHttp.threadQueueIsNull()) {
								Print.e("", "manyThreadHttp", " stop 下载完毕-->  - >");
								
								CallBack.getInstance().destory();
								manyThreadHttp.stop();
								manyThreadHttp = null;
								
								ActivityUtil.sendUiHandlerMsg(ActivityUtil.MSG_SHUOTU_DOWNALOAD_IMAGE_FINISH);
								isClick = false;
							}
							
						} catch (IOException ex) {
							
							// A read failure shows the error message once per batch and stops the
							// worker; isClick is released only when the worker was still set.
							if(!isShowError) {
								ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), ActivityUtil.MESSAGE_WHAT_HTTP_ERROR_MSG, null, 0, 1);
								isShowError = true;
								CallBack.getInstance().destory();
							}
							
							if(manyThreadHttp != null) {
								CallBack.getInstance().destory();
								Print.e("", "manyThreadHttp", " stop -->");
								manyThreadHttp.stop();
								manyThreadHttp = null;
								isClick = false;
							}
							
							
							
							Print.e("", "http--error->", "--httpCallListener callBack--error!->");
							

						}
						
						
					}
				}));
		if(manyThreadHttp != null)
			manyThreadHttp.addThreadData(httpData);
		
	}

	public void logActivityDestroyState() {
		
	}

    /**
     * Index 0 shows the gray line and the others hide it. With Util.isStartWeiXin set and an index
     * below the array length, the background, the tip text colour and the grid adapter are
     * refreshed.
     */
    public void updateSkin(int index) {

        if (index == 0) {
            speakRoomUi.get_imageView_bottom_gray_line().setVisibility(View.VISIBLE);
        } else {
            speakRoomUi.get_imageView_bottom_gray_line().setVisibility(View.INVISIBLE);
        }
        if (Util.isStartWeiXin && _array_ResId != null && _array_ResId.length > index) {

            BitmapDrawable bitMap = new BitmapDrawable(Util.readBitMap(ActivityUtil.getActivity()
                    , _array_ResId[index], false));

            WeiXinSpeakRoomUi.getInstance().get_imageView_Back().setBackgroundDrawable(bitMap);

            // Colours: 0 uses mycolor3, 1 mycolor1, 2 mycolor4 and 3 mycolor2.
            if (index == 0) {

                Util.TIP_WORD_TEXT_COLOR = (activity.getResources().getColor(R.color.mycolor3));

            } else if (index == 1) {

                Util.TIP_WORD_TEXT_COLOR = (activity.getResources().getColor(R.color.mycolor1));

            } else if (index == 2) {

                Util.TIP_WORD_TEXT_COLOR = (activity.getResources().getColor(R.color.mycolor4));
            } else {


                Util.TIP_WORD_TEXT_COLOR = (activity.getResources().getColor(R.color.mycolor2));
            }

            speakRoomUi.get_imageView_tip_word().setTextColor(Util.TIP_WORD_TEXT_COLOR);
            // Setting the adapter again makes the grid rebuild its cells.
            if (imageMessageAdapter != null && speakRoomUi.get_gridView_image() != null) {
                speakRoomUi.get_gridView_image().setAdapter(imageMessageAdapter);
            }
        }

    }

    public DressingRoomLoadResource getDressingRoomLoadResource() {
        return dressingRoomLoadResource;
    }

    public void setDressingRoomLoadResource(DressingRoomLoadResource dressingRoomLoadResource) {
        this.dressingRoomLoadResource = dressingRoomLoadResource;
    }

    /**
     * 显示View
     */
    public void showView() {
        speakRoomUi.get_linearLayout_photo_layout().setVisibility(View.VISIBLE);
        isShowView = true;
    }

    /**
     * 开始动画
     *
     * @param type
     */
    public void startAnimation(final int type) {
        // Shows the bubble and the photo layout and starts the talking animation. After 1000 ms it
        // ends the splash with type as the message object and releases isClick.
        speakRoomUi.get_imageView_Pao().setVisibility(View.VISIBLE);
        isShowView = true;
        startAnim(1);
        speakRoomUi.get_linearLayout_photo_layout().setVisibility(View.VISIBLE);
        ActivityUtil.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityUtil.sendUiHandlerMsg(ActivityUtil.MSG_SHUOTU_DOWNALOAD_IMAGE_FINISH, (Object) type);
                isClick = false;
            }
        }, 1000);

    }


    /**
     * Item项选择控制显示
     *
     * @param index
     */
    public void setHeadIndexUpdataShow(int index) {
        // Clears every recorded part index and Util resource index, empties all head slots through
        // defaultAvater, rebuilds the base for the chosen head, and sends message 1998 with the
        // index. The head image itself is not loaded here.
        if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head(), index)) {

            ImageMessage headMsg = dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head().get(index);
            isTipsSavaHead = false;
            Util._RESOURCE_GLASSES_INDEX = -1;
            Util._RESOURCE_EXPRESSION_INDEX = -1;
            Util._RESOURCE_GOATEEANDPLAIT_INDEX = -1;
            Util._RESOURCE_DECORATION_INDEX = -1;
            Util._RESOURCE_FEATURE_INDEX = -1;
            Util._RESOURCE_HAIRADO_INDEX = -1;
            Util._RESOURCE_HEAD_INDEX = -1;
            lastBearIndex = -1;
            lastDecorationIndex = -1;
            lastFaceIndex = -1;
            lastGlassIndex = -1;
            lastHairIndex = -1;
            lastExpressionIndex = -1;
            lastMakeUpIndex = -1;
            lastHeadIndex = -1;
            defaultAvater();
            Print.d("", "test", "性别：" + headMsg.getGender() + "-----当前性别：" + Util.gender + "-------------");
            // Same-gender path: Util.lastGender equals Util.gender and the head's gender is empty
            // or matches, so only hair 0 and a cleared expression are applied. Example: both
            // genders male with a head marked "female" takes the other path, where body 0 comes
            // from the female list because updataLayerShow case 5 reads Util.gender.
            if (Util.lastGender.equalsIgnoreCase(Util.gender) && (headMsg.getGender() == null || headMsg.getGender().length() <= 0 || Util.gender.equalsIgnoreCase(headMsg.getGender()))) {

                if (headMsg != null && headMsg.getGender() != null && headMsg.getGender().length() > 0) {
                    Util.gender = headMsg.getGender();
                }
                updataLayerShow(0, 0, null);
                updataExpression(-1, null, false);
                Util.lastGender = Util.gender;


            } else {


                if (headMsg != null) {
                    Util.gender = headMsg.getGender();
                }

                // The body is loaded before hair; every recorded index is -1 at this point, so the
                // body replay restores nothing.
                updataLayerShow(5, 0, null);
                updataLayerShow(0, 0, null);
                updataBodyHand(null);
                updataExpression(-1, null, false);
                Util.lastGender = Util.gender;
            }

            ActivityUtil.sendUiHandlerMsg(
                    ActivityUtil.getHandler(),
                    1998,
                    null,
                    index);
        }
    }

    /**
     * 透明化处理
     *
     * @param bitmap
     * @return
     */
    private Bitmap changeTransparent(Bitmap bitmap) {

        // Clears the border of each row. Scanning from the left, pixels whose red, green and blue
        // are each exactly 0 or 255 become fully transparent until the first other pixel; then the
        // same is done from the right back to that pixel. Interior pixels are left as they are.
        if (bitmap != null && !bitmap.isRecycled()) {

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] color = new int[width * height];
            int R, G, B;
            Bitmap checkBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // breakPoint holds the first kept pixel from the left. A value of width - 1 means the
            // row had none or its first one sat in the last column, and then the right scan is
            // skipped.
            int breakPoint = width - 1;
            bitmap.getPixels(color, 0, width, 0, 0, width, height);

            for (int h = 0; h < height; h++) {
                for (int w = 0; w < width; w++) {

                    R = Color.red(color[h * width + w]);
                    G = Color.green(color[h * width + w]);
                    B = Color.blue(color[h * width + w]);

                    // Example: a row of white, white, (200,10,10), white clears positions 0 and 1,
                    // stops at 2, and the right scan clears position 3. Pure red (255,0,0) also
                    // counts as a border colour.
                    if ((R == 0 || R == 0xFF) && (G == 0 || G == 0xFF) && (B == 0 || B == 0xFF)) {
                        color[h * width + w] = 0x00000000;
                    } else {
                        breakPoint = w;
                        break;
                    }

                }

                if (breakPoint < width - 1) {

                    for (int w = width - 1; w > breakPoint; w--) {

                        R = Color.red(color[h * width + w]);
                        G = Color.green(color[h * width + w]);
                        B = Color.blue(color[h * width + w]);

                        if ((R == 0 || R == 0xFF) && (G == 0 || G == 0xFF) && (B == 0 || B == 0xFF)) {
                            color[h * width + w] = 0x00000000;
                        } else {
                            break;
                        }
                    }
                }
                breakPoint = width - 1;
            }

            // The result is a new bitmap; the input is not changed.
            checkBitmap.setPixels(color, 0, width, 0, 0, width, height);
            return checkBitmap;
        }

        return null;
    }

    /**
     * 转化图片为透明，并做拼接
     *
     * @param headBitmap  底部图片
     * @param checkBitmap 上层图片
     * @param matrix      矩阵
     * @return
     */
    public Bitmap mergeImage(Bitmap headBitmap, Bitmap checkBitmap, Matrix matrix) {

        Bitmap bitmap = null;

        // Returns null when either bitmap is missing or recycled. Otherwise the head is drawn
        // through matrix onto a canvas of the head's size, the other bitmap goes on top at 0,0,
        // and changeTransparent clears the border runs of the result.
        if (headBitmap == null || headBitmap.isRecycled() || checkBitmap == null || checkBitmap.isRecycled()) {
            return null;
        }

        Bitmap bm = Bitmap.createBitmap(headBitmap.getWidth(), headBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(headBitmap, matrix, paint);
        // Any part of either image outside the head's size is cut off.
        canvas.drawBitmap(checkBitmap, 0, 0, paint);

        bitmap = changeTransparent(bm);
        return bitmap;

    }

    /**
     * 选择照片
     */
    public void selectPhoto() {
        // Centres the dialog, with >> 1 halving the free space. Example: a screen 800 wide gives x
        // 194, and a height of 480 gives y (480 - 310) / 2 = 85.
        selectPhotoDialog = new CustomDialogModuleViewTips(
                activity, 0
                , (LayoutManager.w - 412) >> 1
                , (LayoutManager.h - 310) >> 1
                , 412, 280);
        selectPhotoDialog.init();
        selectPhotoDialog.setText("拍摄背景");
        selectPhotoDialog.add("手机拍照", R.drawable.paizhao, 0);
        selectPhotoDialog.add("本地图片", R.drawable.location, 1);
        selectPhotoDialog.setOnClickItemListener(new CustomDialogModuleViewTips.CustomDialogModuleTipsOnItemClickListener() {
            @Override
            public void onDismiss() {
                selectPhotoDialog.destroy();
                selectPhotoDialog = null;
                isClick = false;
                Util.isKaCha = false;
            }

            @Override
            public void onItemClick(org.braravik.cartoonwo.mode.ImageMessage itemMsg, int cmd) {

                switch (cmd) {

                    //拍照
                    case 0:

                        // Util.isKaCha keeps repeated taps from starting the camera activity
                        // twice; the local-picture command sets it without checking, and onDismiss
                        // clears it.
                        if (!Util.isKaCha) {

                            UsageStatistics.setBack_photoBackButtonCount++;
                            Print.d("", "---setBack_photoBackButtonCount---*******-", "" + UsageStatistics.setBack_photoBackButtonCount);
                            Util.isKaCha = true;
                            Intent intent = new Intent(ActivityUtil.getActivity(), CameraActivity.class);
                            // startMethod 1 is sent for the photo command and 2 for the
                            // local-picture command.
                            intent.putExtra("startMethod", 1);
                            ActivityUtil.getActivity().startActivity(intent);

                        }

                        break;

                    //选择本地图片
                    case 1:

                        UsageStatistics.setBack_selectLocalPhotoCount++;
                        Print.d("", "----setBack_selectLocalPhotoCount--*******--", "" + UsageStatistics.setBack_selectLocalPhotoCount);
                        Print.e("", "--本地图片-->", "---->");
                        Util.isKaCha = true;
                        Intent intent = new Intent(ActivityUtil.getActivity(), CameraActivity.class);
                        intent.putExtra("startMethod", 2);
                        ActivityUtil.getActivity().startActivity(intent);

                        break;
                }

                // The dialog is dismissed after either command, which runs onDismiss.
                if (selectPhotoDialog != null) {
                    selectPhotoDialog.dismiss();
                }


            }
        });

        selectPhotoDialog.show();
    }

    /**
     * Sets the four part matrices to identity: scale 1, no translation, and a perspective term of
     * 1. The head matrix is not touched.
     */
    private void initMatrices() {
        float[] matrices = new float[9];

        matrices[Matrix.MSCALE_X] = 1;
        matrices[Matrix.MSCALE_Y] = 1;
        matrices[Matrix.MPERSP_2] = 1;

        Print.i("SpeakRoomControl", "", "Util.X*ratio:" + Util.X * ratio + "....Util.Y*ratio:" + Util.Y * ratio);
        hairMatrix.setValues(matrices);
        glassesMatrix.setValues(matrices);
        makeUpMatrix.setValues(matrices);
        decorationMatrix.setValues(matrices);

    }

    /**
     * Keeps each part matrix's scale and overwrites only its translation with the part's offset
     * plus Util.X * ratio and Util.Y * ratio. Example: with tempHairX 10, Util.X 65 and a ratio of
     * 2, the hair translation x is 140.
     */
    private void initMatrices2() {
        float[] matrices = new float[9];
        Print.i("SpeakRoomControl", "", "Util.X*ratio:" + Util.X * ratio + "....Util.Y*ratio:" + Util.Y * ratio);
        getHairMatrix().getValues(matrices);
        matrices[Matrix.MTRANS_X] = tempHairX + (Util.X * ratio);
        matrices[Matrix.MTRANS_Y] = tempHairY + (Util.Y * ratio);
        getHairMatrix().setValues(matrices);
        Print.i("SpeakRoomControl", "", "hairMatrix:" + getHairMatrix());

        getGlassesMatrix().getValues(matrices);
        matrices[Matrix.MTRANS_X] = tempGlassesX + (Util.X * ratio);
        matrices[Matrix.MTRANS_Y] = tempGlassesY + (Util.Y * ratio);
        getGlassesMatrix().setValues(matrices);
        Print.i("SpeakRoomControl", "", "glassesmatrix:" + getGlassesMatrix());


        getMakeUpMatrix().getValues(matrices);
        matrices[Matrix.MTRANS_X] = tempMakeUpX + (Util.X * ratio);
        matrices[Matrix.MTRANS_Y] = tempMakeUpY + (Util.Y * ratio);
        getMakeUpMatrix().setValues(matrices);
        Print.i("SpeakRoomControl", "", "MakeUpMatrix:" + getMakeUpMatrix());

        getDecorationMatrix().getValues(matrices);
        matrices[Matrix.MTRANS_X] = tempDecorationX + (Util.X * ratio);
        matrices[Matrix.MTRANS_Y] = tempDecorationY + (Util.Y * ratio);
        getDecorationMatrix().setValues(matrices);
        Print.i("SpeakRoomControl", "", "decorationMatrix:" + getDecorationMatrix());
    }

    /**
     * 重置矩阵
     *
     * @param matrix
     * @param zoomRadio  缩放程度
     * @param translateX x轴移动距离
     * @param translateY y轴上移动的距离
     */
    public void setMatrices(Matrix matrix, float zoomRadio, float translateX, float translateY) {

        // Builds a fresh matrix with uniform scale zoomRadio and the given translation, dropping
        // any rotation or skew. Example: 1.5, 10, 20 maps (0,0) to (10,20) and (2,2) to (13,23).
        float[] matrices = new float[9];
        matrices[Matrix.MSCALE_X] = 1;
        matrices[Matrix.MSCALE_Y] = 1;
        matrices[Matrix.MPERSP_2] = 1;
        // These writes replace the scale of 1 set just above; of those defaults only the
        // perspective term of 1 remains.
        matrices[Matrix.MSCALE_X] = zoomRadio;
        matrices[Matrix.MSCALE_Y] = zoomRadio;
        matrices[Matrix.MTRANS_X] = translateX;
        matrices[Matrix.MTRANS_Y] = translateY;
        matrix.setValues(matrices);
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public Matrix getHairMatrix() {
        return hairMatrix;
    }

    public Matrix getGlassesMatrix() {
        return glassesMatrix;
    }

    public Matrix getMakeUpMatrix() {
        return makeUpMatrix;
    }

    public Matrix getDecorationMatrix() {
        return decorationMatrix;
    }

    /**
     * 获取当前矩阵信息
     *
     * @return
     */
    private float[] getCurrentMatrixSet(Matrix matrix) {
        float[] matrices = new float[9];
        matrix.getValues(matrices);
        return matrices;
    }

    // 获取当前的缩放比
    public float getZoomScale(Matrix matrix) {
        // Reads MSCALE_X alone, which equals the scale only for matrices without rotation, such as
        // the ones setMatrices builds.
        return getCurrentMatrixSet(matrix)[Matrix.MSCALE_X];

    }

    // 获取当前的X轴位移距离
    public float getTranslateX(Matrix matrix) {
        return getCurrentMatrixSet(matrix)[Matrix.MTRANS_X];
    }

    // 获取当前的Y轴位移距离
    public float getTranslateY(Matrix matrix) {

        return getCurrentMatrixSet(matrix)[Matrix.MTRANS_Y];
    }

    /**
     * Builds a new full-screen dialog on each call, with retry and cancel buttons. Retry shows
     * recognizerDialog again, creating one with no listener when none exists, and closes this
     * prompt.
     */
    public void yuyin_tishi() {
        yuyin_tishi_dialog = new Dialog(activity, R.style.Dialog);
        Window mWindow = yuyin_tishi_dialog.getWindow();
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LinearLayout yuyin_dialog_layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.yuyin_dialog, null);

        ImageView image_restart = (ImageView) yuyin_dialog_layout.findViewById(R.id.restart);
        ImageView image_cancel = (ImageView) yuyin_dialog_layout.findViewById(R.id.cancel);

        image_restart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (recognizerDialog == null) {
                    recognizerDialog = new RecognizerDialog(activity, "appid=YOUR_APP_ID");
                }
                recognizerDialog.show();
                if (yuyin_tishi_dialog != null)
                    yuyin_tishi_dialog.dismiss();
            }
        });

        image_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (yuyin_tishi_dialog != null) {
                    yuyin_tishi_dialog.dismiss();
                }
            }
        });

        yuyin_tishi_dialog.setContentView(yuyin_dialog_layout);
        yuyin_tishi_dialog.show();
    }
};
