/*
 * Drives the speak-room screen: it loads the layered avatar resources from local databases, reacts
 * to typed or spoken text and to the screen's buttons, and paints a 280x280 picture from
 * background, body, head layers, speech bubble and watermark. Typed text goes out as a
 * FirstRequest, while no network or an empty box makes a random picture locally through
 * speakRandomTu. A returned resource list enters speakResource, which applies local copies at once
 * and queues the rest for download through ManyThreadHttp, whose callbacks post bitmaps to the UI
 * handler. The per-layer update methods swap one bitmap in the shared dressingRoomResource and,
 * apart from updataBackTemp, redraw through showAllLayout, which calls edit_image for the avatar.
 * State is shared widely through static fields of Util, com.calnetec.util.Util, ImageList and the
 * static instance that init sets and destroy clears. A Bundle carries flags, indices, genders,
 * matrices and the picture list across activity recreation.
 */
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Toast;
import com.ralmebex.customwidget.CustomProgressBarView;
import com.ralmebex.speakRoom.matrix.ImageMatrixDialog;
import com.ralmebex.speakRoom.matrix.MyMatrix;
import com.ralmebex.utils.UsageStatistics;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialogListener;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Selection;
import android.widget.LinearLayout;
import com.ralmebex.speak.FirstRequest;
import com.ralmebex.speak.RandowWordRequest;
import com.ralmebex.utils.statistics.CollectStatistics;
import com.calnetec.call.CallBack;
import java.util.LinkedList;
import android.graphics.Typeface;
import android.widget.GridView;
import android.widget.ImageView;
import java.util.Random;
import org.braravik.cartoonwo.CartoonWo;
import com.ralmebex.disposeimage.ImageDecoder;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import android.content.pm.PackageInfo;
import com.ralmebex.utils.ResourceLoader.ImageType;
import com.ralmebex.utils.dialog.util.Send;
import com.ralmebex.utils.dialog.util.SetContactPhoto;
import com.ralmebex.utils.weibooauth.SendManboker;
import com.ralmebex.utils.weibooauth.SendWeixin;
import com.ralmebex.utils.weibooauth.WeiboTools;
import java.util.Iterator;
import java.util.List;
import org.braravik.dress.utils.MirrorController;
import android.app.AlertDialog;
import android.content.DialogInterface;
import org.braravik.dress.dressingRoom.DressingRoomActivity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Color;
import com.ralmebex.disposeimage.ImageEncoder;
import com.ralmebex.main.CameraActivity;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import org.apache.http.HttpEntity;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import java.util.TimerTask;

//说图
/**
 * Controller for the speak room screen; addAllViewListener wires every button, the input field and
 * the grid. isClick keeps one guarded action from starting twice until the input text changes
 * again.
 *
 * Controls the speaking screen. It composes background, body, speech frame and watermark into one
 * picture.
 *
 * Builds the composite avatar image for the speak room from the layered bitmaps held in
 * dressingRoomResource.
 *
 * Applies dressing-room selections to the role resources of both genders, and remembers the last
 * index for each layer.
 */
public class SpeakRoomControl implements Screen {
	private static final String APPID = "appid=YOUR_APP_ID";
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int PHOTOHRAPH = 10;
	public static final int PHOTORESOULT = 30;
	public static final int PHOTOZOOM = 2;
	public static final String TAG = "SpeakRoomControl";
	/**
	 * Most recently initialised controller: init assigns it before building the UI and destroy
	 * sets it back to null. Many listeners and helpers, such as setBackBitmap, reach the
	 * controller through getInstance rather than through this.
	 */
	public static SpeakRoomControl instance = null;

	/**
	 * Topics whose hour window contains Util.hour, rebuilt by randomTipsWord whenever it has a
	 * topic list and is not in the default state. addPhoto indexes it by picture position to
	 * decide whether the new picture carries a topic suggestion; it stays null until
	 * randomTipsWord first filters.
	 */
	ArrayList<XmlInfo> xmlInfoCurrentInfos = null;
	//---静态变量，判断是否添加过头像
	public static boolean isTipsSavaHead = false;//是否在提示保存头像
	//最后点中项
	public static View lastSelectedView = null;
	/**
	 * When true, edit_image draws the whole stored portrait in tempBitmap over the body and skips
	 * the separate hair, feature, makeup, glasses and decoration layers. updataLayerShow sets it
	 * for heads whose save type is "2" and clears it for heads built from a head message.
	 */
	public static boolean isCompleteHeadPortrait = false;
	// 防止用户连续双击
	private static boolean clicked = false;
	/**
	 * Static, so shared by every instance; speakResource clears them before each run.
	 */
	//说图下载的身体和鞋子
	public static boolean isDownLoadBodyOk = false;
	/**
	 * Set true by updataLayerShow case 17 and by a finished download whose focus type is 17,
	 * marking that the hand layer for the current run has arrived.
	 */
	public static boolean isDownLoadBodyHandOk = false;
	/**
	 * Set true while speakResource walks a list that contains a BodyHand entry, so it tells
	 * whether the current run expects a hand layer at all, independent of whether that layer has
	 * arrived yet.
	 */
	public static boolean isCunZaiBodyHandOk = false;
	/** 显示语音合成界面 **/
	//----是否显示识别的脸部
	public static boolean isShowView = false;
	/**
	 * Both paths include the class-load time in milliseconds, so they stay fixed for the life of
	 * the process and differ between process starts; the timestamp is prefixed to the file name,
	 * not used as a folder.
	 */
	public static final String temp_BACK_KACHA = Util.TempImgRootPath + "/" + System.currentTimeMillis()
			+ "back_kacha_temp.png";
	public static final String temp_CLIP_BACK_KACHA = Util.TempImgRootPath + "/" + System.currentTimeMillis()
			+ "b_k_c_temp.png";
	/** 当前Activity */
	/**
	 * UI控件
	 */
	public Activity activity = null;

	/**
	 * Gate for the no-network notice in speakTo and the topics-exhausted toast in setTipWord:
	 * showing either clears it and a posted runnable sets it back 2000 ms later, so at most one
	 * such message appears per two seconds.
	 */
	private boolean isShowToast = true;

	/** ui对象 */
	public SpeakRoomUi speakRoomUi = null;
	/** data对象 */
	public DressingRoomResource dressingRoomResource = null;
	/**
	 * Background loader started at the end of init's setup; its callback opens the resource
	 * database, reads skins and, when nothing is cached yet, all layer lists, then asks the UI to
	 * refresh the material gallery.
	 */
	private DressingRoomLoadResource dressingRoomLoadResource = null;
	/**
	 * Handle to the resource-list database. It is opened on demand by the init callback, isExist,
	 * the download callback and updateSkin, and closed in several of them, so each user checks for
	 * null or a closed handle before use.
	 */
	private SQLiteDatabase db_braraVik = null;
	/**
	 * Handle to the user-head database, opened and closed inside readSdCardDB.
	 */
	private SQLiteDatabase db_userHead = null;
	/**
	 * Decodes ImageMessage entries into bitmaps, synchronously with loadImage or through a
	 * callback with loadDrawable. destroy closes and clears it; addImageMsg and
	 * sendCurrentBitmapToWeixin create a new one when they find it null.
	 */
	private ResourceLoader loader;
	/**
	 * Trimmed text of the input box. onTextChanged refreshes it on every edit and speakTo also
	 * removes line breaks; GetWordImage draws it in the speech bubble and CollectStatisticsThread
	 * reports it. destroy sets it to null.
	 */
	private String inputText = "";//输入的文本的备份
	//是否在说话
	private boolean isSpeak = false; // 是否说话

	/** 用于读取构造头像前的配置信息 */
	private SharedPreferencesManager spm = null;// 配置文件管理、读取

	/**
	 * Canvas over bitmapAll with anti-aliasing and bitmap filtering applied as a draw filter, so
	 * every layer drawn by showAllLayout is smoothed without changing the shared paint.
	 */
	private Canvas canvasAll = null;
	/**
	 * The single 280x280 composite. showAllLayout draws into it and returns it on every call, so
	 * every caller holds the same object and the next redraw changes what an earlier caller
	 * received; SavaImageThread saves it as it stands at that moment.
	 */
	private Bitmap bitmapAll = null;//保存图片的bitmap
	/**
	 * Anti-aliased paint shared by showAllLayout and edit_image.
	 */
	private Paint paint = null;

	/**
	 * Head index copied from Util._RESOURCE_HEAD_INDEX after each head update; the send button
	 * passes it to SavaTempImageThread, and it is saved to and restored from the Bundle as a byte.
	 */
	private byte focusType = 0;//输入时结果回到的控件焦点状态标识
	/** 头像上的猫屋水印 */
	private Bitmap watermarkBitmap = null;
	/** 判断断点恢复然后获取数据图片为默认图片 */
	private boolean isSetDefault = false;//是否完成默认状态设置
	/** 三类表情数据适配器 */
	//--ImageView  显示SimsTalk编辑的图像的Adapter
	//---作用于非拍照的资源
	public ImageMessageAdapter imageMessageAdapter = null;

	/**
	 * While true, the layer update methods leave the last* indices unchanged. In this class only
	 * readStateOfSaidActivity assigns it, from the saved Bundle.
	 */
	private boolean isUpdateBody = false;//是否更新了身体图片
	public boolean isUpdateHead = false; //是否更新了头像


	/** 移花接木后前景素材图（正式头像图） */
	private Bitmap mix_bitmap = null;
	/** 移花接木后前景素材图（正式头像图）画布 */
	private Canvas mix_canvasAll = null;

	/**
	 * 头发素材形状缓冲图: userHead_Hair 人脸素材形状缓冲图: userHead_Feature 视频背景缓存图
	 * 
	 */
	private Bitmap tempBitmap = null;

	/**
	 * Latest recognizer text: onResults replaces it with the first result of each batch, and onEnd
	 * strips trailing punctuation before copying it into the input box.
	 */
	String voice_text = "";

	// 语音识别
	private RecognizerDialog recognizerDialog = null;//讯飞语音识别对象

	int tempId = -1;


	//最后点中项的原有bitmap
	private Bitmap lastSelectedViewBackBitmap = null;
	private Bitmap lastSelectedViewSelectBackBitmap = null;

	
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
	
	/**
	 * Error dialog built by showCartoonwoErrorDialog; its onDismiss destroys it and clears this
	 * field, and destroy also destroys it when it is still set.
	 */
	CustomDialogModuleView showCartoonwoErrorDialog = null;
	// 说话 + 说话框 + map <值>
	private int[][] data_frames = {{R.drawable.dialog1_2}, {R.drawable.dialog2_2}, {R.drawable.dialog3_2}, {R.drawable.dialog4_2}};
	
	/**
	 * Used by initMatrices2 as the factor applied to Util.X and Util.Y.
	 */
	//身体宽度 与 管理界面总背景图的比例系数
	float ratio = LayoutManager.ratio(280.0f, 150.0f);
	
	/**
	 * Save menu built by showSavaMenu; its onDismiss destroys it and clears this field.
	 */
	private CustomDialogModuleViewTips sendCustomExpandableListDialogView = null;

	/**
	 * 提示对话层动画 ,异步读取素材
	 */
	// 更多背景引导图片动画
	private AnimationDrawable defaultImageDraw;
	// 大眼睛动画（眨眼）
	/**
	 * 动画
	 */
	private AnimationDrawable eyeDraw;
	// 气泡泡动画
	private AnimationDrawable paoDraw;
	/**
	 * Loading frame animation on the person button: startAnim(1) starts it and startAnim(0) stops
	 * it when it is still running.
	 */
	private AnimationDrawable loadDraw;
	
	/** 是否为点击发送，否则为取消 */
	/**
	 * Set when the photo, confirm or send action starts and cleared only by a text edit, so
	 * repeated taps are ignored until then.
	 */
	//----------防止重复点击
	public boolean isClick = false;//是否已点击部位tab页
	
	/**
	 * Share menu built by showSendMenu. Its onDismiss clears isClick, which is what lets the send
	 * button start again after the menu closes.
	 */
	private CustomDialogModuleView sendCustomDialogView = null;
	
	/**
	 * Slide animations for the send-background panel, built in addAllViewListener: 360 px for
	 * Util.screenType 2 and 260 px otherwise, 300 ms each with a linear interpolator.
	 */
	private Animation material_Gallery_Move_Up;
	// 底板图片移动动画
	private Animation material_Gallery_Move_Down;
	/**
	 * Loaded from resources in addAllViewListener and played on the picture grid by speadRemoveAni
	 * once isShowView is true.
	 */
	private Animation remove_load_image_anim;
	/*
	 * 卡通我动画
	 */
	private AnimationDrawable cartoonmewo_me_anim;
	// 微博发送过程中的帧动画
	/*
	 * 发微博动画
	 */
	private AnimationDrawable send_weibo_anim;


	/**
	 * Posted by addAllViewListener 50 ms after the views are wired; when it runs it asks the UI
	 * handler to update the animations once.
	 */
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			ActivityUtil.sendUiHandlerMsg(ActivityUtil.MSG_UPDATA_ANIMATION);
			// Drops any other pending post of this same runnable, so repeated posts collapse into
			// the one that runs first.
			ActivityUtil.getHandler().removeCallbacks(runnable);
			
			Print.e("", "---runnable----v?", "----runnable____><");
		}
	};

	// 动画类型
	private byte animType = 0;//进入界面动画type
	
/**************断点信息	start(恢复断点须保存的数据) ****************************************/

	//字体是否镜像
	/**
	 * 发型镜像
	 */
	String fontType = "";

	/** 1表情层、2发型层、3头发层、4脸颊层、5配饰层、6文字层	7彩妆层	8服饰层	*/
	/**
	 * -1 and the -1 byte indices below mean that nothing has been chosen yet, and
	 * readStateOfSaidActivity uses the same default.
	 */
	//最后显示得图层记录
	public int lastLayerShowType = -1;// 最后一种显示层的类型
	
	/** 表情层 发型的选择索引  */
    /**
     * -1 means nothing chosen yet. Indices are kept as bytes, so only 0..127 round-trip: index 200
     * would be stored as -56.
	 * -1 is the value these take when a new head is chosen.
	 */
	public byte lastHeadIndex = -1;//最后点击的头型图片索引
	//最后点击的配饰图片索引
	public byte lastGlassIndex = -1; // 记录最后眼镜的索引
	/** 表情  发饰的选择索引  */
	//最后点击的头发图片索引
	public byte lastHairIndex = -1; // 记录最后一个发型的索引
	public byte lastDecorationIndex = -1;//最后点击的装饰图片索引
	/** 表情  脸颊的选择索引 */
	public byte lastFaceIndex = -1;// 最后点击的脸部图片索引
	/** 表情 耳朵的选择索引  */
	public byte lastBearIndex = -1;//最后点击的胡子图片索引
	/** 表情 表情层的选择索引  */
	public byte lastExpressionIndex = -1;//最后点击的面部图片索引
	/** 表情 彩妆的选择索引  */
	public byte lastMakeUpIndex = -1;//最后点击的化妆图片索引
	/** 头发层的性别  */
	/**
	 * These take Util.gender at construction, and each can be changed separately so that hair,
	 * feature and makeup come from a different gender's resources.
	 */
	// 记录各属性的性别
	//默认头发性别
	public String hairGender = Util.gender; // 发型对应的男女
	/** 脸颊层的性别  */
	public String featureGender = Util.gender;//脸部默认性别
	/** 彩妆层的性别  */
	public String makeUpGender = Util.gender; //化妆默认性别
	
/**************断点信息	end ****************************************/

	private ArrayList<ImageMessage> _hashMap_tackDownLoadImageMsg = new ArrayList<ImageMessage>();
	

	
	/**
	 * Stored path of a previously downloaded resource, filled by isExist(ImageMessage) from the
	 * resource database and read by addImageMsg to load that copy.
	 */
	private String originalImagePath = "";//备份的原图片的路径
	
	/**
	 * Layer function id of the entry speakResource is handling, as used by updataLayerShow: 5
	 * body, 15 dialog, 12 expression, 2 glasses, 0 hair, 13 hair bottom, 14 head without hair, 6
	 * background, 17 hand. It is reset to -1 for each entry, and addImageMsg either applies it at
	 * once or stores it in the entry's rid for the download.
	 */
	private byte downLoadImageType = -1;
	
	/**
	 * Body bitmap recorded by httpDownLoadImage before downloads start: the male body when the
	 * gender is male and that body is usable, otherwise the female body if it is usable; when
	 * neither applies it keeps its earlier value.
	 */
	public Bitmap lastBodyBitmap = null;
	//----联网下载头像
	private ManyThreadHttp manyThreadHttp = null;
	/** 网络获取请求编号 */
	private int httpDataId = 1;
	
	/** 当前是否是步骤一时 */
	public boolean isShowError = false;//下载资源图片是都出错	
	
	//皮肤类型
	private int[] _array_ResId = {R.drawable.back_album, R.drawable.back_album1, R.drawable.back_album2, R.drawable.back_album3};
	
	/**
	 * Background source chooser built by selectPhoto; its onDismiss destroys it and clears isClick
	 * and Util.isKaCha.
	 */
	private CustomDialogModuleViewTips selectPhotoDialog = null;
	
	// 临时记录选中头像的位移距离
	private float tempHairX = 0.0f;
	/**
	 * Each pair holds a layer offset from the head message, scaled in updataHeadLayout by 144/177
	 * across and 219/269 down, so x 177 becomes 144 and y 269 becomes 219. initMatrices2 adds
	 * Util.X*ratio and Util.Y*ratio to each pair, and a head message without that layer resets the
	 * pair to 0.
	 */
	private float tempHairY = 0.0f;
	
	private float tempGlassesX = 0.0f;
	private float tempGlassesY = 0.0f;
	
	private float tempMakeUpX = 0.0f;
	private float tempMakeUpY = 0.0f;
	
	private float tempDecorationX = 0.0f;
	private float tempDecorationY = 0.0f;
	
	/** 人脸素材层与外框的移动和放大缩小的控制矩阵 */
	public Matrix headMatrix = new Matrix(); //头像图片的matrix
	
	/** 头发层与外框的移动和放大缩小的控制矩阵 */
	private Matrix hairMatrix = new Matrix(); //头发图片的matrix
	
	/** 配饰层的移动和放大缩小的控制矩阵 */
	private Matrix glassesMatrix = new Matrix(); //配饰图片的matrix
	/** 彩妆层的移动和放大缩小的控制矩阵 */
	private Matrix makeUpMatrix = new Matrix();  //化妆图片的matrix
	/** 文字层的移动和放大缩小的控制矩阵 */
	private Matrix decorationMatrix = new Matrix(); //装饰图片的matrix
	
	/**
	 * Created in init; dialogShow shows it with the sending message and dialogDismiss closes it.
	 */
	private ProgressDialog progressDialog = null;
	//语音提示框
	private Dialog yuyin_tishi_dialog;
	
	/**
	 * Blink timer for the OK button highlight, started by init through setTimer; the OK button and
	 * destroy cancel and clear it.
	 */
	public Timer timer = null;
	/**
	 * Tick counter of the blink task; its parity chooses highlight state 0 or 1.
	 */
	private int showType = 0;
	/**
	 * init starts the blink timer only while this is true, and the OK button sets it to false for
	 * good.
	 */
	public boolean isHightLight = true;
	private Bundle testBundle = null;
	/**
	 * Uses the activity held by ActivityUtil. Construction runs init at once, so it sets instance,
	 * starts the background loader, wires every listener and reads the saved Bundle.
	 */
	public SpeakRoomControl() {
		this.activity = ActivityUtil.getActivity();
		init();
	}

	/**
	 * Same as the no-argument constructor but with the given activity; init still uses
	 * ActivityUtil.getActivity() for the resource loader.
	 */
	public SpeakRoomControl(Activity _activity) {
		this.activity = _activity;
		init();
	}

	/**
	 * Returns the current controller, or builds a new one when none exists; the new controller's
	 * init stores itself in instance, so later calls get that same object.
	 */
	public static SpeakRoomControl getInstance() {
		if (instance == null)
			return new SpeakRoomControl();
		return instance;
	}

	
	/**
	 * Sets up in a fixed order: blink timer, composite surfaces and watermark, instance, resource
	 * loader, UI, the XmlRequest, the background database load, the progress dialog and the
	 * listeners, then the version check, layer matrices and saved state. speakRoomUi must exist
	 * before addAllViewListener runs, and dressingRoomResource and spm stay null until the
	 * loader's callback has run.
	 */
	@Override
	public void init() {
		Print.i(TAG, "init", "SpeakRoomControl...init......");
		if (isHightLight) {
			// The timer is created once per controller; setTimer adds a task that first fires
			// after 1000 ms and then every 600 ms.
			if (timer == null) {
				timer = new Timer();
			}
			setTimer(timer);

		}
		paint = new Paint();
		paint.setAntiAlias(true);
		// The composite is fixed at 280x280; showAllLayout places the watermark against this
		// height and edit_image builds its avatar at the same size.
		bitmapAll = Bitmap.createBitmap(280,
				280, Bitmap.Config.ARGB_8888);
		canvasAll = new Canvas(bitmapAll);
		canvasAll.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		// Decoded once here and drawn into the bottom-left corner of every composite.
		watermarkBitmap = Util.readBitMap(activity,
				R.drawable.watermark,false);

		// Set before the UI and listeners are built, so getInstance calls made from the callbacks
		// reach this object.
		instance = this;
		loader = new ResourceLoader(ActivityUtil.getActivity().getResources());

		speakRoomUi = new SpeakRoomUi(activity);

		Print.e("", "---DressingRoomControl--init->", "-----0->");
		// 1、资源加载
		XmlRequest xmlRequest = new XmlRequest("4", null);
		xmlRequest.response();

		dressingRoomLoadResource = new DressingRoomLoadResource(activity);
		// The loader reports through this listener; error only logs and sets Util.loadDataState,
		// while callBack builds the data the screen needs.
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
				// Opens the resource database if it is missing or closed, first closing and
				// dropping a stale handle; the skin list is read from it right away.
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

				// readSdCardDB runs only when the cached resource object in com.calnetec.util.Util
				// is empty; otherwise this controller reuses the cached lists and bitmaps.
				if (com.calnetec.util.Util.dressingRoomResource == null) {
					// 读人像数据库，构造层数据
					readSdCardDB();

				} else {
					dressingRoomResource = com.calnetec.util.Util.dressingRoomResource;
				}
				// spm is created here, so it is null until the loader's callback has run; the send
				// and cartoon-me buttons call spm.setData.
				spm = new SharedPreferencesManager(activity);
				setDeviceInfo(spm);
				
				// Posted once the lists are in place, so the gallery reads filled lists.
				ActivityUtil.sendUiHandlerMsg(ActivityUtil.MSG_UPDATA_GALLERYUI_MATERIAL);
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
		// Started only after its listener is set, so the callback cannot fire before it is
		// registered.
		dressingRoomLoadResource.start();

		addAllViewListener();

		// Posts the update message when the server reported a non-empty version string that
		// differs, ignoring case, from the local version string written here.
		if (Util.httpGetappVersion != null && Util.httpGetappVersion.length() > 0 && !"715".equalsIgnoreCase(Util.httpGetappVersion)) {
			Print.d("", "----Update-->", "--appLocalVersion-->715--httpGetappVersion-->" + Util.httpGetappVersion);
			ActivityUtil.sendUiHandlerMsg(ActivityUtil.MESSAGE_UPDATE_NEW_APK);

		}

		Print.e("1", "-", "恢复前 制作头像后返回状态-" + com.calnetec.util.Util.cartoonWoState);
		// Resets the hair, glasses, makeup and decoration matrices to identity before saved state
		// is read; headMatrix is not touched.
		initMatrices();
		// A null SIMSsaidActivity.bundle leaves every field at its initial value.
		readStateOfSaidActivity(SIMSsaidActivity.bundle);
	}
	


	
	/**
	 * Handles the return from the cartoon, camera and payment flows through static state flags:
	 * state 1 forwards the stored result to GroupActivity_SIMS.instance.callBack, or for the
	 * camera loads the stored background, while state 2 only redisplays the picture list.
	 * Afterwards it clears the flags and stored values, so a second call does nothing until
	 * another flow sets them again.
	 */
	public void restore() {
		if (com.calnetec.util.Util.cartoonWoState == 1) {
			// The HttpData fields carry the cartoon result: sex for gender, index for the
			// completion code, obj for the avatar image id, url for the image path and listId for
			// the original image path.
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
			// Loads the photo stored as back.bshn under Util.TEMP_IAMGE and makes it the
			// background of the current or a new picture.
			setBackBitmap(readTempBack());
		} else if (com.calnetec.util.Util.cameraBackState == 2) {
			showPhoto();
		}
		
		if (com.calnetec.util.Util.payState == 1) {
			HttpData httpData = new HttpData();
			// A bare HttpData with id 1 is the only thing passed on after a payment.
			httpData.setId(1);
			
			if (GroupActivity_SIMS.instance != null) {
				GroupActivity_SIMS.instance.callBack(httpData);
			}
		} else if (com.calnetec.util.Util.payState == 2) {
			showPhoto();
		}
		
		
		com.calnetec.util.Util.cartoonWoState = 0;
		com.calnetec.util.Util.cartoonWoGender = "";
		com.calnetec.util.Util.cartoonWoImagePath = "";
		com.calnetec.util.Util.cartoonwo_avaterImageId = "";
		com.calnetec.util.Util.cartoonWoCompleteCode = 0;
		com.calnetec.util.Util.cameraBackState = 0;
		com.calnetec.util.Util.cameraBackImagePath = "";
		com.calnetec.util.Util.payState = 0;
	}
	
		
	/**
	 * Ignores a missing or recycled bitmap. Sets Util._LOG_BACKGROUND to 1, which makes later
	 * background fallbacks read the temporary photo file. With no pictures yet it builds a random
	 * picture over this background; otherwise it redraws with the new background and replaces the
	 * last picture in the list with the result.
	 */
	private void setBackBitmap(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}

		Util._LOG_BACKGROUND = 1;
		if (instance == null) {
			return;
		}

		// An empty list means no picture exists yet, so a fresh random one is made with this
		// background instead of editing the last picture.
		if (ImageList.list != null && ImageList.list.size() == 0) {
			SpeakRoomControl.getInstance().speakRandomTu(
					bitmap);
		} else {
			// Makes the next addPhoto attach Util.lastCommentText instead of a topic suggestion,
			// after which addPhoto resets both.
			Util.isClickEpOrHead = true;
			Bitmap temp_bg_bitmap = SpeakRoomControl
					.getInstance().updataBack(
							ImageList.index,
							bitmap);
			// The last entry is removed first and the new composite is added at the list's new
			// size, so it takes the old entry's place at the end; the temporary images on storage
			// are then rewritten.
			SpeakRoomControl.getInstance()
					.RemovePhotoAtCameraPhoto(
							ImageList.list.size() - 1);
			SpeakRoomControl.getInstance().addPhoto(temp_bg_bitmap, ImageList.list.size());
			ImageList.saveTempImageInSdcard();

			// Keeps the male role's background pointing at the buffered photo, the role every
			// background read uses.
			SpeakRoomControl.getInstance()
					.getDressingRoomResource().getMaleRoleResource()
					.set_bitmap_BackGround(Util.bufferBackGroundBitmap);
		}
	}
	
	
	/**
	 * Builds the shared DressingRoomResource from the databases. It relies on db_braraVik having
	 * been opened first, as the init callback does, because ReadSdCardDb reads every layer list
	 * from that handle; the user-head database is opened only for the heads and closed at the end.
	 */
	private void readSdCardDB() {
		// Reopens the user-head database when missing or closed, closing a stale handle first.
		if (db_userHead == null || !db_userHead.isOpen()) {
			if (db_userHead != null) {
				db_userHead.close();
				db_userHead = null;
			}
			db_userHead = SqliteDb.getInstance().openDatabse_UserHead();
			Print.d("", "Han---updataShow->", "--1-8->");
		}

		// The new object is stored in the shared cache first, so other code sees it while its
		// lists are still being filled.
		com.calnetec.util.Util.dressingRoomResource = new DressingRoomResource(
				activity);
		dressingRoomResource = com.calnetec.util.Util.dressingRoomResource;

		// Reads the heads of Util.userName and turns them into head messages, which the head list
		// needs below.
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
		// Only the head list takes the user heads and their messages; every other list is read by
		// layer type and gender alone.
		dressingRoomResource
				.getMaleRoleResource()
				.set_imageMessageList_Head(
						readSdCardDb.getSdCardDb(
								ReadSdCardDb.Type.Head,
								ReadSdCardDb.Gender.Male,
								head_imageMessageLists, userHeads));
		// The female role receives the same list object as the male role, so a change made through
		// either role shows in both.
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
		

		// Background, glasses, expression and decoration lists use Gender.Total and live only on
		// the male role, which is why every reader of those lists goes through getMaleRoleResource
		// whatever Util.gender is.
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
	

		// Hair back layers are read per gender like the front layers; updataHair pairs the two
		// lists by index.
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
		// Closed only after the last list is read, since every getSdCardDb call above uses it.
		readSdCardDb.close();

		if (db_userHead != null || db_userHead.isOpen()) {
			db_userHead.close();
			db_userHead = null;
		}
	}

	/**
	 * Stores the device id and the screen size in pixels in the preferences.
	 * TelephonyManager.getDeviceId needs the phone-state permission.
	 */
	private void setDeviceInfo(SharedPreferencesManager spm) {
		TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);  
		spm.setImei(spm.IMEI, tm.getDeviceId());
		spm.setWidth(spm.SCREEN_WIDTH, activity.getResources()
				.getDisplayMetrics().widthPixels);
		spm.setHeight(spm.SCREEN_HEIGHT, activity.getResources()
				.getDisplayMetrics().heightPixels);
	}

	

	public void addAllViewListener() {
		// Each tap builds a new RecognizerDialog with the sms engine and a listener, replacing any
		// earlier dialog held in recognizerDialog.
		speakRoomUi.get_imageView_voice_btn().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 有界面语音识别
						recognizerDialog = new RecognizerDialog(activity,
								"appid=YOUR_APP_ID");
						recognizerDialog.setEngine("sms", null, null);

						recognizerDialog
								.setListener(new RecognizerDialogListener() {
									@Override
									public void onResults(
											ArrayList<RecognizerResult> arg0,
											boolean arg1) {
										// Each onResults call replaces voice_text with the first
										// result of its batch rather than appending to earlier
										// batches.
										voice_text = "";
										voice_text = voice_text
												+ arg0.get(0).text;

										Print.e("", "---onResults--->",
												voice_text);

									}

									@Override
									public void onEnd(SpeechError arg0) {
										// Only a recognition that ended without error and left
										// text is handled; otherwise nothing happens.
										if (arg0 == null) {
											if (voice_text != null
													&& voice_text.length() > 0) {

												// 去掉结尾的句号、问号、感叹号
												char token = voice_text
														.charAt(voice_text
																.length() - 1);
												// Strips one trailing full-width full stop, question
												// mark or exclamation mark; for example text ending
												// in U+3002 loses that last character, and a text
												// that was only that mark becomes empty.
												if (token == '\u3002'
														|| token == '\uFF1F'
														|| token == '\uFF01') {
													voice_text = voice_text
															.substring(
																	0,
																	voice_text
																			.length() - 1);
												}

												Print.e("",
														"---onResults--->",
														"--->" + voice_text);
												Print.e("",
														"---onResults--->",
														"--->" + token);

												speakRoomUi
														.get_editText_InputText()
														.setText(voice_text);

												// Non-empty text goes straight to speakTo; text
												// emptied by the strip above opens the retry prompt
												// yuyin_tishi.
												if (voice_text != null
														&& voice_text.length() > 0) {
													speakTo();
												} else {
													yuyin_tishi();
												}

											}
										}
									}
								});
						recognizerDialog.show();
					}
				});
		speakRoomUi.get_imageButton_PhotoBack().setOnClickListener(
				new View.OnClickListener() {
					// 图片删除图片或者拍照
					@Override
					public void onClick(View v) {

						// Counts the tap in UsageStatistics before any check, so taps that end in
						// a toast are counted too.
						UsageStatistics.setBackButtonCount++;
						Print.d("", "--setBackButtonCount*******--", ""
								+ UsageStatistics.setBackButtonCount);

						// With no pictures yet, the current text, trimmed and without line breaks,
						// is kept in Util.photo_text for the picture made after the photo is
						// chosen.
						if(ImageList.list != null && ImageList.list.size() == 0){
							if(speakRoomUi.get_editText_InputText() != null){
								inputText = speakRoomUi
								.get_editText_InputText().getText().toString()
								.trim();
								inputText = inputText.replaceAll("\n", "");
								inputText = inputText.replaceAll("\r", "");
								Util.photo_text = inputText;
							}
						}

						// Only the last picture may be edited; the isClick guard then blocks a
						// second chooser until the chooser's onDismiss or a text edit clears it.
						if (!Util.isLastImage) {
							showToast("选中的图片不可编辑");
						} else {
							if (!isClick) {
								isClick = true;
								
								Util.isKaCha = false;
								selectPhoto();

							}

						}

					}
				});

		// Screen type 2 slides the panel 360 px; every other type uses 260 px.
		if (Util.screenType == 1) {
			material_Gallery_Move_Down = new TranslateAnimation(0, 0, 0, 260);
			material_Gallery_Move_Up = new TranslateAnimation(0, 0, 260, 0);
			material_Gallery_Move_Down.setDuration(300);
			material_Gallery_Move_Up.setDuration(300);
		} else if (Util.screenType == 2) {
			material_Gallery_Move_Down = new TranslateAnimation(0, 0, 0, 360);
			material_Gallery_Move_Up = new TranslateAnimation(0, 0, 360, 0);
			material_Gallery_Move_Down.setDuration(300);
			material_Gallery_Move_Up.setDuration(300);
		} else {
			material_Gallery_Move_Down = new TranslateAnimation(0, 0, 0, 260);
			material_Gallery_Move_Up = new TranslateAnimation(0, 0, 260, 0);
			material_Gallery_Move_Down.setDuration(300);
			material_Gallery_Move_Up.setDuration(300);
		}
		material_Gallery_Move_Down.setInterpolator(new LinearInterpolator());
		material_Gallery_Move_Up.setInterpolator(new LinearInterpolator());
		remove_load_image_anim = AnimationUtils.loadAnimation(activity,
				R.anim.remove_load_image_anim);

		/** 更多背景点击事件 */
		speakRoomUi.get_button_person().setOnClickListener(
				new View.OnClickListener() {
					// Toggles the send-background panel. When visible it slides down and hides,
					// and the progress bar stays up for the up plus down durations, 600 ms; when
					// hidden it shows, slides up, and the bar stays for 300 ms.
					@Override
					public void onClick(View v) {

						Print.d("", "---->Han--Animation-->", "--Click-->"
								+ isClick);

						if (speakRoomUi.get_button_send_background()
								.getVisibility() == View.VISIBLE) {

							CustomProgressBarView.getInstance().show();

							Print.d("", "---->Han--Animation-->",
									"----Click--Down-->" + isClick);

							speakRoomUi.get_button_send_background()
									.setAnimation(material_Gallery_Move_Down);

							material_Gallery_Move_Down.start();

							speakRoomUi.get_button_send_background()
									.setVisibility(View.INVISIBLE);

							ActivityUtil
									.getHandler()
									.postDelayed(
											new Runnable() {

												@Override
												public void run() {
													CustomProgressBarView
															.getInstance()
															.dismiss();
												}
											},
											material_Gallery_Move_Up
													.getDuration()
													+ material_Gallery_Move_Down
															.getDuration());

						} else {

							Print.d("", "---->Han--Animation-->",
									"----Click--Up-->" + isClick);

							speakRoomUi.get_button_send_background()
									.setVisibility(View.VISIBLE);

							CustomProgressBarView.getInstance().show();

							speakRoomUi.get_button_send_background()
									.setAnimation(material_Gallery_Move_Up);
							material_Gallery_Move_Up.start();

							ActivityUtil.getHandler().postDelayed(
									new Runnable() {

										@Override
										public void run() {
											CustomProgressBarView.getInstance()
													.dismiss();
										}
									}, material_Gallery_Move_Up.getDuration());

						}
					}
				});

		// 大眼睛
		speakRoomUi.get_button_person_ok().setBackgroundResource(
				R.anim.animation_list_3);

		// The cast relies on the resource just set being a frame animation list, which
		// setBackgroundResource makes the button's background.
		eyeDraw = (AnimationDrawable) speakRoomUi.get_button_person_ok()
				.getBackground();

		// 气泡
		speakRoomUi.get_imageView_Pao().setBackgroundResource(
				R.anim.animation_list_pao);

		paoDraw = (AnimationDrawable) speakRoomUi.get_imageView_Pao()
				.getBackground();

		// The bubble stays hidden until startAnim(1) shows it.
		speakRoomUi.get_imageView_Pao().setVisibility(View.INVISIBLE);

		speakRoomUi.get_imageView_default_back().setBackgroundResource(
				R.anim.back);

		defaultImageDraw = (AnimationDrawable) speakRoomUi
				.get_imageView_default_back().getBackground();

		ActivityUtil.getHandler().postDelayed(runnable, 50);

		// 输入txt的监听器
		speakRoomUi.get_editText_InputText().addTextChangedListener(
				new TextWatcher() {
					// Every edit clears isClick; emptying the box also sets Util.isDelectWord.
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

						Print.e("", " 输入-onTextChanged-", "---->");

						inputText = s.toString().trim();

						isClick = false;

						if (inputText != null && inputText.length() > 0) {

						} else {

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

		/** 点击输入评论 触摸事件 */
		speakRoomUi.get_editText_InputText().setOnTouchListener(
				new View.OnTouchListener() {

					// Gives the box focus with select-all on focus and returns false, so the click
					// listener below still receives the tap.
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						Util.isCommentEditTextFocus = false;

						speakRoomUi.get_editText_InputText().setFocusable(true);
						speakRoomUi.get_editText_InputText().requestFocus();
						speakRoomUi.get_editText_InputText().setSelectAllOnFocus(true);

						return false;// 可以继续传递点击事件
					}
				});

		/** 点击输入评论 点击事件 */
		speakRoomUi.get_editText_InputText().setOnClickListener(
				new View.OnClickListener() {

					// Alternates on the static clicked flag: the first tap clears the selected
					// state, the next selects all and drops focus, and so on.
					@Override
					public void onClick(View v) {

						Print.e("", " 输入-setOnClickListener-", "---->"
								+ clicked);

						if (clicked) {
							clicked = false;

							speakRoomUi.get_editText_InputText().selectAll();

							// 失去焦点
							speakRoomUi.get_editText_InputText().clearFocus();

						} else {
							clicked = true;

							speakRoomUi.get_editText_InputText().setSelected(
									false);
						}

					}
				});

		/** 确认键 事件 */
		speakRoomUi.get_imageButton_Ok().setOnClickListener(
				new View.OnClickListener() {
					// Hides the OK highlight and all prompt images, then cancels the blink timer
					// and clears isHightLight so it does not restart. The guarded part resets the
					// text and body matrices, sets Util.isCanSaveOther so the next save writes the
					// picture, and starts speakTo.
					@Override
					public void onClick(View v) {

						Util.isCommentEditTextFocus = false;

						speakRoomUi.get_image_OK_HightLight().setVisibility(4);
						speakRoomUi.get_image_Comment_prompt().setVisibility(
								4);
						speakRoomUi.get_image_send_prompt()
								.setVisibility(4);
						speakRoomUi.get_image_Save_Prompt().setVisibility(
								4);
						speakRoomUi.get_image_cartoonme_prompt().setVisibility(4);

						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						isHightLight = false;

						if (!isClick) {

							isClick = true;

							Util.isCanSaveOther = true;

							// Both matrices start as identity; the text matrix then takes the
							// values MyMatrix produces from setMatrix(1f, 0, 0), and the body
							// matrix keeps the identity from its constructor.
							Util.text_Martix = new Matrix();
							Util.body_Martix = new Matrix();

							MyMatrix myMatrix = new MyMatrix();
							myMatrix.setMatrix(1f, 0, 0);
							Util.text_Martix.setValues(myMatrix
									.getCurrentMatrixSet());

							myMatrix.setMatrix(1f, 0, 0);
							Util.text_Martix.setValues(myMatrix
									.getCurrentMatrixSet());

							Util.type = 1;

							speakTo();

						}
					}
				});

		/** listView 滑动的监听器 */
		speakRoomUi.get_gridView_image().setOnScrollListener(
				new AbsListView.OnScrollListener() {

					// Scrolling re-requests focus on the input box, with select-all on focus,
					// unless Util.isCommentEditTextFocus says a comment box holds it.
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						if (!Util.isCommentEditTextFocus) {
							speakRoomUi.get_editText_InputText().setFocusable(
									true);
							speakRoomUi.get_editText_InputText().requestFocus();
							speakRoomUi.get_editText_InputText().setSelectAllOnFocus(true);
						}

						Print.v("SpeakRoomControl", " onScrollStateChanged  ",
								"scrollState  == " + scrollState);
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {

						if (!Util.isCommentEditTextFocus) {
							speakRoomUi.get_editText_InputText().setFocusable(
									true);
							speakRoomUi.get_editText_InputText().requestFocus();
							speakRoomUi.get_editText_InputText().setSelectAllOnFocus(true);
						}

						Print.v("SpeakRoomControl",
								"onScroll--->",
								"---Util.isScroll--");
					}
				});

		speakRoomUi.get_image_Edit_image().setOnClickListener(
				new View.OnClickListener() {
					// Needs at least one picture and the last one selected. The avatar comes fresh
					// from edit_image and the male role's background and speech bubble are passed
					// along; the matrix dialog opens only when a usable background exists.
					@Override
					public void onClick(View v) {
						UsageStatistics.editImageButtonCount++;
						Print.d("",
								"---editImageButtonCount----******---",
								"" + UsageStatistics.editImageButtonCount);

						if (ImageList.list != null && ImageList.list.size() == 0) {
							showToast("说图后才能编辑图片");
						} else {
							if (!Util.isLastImage) {
								showToast("选中的图片不可编辑");
							} else {
								Bitmap bitmap_background = null;
								if (dressingRoomResource
										.getMaleRoleResource()
										.get_bitmap_BackGround() != null
										&& !dressingRoomResource
												.getMaleRoleResource()
												.get_bitmap_BackGround()
												.isRecycled()) {

									bitmap_background = dressingRoomResource
											.getMaleRoleResource()
											.get_bitmap_BackGround();
								} else {
									Print.e(
											"",
											"showAllLayout",
											" -back---->"
													+ dressingRoomResource
															.getMaleRoleResource()
															.get_bitmap_BackGround());
									if (dressingRoomResource
											.getMaleRoleResource()
											.get_bitmap_BackGround() != null
											&& !dressingRoomResource
													.getMaleRoleResource()
													.get_bitmap_BackGround()
													.isRecycled()) {
										bitmap_background = dressingRoomResource
												.getMaleRoleResource()
												.get_bitmap_BackGround();
									}
								}

								// The speech bubble is optional and is passed as null when the
								// role has none.
								Bitmap bitmap_dialog = null;
								if (dressingRoomResource
										.getMaleRoleResource()
										.get_bitmap_Dialog() != null
										&& !dressingRoomResource
												.getMaleRoleResource()
												.get_bitmap_Dialog()
												.isRecycled()) {
									bitmap_dialog = dressingRoomResource
											.getMaleRoleResource()
											.get_bitmap_Dialog();
								}
								// Any exception while rendering or opening the dialog is printed
								// and the tap ends without a dialog.
								try {
									Bitmap temp = null;
									temp = edit_image();
									if (temp != null && !temp.isRecycled()) {
										if ( bitmap_background!= null
												&& !bitmap_background.isRecycled()) {
											CustomProgressBarView.getInstance()
											.show();

											ImageMatrixDialog imageMatrixDialog = new ImageMatrixDialog(
													activity, temp,
													bitmap_background, 
													bitmap_dialog);
											imageMatrixDialog.show();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}

					}
				});
		// Same gates as editing: a picture must exist and the last one be selected before the
		// expression popup opens.
		speakRoomUi.get_imageView_expression().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UsageStatistics.expressionButtonCount++;
						Print.d("", "----expressionButtonCount***********----",
								"" + UsageStatistics.expressionButtonCount);

						if (ImageList.list != null && ImageList.list.size() == 0) {
							showToast("说图后才能换表情");
						} else {
							if (!Util.isLastImage) {
								showToast("选中的图片不可编辑");
							} else {
								CustomProgressBarView.getInstance().show();
								showSelectDressingDialog();
							}

						}

					}
				});

		// Needs a picture; isClick is cleared again by the share menu's onDismiss or a text edit.
		speakRoomUi.get_imageView_send().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UsageStatistics.sendButtonCount++;
						Print.d("", "----sendButtonCount--******-", ""
								+ UsageStatistics.sendButtonCount);
						if (ImageList.list != null && ImageList.list.size() == 0) {
							showToast("说图后才能发送");
						} else {
							if (!isClick) {
								isClick = true;

								if (speakRoomUi.get_image_send_prompt() != null) {
									speakRoomUi.get_image_send_prompt()
											.setVisibility(4);
								}
								if (speakRoomUi.get_image_Save_Prompt() != null) {
									speakRoomUi.get_image_Save_Prompt()
											.setVisibility(4);
								}

								// The first send stores "false" for isShowSendPrompt, and a
								// non-empty value keeps startAnim(3) from showing the send prompt
								// again.
								if (Util.isShowSendPrompt == null
										|| Util.isShowSendPrompt.length() <= 0) {
									spm.setData("isShowSendPrompt", "false");
									Util.isShowSendPrompt = spm
											.getData("isShowSendPrompt");
								}

								new SavaTempImageThread(focusType, 1);
							}
						}
					}
				});

		speakRoomUi.get_imageView_me().setOnClickListener(
				new View.OnClickListener() {// 变身事件
					// Storing "false" for isShowCartoonmePrompt on the first tap makes later
					// startAnim(3) calls play the send animation (case 4) instead of the
					// cartoon-me one (case 5).
					@Override
					public void onClick(View v) {
						UsageStatistics.cartoonMeButtonCount++;

						Print.d("", "------cartoonMeButtonCount------****---",
								"" + UsageStatistics.cartoonMeButtonCount);



						if (Util.isShowCartoonmePrompt == null
								|| Util.isShowCartoonmePrompt.length() <= 0) {
							spm.setData("isShowCartoonmePrompt", "false");

							Util.isShowCartoonmePrompt = spm
									.getData("isShowCartoonmePrompt");

						}

						speakRoomUi.get_image_cartoonme_prompt()
								.setVisibility(4);

						CustomProgressBarView.getInstance().show();
						showMakeMeDialog();

					}
				});

	}

	/**
	 * Shows a centred toast shifted 110 px down.
	 */
	private void showToast(String text) {
		Toast toast = Toast.makeText(ActivityUtil.getActivity(), "" + text,
				Toast.LENGTH_LONG);

		toast.setGravity(Gravity.CENTER, 0, 110);

		toast.setDuration(300);

		toast.show();

	}

	/**
	 * Starts a spoken picture. It resets the layer type and comment text, reads the cleaned input
	 * into inputText and Util.photo_text, stops any download run and shows the progress bar. With
	 * no network or empty text it builds a random picture locally; otherwise it reports the text,
	 * plays the bubble animation and sends the text as a FirstRequest.
	 */
	public void 	speakTo() {
		lastLayerShowType=-1;
		ImageMessageAdapter.tempCriticText="";
		inputText=speakRoomUi.get_editText_InputText().getText().toString().trim();
		// These remove line feeds and carriage returns.
		inputText=inputText.replaceAll("\n", "");
		inputText=inputText.replaceAll("\r", "");
		Util.photo_text=inputText;
		// The adapter is made once from ImageList.list here; addPhoto replaces it whenever a
		// picture is added.
		if(imageMessageAdapter==null)imageMessageAdapter=new ImageMessageAdapter(activity, ImageList.list);
		// While isSpeak is true the layer update methods leave the last* indices alone;
		// updataLayerShow case 5 sets it back to false.
		isSpeak=true;
		//是否只是想做头像
		if(Util.isJustMakeHead){
			Util.isJustMakeHead=false;
		Print.d("", "-randomTipsWord---Util._id--------->", "---"+Util.isJustMakeHead);
		}
		// A download run still going is ended: its callback registry is destroyed, the downloader
		// stopped and the field cleared, so the next downloadImage starts a new one.
		if(manyThreadHttp!=null){
			Print.e("", "manyThreadHttp", " --!null- >");
			CallBack.getInstance().destory();
			manyThreadHttp.stop();
			manyThreadHttp=null;
		}
		CustomProgressBarView.getInstance().show();
		ConnectivityManager cManager=(ConnectivityManager)SIMSsaidActivity.getInstance()
				.getSystemService(SIMSsaidActivity.getInstance().CONNECTIVITY_SERVICE);
		NetworkInfo info=cManager.getActiveNetworkInfo();
		// The no-network message is posted at most once every 2000 ms through isShowToast.
		if((info==null||!info.isAvailable())&&isShowToast){
			isShowToast=false;
			ActivityUtil.sendUiHandlerMsg(2041);
			ActivityUtil.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isShowToast=true;
				}
			}, 2000);
		}
		if(info!=null)
			Print.e("", "info", "----->"+info.isAvailable());
		else
			Print.e("", "info", "---联网失败-->");
		//如果不联网或没有输入文字
		if(info==null||!info.isAvailable()||inputText==null||inputText.trim().length()<=0){
			// Offline or with empty text, the picture is built locally from random resources and
			// the request is skipped.
			speakRandomTu();
			return ;
		}
		if(inputText.length()>0){//统计输入文字
			// Statistics are sent on a separate thread that reads inputText when it runs.
			new CollectStatisticsThread().start();
		}
		Print.v("SpeakRoomControl", "speakTo", "----------> 0"+System.currentTimeMillis() );
		speadRemoveAni();
		Print.v("SpeakRoomControl", "speakTo", "----------> 1"+System.currentTimeMillis() );
		// The request is created, asked for its response and destroyed in a row.
		FirstRequest firstRequest=new FirstRequest(inputText,null);
		firstRequest.response();
		firstRequest.destroy();
		
		Print.v("SpeakRoomControl", "speakTo", "----------> 2"+System.currentTimeMillis() );
	}

	/**
	 * Removes the picture at that position from ImageList.
	 */
	public void RemovePhotoAtCameraPhoto(int index){
		ImageList.RemoveImage(index);
	}
	
	/**
	 * Adds a picture and picks its attached text: no topics, or a position past the topic list,
	 * gives an empty suggestion; otherwise, unless isClickEpOrHead is set, the topic suggestion is
	 * attached only when Util.photo_text equals that topic's sentence ignoring case. It then
	 * rebuilds the grid adapter, restores the last selected cell's background, scrolls to the end
	 * and moves ImageList.index to the last entry.
	 */
	public void addPhoto(Bitmap photo, int position) {
		try {
			
			Print.v("SpeakRoomControl", "addPhoto", ""+xmlInfoCurrentInfos);
			LinkedList<HashMap<String, Object>> list =null;
			if(xmlInfoCurrentInfos==null||!(xmlInfoCurrentInfos.size()>0)){
				list=ImageList.AddImage(photo, "", Util.photo_text);
			}else{
				if(position>=xmlInfoCurrentInfos.size()){
					list=ImageList.AddImage(photo, "", Util.photo_text);	
				}else{
					// With isClickEpOrHead set, Util.lastCommentText is used instead, and both are
					// cleared so they apply to this one picture. For example, position 2 with
					// three topics and text equal to topic 2's sentence attaches topic 2's
					// suggestion.
					if(Util.isClickEpOrHead==false){
						Print.v("SpeakRoomControl", "addPhoto  0  ", "xmlInfoCurrentInfos.get(position).getSuggestion() "+xmlInfoCurrentInfos.get(position).getSuggestion());
						Print.v("SpeakRoomControl", "addPhoto  0  ", "Util.photo_text "+Util.photo_text);
						Print.v("SpeakRoomControl", "addPhoto  0  ", "xmlInfoCurrentInfos.get(position).getSentence() "+xmlInfoCurrentInfos.get(position).getSentence());
						//输入文字与当前话题的句子相同时才附带建议
						if(Util.photo_text.equalsIgnoreCase(xmlInfoCurrentInfos.get(position).getSentence())) {
							list=ImageList.AddImage(photo, xmlInfoCurrentInfos.get(position).getSuggestion(), Util.photo_text);	
						}else {
							list=ImageList.AddImage(photo, "", Util.photo_text);									
						}
					}else{
						Print.v("SpeakRoomControl", "addPhoto  1  ", "Util.lastCommentText "+Util.lastCommentText);
						list=ImageList.AddImage(photo, Util.lastCommentText, Util.photo_text);									
						Util.isClickEpOrHead=false;
						Util.lastCommentText="";
					}	
				}
			}
			imageMessageAdapter=new ImageMessageAdapter(activity, list);
			speakRoomUi.get_gridView_image().setAdapter(imageMessageAdapter);
			if (lastSelectedView != null) {
					// The plain cell background bg380 is decoded once and reused by later calls.
					if(lastSelectedViewBackBitmap==null||lastSelectedViewBackBitmap.isRecycled())
						lastSelectedViewBackBitmap=Util.readBitMap(activity,R.drawable.bg380,false);
					lastSelectedView.setBackgroundDrawable(new BitmapDrawable(lastSelectedViewBackBitmap));
				}
			speakRoomUi.get_gridView_image().setSelection(list.size());
			ImageList.index=list.size()-1;
			// Util.isLastImage is true exactly when the list returned by AddImage has the same
			// size as ImageList.list.
			if(ImageList.index!=ImageList.list.size()-1){//点击不是最后项
				Util.isLastImage=false;
			}else{
				Util.isLastImage=true;
			}
		} catch (Exception e) {
			// Any failure is printed, and the picture may then be missing from the grid.
			e.printStackTrace();
		}
	}

	/**
	 方法说明
	 1、重绘时显示图片列表，并定位到最后一项
	 2、恢复最后点中项的背景
	 3、隐藏页面3个提示小图标
	 */
	public void showPhoto(){
		try {
			Print.e("1", "---showPhoto---------", "--List--Util--"+ImageList.list.size());
			// With no pictures it makes a random one instead of showing an empty grid.
			if(ImageList.list!=null&&ImageList.list.size()>0){
			imageMessageAdapter=new ImageMessageAdapter(activity, ImageList.list);
			speakRoomUi.get_gridView_image().setAdapter(imageMessageAdapter);
			if (lastSelectedView != null) {
				if(lastSelectedViewBackBitmap==null||lastSelectedViewBackBitmap.isRecycled())
					lastSelectedViewBackBitmap=Util.readBitMap(activity,R.drawable.bg380,false);
				lastSelectedView.setBackgroundDrawable(new BitmapDrawable(lastSelectedViewBackBitmap));
				}
			speakRoomUi.get_gridView_image().setSelection(ImageList.list.size());
			
			Print.e("SpeakRoomControl","---showPhoto---------","--ImageList.index--00000000000000000000---"+ImageList.index);
			// ImageList.index is set to the list size here, one past the last entry, while
			// addPhoto sets it to size - 1.
			ImageList.index=ImageList.list.size();
			Print.e("SpeakRoomControl","---showPhoto---------","--ImageList.index--2222222222222222222---"+ImageList.index+"     ImageList.list.size() "+ImageList.list.size());
			showView();
			speakRoomUi.get_image_cartoonme_prompt().setVisibility(View.INVISIBLE);
			speakRoomUi.get_image_send_prompt().setVisibility(View.INVISIBLE);
			speakRoomUi.get_image_Save_Prompt().setVisibility(View.INVISIBLE);
			// startAnim(3) plays the default background animation and schedules the prompt images.
			startAnim(3);
			}
			else
			{
				speakRandomTu();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 文字预览
	 */
	public void setPreviewByText() {	
		// Composes the current layers and adds the result as a new picture.
		Print.e("", "----SetPreviewByText----->", "----");
		Bitmap bm=showAllLayout();
		showBitmap(bm);		
	}
	
	/**
	 * Adds the image as the last picture and saves the temporary images; a missing or recycled
	 * image is replaced by the avater drawable, so a picture is always added.
	 */
	public void showBitmap(Bitmap image) {		
		if(image!=null&&!image.isRecycled()){
			addPhoto(image, ImageList.list.size());
			ImageList.saveTempImageInSdcard();
		}else{
			//图片不存在时加一张默认图片
			Print.e("", "不存在添加 默认图片", "---------->");
			Bitmap bm = BitmapFactory.decodeResource(activity.getResources(), R.drawable.avater);
			addPhoto(bm, ImageList.list.size());
			ImageList.saveTempImageInSdcard();
		}
		speakRoomUi.get_gridView_image().setSelected(true);
	}

	/**
	 * Selects the whole text of the input box.
	 */
	public void setText() {
		Editable et=speakRoomUi.get_editText_InputText().getText();    	  
    	Print.e("", " 输入-setOnClickListener-", "--2-->"+et.toString()); 
    	Selection.setSelection(et,0,et.length());
	}

	/**
	 *设置提词：刚做完头像时按当前时间段提词，并可点击报错；
	 *否则提词为空时点击随机提词按钮请求随机话题
	 */
	public void setTipWord() {
		// Right after a head is made, it steps Util._id back one, never below 0, before
		// randomTipsWord advances it again after picking, so the same topic shows again: _id 3
		// becomes 2, topic 2 shows, and _id returns to 3.
		Print.d("", "-randomTipsWord--setTipWord--------->", "---"+Util.isJustMakeHead);
		if(Util.isJustMakeHead){//做头像提词启动
			if(Util._id>0)Util._id--;
			else{
				Util._id=0;
			}
			randomTipsWord(Util.xmlInfos,true);	
			LinearLayout.LayoutParams ll=null;
			// Tip view size and top margin per screen type: 385x34 for type 1, 540x47 for type 2,
			// 339x25 otherwise.
			if(Util.screenType==1){
				ll=new LinearLayout.LayoutParams(385,34);
				ll.topMargin=40;
			}else{
				if(Util.screenType==2){
					ll=new LinearLayout.LayoutParams(540,47);
					ll.topMargin=70;
				}else{
					ll=new LinearLayout.LayoutParams(339,25);
					ll.topMargin=30;
				}
				
			}
			if(ll!=null){
				speakRoomUi.get_imageView_tip_word().setLayoutParams(ll);
			}
			SpeakRoomUi.getInstance().get_imageView_tip_word().setBackgroundResource(R.drawable.result_click);
			// Any touch opens the error dialog, leaves head-making mode, steps _id back once more
			// and reruns setTipWord, which then takes the random-word branch.
			SpeakRoomUi.getInstance().get_imageView_tip_word().setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					showCartoonwoErrorDialog();
					Util.isJustMakeHead=false;
					Print.d("", "-randomTipsWord---Util._id--------->", "---"+Util.isJustMakeHead);
					if(Util._id>0)Util._id--;
					else{
						Util._id=0;
					}
					setTipWord();
					return false;
				}});
		}else{
			// Outside head-making mode the tip view acts as the random-word button only while it
			// shows no text.
			randomTipsWord(Util.xmlInfos,false);
			if(SpeakRoomUi.getInstance().get_imageView_tip_word().getText().length()>0){
				SpeakRoomUi.getInstance().get_imageView_tip_word().setOnTouchListener(null);
			}else{
				SpeakRoomUi.getInstance().get_imageView_tip_word().setOnTouchListener(new View.OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int iAction = event.getAction();
						Bitmap bm;
						BitmapDrawable BitmapDrawable1;
						bm = Util.readBitMap(activity,R.drawable.random_word,false);
							BitmapDrawable1 = new BitmapDrawable(bm);
						// While a guarded action runs, touches are consumed and ignored.
						if(isClick)return true;
						switch(iAction)
						{
						case MotionEvent.ACTION_DOWN:
								bm = Util.readBitMap(activity,R.drawable.random_word_click,false);
								BitmapDrawable1 = new BitmapDrawable(bm);
								speakRoomUi.get_imageView_tip_word().setBackgroundDrawable(BitmapDrawable1);
								Print.d("", "RandomWord--->", "---->");
								Print.d("", "RandomWord--->", "---->0");
								
								// Each press below the limit asks for a random topic and counts
								// it; with a limit of 5, presses at counts 0 to 4 send a request
								// and the sixth press shows the toast instead.
								if(Util.last_RandWordCount<Util.randWordMaxCount){
										CustomProgressBarView.getInstance().setShow((byte)1).show();
										RandowWordRequest re=new RandowWordRequest();
										re.response();
										Util.last_RandWordCount++;
								}else{
									if(isShowToast){
										isShowToast=false;
										// The toast quotes Util.endHour, the end hour of the
										// current topic window set by randomTipsWord.
										Toast toast= Toast.makeText(activity, "都说完啦,下次更新话题时间是"+Util.endHour+":"+"00,我将爆料非常有趣的内容，期待您准时收听哦!", Toast.LENGTH_SHORT);
									    toast.setGravity(Gravity.CENTER, 0, 0);	
									    toast.setDuration(300);
								        toast.show();
								        ActivityUtil.getHandler().postDelayed(new Runnable() {
											@Override
											public void run() {
												isShowToast=true;
											}
										}, 2000);
									}
								}
								break;
						case MotionEvent.ACTION_UP:
							Print.d("", "RandomWord--->", "---->1");	
							bm = Util.readBitMap(activity,R.drawable.random_word,false);
							BitmapDrawable1 = new BitmapDrawable(bm);
							speakRoomUi.get_imageView_tip_word().setBackgroundDrawable(BitmapDrawable1);
								
							break;
						}
						//只消费按下事件
						return iAction==MotionEvent.ACTION_DOWN;
					}		
				});
			}
		}
	}

	/**
	 * Fills the input box with the topic for the current hour. In the default state, or when
	 * Util._id has run past the hour's topics, it clears the box and turns the tip view into the
	 * random-word button, except on first open, when only the tip text is cleared. A null topic
	 * list puts a fixed sentence into the box and switches to the default state for later calls.
	 */
	public void randomTipsWord(ArrayList<XmlInfo> xmlInfos,boolean isFirstOpen){
		Print.v("", "-randomTipsWord---Util._id--------->", "Util._id = "+Util._id);
		// The tip view's background is cleared first; the branches below set it again where
		// needed.
		SpeakRoomUi.getInstance().get_imageView_tip_word().setBackgroundDrawable(null);
		BitmapDrawable  bd=null;
		Bitmap bm=null;
		if(isSetDefault){
			//设置光标
			Editable et=speakRoomUi.get_editText_InputText().getText();    	  
	    	int ii = speakRoomUi.get_editText_InputText().length();
	    	// Places the cursor after the last character of the input box.
	    	Selection.setSelection(et, ii);
			if(!isFirstOpen){
				LinearLayout.LayoutParams ll=null;
				if(Util.screenType==1){
					ll=new LinearLayout.LayoutParams(128,83);
					ll.topMargin=40;
				}else{
					if(Util.screenType==2){
						ll=new LinearLayout.LayoutParams(158,104);
						ll.topMargin=60;
					}else{
						ll=new LinearLayout.LayoutParams(111,71);
						ll.topMargin=30;
					}
				}
				if(ll!=null){
					speakRoomUi.get_imageView_tip_word().setLayoutParams(ll);
				}
				bm= Util.readBitMap(activity,R.drawable.random_word,false);
				bd = new BitmapDrawable(bm);
				speakRoomUi.get_imageView_tip_word().setBackgroundDrawable(bd);
				speakRoomUi.get_editText_InputText().setText("");
				speakRoomUi.get_imageView_tip_word().setVisibility(View.VISIBLE);
				speakRoomUi.get_imageView_tip_word().setText("");
			}else{
				speakRoomUi.get_imageView_tip_word().setText("");
			}
			
		}else{
			
			if(xmlInfos!=null&&xmlInfos.size()>=0){	
				
				//筛选当前时间段的话题
				xmlInfoCurrentInfos=new ArrayList<XmlInfo>();
				for(XmlInfo xx:xmlInfos){
					Print.e("", "---randomTipsWord-->",Util.hour+"---getFirsthour--"+xx.getFirsthour()+"--getLasthour---"+xx.getLasthour());
					// A topic matches when its first hour is at or before Util.hour and its last
					// hour is after it: with hour 14, a 12-18 topic and a 14-16 topic match, while
					// an 18-20 topic does not. Util.endHour takes the last hour of the last match.
					if(Util.hour>=Integer.parseInt(xx.getFirsthour())&&Util.hour<Integer.parseInt(xx.getLasthour())){
						Util.endHour=(Integer.parseInt(xx.getLasthour()));
						Print.e("", "---randomTipsWord-->",xx.getSentence());
						Print.e("", "---randomTipsWord-->",xx.getSuggestion());
						xmlInfoCurrentInfos.add(xx);
					}
				}
				
				Print.e("", "---xmlInfoCurrentInfos-->",xmlInfoCurrentInfos.size()+"");
				if(xmlInfoCurrentInfos!=null&&xmlInfoCurrentInfos.size()>0){
					// Util._id picks the topic in the filtered list; past its end the random-word
					// branch runs instead.
					if(Util._id<=xmlInfoCurrentInfos.size()-1){
						XmlInfo xx=xmlInfoCurrentInfos.get(Util._id);
						String sentence=xx.getSentence().trim();
						speakRoomUi.get_editText_InputText().setText(sentence);
						if(!isFirstOpen){
							LinearLayout.LayoutParams ll=null;
							if(Util.screenType==1){
								ll=new LinearLayout.LayoutParams(385,34);
								ll.topMargin=40;
							}else{
								if(Util.screenType==2){
									ll=new LinearLayout.LayoutParams(540,47);
									ll.topMargin=70;
								}else{
									ll=new LinearLayout.LayoutParams(339,25);
									ll.topMargin=30;
								}
							}
							if(ll!=null){
								speakRoomUi.get_imageView_tip_word().setLayoutParams(ll);
							}
							// With a topic in the box the tip view is hidden, except on first
							// open, when only its text is cleared.
							speakRoomUi.get_imageView_tip_word().setVisibility(View.INVISIBLE);
						}else{
							speakRoomUi.get_imageView_tip_word().setText("");
						}
						speakRoomUi.get_imageView_tip_word().setBackgroundDrawable(null);
					}else{
						
						//设置光标
						Editable et=speakRoomUi.get_editText_InputText().getText();    	  
				    	int ii = speakRoomUi.get_editText_InputText().length();
				    	Selection.setSelection(et, ii);
						if(!isFirstOpen){
							LinearLayout.LayoutParams ll=null;
							if(Util.screenType==1){
								ll=new LinearLayout.LayoutParams(128,83);
								ll.topMargin=40;
							}else{
								if(Util.screenType==2){
									ll=new LinearLayout.LayoutParams(158,104);
									ll.topMargin=60;
								}else{
									ll=new LinearLayout.LayoutParams(111,71);
									ll.topMargin=30;
								}
							}
							if(ll!=null){
								speakRoomUi.get_imageView_tip_word().setLayoutParams(ll);
							}
							bm= Util.readBitMap(activity,R.drawable.random_word,false);
							bd = new BitmapDrawable(bm);
							speakRoomUi.get_imageView_tip_word().setBackgroundDrawable(bd);
							speakRoomUi.get_editText_InputText().setText("");
							speakRoomUi.get_imageView_tip_word().setVisibility(View.VISIBLE);
							speakRoomUi.get_imageView_tip_word().setText("");
						}else{
							speakRoomUi.get_imageView_tip_word().setText("");
						}
					}
					// Advanced after any pick from a non-empty filtered list, so the next call
					// shows the next topic; an empty filtered list changes neither the box nor
					// _id.
					Util._id++;
			}
			}else{
				
				// From now on every call takes the default-state branch.
				isSetDefault=true;
				Print.e("", "---randomTipsWord-->","---0-");
				speakRoomUi.get_editText_InputText().setText("我爱吃水煮鱼");
				speakRoomUi.get_imageView_tip_word().setBackgroundDrawable(null);
			}
			
		}
	}

	/** 错误对话框 **/
	public void showCartoonwoErrorDialog()
	{
		// Full-screen dialog with one retry item. Item 0 restarts the cartoon flow with
		// GroupActivity_SIMS.instance as its listener and the stored URI and user id, resets every
		// last* index except the head and clears all head layers.
		showCartoonwoErrorDialog = new CustomDialogModuleView(activity,
				11, 0, 0, LayoutManager.w, LayoutManager.h);
		showCartoonwoErrorDialog.init();
		showCartoonwoErrorDialog.setText("制作失败");
		showCartoonwoErrorDialog.add("重新制作", R.drawable.cartoonworeset, 0);
		showCartoonwoErrorDialog
				.setOnClickItemListener(new CustomDialogModuleView.CustomDialogModuleOnItemClickListener() {

					@Override
					public void onDismiss()
					{
						if (showCartoonwoErrorDialog != null) {
							showCartoonwoErrorDialog.destroy();
							showCartoonwoErrorDialog = null;
						}
					}

					@Override
					public void onItemClick(ImageMessage itemMsg, int cmd)
					{
						switch (cmd) {

						case 0: {
							CartoonWo.getInstance().start(ActivityUtil.getActivity(), 0);
							CartoonWo.getInstance().setCartoonWoCallBackListener(
									GroupActivity_SIMS.instance);
							CartoonWo.getInstance().setURI(Util.httpCartoonwoHead);
							CartoonWo.getInstance().setUserID(Util.inviteUserID);
							// 数据重置
							lastBearIndex = -1;
							lastDecorationIndex = -1;
							lastFaceIndex = -1;
							lastGlassIndex = -1;
							lastHairIndex = -1;
							lastExpressionIndex = -1;
							lastMakeUpIndex = -1;
							defaultAvater();
							break;
						}

						default:
							break;
						}
					}
				});
		showCartoonwoErrorDialog.show();
	}

	/** 生成说话的文字', 包括对话框 跟文字的合成. **/
	private Bitmap GetWordImage()
	{
		// Builds the speech bubble: text is cut into rows of 5 characters, 25 px apart, in bold 20
		// px type on a frame picked by length. Up to 5 characters give one row at (20, 80) on
		// frame 0; up to 15 three rows at (22, 60) on frame 1; up to 20 four rows at (22, 65) on
		// frame 2; up to 25 five rows at (20, 68) on frame 3; longer text five rows at (20, 65) on
		// frame 3. Returns null when inputText is null.
		Bitmap wordBitmap;
		Bitmap bm = null;

		if (inputText == null || inputText == "") {
			wordBitmap = null;
		} else {

			int MAX_WORDCOUNT = 1;
			int MAX_WORDCOUNT_IN_EVERYROW = 5;
			int x = 20;
			int y = 80;
			byte size = 0;

			StringBuffer strBuff = new StringBuffer(inputText);
			if (strBuff.length() <= 5) {
				// 一行
				MAX_WORDCOUNT = 1;
				MAX_WORDCOUNT_IN_EVERYROW = 5;
				x = 20;
				y = 80;
				size = 0;
			} else if (strBuff.length() <= 15) {
				// 三行
				MAX_WORDCOUNT = 3;
				MAX_WORDCOUNT_IN_EVERYROW = 5;
				x = 22;
				y = 60;
				size = 1;
			} else if (strBuff.length() <= 20) {
				// 四行
				MAX_WORDCOUNT = 4;
				MAX_WORDCOUNT_IN_EVERYROW = 5;
				x = 22;
				y = 65;
				size = 2;
			} else if (strBuff.length() <= 25) {
				// 五行
				MAX_WORDCOUNT = 5;
				MAX_WORDCOUNT_IN_EVERYROW = 5;
				x = 20;
				y = 68;
				size = 3;
			} else {
				// 五行
				MAX_WORDCOUNT = 5;
				MAX_WORDCOUNT_IN_EVERYROW = 5;
				x = 20;
				y = 65;
				size = 3;
				// Longer text has the character at index 23 replaced by a two-character ellipsis,
				// so the 25 drawn characters are the first 23 original ones plus the ellipsis and
				// everything after is dropped; a 30-character text shows characters 0 to 22 and
				// the ellipsis.
				strBuff.replace(23, 24, "……");
			}
			wordBitmap = GetFrameImage(size);
			// 构建画布
			bm = Bitmap.createBitmap(wordBitmap.getWidth(), wordBitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			// 创建画布
			Canvas canvas = new Canvas(bm);
			// 设置抗拒齿功能
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
					| Paint.FILTER_BITMAP_FLAG));
			// 创建画笔
			Paint paint = new Paint();
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			// 设置画笔大小
			paint.setTextSize(20);
			// 设置背景
			canvas.drawBitmap(wordBitmap, 0, 0, paint);
			int i = 0;

			// Full rows are drawn while more than 5 characters remain and rows are left. For 12
			// characters with 3 rows, rows 0 and 1 take 5 each, and the last 2 land on row 2 at y
			// = 60 + 2*25 = 110.
			while (strBuff.length() > MAX_WORDCOUNT_IN_EVERYROW && i < MAX_WORDCOUNT) {
				canvas.drawText(strBuff.substring(0, MAX_WORDCOUNT_IN_EVERYROW), x, i
						* (25) + y, paint);
				strBuff.delete(0, MAX_WORDCOUNT_IN_EVERYROW);
				i++;
			}
			// A remainder is drawn only while a row is left, which is what drops text past the
			// last row.
			if (i < MAX_WORDCOUNT) {
				canvas.drawText(strBuff.toString(), x, i * (25) + y, paint);
			}
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}
		return bm;
	}

	/**
	 * 图形对话框 0 1 2 3
	 * 
	 * @param size
	 *            说话字数 = size 0-5个字,一行1-15个字,三行 15-20个字,四行 20-25个字,五行
	 * @return 对话框图形
	 */
	private Bitmap GetFrameImage(int size)
	{
		// Picks a random entry from the frame row for this size; each row of data_frames holds one
		// drawable id, so the pick is always that id. size must be 0 to 3, the rows data_frames
		// has.
		Random random = new Random();
		int maxValue = data_frames[size].length;
		int x = random.nextInt(maxValue);
		return Util.readBitMap(ActivityUtil.getActivity(), data_frames[size][x], false);
	}

	public void speakRandomTu()
	{
		// Random picture with a random background.
		speakRandomTu(null);
	}

	/**
	 * 随机戴卸载的语音动画
	 * 
	 * @param bitmap
	 *            背景图形
	 */
	public void speakRandomTu(final Bitmap bitmap)
	{

		// Builds a random picture: shows the tip view, plays the bubble animation and resets the
		// head box to X 65, Y 9, W 70, H 106. After 1000 ms it picks a random body of Util.gender
		// and either a random background or the given one, draws the bubble when there is text,
		// clears hand and expression, then posts the finish message and clears isClick.
		speakRoomUi.get_imageView_tip_word().setVisibility(ImageView.VISIBLE);
		speadRemoveAni();

		Util.X = 65;
		Util.Y = 9;
		Util.W = 70;
		Util.H = 106;

		ActivityUtil.getHandler().postDelayed(new Runnable() {
			@Override
			public void run()
			{
				// With a given bitmap this stays 0; updataBack ignores the index when it receives
				// a usable bitmap.
				int backGroundPosition = 0;
				int bodyPosition;

				if (Util.gender.equalsIgnoreCase("male")) {
					bodyPosition = Util.getARandomInt(
							0, dressingRoomResource.getMaleRoleResource()
									.get_imageMessageList_Body().size() - 1);
				} else {
					bodyPosition = Util.getARandomInt(
							0, dressingRoomResource.getFemaleRoleResource()
									.get_imageMessageList_Body().size() - 1);
				}
				// 第一步判断Bitmap是否可以使用
				if (bitmap == null || bitmap.isRecycled()) {
					backGroundPosition = Util.getARandomInt(
							0, dressingRoomResource.getMaleRoleResource()
									.get_imageMessageList_BackGround().size() - 1);
					// A random draw of 0 or 1 becomes 2, so the first two backgrounds are never
					// picked here and entry 2 is picked more often than the others.
					if (backGroundPosition == 0 || backGroundPosition == 1) {
						backGroundPosition = 2;
					}

					// 释放原来缓存里面的数据
					Util._LOG_BACKGROUND = 0;
					// Clearing the flag and releasing the buffered photo makes later fallbacks
					// load list entries instead of the temporary photo.
					ActivityUtil.recover(Util.bufferBackGroundBitmap);
					Util.bufferBackGroundBitmap = null;

					updataBack(backGroundPosition);
					updataLayerShow(5, bodyPosition, null);
					if (inputText == null || inputText.equalsIgnoreCase("")
							|| inputText.trim().length() <= 0) {
						updataWord(null);
					} else {
						updataWord(GetWordImage());
					}
				} else {
					// 第二步 使用传入的背景 Bitmap
					updataBack(backGroundPosition, bitmap);
					updataLayerShow(5, bodyPosition, null);
					if (inputText == null || inputText.equalsIgnoreCase("")
							|| inputText.trim().length() <= 0) {
						updataWord(null);
					} else {
						updataWord(GetWordImage());
					}
				}
				// 释放 手  ，表情 Bitmap
				updataBodyHand(null);
				// updataBodyHand(null) recycles the hand bitmap, which edit_image then skips;
				// updataExpression with -1 maps to index 0 through getIndex and clears the
				// expression.
				updataExpression(-1, null, false);
				// 重画 Canvas
				ActivityUtil.sendUiHandlerMsg(ActivityUtil.MSG_SHUOTU_DOWNALOAD_IMAGE_FINISH);
				// Re-enables the guarded buttons once the picture is done.
				isClick = false;
			}
		}, 1000);
	}

	/**
	 * The first call hides the prompt image and sets isShowView; later calls play the remove
	 * animation on the grid. After 200 ms the photo area is shown, the loading animation starts,
	 * the grid hides and the bubble appears.
	 */
	public void speadRemoveAni()
	{
		Print.v("SpeakRoomControl", "speadRemoveAni", "----------> 0" + System.currentTimeMillis());
		if (!isShowView) {
			speakRoomUi.get_imageView_bh_prompt().setVisibility(ImageView.GONE);
			isShowView = true;
		} else {
			// 展开
			speakRoomUi.get_gridView_image().startAnimation(remove_load_image_anim);
		}
		ActivityUtil.getHandler().postDelayed(new Runnable() {
			@Override
			public void run()
			{
				speakRoomUi.get_linearLayout_photo_layout().setVisibility(View.VISIBLE);
				Print.v("SpeakRoomControl", "speadRemoveAni", "----------> 1");
				startAnim(1);
				speakRoomUi.get_gridView_image().setVisibility(GridView.INVISIBLE);
				speakRoomUi.get_imageView_Pao().setVisibility(ImageView.VISIBLE);
			}
		}, 200);

		Print.v("SpeakRoomControl", "speadRemoveAni", "----------> 2" + System.currentTimeMillis());
	}

	/**
	 * Releases the current speech bubble bitmap and stores the new one, or null when the argument
	 * is missing or recycled, then redraws.
	 */
	private void updataWord(Bitmap bitmap)
	{
		// 释放
		ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Dialog());
		Print.e("", "------updataWord------>", "---文字----->" + bitmap);
		if (bitmap == null || bitmap.isRecycled()) {
			dressingRoomResource.getMaleRoleResource().set_bitmap_Dialog(null);
		} else {
			dressingRoomResource.getMaleRoleResource().set_bitmap_Dialog(bitmap);
		}
		showAllLayout();
	}

	/**
	 * Sets the decoration layer, always on the male role. The id wraps into the list through
	 * getIndex and is recorded as lastDecorationIndex unless a body update or a spoken picture is
	 * in progress. Without a bitmap the list entry is loaded; a given bitmap is used as is and
	 * lastDecorationIndex becomes -1, since it matches no list entry.
	 */
	private void updataDecoration(int id, Bitmap bitmap)
	{
		Print.e("", "updataExpression", "-更新装饰-->" + bitmap);
		byte index = getIndex(dressingRoomResource.getMaleRoleResource()
				.get_imageMessageList_Decoration(), id);
		if (!isUpdateBody && !isSpeak) {
			lastDecorationIndex = index;
		}
		if (bitmap == null || bitmap.isRecycled()) {
			// With an empty list the old decoration stays as it was.
			if (!isOutOf(
					dressingRoomResource.getMaleRoleResource().get_imageMessageList_Decoration(),
					index)) {
				ActivityUtil
						.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Decoration());
				ImageMessage rl = dressingRoomResource.getMaleRoleResource()
						.get_imageMessageList_Decoration().get(index);
				// 获取bitmap
				dressingRoomResource.getMaleRoleResource().set_bitmap_Decoration(
						loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
			}
		} else {
			ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Decoration());
			dressingRoomResource.getMaleRoleResource().set_bitmap_Decoration(bitmap);
			lastDecorationIndex = -1;
		}
		Util._RESOURCE_DECORATION_INDEX = index;
		showAllLayout();
	}

	/**
	 * Sets the makeup layer on the role chosen by makeUpGender, loading the list entry when no
	 * usable bitmap is given. Only the male branch copies the index into lastMakeUpIndex; both
	 * branches set it to -1 when a bitmap is passed in, and an out-of-range index leaves the old
	 * layer.
	 */
	public void updataMakeUp(int id, Bitmap bitmap)
	{
		byte index;
		if (makeUpGender.equals("male")) {
			Print.d("", "Kai--updataMakeUp--->", "----"+makeUpGender);
			index = getIndex(dressingRoomResource.getMaleRoleResource()
					.get_imageMessageList_MakeUp(), id);
			if (!isUpdateBody && !isSpeak) {
				lastMakeUpIndex = index;
			}
			Print.d("", "Kai--updataMakeUp--->", "----"+dressingRoomResource.
					getMaleRoleResource().get_imageMessageList_MakeUp().size());
			if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_MakeUp(),
					index)) {

				Print.v("", "----updeteLayerShow-----bitmap->", "---" + bitmap);
				ActivityUtil.recover(dressingRoomResource.getMaleRoleResource()
						.get_bitmap_MakeUp());
				if (bitmap == null || bitmap.isRecycled()) {
					Print.e("", " 制作头像给默认腮红 ","-->"+index);
					ImageMessage rl = dressingRoomResource.getMaleRoleResource()
							.get_imageMessageList_MakeUp().get(index);
					// 获取bitmap
					dressingRoomResource.getMaleRoleResource().set_bitmap_MakeUp(
							loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
				} else {
					dressingRoomResource.getMaleRoleResource().set_bitmap_MakeUp(bitmap);
					lastMakeUpIndex = -1;
				}
			}
		}else{
			index = getIndex(
					dressingRoomResource.getFemaleRoleResource().get_imageMessageList_MakeUp(), id);
			if (!isOutOf(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_MakeUp(),
					index)) {

				ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource()
						.get_bitmap_MakeUp());
				if (bitmap == null || bitmap.isRecycled()) {
					ImageMessage rl = dressingRoomResource.getFemaleRoleResource()
							.get_imageMessageList_MakeUp().get(index);
					// 获取bitmap
					dressingRoomResource.getFemaleRoleResource().set_bitmap_MakeUp(
							loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
				} else {
					dressingRoomResource.getFemaleRoleResource().set_bitmap_MakeUp(bitmap);
					lastMakeUpIndex = -1;
				}
			}
		}
		Util._RESOURCE_MAKEUP_INDEX = index;
		showAllLayout();
	}

	/**
	 * Redraws the composite in place: background, the avatar from edit_image through
	 * Util.body_Martix, the speech bubble through Util.text_Martix, and the watermark at the
	 * bottom left. The canvas is not cleared first, so with no background the previous composite
	 * shows under the new layers.
	 */
	public Bitmap showAllLayout()
	{
		if (dressingRoomResource.getMaleRoleResource().get_bitmap_BackGround() != null
				&& !dressingRoomResource.getMaleRoleResource().get_bitmap_BackGround()
						.isRecycled()) {
			canvasAll.drawBitmap(
					dressingRoomResource.getMaleRoleResource().get_bitmap_BackGround(), 0, 0, paint);
		} else {
			// 重Buffer 缓存里面读取
			
			updataBackTemp(Util._LOG_BACKGROUND, Util.bufferBackGroundBitmap);
			Print.e("", "showAllLayout", " -back---->"+dressingRoomResource.getMaleRoleResource()
					.get_bitmap_BackGround());
			// The fallback above hands updataBackTemp the buffered photo and Util._LOG_BACKGROUND
			// as its index, so with no usable photo a flag of 0 loads entry 0 and a flag of 1
			// reads the temporary file; updataBackTemp does not redraw, which keeps it from
			// calling back into this method.
			if (dressingRoomResource.getMaleRoleResource().get_bitmap_BackGround() != null
					&& !dressingRoomResource.getMaleRoleResource().get_bitmap_BackGround()
							.isRecycled()) {
				canvasAll.drawBitmap(dressingRoomResource.getMaleRoleResource()
						.get_bitmap_BackGround(), 0, 0, paint);
			}
		}
		// edit_image allocates a new 280x280 avatar on each call.
		canvasAll.drawBitmap(edit_image(), Util.body_Martix, paint);
		if (dressingRoomResource.getMaleRoleResource().get_bitmap_Dialog() != null
				&& !dressingRoomResource.getMaleRoleResource().get_bitmap_Dialog().isRecycled()) {
			canvasAll.drawBitmap(dressingRoomResource.getMaleRoleResource().get_bitmap_Dialog(),
					Util.text_Martix, paint);
		}
		if (watermarkBitmap != null && !watermarkBitmap.isRecycled()) {
			// Aligned to the bottom edge: a 40 px tall watermark is drawn at y = 240.
			canvasAll.drawBitmap(watermarkBitmap, 0, 280 - watermarkBitmap.getHeight(),
					paint);
		}
		return bitmapAll;
	}

	/**
	 * Renders the avatar into a new 280x280 bitmap. Body, hair, feature and makeup come from the
	 * roles chosen by Util.gender, hairGender, featureGender and makeUpGender; expression,
	 * glasses, decoration and hand always come from the male role. Head layers are converted with
	 * Util.W, Util.H, Util.X and Util.Y and placed either at (Util.X*ratio, Util.Y*ratio) or
	 * through their layer matrix.
	 */
	public Bitmap edit_image() {
		mix_bitmap = Bitmap.createBitmap(280, 280, Bitmap.Config.ARGB_8888);
		mix_canvasAll = new Canvas(mix_bitmap);
		// Refreshes the translation of the hair, glasses, makeup and decoration matrices before
		// any of them is used below.
		initMatrices2();
		if (Util.gender.equalsIgnoreCase("male")) {
			if (dressingRoomResource.getMaleRoleResource().get_bitmap_Body() != null
					&& !dressingRoomResource.getMaleRoleResource()
							.get_bitmap_Body().isRecycled()) {
				mix_canvasAll.drawBitmap(
						LayoutManager.CommonScaledBitmap_280(dressingRoomResource.getMaleRoleResource().get_bitmap_Body()),
						0f, 0f, paint);
			}
		} else {
			if (dressingRoomResource.getFemaleRoleResource().get_bitmap_Body() != null
					&& !dressingRoomResource.getFemaleRoleResource()
							.get_bitmap_Body().isRecycled()) {
				mix_canvasAll.drawBitmap(
						LayoutManager.CommonScaledBitmap_280(dressingRoomResource.getFemaleRoleResource().get_bitmap_Body()),
						0f, 0f, paint);
			}
		}
		// Layered head, bottom to top: hair back, feature, makeup, expression, hair front,
		// glasses, decoration, then the hand over everything.
		if (!isCompleteHeadPortrait) {
			if (hairGender.equalsIgnoreCase("male")) {
				if (dressingRoomResource.getMaleRoleResource().get_bitmap_HairBottom() != null
						&& !dressingRoomResource.getMaleRoleResource()
								.get_bitmap_HairBottom().isRecycled()) {
					mix_canvasAll
							.drawBitmap(
									LayoutManager.CommonConvertBitmap(
											dressingRoomResource.getMaleRoleResource().get_bitmap_HairBottom(), Util.W, Util.H, Util.X, Util.Y),
									getHairMatrix(), paint);// 头发后层
				}
			} else {
				if (dressingRoomResource.getFemaleRoleResource().get_bitmap_HairBottom() != null
						&& !dressingRoomResource.getFemaleRoleResource()
								.get_bitmap_HairBottom().isRecycled()) {
					mix_canvasAll
							.drawBitmap(
									LayoutManager.CommonConvertBitmap(
											dressingRoomResource.getFemaleRoleResource().get_bitmap_HairBottom(), Util.W, Util.H, Util.X, Util.Y),
									getHairMatrix(), paint);// 头发后层
				}
			}
			if (featureGender.equalsIgnoreCase("male")) {
				if (dressingRoomResource.getMaleRoleResource().get_bitmap_Feature() != null
						&& !dressingRoomResource.getMaleRoleResource()
								.get_bitmap_Feature().isRecycled()) {

					// Feature and expression sit at a fixed offset without a matrix, so
					// head-message scales do not apply to them.
					mix_canvasAll
							.drawBitmap(
									LayoutManager.CommonConvertBitmap(
											dressingRoomResource.getMaleRoleResource().get_bitmap_Feature(), Util.W, Util.H, Util.X, Util.Y),
									Util.X * ratio, Util.Y * ratio, paint);// 脸部五官
				}
			} else {
				if (dressingRoomResource.getFemaleRoleResource().get_bitmap_Feature() != null
						&& !dressingRoomResource.getFemaleRoleResource()
								.get_bitmap_Feature().isRecycled()) {
					mix_canvasAll
							.drawBitmap(
									LayoutManager.CommonConvertBitmap(
											dressingRoomResource.getFemaleRoleResource().get_bitmap_Feature(), Util.W, Util.H, Util.X, Util.Y),
									Util.X * ratio, Util.Y * ratio, paint);// 脸部五官
				}
			}

			if (makeUpGender.equalsIgnoreCase("male")) {
				if (dressingRoomResource.getMaleRoleResource().get_bitmap_MakeUp() != null
						&& !dressingRoomResource.getMaleRoleResource()
								.get_bitmap_MakeUp().isRecycled()) {
					mix_canvasAll
							.drawBitmap(
									LayoutManager.CommonConvertBitmap(
											dressingRoomResource.getMaleRoleResource().get_bitmap_MakeUp(), Util.W, Util.H, Util.X, Util.Y),
									getMakeUpMatrix(), paint);// 化妆
				}
			} else {
				if (dressingRoomResource.getFemaleRoleResource().get_bitmap_MakeUp() != null
						&& !dressingRoomResource.getFemaleRoleResource()
								.get_bitmap_MakeUp().isRecycled()) {
					mix_canvasAll
							.drawBitmap(
									LayoutManager.CommonConvertBitmap(
											dressingRoomResource.getFemaleRoleResource().get_bitmap_MakeUp(), Util.W, Util.H, Util.X, Util.Y),
									getMakeUpMatrix(), paint);// 化妆
				}
			}

			Print.d("", "showAllLayout--Expression", "--1--");
			if (dressingRoomResource.getMaleRoleResource().get_bitmap_Expression() != null
					&& !dressingRoomResource.getMaleRoleResource()
							.get_bitmap_Expression().isRecycled()) {
				Print.d("", "showAllLayout--Expression", "--2--");
				mix_canvasAll
						.drawBitmap(
								LayoutManager.CommonConvertBitmap(
										dressingRoomResource.getMaleRoleResource().get_bitmap_Expression(), Util.W, Util.H, Util.X, Util.Y),
								Util.X * ratio, Util.Y * ratio, paint);// 脸部表情
			}

			if (hairGender.equalsIgnoreCase("male")) {
				if (dressingRoomResource.getMaleRoleResource().get_bitmap_Hairdo() != null
						&& !dressingRoomResource.getMaleRoleResource()
								.get_bitmap_Hairdo().isRecycled()) {
					mix_canvasAll
							.drawBitmap(
									LayoutManager.CommonConvertBitmap(
											dressingRoomResource.getMaleRoleResource().get_bitmap_Hairdo(), Util.W, Util.H, Util.X, Util.Y),
									getHairMatrix(), paint);// 头发前1层
				}
			} else {
				if (dressingRoomResource.getFemaleRoleResource().get_bitmap_Hairdo() != null
						&& !dressingRoomResource.getFemaleRoleResource()
								.get_bitmap_Hairdo().isRecycled()) {
					mix_canvasAll
							.drawBitmap(
									LayoutManager.CommonConvertBitmap(
											dressingRoomResource.getFemaleRoleResource().get_bitmap_Hairdo(), Util.W, Util.H, Util.X, Util.Y),
									getHairMatrix(), paint);// 头发前1层
				}
			}
			if (dressingRoomResource.getMaleRoleResource().get_bitmap_Glasses() != null
					&& !dressingRoomResource.getMaleRoleResource()
							.get_bitmap_Glasses().isRecycled()) {
				mix_canvasAll
						.drawBitmap(
								LayoutManager.CommonConvertBitmap(
										dressingRoomResource.getMaleRoleResource().get_bitmap_Glasses(), Util.W, Util.H, Util.X, Util.Y),
								getGlassesMatrix(), paint);// 眼睛佩戴物
			}
			if (dressingRoomResource.getMaleRoleResource().get_bitmap_Decoration() != null
					&& !dressingRoomResource.getMaleRoleResource()
							.get_bitmap_Decoration().isRecycled()) {
				mix_canvasAll
						.drawBitmap(
								LayoutManager.CommonConvertBitmap(
										dressingRoomResource.getMaleRoleResource().get_bitmap_Decoration(), Util.W, Util.H, Util.X, Util.Y),
								getDecorationMatrix(), paint);// 佩戴物
			}

			if (dressingRoomResource.getMaleRoleResource().get_bitmap_BodyHand() != null
					&& !dressingRoomResource.getMaleRoleResource()
							.get_bitmap_BodyHand().isRecycled()) {
				mix_canvasAll.drawBitmap(LayoutManager.CommonScaledBitmap_280(
						dressingRoomResource.getMaleRoleResource().get_bitmap_BodyHand()), 0f, 0f,
						paint);// 服饰身体手部
			}
		} else {
			// A complete portrait replaces all separate head layers; only the expression and the
			// hand are drawn on top of it.
			if (tempBitmap != null && !tempBitmap.isRecycled()
					&& isCompleteHeadPortrait) {
				mix_canvasAll
						.drawBitmap(
								LayoutManager.CommonConvertBitmap(
										tempBitmap, Util.W, Util.H, Util.X, Util.Y),
								Util.X * ratio, Util.Y * ratio, paint);// 完整头像
			}
			Print.d("", "showAllLayout--Expression", "--1--");
			if (dressingRoomResource.getMaleRoleResource().get_bitmap_Expression() != null
					&& !dressingRoomResource.getMaleRoleResource()
							.get_bitmap_Expression().isRecycled()) {
				Print.d("", "showAllLayout--Expression", "--2--");
				mix_canvasAll
						.drawBitmap(
								LayoutManager.CommonConvertBitmap(
										dressingRoomResource.getMaleRoleResource().get_bitmap_Expression(), Util.W, Util.H, Util.X, Util.Y),
								Util.X * ratio, Util.Y * ratio, paint);// 脸部表情
			}
			if (dressingRoomResource.getMaleRoleResource().get_bitmap_BodyHand() != null
					&& !dressingRoomResource.getMaleRoleResource()
							.get_bitmap_BodyHand().isRecycled()) {
				mix_canvasAll.drawBitmap(LayoutManager.CommonScaledBitmap_280(
						dressingRoomResource.getMaleRoleResource().get_bitmap_BodyHand()), 0f, 0f,
						paint);// 服饰身体手部
			}
		}
		return mix_bitmap;
	}

	/**
	 * Recycles the current hand bitmap and stores the new one when usable. With null, the recycled
	 * bitmap stays in the role and edit_image skips it because it is recycled.
	 */
	private void updataBodyHand(Bitmap bitmap) {
		ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_BodyHand());
		Print.e("", "------updataWord------>", "---手----->" + bitmap);
		if (bitmap != null && !bitmap.isRecycled()) {
			dressingRoomResource.getMaleRoleResource().set_bitmap_BodyHand(bitmap);
		}
		showAllLayout();
	}

	/**
	 * Reads the temporary photo back.bshn from Util.TEMP_IAMGE through ImageDecoder. Returns null
	 * when the file is missing or reading fails, and sleeps 200 ms on the calling thread after
	 * decoding.
	 */
	private Bitmap readTempBack() {
		Bitmap result = null;
		File imgFile = new File(Util.TEMP_IAMGE + "back" + ".bshn");
		if (imgFile.exists()) {
			FileInputStream fis = null;
			BufferedInputStream bis = null;
			try {
				File file = new File(Util.TEMP_IAMGE + "back" + ".bshn");
				fis = new FileInputStream(file);
				bis = new BufferedInputStream(fis, 8192);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 0;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				options.inPurgeable = true;
				options.inInputShareable = true;
				result = ImageDecoder.decode(bis, ResourceLoader.ImageType.ORIGINAL);
				bis.close();
				fis.close();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			} catch (IOException e) {

			}
			// Closes again for the path where an IOException skipped the closes above; failures
			// here are ignored.
			try {
				if (bis != null) bis.close();
				if (fis != null) fis.close();
			} catch (IOException e) {
			}
		}
		return result;
	}

	/**
	 * Sets the background and returns the redrawn composite. A usable bitmap becomes both the
	 * buffered photo and the role background. Otherwise, when Util._LOG_BACKGROUND is not 1, list
	 * entry num is loaded, or entry 1 if num is out of range, so num 7 with 5 backgrounds loads
	 * entry 1. When the flag is 1 the temporary photo is read, with entry 1 as the fallback if it
	 * cannot be read.
	 */
	public Bitmap updataBack(int num, Bitmap updateBackBitmap) {
		if ((updateBackBitmap != null && !updateBackBitmap.isRecycled())) {
			Print.e("", "updataBack -- >" + num, "--0-->");
			Util.bufferBackGroundBitmap = updateBackBitmap;
			dressingRoomResource.getMaleRoleResource().set_bitmap_BackGround(updateBackBitmap);
		} else if ((updateBackBitmap != null && !updateBackBitmap.isRecycled())
				|| Util._LOG_BACKGROUND != 1) {
			Print.e("", "updataBack -- >" + num, "--2-->");
			if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround(), num)) {
				ImageMessage message = dressingRoomResource
						.getMaleRoleResource().get_imageMessageList_BackGround()
						.get(num);
				dressingRoomResource
						.getMaleRoleResource()
						.set_bitmap_BackGround(
								loader.loadImage(message, ResourceLoader.ImageType.ORIGINAL));
				// 0 marks the background as coming from the list.
				Util._LOG_BACKGROUND = 0;
			} else if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround(), 1)) {
				ImageMessage message = dressingRoomResource
						.getMaleRoleResource().get_imageMessageList_BackGround()
						.get(1);
				dressingRoomResource
						.getMaleRoleResource()
						.set_bitmap_BackGround(
								loader.loadImage(message, ResourceLoader.ImageType.ORIGINAL));
				Util._LOG_BACKGROUND = 0;
			}
		} else {
			Print.e("", "updataBack -- >" + num, "--1-->");
			Util.bufferBackGroundBitmap = readTempBack();
			dressingRoomResource.getMaleRoleResource().set_bitmap_BackGround(
					Util.bufferBackGroundBitmap);
			// 1 marks the background as the temporary photo; the fallback below sets it back to 0.
			Util._LOG_BACKGROUND = 1;
			if ((Util.bufferBackGroundBitmap == null || Util.bufferBackGroundBitmap
					.isRecycled())) {
				if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround(), 1)) {
					ImageMessage message = dressingRoomResource
							.getMaleRoleResource()
							.get_imageMessageList_BackGround().get(1);
					dressingRoomResource
							.getMaleRoleResource()
							.set_bitmap_BackGround(
									loader.loadImage(message,
											ResourceLoader.ImageType.ORIGINAL));
					Util._LOG_BACKGROUND = 0;
				}
			}
		}
		Print.e("", "updataBack", "-更新背景-->");
		return showAllLayout();
	}

	/**
	 * Same three cases as updataBack without the redraw, with no fallback entry when num is out of
	 * range in the list case, and with entry 0 rather than entry 1 as the fallback when the
	 * temporary photo cannot be read.
	 */
	public void updataBackTemp(int num, Bitmap updateBackBitmap) {
		if ((updateBackBitmap != null && !updateBackBitmap.isRecycled())) {
			Util.bufferBackGroundBitmap = updateBackBitmap;
			dressingRoomResource.getMaleRoleResource().set_bitmap_BackGround(updateBackBitmap);
		} else if (updateBackBitmap != null
				&& !updateBackBitmap.isRecycled() || Util._LOG_BACKGROUND != 1) {
			// Reached whenever Util._LOG_BACKGROUND is not 1, as in updataBack.
			if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround(), num)) {
				ImageMessage message = dressingRoomResource
						.getMaleRoleResource().get_imageMessageList_BackGround()
						.get(num);
				dressingRoomResource
						.getMaleRoleResource()
						.set_bitmap_BackGround(
								loader.loadImage(message, ResourceLoader.ImageType.ORIGINAL));
				Util._LOG_BACKGROUND = 0;
			}
		} else {
			Util.bufferBackGroundBitmap = readTempBack();
			dressingRoomResource.getMaleRoleResource().set_bitmap_BackGround(
					Util.bufferBackGroundBitmap);
			Util._LOG_BACKGROUND = 1;
			if ((Util.bufferBackGroundBitmap == null || Util.bufferBackGroundBitmap
					.isRecycled())) {
				if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround(), 0)) {
					ImageMessage message = dressingRoomResource
							.getMaleRoleResource()
							.get_imageMessageList_BackGround().get(0);
					dressingRoomResource
							.getMaleRoleResource()
							.set_bitmap_BackGround(
									loader.loadImage(message,
											ResourceLoader.ImageType.ORIGINAL));
					Util._LOG_BACKGROUND = 0;
				}
			}
		}
	}

	/**
	 * Sets the expression layer on the male role. num wraps through getIndex, so any negative num
	 * and any multiple of the list size map to 0, and index 0 clears the layer. A usable
	 * faceBitmap is used as is and resets lastExpressionIndex to -1. With drawImg the new
	 * composite is also posted to the UI handler.
	 */
	public void updataExpression(int num, Bitmap faceBitmap, boolean drawImg) {
		byte exIndex = getIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Expression(),
				num);
		if (!isUpdateBody && !isSpeak) {
			lastExpressionIndex = exIndex;
		}
		if (faceBitmap != null && !faceBitmap.isRecycled()) {
			ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Expression());
			dressingRoomResource.getMaleRoleResource().set_bitmap_Expression(faceBitmap);
			lastExpressionIndex = -1;
		} else if (exIndex == 0) {
			ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Expression());
			dressingRoomResource.getMaleRoleResource().set_bitmap_Expression(null);
		} else {
			if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Expression(), exIndex)) {
				ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Expression());
				ImageMessage imageMessage = dressingRoomResource
						.getMaleRoleResource().get_imageMessageList_Expression()
						.get(exIndex);
				dressingRoomResource
						.getMaleRoleResource()
						.set_bitmap_Expression(
								loader.loadImage(imageMessage,
										ResourceLoader.ImageType.ORIGINAL));
			}
		}
		Bitmap bufferBitmap = showAllLayout();
		if (bufferBitmap != null && !bufferBitmap.isRecycled() && drawImg) {
			ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(),
					2063, bufferBitmap);
		}
		Util._RESOURCE_EXPRESSION_INDEX = exIndex;
	}

	private void updataBack(int num) {
		updataBack(num, null);
	}

	/**
	 * Sets the feature layer on the role chosen by featureGender and then merges it with the head
	 * of Util.gender's role: mergeImage draws the head through headMatrix and the feature on top,
	 * and the merged bitmap replaces the feature. If that head is missing or recycled, mergeImage
	 * returns null and the feature layer becomes empty.
	 */
	public void updataFeature(int num, Bitmap featuBitmap) {
		byte feIndex;
		if (featureGender.equals("male")) {
			feIndex = getIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Feature(), num);
			if (!isUpdateBody && !isSpeak) {
				lastFaceIndex = feIndex;
			}
			if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Feature(), feIndex)) {
				ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Feature());
				if (featuBitmap != null) {
					dressingRoomResource.getMaleRoleResource().set_bitmap_Feature(null);
					dressingRoomResource.getMaleRoleResource().set_bitmap_Feature(featuBitmap);
				} else {
					ImageMessage imageMessage = dressingRoomResource
							.getMaleRoleResource().get_imageMessageList_Feature()
							.get(feIndex);
					dressingRoomResource.getMaleRoleResource()
							.set_bitmap_Feature(null);
					dressingRoomResource
							.getMaleRoleResource()
							.set_bitmap_Feature(
									loader.loadImage(imageMessage,
											ResourceLoader.ImageType.ORIGINAL));
					Print.e("", "updata feature ", "---->"
							+ imageMessage.getResourceId());
				}

				Bitmap bitmap_nm = null;
				if (Util.gender.equalsIgnoreCase("male")) {
					Print.v("SpeakRoomControl", "---0-----", "headMatrix   "
							+ headMatrix);
					bitmap_nm = mergeImage(
							dressingRoomResource.getMaleRoleResource()
									.get_bitmap_Head(),
							dressingRoomResource.getMaleRoleResource()
									.get_bitmap_Feature(), headMatrix);
				} else {
					Print.v("SpeakRoomControl", "---1-----", "headMatrix   "
							+ headMatrix);
					bitmap_nm = mergeImage(
							dressingRoomResource.getFemaleRoleResource()
									.get_bitmap_Head(),
							dressingRoomResource.getMaleRoleResource()
									.get_bitmap_Feature(), headMatrix);
				}

				dressingRoomResource.getMaleRoleResource().set_bitmap_Feature(bitmap_nm);
			}

		} else {
			feIndex = getIndex(dressingRoomResource.getFemaleRoleResource()
					.get_imageMessageList_Feature(), num);
			if (!isUpdateBody && !isSpeak) {
				lastFaceIndex = feIndex;
			}
			if (!isOutOf(dressingRoomResource.getFemaleRoleResource()
					.get_imageMessageList_Feature(), feIndex)) {
				ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_Feature());
				if (featuBitmap != null && !featuBitmap.isRecycled()) {
					dressingRoomResource.getFemaleRoleResource().set_bitmap_Feature(null);
					dressingRoomResource.getFemaleRoleResource().set_bitmap_Feature(featuBitmap);
				} else {
					ImageMessage imageMessage = dressingRoomResource
							.getFemaleRoleResource()
							.get_imageMessageList_Feature().get(feIndex);
					dressingRoomResource
							.getFemaleRoleResource()
							.set_bitmap_Feature(
									loader.loadImage(imageMessage,
											ResourceLoader.ImageType.ORIGINAL));
				}

				Bitmap bitmap_nm = null;
				Print.v("SpeakRoomControl", "---2-----", "headMatrix   "
						+ headMatrix);
				if (Util.gender.equalsIgnoreCase("male")) {
					bitmap_nm = mergeImage(
							dressingRoomResource.getMaleRoleResource()
									.get_bitmap_Head(),
							dressingRoomResource.getFemaleRoleResource()
									.get_bitmap_Feature(), headMatrix);
				} else {
					Print.v("SpeakRoomControl", "---3-----", "headMatrix   "
							+ headMatrix);
					bitmap_nm = mergeImage(
							dressingRoomResource.getFemaleRoleResource()
									.get_bitmap_Head(),
							dressingRoomResource.getFemaleRoleResource()
									.get_bitmap_Feature(), headMatrix);
				}
				dressingRoomResource.getFemaleRoleResource().set_bitmap_Feature(bitmap_nm);
			}
		}
		showAllLayout();
		Util._RESOURCE_FEATURE_INDEX = feIndex;
	}

	/**
	 * Sets the front and back hair layers on the role chosen by hairGender, recycling both first.
	 * A given bitmap becomes the front layer only, leaving the recycled back layer in place;
	 * without one, both come from the lists at the same index. When fontType is "true" each layer
	 * goes through MirrorController.createReflectionImageWithOrigin.
	 */
	public void updataHair(int imageIndex, Bitmap bitmap) {

		Print.d("", "updataHair    bitmap", bitmap + " : bitmap is null ");
		// getIndex gives 0 for an empty list, and the record at the end then stores 0.
		byte index = 0;
		if (hairGender.equals("male")) {
			index = getIndex(dressingRoomResource.getMaleRoleResource()
					.get_imageMessageList_Hairdo(), imageIndex);
			if(!isUpdateBody&&!isSpeak)
			lastHairIndex = index;// 记录最后一个发型的索引

			if (!isOutOf(dressingRoomResource.getMaleRoleResource()
					.get_imageMessageList_Hairdo(), index)) {

				Print.v("", "----updeteLayerShow-----bitmap->", "---" + bitmap);
				ActivityUtil.recover(dressingRoomResource.getMaleRoleResource()
						.get_bitmap_Hairdo());
				ActivityUtil.recover(dressingRoomResource.getMaleRoleResource()
						.get_bitmap_HairBottom());

				if (bitmap != null) {
					Print.d("", "getFontType",
							"--"
									+ dressingRoomResource
											.getMaleRoleResource()
											.get_imageMessageList_Hairdo()
											.get(index).getFontType() + "--");

					if (fontType != null && fontType.trim().equals("true")){
						dressingRoomResource.getMaleRoleResource()
								.set_bitmap_Hairdo(
										MirrorController
												.createReflectionImageWithOrigin(bitmap));
					} else {
						dressingRoomResource.getMaleRoleResource()
								.set_bitmap_Hairdo(bitmap);
					}
				} else {
					Print.e("", " 制作头像给默认发型 ", "-->" + index + Util.gender
							+ Util.gender);
					ImageMessage rl = dressingRoomResource
							.getMaleRoleResource()
							.get_imageMessageList_Hairdo().get(index);
					Print.d("1111","getFontType","--"+fontType+"--");

					if (fontType != null && fontType.trim().equals("true")){
						dressingRoomResource
								.getMaleRoleResource()
								.set_bitmap_Hairdo(
										MirrorController
												.createReflectionImageWithOrigin(loader
														.loadImage(
																rl,
																ImageType.ORIGINAL)));
					} else {
						dressingRoomResource
								.getMaleRoleResource()
								.set_bitmap_Hairdo(
										loader.loadImage(rl,
												ImageType.ORIGINAL));
					}
					// The back layer is loaded only where the HairBottom list is long enough for
					// the same index; otherwise the recycled one stays.
					if (!isOutOf(dressingRoomResource.getMaleRoleResource()
							.get_imageMessageList_HairBottom(), index)) {
						ImageMessage rlBottom = dressingRoomResource
								.getMaleRoleResource()
								.get_imageMessageList_HairBottom().get(index);
						if (fontType != null && fontType.trim().equals("true")){
							dressingRoomResource
									.getMaleRoleResource()
									.set_bitmap_HairBottom(
											MirrorController
													.createReflectionImageWithOrigin(loader
															.loadImage(
																	rlBottom,
																	ImageType.ORIGINAL)));
						} else {
							dressingRoomResource.getMaleRoleResource()
									.set_bitmap_HairBottom(
											loader.loadImage(rlBottom,
													ImageType.ORIGINAL));
						}

					}
				}
				Print.e("", "imageType ", " x= " + Util.X + " y = " + Util.Y);
			}
		} else {
			index = getIndex(dressingRoomResource.getFemaleRoleResource()
					.get_imageMessageList_Hairdo(), imageIndex);
			if(!isUpdateBody&&!isSpeak)
			lastHairIndex = index;// 记录最后一个发型的索引

			if (!isOutOf(dressingRoomResource.getFemaleRoleResource()
					.get_imageMessageList_Hairdo(), index)) {
				ActivityUtil.recover(dressingRoomResource
						.getFemaleRoleResource().get_bitmap_Hairdo());
				ActivityUtil.recover(dressingRoomResource
						.getFemaleRoleResource().get_bitmap_HairBottom());

				if (bitmap != null) {
					if (fontType != null && fontType.trim().equals("true")) {
						dressingRoomResource.getFemaleRoleResource()
								.set_bitmap_Hairdo(
										MirrorController
												.createReflectionImageWithOrigin(bitmap));
					} else {
						dressingRoomResource.getFemaleRoleResource()
								.set_bitmap_Hairdo(bitmap);
					}
				} else {
					ImageMessage rl = dressingRoomResource
							.getFemaleRoleResource()
							.get_imageMessageList_Hairdo().get(index);
					if (fontType != null && fontType.trim().equals("true")){
						dressingRoomResource
								.getFemaleRoleResource()
								.set_bitmap_Hairdo(
										MirrorController
												.createReflectionImageWithOrigin(loader
														.loadImage(
																rl,
																ImageType.ORIGINAL)));
					} else {
						dressingRoomResource
								.getFemaleRoleResource()
								.set_bitmap_Hairdo(
										loader.loadImage(rl,
												ImageType.ORIGINAL));
					}
					Print.e("", " 制作头像给默认发型 ", "-->" + Util.gender + Util.gender);
					if (!isOutOf(dressingRoomResource.getFemaleRoleResource()
							.get_imageMessageList_HairBottom(), index)) {
						ImageMessage rlBottom = dressingRoomResource
								.getFemaleRoleResource()
								.get_imageMessageList_HairBottom().get(index);
						if (fontType != null && fontType.trim().equals("true")){
							dressingRoomResource
									.getFemaleRoleResource()
									.set_bitmap_HairBottom(
											MirrorController
													.createReflectionImageWithOrigin(loader
															.loadImage(
																	rlBottom,
																	ImageType.ORIGINAL)));
						} else {
							dressingRoomResource
									.getFemaleRoleResource()
									.set_bitmap_HairBottom(
											loader.loadImage(rlBottom,
													ImageType.ORIGINAL));
						}
					}
				}
			}
		}
		showAllLayout();
		Util._RESOURCE_HAIRADO_INDEX = index;// 记录当前更换的发型索引
	}

	// 更换眼镜
	public void updataGlasses(int imageIndex, Bitmap bitmap) {
		// Sets the glasses layer on the male role, from the given bitmap or the list entry at the
		// wrapped index.
		byte index = 0;
		 index = getIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Glasses(),imageIndex);
			if(!isUpdateBody&&!isSpeak)
			lastGlassIndex = index;// 记录最后眼镜的索引
		 Print.e("", "眼镜--------->","-0---->"+index);

		if(!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Glasses(),
				index)){
			ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Glasses());
			if (bitmap != null) {
				dressingRoomResource.getMaleRoleResource().set_bitmap_Glasses(bitmap);
			} else {
				ImageMessage rl = dressingRoomResource.getMaleRoleResource().
						get_imageMessageList_Glasses().get(index);
				dressingRoomResource.getMaleRoleResource().set_bitmap_Glasses(
						loader.loadImage(rl,
								ImageType.ORIGINAL));
			}
		}
		showAllLayout();
		Util._RESOURCE_GLASSES_INDEX = index;// 记录当前更换的眼镜索引
	}




	/**
	 * Opens the expression popup, CusPopuwindow type 1.
	 */
	public void showSelectDressingDialog() {
		CusPopuwindow window = new CusPopuwindow(this.activity, R.layout.experssion_layout, 1);
		window.init();
	}

	/**
	 * Opens the head-making popup, CusPopuwindow type 2.
	 */
	public void showMakeMeDialog()
	{
		CusPopuwindow window = new CusPopuwindow(this.activity, R.layout.head_layout, 2);
		window.init();
	}

	/**
	 * Centred 412x280 dialog: on a 480x800 screen the offsets are (480-412)>>1 = 34 and
	 * (800-310)>>1 = 245. Item 0 saves the composite on a worker thread; item 1 sets the item's
	 * file as a contact photo. The dialog closes after any item.
	 */
	public void showSavaMenu(org.braravik.cartoonwo.mode.ImageMessage itemMsg, final int lastLayerShowType){
		sendCustomExpandableListDialogView = new CustomDialogModuleViewTips(activity, 0,
				(LayoutManager.w - 412) >> 1,
				(LayoutManager.h - 310) >> 1,
				412,280);
		sendCustomExpandableListDialogView.init();
		sendCustomExpandableListDialogView.setText("将图片:");
		sendCustomExpandableListDialogView.add(itemMsg, "保存", R.drawable.sava, 0);
		sendCustomExpandableListDialogView.add(itemMsg, "设为通讯录头像", R.drawable.avater, 1);
		sendCustomExpandableListDialogView.show();
		sendCustomExpandableListDialogView.setOnClickItemListener(new CustomDialogModuleViewTips.CustomDialogModuleTipsOnItemClickListener() {
			@Override
			public void onItemClick(org.braravik.cartoonwo.mode.ImageMessage itemMsg, int position) {
				switch (position){
					case 0:
						CustomProgressBarView.getInstance().setShow((byte)1).show();
						new SavaImageThread(lastLayerShowType);

						break;
					case 1:
						if(itemMsg != null){
							SetContactPhoto set =  new SetContactPhoto(itemMsg.getFilePath(),
									activity);
							set.setContact();

						}
						break;
					default:

						break;
				}
				if (sendCustomExpandableListDialogView != null)
					sendCustomExpandableListDialogView.dismiss();
			}
			@Override
			public void onDismiss() {
				if (sendCustomExpandableListDialogView != null)
					sendCustomExpandableListDialogView.destroy();
				sendCustomExpandableListDialogView = null;
			}
		});
	}

	/**
	 * Builds the share menu. The file path, texts and a new WeiboTools are copied into one shared
	 * ImageMessage that every item carries, and onItemClick reads them back. Command codes run
	 * 0x00 to 0x07 in a different order from the items on screen; targets that need an account ask
	 * to bind one through showDialog first.
	 */
	public void showSendMenu(final ImageMessage imageMessage, int lastLayerShowType){
		final WeiboTools tools = new WeiboTools(activity);
		sendCustomDialogView = new CustomDialogModuleView(0x0a, 0, 0, LayoutManager.w, LayoutManager.h);
		final ImageMessage tempObj = new ImageMessage();
		tempObj.setFilePath(imageMessage.getFilePath());
		tempObj.setObject(tools);
		tempObj.setContainingText(imageMessage.getContainingText());
		tempObj.setOn_Photo_Text(imageMessage.getOn_Photo_Text());
		sendCustomDialogView.init();
		sendCustomDialogView.setText("发送");
		sendCustomDialogView.add(tempObj, "腾讯微博", R.drawable.icon_qq, 0x02);
		sendCustomDialogView.add(tempObj, "微信好友", R.drawable.icon_weixin, 0x06);
		sendCustomDialogView.add(tempObj, "微信朋友圈", R.drawable.icon_weixin, 0x07);
		sendCustomDialogView.add(tempObj, "新浪微博", R.drawable.icon_sina, 0x00);
		sendCustomDialogView.add(tempObj, "人人网", R.drawable.icon_renren, 0x01);
		sendCustomDialogView.add(tempObj, "发送到官网", R.drawable.icon_guanwang, 0x03);
		sendCustomDialogView.add(tempObj, "电子邮件", R.drawable.bg_email, 0x05);
		sendCustomDialogView.add(tempObj, "彩信", R.drawable.send, 0x04);

		sendCustomDialogView.setOnClickItemListener(new CustomDialogModuleView.CustomDialogModuleOnItemClickListener() {

			@Override
			public void onItemClick( ImageMessage itemMsg, int cmd) {
				final WeiboTools tools = (WeiboTools)itemMsg.getObject();
				final String imagePath_ =  itemMsg.getFilePath();
				final String containingText = itemMsg.getContainingText();
				final String photo_text = itemMsg.getOn_Photo_Text();

				// The chosen item is stored statically in WeiboTools before any command runs.
				WeiboTools.imageMsg = itemMsg;
				Print.e("", "----SendDialog--->", imagePath_ + "--content->" + containingText);

				switch (cmd) {
					case 0x00:
						if (tools!=null) {
							if (tools.isSinaBinded()) {
								Print.d("", "photo_text", "---" + photo_text);
								tools.uploadStatusToSina(containingText, imagePath_,photo_text);
							} else {
								showDialog("您还没有绑定新浪微博，是否立即绑定?", "sina", tools);
							}
						}


						break;

					case 0x01:
						if (tools!=null) {
							if (tools.isRenrenBinded()) {
								tools.uploadStatusToRenren(containingText, imagePath_);

							} else {
								showDialog("您还没有绑定人人网，是否立即绑定?", "renren", tools);
							}
						}

						break;

					case 0x02:
						if (tools!=null) {
							if (tools.isQQBinded()) {
								tools.getIntimateFriends();
							} else {
								showDialog("您还没有绑定腾讯微博，是否立即绑定?", "qq", tools);
							}
						}
						break;

					// Code 0x03 sends the picture through SendManboker; tools only needs to be
					// non-null here.
					case 0x03:
						if (tools!=null) {
							SendManboker sendManboker = new SendManboker();
							//将图片发送到官网
							sendCurrentBitmapToManboker(itemMsg, sendManboker);
						}
						break;
					case 0x04:
						Send mms = new Send(activity, imagePath_);
						mms.sendMMS();
						Print.d("", "SendTouch", "点击彩信");
						break;
					case 0x05:
						Send email = new Send(activity, imagePath_);
						email.sendEmail();
						Print.d("", "SendTouch", "点击电子邮件");
						break;
					case 0x06:
						SendWeixin weixin = new SendWeixin(activity);
						if (weixin.isWeixinInstalled()) {
							Print.e("", "SendTouch", "点击发送微信---0----");
							sendCurrentBitmapToWeixin(imagePath_, weixin, false);
						} else {
							// Toast duration 0 is Toast.LENGTH_SHORT.
							Toast.makeText(activity, "未安装微信", 0).show();
						}
						break;
					case 0x07:
						SendWeixin weixinFriends = new SendWeixin(activity);
						if (weixinFriends.isWeixinInstalled()) {
							// Code 0x07 also requires the installed app to support timeline
							// sharing.
							if (weixinFriends.isTimelineSupported()) {
								Print.e("", "SendTouch", "点击发送微信---1----");
								sendCurrentBitmapToWeixin(imagePath_, weixinFriends, true);
							} else {
								Toast.makeText(activity, "当前微信版本不支持，请下载最新版微信", 0).show();
							}
						} else {
							Toast.makeText(activity, "未安装微信", 0).show();
						}
						break;
					default:
						break;
				}

				if (sendCustomDialogView != null) {
					sendCustomDialogView.dismiss();
				}
			}

			@Override
			public void onDismiss() {
				// Clearing isClick here re-enables the send button whichever item, if any, was
				// picked.
				isClick = false;
				sendCustomDialogView.destroy();
				sendCustomDialogView = null;
			}
		});
		sendCustomDialogView.show();

	}

	/**
	 * Returns true if any installed package name contains the given text, so "com.example" also
	 * matches "com.example.app"; null or empty text returns false.
	 */
	private boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;

		List<PackageInfo> packList = context.getPackageManager()
				.getInstalledPackages(0);

		for (Iterator<PackageInfo> iterator = packList.iterator(); iterator
				.hasNext();) {
			PackageInfo pack = iterator.next();
			String packageName_ = pack.packageName;

			if (packageName_.contains(packageName))
				return true;
		}
		return false;
	}

	/**
	 * Shows the progress dialog, then sends the item's large image when it is in memory, or loads
	 * the file at its path through loader and sends the result from the callback. A missing path,
	 * loader or file only closes the dialog again.
	 */
	private void sendCurrentBitmapToManboker(final ImageMessage itemMsg, final SendManboker sendManboker)
	{
		final String path = itemMsg.getFilePath();
		Bitmap bitmap = itemMsg.getMaxImage();
		dialogShow();
		if(bitmap!= null && !bitmap.isRecycled()){
			sendManboker.response(bitmap);
		}else if(path == null || loader == null){
			dialogDismiss();
		}else{
			try {
				File fileFolder_ = new File(path);
				if (fileFolder_.exists()) {
					ImageMessage img = new ImageMessage();
					img.setStorageType("SDCard");
					img.setAvater(true);
					img.setButtonImagePath(path);

					loader.loadDrawable(img,
							ResourceLoader.ImageType.BUTTON,
							new ResourceLoader.ImageCallback() {
								public void imageLoaded(Bitmap imageDrawable,
														ImageMessage imageMessage,
														ImageType imageType) {
									sendManboker.response(imageDrawable);
								}
							});
				} else {
					dialogDismiss();
				}
			} catch (Exception e) {
				if (e!=null) {
					e.printStackTrace();
				}

			}
		}
	}

	//发送Image到微信
	private void sendCurrentBitmapToWeixin(String path,final SendWeixin sendWeixin,final boolean isTimeLineOrNot){
		// Creates a loader if destroy cleared it, then loads the file and hands the bitmap and the
		// timeline flag to SendWeixin from the callback; a missing file sends nothing.
		if (loader==null) {
			loader = new ResourceLoader(activity.getResources());
		}
		if(path != null && loader != null){
			try {
				File fileFolder_ = new File(path);
				if (fileFolder_.exists()) {
					ImageMessage img = new ImageMessage();
					img.setStorageType("SDCard");
					img.setAvater(true);
					img.setButtonImagePath(path);

					loader.loadDrawable(img,
							ResourceLoader.ImageType.BUTTON,
							new ResourceLoader.ImageCallback() {
								public void imageLoaded(Bitmap imageDrawable,
														ImageMessage imageMessage,
														ImageType imageType) {
									sendWeixin.sendImage(imageDrawable,isTimeLineOrNot);
								}
							});
				}
			} catch (Exception e) {
				if (e!=null) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Asks whether to bind an account. Confirming checks the active network: with one available it
	 * starts the OAuth flow for nickName, otherwise it shows a connection-failure toast.
	 */
	private void showDialog(String msg, final String nickName,
			final WeiboTools weiboTools) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("提示");
		builder.setMessage(msg);

		// 取消button
		builder.setNegativeButton("取消", null);

		// 确定按钮
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				boolean flag = false;
				ConnectivityManager cManager = (ConnectivityManager) activity
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cManager.getActiveNetworkInfo();
				if (info != null) {
					flag = info.isAvailable();
				}
		
				if (flag) {
					Print.e("showDialog", "showDialog 0 ", "showDialog");
					if (weiboTools != null) {
						weiboTools.oAuthWeibo(nickName);
					}
				} else {
					Print.e("showDialog", "showDialog 0 ", "showDialog");
					Toast toast1 = null;
					toast1 = Toast.makeText(activity,
							"网络连接失败！", Toast.LENGTH_SHORT);
					toast1.setGravity(Gravity.CENTER, 0, 110);
					toast1.setDuration(300);
					toast1.show();
				}

			}
		});
		builder.show();

	}

	/**
	 * 开始动画
	 */
	public void startAnim(int animType) {
		// Animation states: 0 eyes blinking with the grid shown, 1 loading with the bubble shown,
		// 2 back to blinking without the bubble, 3 default background then prompts, 4 send-button
		// animation and 5 cartoon-me animation, the last two for 7350 ms each. Other values only
		// record animType.
		this.animType = (byte) animType;

		switch (this.animType) {
		case 0:
			speakRoomUi.get_gridView_image().setVisibility(View.VISIBLE);
			speakRoomUi.get_imageView_Pao().setVisibility(View.INVISIBLE);
			speakRoomUi.get_button_person_ok().setBackgroundResource(
					R.anim.animation_list_3);

			eyeDraw = (AnimationDrawable) speakRoomUi.get_button_person_ok()
					.getBackground();

			loadDraw = (AnimationDrawable) speakRoomUi.get_button_person_ok()
					.getBackground();
			if (loadDraw != null && loadDraw.isRunning()) {
				loadDraw.stop();
				loadDraw = null;
			}
			Print.e("", "---startAnim---->", "----eyeDraw-->" + eyeDraw);
			if (eyeDraw != null) {
				eyeDraw.start();
			}
			break;
		case 1:
			speakRoomUi.get_gridView_image().setVisibility(View.INVISIBLE);
			speakRoomUi.get_imageView_Pao().setVisibility(View.VISIBLE);
			eyeDraw = (AnimationDrawable) speakRoomUi.get_button_person_ok()
					.getBackground();
			// If the blink is running it is stopped and the bubble animation starts with the
			// loading one; otherwise only the loading animation starts.
			if (eyeDraw != null && eyeDraw.isRunning()) {
				eyeDraw.stop();
				Print.d("", "eyeDraw", String.valueOf(eyeDraw.isRunning()));

				speakRoomUi.get_button_person_ok().setBackgroundResource(
						R.anim.animation_list_2);
				loadDraw = (AnimationDrawable) speakRoomUi.get_button_person_ok()
						.getBackground();
				loadDraw.start();
				if (paoDraw == null) {
					paoDraw = (AnimationDrawable) speakRoomUi.get_imageView_Pao()
							.getBackground();
				}
				paoDraw.start();
			} else {
				speakRoomUi.get_button_person_ok().setBackgroundResource(
						R.anim.animation_list_2);
				loadDraw = (AnimationDrawable) speakRoomUi.get_button_person_ok()
						.getBackground();
				loadDraw.start();
			}
			break;
		case 2:
			speakRoomUi.get_imageView_Pao().setVisibility(View.INVISIBLE);
			speakRoomUi.get_button_person_ok().setBackgroundResource(
					R.anim.animation_list_3);

			eyeDraw = (AnimationDrawable) speakRoomUi.get_button_person_ok()
					.getBackground();
			eyeDraw.start();
			if (paoDraw != null) {
				paoDraw.stop();
				paoDraw = null;
			}
			break;
			
		case 3:
			// 默认底图
			speakRoomUi.get_imageView_default_back().setVisibility(View.VISIBLE);
			speakRoomUi.get_imageView_default_back().setBackgroundResource(
					R.anim.back);
			
				if (defaultImageDraw == null) {
					defaultImageDraw = (AnimationDrawable) speakRoomUi
							.get_imageView_default_back().getBackground();
				}
				defaultImageDraw.start();
				speakRoomUi.get_imageView_Pao().setVisibility(View.INVISIBLE);

				// Timeline from this call: the default animation stops after 500 ms, the prompts
				// appear 500 ms later at 1000 ms, and they hide 8500 ms after the stop, at 9000
				// ms.
				ActivityUtil.getHandler().postDelayed(new Runnable() {
					public void run() {
						speakRoomUi.get_imageView_default_back().setVisibility(
								View.INVISIBLE);
						if (defaultImageDraw != null) {
							defaultImageDraw.stop();
							defaultImageDraw = null;
						}

						ActivityUtil.getHandler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								
								// An empty isShowCartoonmePrompt plays the cartoon-me animation
								// and prompt; otherwise the send animation plays and the send and
								// save prompts show while their own flags are empty.
								if (Util.isShowCartoonmePrompt == null
										|| Util.isShowCartoonmePrompt.length() <= 0) {
									startAnim(5);
									speakRoomUi.get_image_cartoonme_prompt()
											.setVisibility(View.VISIBLE);
								} else {
									startAnim(4);
									if (Util.isShowSendPrompt == null
											|| Util.isShowSendPrompt.length() <= 0) {
		                                speakRoomUi.get_image_send_prompt()
												.setVisibility(View.VISIBLE);
									}
									if (Util.isShowSavePrompt == null
											|| Util.isShowSavePrompt.length() <= 0) {
		                                speakRoomUi.get_image_Save_Prompt()
												.setVisibility(View.VISIBLE);
									}

								}
							}
						}, 500);
						
						ActivityUtil.getHandler().postDelayed(new Runnable() {
							public void run() {
								speakRoomUi.get_image_cartoonme_prompt()
										.setVisibility(View.INVISIBLE);
								speakRoomUi.get_image_send_prompt().setVisibility(
										View.INVISIBLE);
								speakRoomUi.get_image_Save_Prompt().setVisibility(
										View.INVISIBLE);
							}

						}, 8000 + 500);
						startAnim(0);
						CustomProgressBarView.getInstance().dismiss();
						// Right after head making, setTipWord is skipped here.
						if (!Util.isJustMakeHead) {
							setTipWord();
						}
						showView();
						
						speakRoomUi.get_button_send_background().setVisibility(View.VISIBLE);
					}
				}, 500);
				break;	
			

		case 4:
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
					speakRoomUi.get_imageView_send().setBackgroundResource(R.drawable.send_weibo_selector);
				}
			}, 7350);
			break;
		case 5:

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
							speakRoomUi.get_imageView_me().setBackgroundResource(R.drawable.cartoonmewo_me_selector);
						}
					}, 7350);

			break;

		default:
			break;
		}
	}

	/**
	 * Shows the list entry at index in the ImageView, doing nothing when the list is empty, the
	 * index is past its end, the view is null or loader is gone.
	 */
	public void setImage(ArrayList<ImageMessage> imageMessageList, int index,ImageView imageView) {
		
		if (imageMessageList != null && imageMessageList.size() > 0&& imageMessageList.size() >index && imageView !=null) {
			
			if (loader != null) {

			ImageMessage resouceMsg = imageMessageList.get(index);

					imageView.setImageBitmap(loader.loadImage(resouceMsg, ResourceLoader.ImageType.ORIGINAL));

			}

		}
		
	}
	
	
	
	/**
	 * Full default look, including the head stored in preferences.
	 */
	public void defaultShow() {
		updataShow(0);

	}

	/**
	 * Default look without touching the head.
	 */
	public void updataShow() {
		updataShow(1);
	}

	/**
	 * Resets lastLayerShowType and applies a default look. Unless type is 1, the head index stored
	 * in preferences under headIndex, 0 when empty, is applied first; then feature 0, background 2
	 * and body 0 follow. The body goes last because its update re-applies every recorded layer on
	 * top of the new body.
	 */
	public void updataShow(int type) {

		byte mindex = 0;
		byte dindex = 0;
		
		lastLayerShowType = -1;


		if (type != 1) {
			String headIndex = "";
			if (spm != null) {
				headIndex = spm.getData("headIndex");
			}
			int hi=0;
			
				if (headIndex != null && headIndex.trim().length() > 0) {
					hi = Integer.parseInt(spm.getData("headIndex"));
				} else {
					hi = 0;
				}

			updataLayerShow(4, hi, null);
		}

		updataLayerShow(10, mindex, null);
		updataLayerShow(6, 2, null);

		updataLayerShow(5, dindex, null);

	}

	/**
	 * Wraps curIndex into the list and clamps negatives to 0, returned as a byte: 7 with 5 entries
	 * gives 2, -3 gives 0, and a null or empty list gives 0. The byte cast makes a result above
	 * 127 negative, which is then clamped to 0, for example 200 in a list of 300.
	 */
	private byte getIndex(
			ArrayList<ImageMessage> imageMessageList, int curIndex) {
		byte index = 0;
		if (imageMessageList != null && imageMessageList.size() > 0) {
			index = (byte) (curIndex % imageMessageList.size());
			if (index <= 0) {
				index = 0;
			}
		}
		return index;
	}

	/**
	 * Applies the parts of a head message: glasses, hair, cheek, expression, decoration and
	 * makeup. Each part is looked up by resource id; hair, cheek and makeup take their gender from
	 * the message, defaulting to Util.gender, and store it both in Util and here. A found part
	 * goes through updataLayerShow with ids 2, 0, 10, 12, 3 and 18; a missing glasses, hair,
	 * decoration or makeup part resets its offsets to 0.
	 */
	private void updataHeadLayout(HeadResourceMessage headMsg) {
		int index = -1;
		Print.e("", "---FunctionDressingControler---updataCartoonwoHeadShow--->","----1--");
		if(headMsg.getGlasses()!=null){
			tempGlassesX=headMsg.getGlasses().getX()*144f/177f;
			tempGlassesY=headMsg.getGlasses().getY()*219f/269f ;
			Print.i("SpeakRoomControl1", "","GlassesX:"+tempGlassesX+"...tempGlassesY:"+tempGlassesY);
			index = selectIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Glasses(), headMsg.getGlasses().getContent());
			
			if (index != -1) {
					if(headMsg.getGlasses().getSacle()==0){
						  Print.i("", "headMsg.getScale", "headMsg.getScale:"+headMsg.getGlasses().getSacle());
					}else{
					// setMatrices receives the raw x and y, but initMatrices2 overwrites the
					// translation with the scaled offset on every draw, so only the scale set here
					// lasts. A scale of 0 leaves the matrix as it was.
					setMatrices(this.getGlassesMatrix(),headMsg.getGlasses().getSacle(),headMsg.getGlasses().getX(),headMsg.getGlasses().getY() );
				    Print.i("", "headMsg.getScale", "default....headMsg.getScale:"+headMsg.getGlasses().getSacle());
					}
				updataLayerShow(2, index, null);
			}
		}else{
			tempGlassesX=0;
			tempGlassesY=0;
		}

	
		if(headMsg.getHair()!=null){
			tempHairX=headMsg.getHair().getX()*144f/177f;
			tempHairY=headMsg.getHair().getY() *219f/269f ;
			Print.i("SpeakRoomControl1", "","hairX:"+tempHairX+"...y:"+tempHairY);

			Util.hairGender =headMsg.getHair().getGender();
			if(Util.hairGender==null||Util.hairGender.length()<=0){
				Util.hairGender = Util.gender;
			}
			hairGender = Util.hairGender;
			if(Util.hairGender.equalsIgnoreCase("male")){
				index = selectIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Hairdo(), headMsg.getHair().getContent());
			}else{
				index = selectIndex(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Hairdo(), headMsg.getHair().getContent());
			}
				
			Print.e("", " 选中发型 ", "------------>" + index+"--" +headMsg.getHair().getContent());
	
			
			if (index != -1) {
				if (headMsg.getHair().getSacle() == 0) {
					Print.i("", "headMsg.getScale", "headMsg.getScale:"+headMsg.getHair().getSacle());
				} else {
					setMatrices(getHairMatrix(),headMsg.getHair().getSacle(), headMsg.getHair().getX(), headMsg.getHair().getY());
					Print.i("", "headMsg.getScale", "default....headMsg.getScale:"+headMsg.getHair().getSacle());
				}
				/**
				 * 发型镜像
				 */
				Print.i("1111", "headMsg.getFontType", " 发型镜像"+headMsg.getHair().getFontType());
				if(headMsg.getHair().getFontType()!=null){
					fontType=headMsg.getHair().getFontType();
				}
				
				// Recorded directly, since updataHair does not record it while isUpdateBody or
				// isSpeak is set.
				lastHairIndex = (byte) index;

				updataLayerShow(0, index, null);
			}
		}else{
			// A head message without hair also turns off mirroring for later hair updates.
			fontType="";
			tempHairX=0;
			tempHairY=0;
			Print.i("SpeakRoomControl1", "","gethair==null........hairX:"+tempHairX+"...y:"+tempHairY);
		}
		
		// 脸型
		if (headMsg.getCheck()!= null) {
			Util.featureGender = headMsg.getCheck().getGender();
			if(Util.featureGender==null||Util.featureGender.length()<=0){
				Util.featureGender = Util.gender;
			}
			featureGender = Util.featureGender;
			if(Util.featureGender.equalsIgnoreCase("male")){
				index = selectIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Feature(), headMsg.getCheck().getContent());
			}else{
				index = selectIndex(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Feature(), headMsg.getCheck().getContent());
			}
			Print.e("", " 选中脸型 ", "------------>" + index);
			if (index != -1) {
				updataLayerShow(10, index, null);
			}

		}
		
		// 表情
		if (headMsg.getExpression() != null) {
			index = selectIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Expression(), headMsg.getExpression().getContent());
			Print.e("", " 选中表情 ", "------------>" + index);
			if (index != -1) {
				updataLayerShow(12, index, null);
			}
		}
		

		if(headMsg.getDecoration()!=null){
			tempDecorationX=headMsg.getDecoration().getX()*144f/177f;
			tempDecorationY =headMsg.getDecoration().getY()*219f/269f ;

			index = selectIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Decoration(), headMsg.getDecoration().getContent());
			Print.e("", " 选中装饰品 ", "------------>" + index);
			if (index != -1) {
				if(headMsg.getDecoration().getSacle()==0){
					  Print.i("", "headMsg.getScale", "headMsg.getScale:"+headMsg.getDecoration().getSacle());
				}else{
				setMatrices(getDecorationMatrix(),headMsg.getDecoration().getSacle(), headMsg.getDecoration().getX(), headMsg.getDecoration().getY());
				Print.i("", "headMsg.getScale", "default....headMsg.getScale:"+headMsg.getDecoration().getSacle());
				}
				updataLayerShow(3, index, null);
			}

		}else{
			tempDecorationX=0;
			tempDecorationY=0;
		}
		
		// 化妆品
		if(headMsg.getMakeup()!=null){
			tempMakeUpX=headMsg.getMakeup().getX()*144f/177f ;
			tempMakeUpY =headMsg.getMakeup().getY()*219f/269f ;
			Print.i("SpeakRoomControl1", "","tempMakeUpX:"+tempMakeUpX+"...tempMakeUpY:"+tempMakeUpY);
			Util.makeUpGender = headMsg.getMakeup().getGender();
			if(Util.makeUpGender==null||Util.makeUpGender.length()<=0){
				Util.makeUpGender = Util.gender;
			}
			makeUpGender = Util.makeUpGender;
			if(Util.makeUpGender.equalsIgnoreCase("male")){
				index = selectIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_MakeUp(), headMsg.getMakeup().getContent());
			}else{
				index = selectIndex(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_MakeUp(), headMsg.getMakeup().getContent());
			}
			Print.e("", " 选中化妆品 ", "------------>" + index);	
			if (index != -1) {
				if(headMsg.getMakeup().getSacle()==0){
					  Print.i("", "headMsg.getScale", "headMsg.getScale:"+headMsg.getMakeup().getSacle());
				}else{
				setMatrices(getMakeUpMatrix(),headMsg.getMakeup().getSacle(), headMsg.getMakeup().getX(), headMsg.getMakeup().getY());
				Print.i("", "headMsg.getScale", "default....headMsg.getScale:"+headMsg.getMakeup().getSacle());
				}
				updataLayerShow(18, index, null);
			}
		}else{
			tempMakeUpX=0;
			tempMakeUpY=0;
		}
	}

    /**
     * Routes a layer change by function id: 0 hair, 2 glasses, 3 decoration, 4 head, 5 body, 6
     * background, 10 feature, 12 expression, 17 hand, 18 makeup, 15 and 16 speech bubble. Ids with
     * no case, such as 1, 13 and 14, do nothing.
     */
    public void updataLayerShow(int functionId, int index, Bitmap bitmap) {
        Print.e("", "----updeteLayerShow------>", "---function->" + functionId + " _imageType " + Util.W + "  " + Util.H + "  " + Util.X + "  " + Util.Y);
        switch (functionId) {
            case 0:
                updataHair(index, bitmap);
                break;
            case 2:
                updataGlasses(index, bitmap);
                break;
            case 3:
                updataDecoration(index, bitmap);
                break;
            case 4:
                // Unless a usable preview bitmap arrives with the cartoon head flag set, the
                // chosen head's own gender, when present, replaces Util.gender and
                // Util.lastGender.
                if (!((org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD == 1
                        && bitmap != null
                        && !bitmap.isRecycled()))
                        && Util.gender.equalsIgnoreCase("male")
                        && !isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head(), index)) {
                    ImageMessage rl = dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head().get(index);
                    if (rl != null) {
                        if (rl.getGender() != null && rl.getGender().length() > 0) {
                            if (!(rl.getGender()).equalsIgnoreCase(Util.gender)) {
                                Util.gender = rl.getGender();
                                Util.lastGender = Util.gender;
                            }
                        }

                    }
                } else if (!((org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD == 1
                        && bitmap != null
                        && !bitmap.isRecycled()))
                        && Util.gender.equalsIgnoreCase("female")
                        && !isOutOf(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Head(), index)) {
                    ImageMessage rl = dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Head().get(index);
                    if (rl != null) {
                        if (rl.getGender() != null && rl.getGender().length() > 0) {
                            if (!(rl.getGender()).equalsIgnoreCase(Util.gender)) {
                                Util.gender = rl.getGender();
                                Util.lastGender = Util.gender;
                            }
                        }
                    }
                }

                // A preview bitmap with the flag set becomes the head of Util.gender's role
                // directly, with no list lookup.
                if ((org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD == 1
                        && bitmap != null
                        && !bitmap.isRecycled())) {
                    Print.v("", "rl.isAvater()--0->update---->", "---->" + bitmap);
                    org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD = 1;

                    /*
                    *   预览的头像
                    * */
                    if (Util.gender.equalsIgnoreCase("male")) {
                        dressingRoomResource.getMaleRoleResource().set_bitmap_Head(bitmap);
                    } else {
                        dressingRoomResource.getFemaleRoleResource().set_bitmap_Head(bitmap);
                    }

                } else {
                    if (Util.gender.equals("male")) {

                        // The index is wrapped again for the role of the now current gender.
                        index = getIndex(dressingRoomResource.getMaleRoleResource()
                                .get_imageMessageList_Head(), index);

                        if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head(), index)) {

                            DressingRoomActivity.headIndex = index;

                            lastHeadIndex = (byte) index;
                            org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD = 0;
                            ImageMessage rl = dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head().get(index);
                            HeadResourceMessage _headResourceMessage = rl.getHeadResourceMessage();

                            // Save type "2" heads are drawn whole from tempBitmap by edit_image,
                            // with a toast when that head fails to load; other heads are built
                            // from their head message.
                            if (rl.getSaveType().equals("2")) {
                                tempBitmap = loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL);
                                if(tempBitmap == null){
                                    Toast.makeText(activity, "该头像已被删除", Toast.LENGTH_SHORT).show();
                                }
                                isCompleteHeadPortrait = true;
                            } else {
                                if (_headResourceMessage != null) {
                                    isCompleteHeadPortrait = false;
                                    // A head content id found in the head list is loaded from
                                    // assets unless its save type is "1"; without a match, or
                                    // without content, the selected entry itself is loaded.
                                    if (_headResourceMessage.getHead() != null && !_headResourceMessage.getHead().getContent().equalsIgnoreCase("")) {

                                        ImageMessage rl2 = getPath(getDressingRoomResource().getMaleRoleResource()
                                                .get_imageMessageList_Head(), _headResourceMessage.getHead().getContent());

                                        if (rl2 != null) {

                                            if (!rl2.getSaveType().equalsIgnoreCase("1")) {
                                                rl2.setStorageType("assets");
                                            }
                                            dressingRoomResource.getMaleRoleResource().
                                                    set_bitmap_Head(loader.loadImage(rl2, ResourceLoader.ImageType.ORIGINAL));
                                        } else {
                                            dressingRoomResource.getMaleRoleResource()
                                                    .set_bitmap_Head(loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
                                        }
                                    } else {
                                        dressingRoomResource.getMaleRoleResource()
                                                .set_bitmap_Head(loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
                                    }


                                    if (_headResourceMessage.getHead() != null) {
                                        if (_headResourceMessage.getHead().getSacle() == 0) {
                                            Print.i("", "headMsg.getScale", "headMsg.getScale:" + _headResourceMessage.getHead().getSacle());
                                        } else {
                                            setMatrices(headMatrix,
                                                    _headResourceMessage.getHead().getSacle(),
                                                    _headResourceMessage.getHead().getX(),
                                                    _headResourceMessage.getHead().getY());
                                            Print.v("SpeakRoomControl","---4-----","headMatrix   "+headMatrix);
                                            Print.i("", "headMsg.getScale", "default....headMsg.getScale:" + _headResourceMessage.getHead().getSacle());
                                        }
                                    }


                                    // The remaining parts of the head message are applied after
                                    // the head and its matrix.
                                    updataHeadLayout(_headResourceMessage);
                                }

                            }


                        }

                    } else {
                        index = getIndex(dressingRoomResource.getFemaleRoleResource()
                                .get_imageMessageList_Head(), index);
                        if (!isOutOf(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Head(), index)) {
                            lastHeadIndex = (byte) index;
                            DressingRoomActivity.headIndex = index;
                            org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD = 0;
                            ImageMessage rl = dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Head().get(index);
                            HeadResourceMessage _headResourceMessage = rl.getHeadResourceMessage();

                            if (rl.getSaveType().equals("2")) {
                                tempBitmap = loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL);
                                isCompleteHeadPortrait = true;
                            } else {
                                if (_headResourceMessage != null) {
                                    isCompleteHeadPortrait = false;

                                    if (_headResourceMessage.getHead() != null
                                            && !_headResourceMessage.getHead().getContent().equalsIgnoreCase("")) {
                                        ImageMessage rl2 = getPath(getDressingRoomResource().getFemaleRoleResource()
                                                .get_imageMessageList_Head(), _headResourceMessage.getHead().getContent());
                                        Print.e("", "rl.isAvater()--1->update--00-headMsg.getCheekId()->", "" + _headResourceMessage.getHead().getContent());
                                        if (rl2 != null) {

                                            if (!rl2.getSaveType().equalsIgnoreCase("1")) {
                                                rl2.setStorageType("assets");
                                            }
                                            dressingRoomResource.getFemaleRoleResource().set_bitmap_Head(loader.loadImage(rl2,
                                                    ResourceLoader.ImageType.ORIGINAL));

                                        } else {
                                            dressingRoomResource.getFemaleRoleResource().set_bitmap_Head(loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
                                        }
                                    } else {
                                        dressingRoomResource.getFemaleRoleResource().set_bitmap_Head(loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
                                    }


                                    if (_headResourceMessage.getHead() != null) {
                                        if (_headResourceMessage.getHead().getSacle() == 0) {
                                            Print.i("", "headMsg.getScale", "headMsg.getScale:" + _headResourceMessage.getHead().getSacle());
                                        } else {
                                            setMatrices(headMatrix,
                                                    _headResourceMessage.getHead().getSacle(),
                                                    _headResourceMessage.getHead().getX(),
                                                    _headResourceMessage.getHead().getY());
                                            Print.v("SpeakRoomControl","---5-----","headMatrix   "+headMatrix);
                                            Print.i("", "headMsg.getScale", "default....headMsg.getScale:" + _headResourceMessage.getHead().getSacle());
                                        }
                                    }


                                    updataHeadLayout(_headResourceMessage);
                                }
                            }

                        }
                    }
                }
                Util._RESOURCE_HEAD_INDEX = (byte) index;

                // Also recorded as focusType, which the send button passes on.
                focusType = Util._RESOURCE_HEAD_INDEX;
                break;
            case 10:
                updataFeature(index, bitmap);
                break;
            case 6:
                // Index 0 first puts the buffered photo in place if usable, and index 0 or 1 then
                // calls updataBack(2, null), whose result depends on Util._LOG_BACKGROUND; other
                // indices load that entry and record it.
                index = getIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround(), index);
                if (index == 0) {
                    if (Util.bufferBackGroundBitmap != null && !Util.bufferBackGroundBitmap.isRecycled()) {
                        dressingRoomResource.getMaleRoleResource().set_bitmap_BackGround(Util.bufferBackGroundBitmap);
                    }
                    updataBack(2, null);
                } else if (index == 1) {
                    updataBack(2, null);
                } else {
                    if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround(), index)) {
                        updataBack(index, bitmap);
                        Util._RESOURCE_BACKGROUND_INDEX = (byte) index;
                    }
                }
                break;
            case 5:
                // Set before the body loads, so a body applied from the list also counts as
                // arrived.
                isDownLoadBodyOk = true;
                if (Util.gender.equals("male")) {
                    index = getIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Body(), index);
                    if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Body(), index)) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            dressingRoomResource.getMaleRoleResource().set_bitmap_Body(bitmap);
                        } else {
                            ImageMessage rl = dressingRoomResource.getMaleRoleResource().get_imageMessageList_Body().get(index);
                            dressingRoomResource.getMaleRoleResource().set_bitmap_Body(loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
                            Util.logIsChange = false;
                        }
                        Print.v("", "----updeteLayerShow---b--bitmap->", "---" + dressingRoomResource.getMaleRoleResource().get_bitmap_Hairdo());
                        // Outside a spoken picture, a pending Util.isChange resets the head box to
                        // X 65, Y 9, W 70, H 106 once.
                        if (!isSpeak) {
                            if (Util.isChange) {
                                Util.X = 65;
                                Util.Y = 9;

                                Util.W = 70;
                                Util.H = 106;
                                Util.isChange = false;
                            }
                        }

                        //切换身体后，重新更新头部、胡子、装饰品、面部、眼镜、发型、表情、化妆
                        if (lastHeadIndex != -1) {
                            // Every recorded layer is re-applied over the new body, in this order:
                            // head with Util.currentBitmap, beard, decoration, feature, glasses,
                            // hair, expression and makeup.
                            updataLayerShow(4, lastHeadIndex, Util.currentBitmap);
                        }
                        if (lastBearIndex != -1) {
                            updataLayerShow(1, lastBearIndex, null);
                        }
                        if (lastDecorationIndex != -1) {
                            updataLayerShow(3, lastDecorationIndex, null);
                        }
                        if (lastFaceIndex != -1) {
                            updataLayerShow(10, lastFaceIndex, null);
                        }
                        if (lastGlassIndex != -1) {
                            updataLayerShow(2, lastGlassIndex, null);
                        }
                        if (lastHairIndex != -1) {
                            updataLayerShow(0, lastHairIndex, null);
                        }
                        if (lastExpressionIndex != -1) {
                            updataLayerShow(12, lastExpressionIndex, null);
                        }
                        if (lastMakeUpIndex != -1) {
                            updataLayerShow(18, lastMakeUpIndex, null);
                        }
                    }
                    // isSpeak is cleared even when the index was out of range, ending the spoken
                    // update.
                    isSpeak = false;
                } else {
                    index = getIndex(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Body(), index);
                    if (!isOutOf(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Body(), index)) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            dressingRoomResource.getFemaleRoleResource().set_bitmap_Body(bitmap);
                        } else {
                            ImageMessage rl = dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Body().get(index);
                            dressingRoomResource.getFemaleRoleResource().set_bitmap_Body(loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
                            Util.logIsChange = false;
                        }
                        Print.v("", "----updeteLayerShow---b--bitmap->", "---" + dressingRoomResource.getFemaleRoleResource().get_bitmap_Hairdo());

                        if (!isSpeak) {
                            if (Util.isChange) {
                                Util.X = 65;
                                Util.Y = 9;

                                Util.W = 70;
                                Util.H = 106;
                                Util.isChange = false;
                            }
                        }


                        if (lastHeadIndex != -1) {
                            updataLayerShow(4, lastHeadIndex, Util.currentBitmap);
                        }
                        if (lastBearIndex != -1) {
                            updataLayerShow(1, lastBearIndex, null);
                        }
                        if (lastDecorationIndex != -1) {
                            updataLayerShow(3, lastDecorationIndex, null);
                        }
                        if (lastFaceIndex != -1) {
                            updataLayerShow(10, lastFaceIndex, null);
                        }
                        if (lastGlassIndex != -1) {
                            updataLayerShow(2, lastGlassIndex, null);
                        }

                        if (lastHairIndex != -1) {
                        	Print.v("SpeakRoomControl", "更新头的时候更新发型", " 第几个 lastHairIndex  "+lastHairIndex);
                            updataLayerShow(0, lastHairIndex, null);
                        }

                        if (lastExpressionIndex != -1) {
                            updataLayerShow(12, lastExpressionIndex, null);
                        }
                        if (lastMakeUpIndex != -1) {
                            updataLayerShow(18, lastMakeUpIndex, null);
                        }

                    }
                    isSpeak = false;
                }

                // Records the wrapped body index.
                Util._RESOURCE_BODY_INDEX = (byte) index;

                break;
            case 17:
                isDownLoadBodyHandOk = true;
                updataBodyHand(bitmap);
                break;
            case 12:

                updataExpression(index, bitmap, false);
                break;
            case 18:
                updataMakeUp(index, bitmap);
                break;
            case 15:
            case 16:
                updataWord(bitmap);
                break;
        }

    }

    /*
    * 清空默认的数据
    *
    * */
    public void defaultAvater() {
        // Recycles and clears every head layer on both roles: decoration, feature, glasses, beard,
        // head, front and back hair, expression and makeup. Body, background, speech bubble and
        // hand stay.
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
        ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_Glasses());
        dressingRoomResource.getFemaleRoleResource().set_bitmap_Glasses(null);
        ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_Beard());
        dressingRoomResource.getFemaleRoleResource().set_bitmap_Beard(null);
        ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_Head());
        dressingRoomResource.getFemaleRoleResource().set_bitmap_Head(null);
        ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_Hairdo());
        dressingRoomResource.getFemaleRoleResource().set_bitmap_Hairdo(null);
        ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_HairBottom());
        dressingRoomResource.getFemaleRoleResource().set_bitmap_HairBottom(null);
        ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_Expression());
        dressingRoomResource.getFemaleRoleResource().set_bitmap_Expression(null);
        ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_Feature());
        dressingRoomResource.getFemaleRoleResource().set_bitmap_Feature(null);
        ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_MakeUp());
        dressingRoomResource.getFemaleRoleResource().set_bitmap_MakeUp(null);
    }

    /*
    * 选择栏哪一次选中的值
    *   在原数组中选中的值的序列
    * */
    public int selectIndex(ArrayList<ImageMessage> imageMessages, String resouceId) {
        // Searches from the end for a case-insensitive resource id match and returns its position,
        // so with duplicates the last one wins; returns -1 when nothing matches, the list is
        // empty, the id is empty, or the first entry has no id.
        int index = -1;
        if (imageMessages != null && imageMessages.size() > 0 && resouceId != null && resouceId.length() > 0) {
            if (imageMessages.get(0) != null && imageMessages.get(0).getResourceId() != null) {
                for (int i = imageMessages.size() - 1; i >= 0; i--) {
                    if (imageMessages.get(i).getResourceId().equalsIgnoreCase(resouceId)) {
                        index = i;
                        break;
                    }
                }
            }
        }

        return index;
    }


    //判断数组下标是否越界
    public boolean isOutOf(ArrayList<ImageMessage> array, int index) {
        // True for a null list, a negative index, or an index at or beyond the size.
        return array == null || array.size() <= index || index < 0;
    }

    public boolean isOutOf(ArrayList<ImageMessage> array) {
        // True when the list is null or empty.
        return isOutOf(array, 0);
    }


    @Override
    public void show() {
    }

	/**
	 * Routes one resource of a spoken picture: an entry already in the local list is applied at
	 * once with updataLayerShow(downLoadImageType, index); one downloaded before is loaded from
	 * its stored path and posted to the UI handler; anything else is queued for download with the
	 * layer id in its rid. A hair entry whose content matches list entry 4 calls
	 * updataLayerShow(0, 4, null).
	 */
	private void addImageMsg(ArrayList<ImageMessage> tempList, ImageMessage imageMessage) {
		int index = isExist(tempList, imageMessage.getContent());
		if (index != -1) {
			Print.e("", " 说图  resourceId 本地数据库存在", "-更新化妆室-->" + imageMessage.getContent());
			updataLayerShow(downLoadImageType, index, null);
		} else if (isExist(imageMessage)) {
			Print.e("", " addImageMsg本地缓存---->存在" + originalImagePath, "-更新化妆室-->" + imageMessage.getResourceType());
			try {
				if (originalImagePath != null && originalImagePath.length() > 0) {
					Print.e("", " addImageMsg本地缓存---->存在", "-更新化妆室-->" + downLoadImageType + "--->" + imageMessage.getContent());
					// 使用 ResourceLoader 加载本地已有的图片
					ImageMessage img = new ImageMessage();
					img.setAvater(false);
					img.setOriginalImagePath(originalImagePath);
					img.setStorageType("assets");
					// The layer id travels in rid through the loader callback into the handler
					// message.
					img.setRid(downLoadImageType);
					if (loader == null) {
						loader = new ResourceLoader(ActivityUtil.getActivity().getResources());
					}
					loader.loadDrawable(img, ResourceLoader.ImageType.ORIGINAL, new ResourceLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageDrawable, ImageMessage rl, ResourceLoader.ImageType imageType) {
							Print.e("", "info = ", "setbitmap " + rl.getRid() + "  " + rl.getResourceType() + " - >" + rl.getOriginalImagePath());
							ActivityUtil.sendUiHandlerMsg(ActivityUtil.MSG_SHUOTU_DOWNALOAD_IMAGE, imageDrawable, rl.getRid());

						}
					});
				}
			} catch (Exception e) {
				if (e != null) {
					e.printStackTrace();
				}
			}
		} else if (index == -1) {
			// 该id 不存在 就 进入 下载
			Print.e("", " 说图  resourceId 本地数据库不存在", "-进入下载-->" + imageMessage.getContent() + " type =" + imageMessage.getResourceType());
			imageMessage.setRid(downLoadImageType);
			_hashMap_tackDownLoadImageMsg.add(imageMessage);

		}
	}

	/**
	 * Position of the last entry whose resource id equals resourceId ignoring case, or -1.
	 */
	private int isExist(ArrayList<ImageMessage> tempList, String resourceId) {
		int index = -1;
		if (resourceId != null && resourceId.length() > 0 && tempList != null && tempList.size() > 0) {
			for (int i = tempList.size() - 1; i >= 0; i--) {
				ImageMessage imageMessage = tempList.get(i);
				if (resourceId.equalsIgnoreCase(imageMessage.getResourceId())) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * Same search as isExist but returns the entry itself, or null.
	 */
	private ImageMessage getPath(ArrayList<ImageMessage> tempList, String resourceId) {
		if (resourceId != null && resourceId.length() > 0 && tempList != null && tempList.size() > 0) {
			for (int i = tempList.size() - 1; i >= 0; i--) {
				ImageMessage imageMessage = tempList.get(i);
				if (resourceId.equalsIgnoreCase(imageMessage.getResourceId())) {
					return imageMessage;
				}
			}
		}
		return null;
	}

	/**
	 * Looks up the content id in the downloaded-resource table; dialog entries and entries without
	 * content count as absent. A hit stores the saved path in originalImagePath and closes the
	 * database; a miss leaves it open.
	 */
	private boolean isExist(ImageMessage imageMessage) {
		boolean b = false;
		if (!imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Dialog.toString().toLowerCase())) {
			if (imageMessage.getContent() == null || imageMessage.getContent().equalsIgnoreCase("")) {
			} else {
				// 打开数据库
				if (db_braraVik == null || db_braraVik.isOpen() == false) {
					db_braraVik = null;
					db_braraVik = SqliteDb.getInstance().openDatabse_braraVikResouceList();
				}
				if (SqliteDb.getInstance().isExistResourceId(db_braraVik, imageMessage.getContent())) {
					// 如果存在返回真
					b = true;
					originalImagePath = SqliteDb.getInstance().queryDownLoadResourceOriginalImagePath(db_braraVik, imageMessage.getContent());
					if (db_braraVik != null && db_braraVik.isOpen()) {
						db_braraVik.close();
					}
					db_braraVik = null;

				}

			}
		}

		return b;
	}

	/**
	 * 刷新显示动画
	 */
	public void updataShwoAni() {
		// Returns the person button to blinking and hides the progress bar.
		startAnim(0);
		CustomProgressBarView.getInstance().dismiss();
	}

	/**
	 * 说图
	 * 
	 * @param speakList
	 */
	public void speakResource(ArrayList<ImageMessage> speakList) {
		// Applies a list of resources for a spoken picture. It clears the queue and arrival flags,
		// releases the hand and expression layers, then walks the list from the end, mapping each
		// resource type to a layer id and passing it to addImageMsg. Cheek, Beard, Pigtail,
		// Decoration and Head entries are skipped, and HeadNoHair sets an id without adding
		// anything. An empty or null list only posts the finish message and clears isClick.
		if (speakList != null && speakList.size() > 0) {
			_hashMap_tackDownLoadImageMsg.clear();

			isDownLoadBodyOk = false;
			isDownLoadBodyHandOk = false;
			isCunZaiBodyHandOk = false;
			updataBodyHand(null);
			updataExpression(-1, null, false);
			isShowError = false;

			for (int i = speakList.size() - 1; i >= 0; i--) {
				// Reset per entry, so skipped types leave -1.
				downLoadImageType = -1;
				ImageMessage imageMessage = speakList.get(i);
				Print.e("", " 说图 ---》", "--说图类型--->" + imageMessage.getResourceType());
				// Types are compared with the enum constant names ignoring case.
				if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Cheek.name())) {// 脸颊
				} else if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Beard.name())) {// 胡须
				} else if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Pigtail.name())) {// 小辫

				} else if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Body.name())) {// 上衣
					downLoadImageType = 5;
					if (Util.gender.equalsIgnoreCase("male")) {
						addImageMsg(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Body(), imageMessage);
					} else {
						addImageMsg(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Body(), imageMessage);
					}
				} else if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Decoration.name())) {// 背饰
				} else if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Dialog.name())) {// 对话框
					downLoadImageType = 15;
					addImageMsg(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Dialog(), imageMessage);
				} else if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Expression.name())) {// 表情
					downLoadImageType = 12;
					addImageMsg(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Expression(), imageMessage);
				} else if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Glasses.name())) {// 眼镜
					downLoadImageType = 2;
					addImageMsg(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Glasses(), imageMessage);
				} else if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Hair.name())) {// 头发前
					downLoadImageType = 0;
					if (Util.gender.equalsIgnoreCase("male")) {
						addImageMsg(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Hairdo(), imageMessage);
					} else {
						addImageMsg(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Hairdo(), imageMessage);
					}
				} else if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.HairBottom.name())) {// 头发后
					downLoadImageType = 13;
					if (Util.gender.equalsIgnoreCase("male")) {
						addImageMsg(dressingRoomResource.getMaleRoleResource().get_imageMessageList_HairBottom(), imageMessage);
					} else {
						addImageMsg(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_HairBottom(), imageMessage);
					}
				} else if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Head.name())) {// 脸
				} else if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.HeadNoHair.name())) {// 脸无头发
					downLoadImageType = 14;
				} else if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Location.name())) {// 背景
					downLoadImageType = 6;
					addImageMsg(dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround(), imageMessage);
				} else if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.BodyHand.name())) {// 身体手部
					isCunZaiBodyHandOk = true;
					downLoadImageType = 17;
					// Hands have no local list, so a hand entry is either loaded from a stored
					// copy or queued.
					addImageMsg(null, imageMessage);
				}
			}
			httpDownLoadImage();
		} else {
			ActivityUtil.sendUiHandlerMsg(ActivityUtil.MSG_SHUOTU_DOWNALOAD_IMAGE_FINISH);
			isClick = false;
		}
	}

	/**
	 * http下载图片
	 */
	private void httpDownLoadImage() {
		// Ends any running download first, as speakTo does.
		if (manyThreadHttp != null) {
			CallBack.getInstance().destory();
			manyThreadHttp.stop();
			manyThreadHttp = null;
		}
		if (_hashMap_tackDownLoadImageMsg != null && _hashMap_tackDownLoadImageMsg.size() > 0) {
			// 记下当前的身体图
			if (Util.gender.equalsIgnoreCase("male") && dressingRoomResource.getMaleRoleResource().get_bitmap_Body() != null && dressingRoomResource.getMaleRoleResource().get_bitmap_Body().isRecycled() == false) {
				lastBodyBitmap = dressingRoomResource.getMaleRoleResource().get_bitmap_Body();
			} else if (dressingRoomResource.getFemaleRoleResource().get_bitmap_Body() != null && dressingRoomResource.getFemaleRoleResource().get_bitmap_Body().isRecycled() == false) {
				lastBodyBitmap = dressingRoomResource.getFemaleRoleResource().get_bitmap_Body();
			}
			// Request ids restart at 1 for each run; downloadImage increments it per request.
			httpDataId = 1;
			for (int i = _hashMap_tackDownLoadImageMsg.size() - 1; i >= 0; i--) {
				ImageMessage imageMessage = _hashMap_tackDownLoadImageMsg.get(i);

				// Only entries with an image URL are requested; setSex carries the resource type,
				// setFocusType the layer id and setListId the content id.
				if (imageMessage != null && imageMessage.getOriginalImageURL() != null && imageMessage.getOriginalImageURL().length() > 0) {
					HttpData httpData = new HttpData();
					httpData.setSex(imageMessage.getResourceType());
					httpData.setFocusType(imageMessage.getRid());
					Print.e("", "imageMessage.getRid() gallery type", imageMessage.getRid() + "---类型->" + imageMessage.getResourceType());
					httpData.setListId(imageMessage.getContent());
					if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Dialog.toString())) {// 对话框
						// Dialog images are fetched in PNG form: a URL ending in .bshn is
						// requested with .png instead.
						String url = imageMessage.getOriginalImageURL().replace(".bshn", ".png");
						httpData.setUrl(url);
					} else {
						httpData.setUrl(imageMessage.getOriginalImageURL());
					}

					Print.e("", "manyThreadHttp", " --downloadImage- >  --httpDataId >" + httpDataId + "  i-->" + i);
					downloadImage(httpData);

				}

			}
			// When no item started a download, the splash ends and clicks are re-enabled.
			if (manyThreadHttp == null) {
				ActivityUtil.sendUiHandlerMsg(ActivityUtil.MSG_SHUOTU_DOWNALOAD_IMAGE_FINISH);
				isClick = false;
			}
		} else {
			// With nothing queued, only the animation update is posted, with 3 as its argument.
			ActivityUtil.sendUiHandlerMsg(ActivityUtil.MSG_UPDATA_ANIMATION, null, 3);
			isClick = false;
		}
	}

	/**
	 * 释放资源
	 */
	@Override
	public void destroy() {
		// Releases everything the controller holds: the download run, dialog, timer, databases,
		// bitmaps, UI and resource objects, preferences and loader, then clears instance and
		// activity and tears down ActivityUtil and Util. Most methods need activity, which is null
		// afterwards.
		if (manyThreadHttp != null) {
			Print.e("", "manyThreadHttp  destroy", " stop 下载完毕-->  - >");
			CallBack.getInstance().destory();
			manyThreadHttp.stop();
			manyThreadHttp = null;
		}
		if (showCartoonwoErrorDialog != null) {
			showCartoonwoErrorDialog.destroy();
		}
		Print.e("", "Sims", "destroy-start-->");
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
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
		ActivityUtil.recover(bitmapFace);
		ActivityUtil.recover(bitmapBody);
		ActivityUtil.recover(bitmapGlasses);
		ActivityUtil.recover(bitmapHair);

		ActivityUtil.recover(bitmapFace_Focus);
		ActivityUtil.recover(bitmapBody_Focus);
		ActivityUtil.recover(bitmapGlasses_Focus);
		ActivityUtil.recover(bitmapHair_Focus);
		if (spm != null) {
			spm.close();
		}
		if (loader != null) {
			loader.close();
		}
		spm = null;
		loader = null;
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

	public void logActivityDestroyState() {
	}

	public DressingRoomResource getDressingRoomResource() {
		return dressingRoomResource;
	}

	public void setDressingRoomResource(DressingRoomResource dressingRoomResource) {
		this.dressingRoomResource = dressingRoomResource;
	}

	/**
	 * Starts the downloader on first use, gives the request the next id, registers its callback
	 * and enqueues it. On success the callback decodes the image, updates the arrival flags,
	 * stores non-dialog images in the resource table and as .bshn files, posts the bitmap with its
	 * layer id, and stops the run with a finish message once the queue is empty. Errors are
	 * reported once per run through isShowError.
	 */
	private void downloadImage(HttpData httpData){
		if(manyThreadHttp == null){
			manyThreadHttp = new ManyThreadHttp().setNetType(ActivityUtil.NET_TYPE).start();
		}
		httpData.setId(httpDataId++);
		CallBack.getInstance().addCallListener(httpData.setCallBackListener(new CallBackListener() {
			@Override
			public void error(Exception e,int errorCode) {
				Print.e("", "-----httpCallListener error!------>"+((manyThreadHttp!=null)&&manyThreadHttp.threadQueueIsNull()),"----------->"+isShowError);
				// An error is reported only when the queue is empty and nothing was reported yet;
				// the run then stops.
				if((manyThreadHttp!=null)&&manyThreadHttp.threadQueueIsNull() && !isShowError){
					ActivityUtil.sendUiHandlerMsg(ActivityUtil.MESSAGE_WHAT_SHUOTU_HTTP_ERROR);
					ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), ActivityUtil.MESSAGE_WHAT_HTTP_ERROR_MSG, null, errorCode, 1);
					isShowError = true;
					CallBack.getInstance().destory();
					manyThreadHttp.stop();
					manyThreadHttp = null;
				}
			}
			@Override
			public void callBack(final HttpData httpData) {
				Print.e("", "-----httpCallListener callBack--ok---->", "-------id---->"+httpData.getId()+" type"+httpData.getFocusType());
				InputStream inputStream2 = null;
				try {
					HttpEntity httpEntity = httpData.getHttpEntity();
					// BufferedHttpEntity holds the body in memory and is repeatable, which lets
					// the content be read here and again by EntityUtils below.
					HttpEntity bufHttpEntity = new BufferedHttpEntity(httpEntity);
					InputStream inputSteeam  = bufHttpEntity.getContent();
					//---转化Bitmap
					BufferedInputStream is = new BufferedInputStream(inputSteeam , 8192);
					OutputStream outputStream = new ByteArrayOutputStream();
					BufferedOutputStream out = new BufferedOutputStream(outputStream, 8192);
					int len = is.available();
					if (len > 0) {
						byte[] fileByte = new byte[len];
						while (is.read(fileByte, 0, fileByte.length) != -1) {
							out.write(fileByte);
						}
					}
					 inputStream2 =  new ByteArrayInputStream(EntityUtils.toByteArray(bufHttpEntity));
					Bitmap bitmap = null;
					// Dialog images are decoded with BitmapFactory, the rest with ImageDecoder.
					if(httpData.getSex().equalsIgnoreCase(ReadSdCardDb.Type.Dialog.toString())){
						bitmap = BitmapFactory.decodeStream(inputStream2);
					}else{
						bitmap = ImageDecoder.decode(inputStream2);
					}
					out.flush();
					out.close();
					outputStream.close();
					//---判断说图的身体和鞋子是否下载完毕
					switch (httpData.getFocusType()) {
					case 5:
						isDownLoadBodyOk = true;
						break;
					case 17:
						isDownLoadBodyHandOk = true;
						break;
					// Every background download overwrites the buffer, so with several the last
					// one to arrive stays.
					case 6:
						if((bitmap != null)&& (!bitmap.isRecycled())){
							//最先返回的资源，添加到Util.bufferBackGroundBitmap缓存中预览
							Util.bufferBackGroundBitmap = bitmap;
						}
						break;
					default:
						break;
					}
					//---保存下载的图片到本地
					ContentValues cv = null;
					try {
						// equalsIgnoreCase makes the lowercase name here match the same type as
						// the plain name above; dialog images are never stored.
						if(!httpData.getSex().equalsIgnoreCase(ReadSdCardDb.Type.Dialog.toString().toLowerCase())){
							cv = new ContentValues();
							cv.put("resourceId", httpData.getListId());
							cv.put("type", httpData.getSex());
							cv.put("gender", Util.gender);
							// A row is inserted first and the file written only after the insert
							// returns; insertOrThrow throws SQLException on a failed insert, which
							// is caught below and skips the file.
							cv.put("originalImagePath", Util.SPEAK_SDCARD_FOLDER + httpData.getListId() + ".bshn");
							if(db_braraVik == null){
								db_braraVik = SqliteDb.getInstance().openDatabse_braraVikResouceList();
							}
							if(db_braraVik.insertOrThrow("LocationResourceList", null, cv) != -1){
								File speakFile = new File(Util.SPEAK_SDCARD_FOLDER);
								if(!speakFile.exists()){
									speakFile.mkdirs();
								}
								ImageEncoder.encodeToFile(bitmap,new File(Util.SPEAK_SDCARD_FOLDER + httpData.getListId() + ".bshn"));
							}
						}
					} catch (SQLException e) {
					}finally{
						if(cv != null){
							cv.clear();
						}
					}
					Print.e("", "说图下载成功"," oll-->");
					// The bitmap is posted with its layer id before the queue bookkeeping.
					ActivityUtil.sendUiHandlerMsg(ActivityUtil.MSG_SHUOTU_DOWNALOAD_IMAGE, bitmap, httpData.getFocusType());
					if(manyThreadHttp != null){
						manyThreadHttp.removeThreadData(httpData);
						httpData.destroy();
					}
					// The last finished request stops the run, posts the finish message and clears
					// isClick.
					if((manyThreadHttp != null)&&manyThreadHttp.threadQueueIsNull()){
						Print.e("", "manyThreadHttp", " stop 下载完毕-->"+"  - >");
						CallBack.getInstance().destory();
						manyThreadHttp.stop();
						manyThreadHttp = null;
						ActivityUtil.sendUiHandlerMsg(ActivityUtil.MSG_SHUOTU_DOWNALOAD_IMAGE_FINISH);
						isClick = false;
					}
				} catch (IOException e) {
					// A read failure reports once and stops the whole run.
					if(!isShowError){
						ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), ActivityUtil.MESSAGE_WHAT_HTTP_ERROR_MSG, null, 0, 1);
						isShowError = true;
						CallBack.getInstance().destory();
					}
					if(manyThreadHttp != null){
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
		if(manyThreadHttp != null){
			manyThreadHttp.addThreadData(httpData);
		}
	}

	public SpeakRoomUi getDressingRoomUi() {
		return speakRoomUi;
	}

	public void setDressingRoomUi(SpeakRoomUi dressingRoomUi) {
		this.speakRoomUi = dressingRoomUi;
	}

	/**
	 * Applies a skin index: 0 shows the bottom gray line, any other hides it. Within range it sets
	 * the background image, writes the index to the skin table when it differs from
	 * Util.skin_currentDb, picks the tip text colour (mycolor3, mycolor1, mycolor4 for 0 to 2,
	 * mycolor2 otherwise) and resets the grid adapter so the cells redraw. An index past
	 * _array_ResId changes only the gray line.
	 */
	public void updateSkin(int index){
		if(index == 0){
			speakRoomUi.get_imageView_bottom_gray_line().setVisibility(View.VISIBLE);
		}else{
			speakRoomUi.get_imageView_bottom_gray_line().setVisibility(View.INVISIBLE);
		}
		if((GroupActivity_SIMS.instance!= null)
				&&(GroupActivity_SIMS.instance.get_image_background() != null)
				&&(_array_ResId != null)
				&&(_array_ResId.length > index)){
			Print.e("", "updateSkin----->", "----updateSkin 数据库->"+Util.skin_currentDb);
			BitmapDrawable bitMap = new BitmapDrawable(Util.readBitMap(ActivityUtil.getActivity(), _array_ResId[index],false));
			GroupActivity_SIMS.instance.get_image_background().setBackgroundDrawable(bitMap);
			Util.skin_current = index;
			if(Util.skin_currentDb != Util.skin_current){
				if((db_braraVik == null) || (!db_braraVik.isOpen())){
					db_braraVik = null;
					db_braraVik = SqliteDb.getInstance().openDatabse_braraVikResouceList();
				}
				Print.e("", "--updateSkin-->", "--updata 数据库-->"+index);
				Util.skin_currentDb = index;
				SqliteDb.getInstance().updateSkinList(db_braraVik, 4, index,"","");
			}
			if(index == 0){
				Util.TIP_WORD_TEXT_COLOR = activity.getResources().getColor(R.color.mycolor3);
			}else if(index == 1){
				Util.TIP_WORD_TEXT_COLOR = activity.getResources().getColor(R.color.mycolor1);
			}else if(index == 2){
				Util.TIP_WORD_TEXT_COLOR = activity.getResources().getColor(R.color.mycolor4);
			}else{
				Util.TIP_WORD_TEXT_COLOR = activity.getResources().getColor(R.color.mycolor2);
			}
			speakRoomUi.get_imageView_tip_word().setTextColor(Util.TIP_WORD_TEXT_COLOR);
			if((imageMessageAdapter != null)&&(speakRoomUi.get_gridView_image() != null)){
				speakRoomUi.get_gridView_image().setAdapter(imageMessageAdapter);
			}
		}
	}
	
	public DressingRoomLoadResource getDressingRoomLoadResource() {
		return dressingRoomLoadResource;
	}

	public void setDressingRoomLoadResource(
			DressingRoomLoadResource dressingRoomLoadResource) {
		this.dressingRoomLoadResource = dressingRoomLoadResource;
	}
	
	/**
	 * 显示View
	 */
	public void showView(){
		// Shows the photo area and hides the prompt image.
		speakRoomUi.get_linearLayout_photo_layout().setVisibility(View.VISIBLE);
		speakRoomUi.get_imageView_bh_prompt().setVisibility(View.GONE);
		isShowView = true;
	}

	/**
	 * Shows the bubble and loading animation at once and, 1000 ms later, posts the finish message
	 * with type and clears isClick.
	 */
	public void startAnimation(final int type){
		speakRoomUi.get_imageView_Pao().setVisibility(View.VISIBLE);
		speakRoomUi.get_imageView_bh_prompt().setVisibility(View.GONE);
		isShowView = true;
		startAnim(1);
		speakRoomUi.get_linearLayout_photo_layout().setVisibility(View.VISIBLE);
		ActivityUtil.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ActivityUtil.sendUiHandlerMsg(ActivityUtil.MSG_SHUOTU_DOWNALOAD_IMAGE_FINISH, Integer.valueOf(type));
				isClick = false;
			}
		}, 1000);
	}
	
	/**
	 * 设置头像，加载头像、身体、鞋子  显示在View
	 * @param index
	 */
	public void setHeadIndexUpdataShow(int index){
		// Selects a head from the male role's head list, which both roles share. It clears every
		// recorded index and all head layers, reloads body and hair as needed, resets the layer
		// matrices and headMatrix to identity and posts MSG_SELECT_HEAD with the index. An index
		// outside the list does nothing.
		if(!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head(),index)) {
			ImageMessage headMsg = dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head().get(index);
			isTipsSavaHead = false;
			Util._RESOURCE_GLASSES_INDEX = -1;//眼镜
			Util._RESOURCE_EXPRESSION_INDEX = -1;
			Util._RESOURCE_GOATEEANDPLAIT_INDEX = -1;
			Util._RESOURCE_DECORATION_INDEX = -1;//装饰
			Util._RESOURCE_FEATURE_INDEX = -1;//五官
			Util._RESOURCE_HAIRADO_INDEX = -1;
			Util._RESOURCE_HEAD_INDEX = -1;
			lastBearIndex=-1;
			lastDecorationIndex=-1;
			lastFaceIndex=-1;
			lastGlassIndex=-1;
			lastHairIndex=-1;
			lastExpressionIndex=-1;
			lastMakeUpIndex=-1;
			lastHeadIndex=-1;
			defaultAvater();
			//----------------------------------------------------------
			//----将之前的数据清空
			Print.d("","test","性别："+headMsg.getGender()+"-----当前性别："+Util.gender+"-------------");
			// Same gender means the last gender equals the current one and the head has no gender
			// or the same one; then the body is loaded only if missing and the hand layer is kept.
			// A different gender loads body 0 and hair 0 and clears the hand.
			if(Util.lastGender.equalsIgnoreCase(Util.gender) && ((headMsg.getGender() == null) || (headMsg.getGender().length() <= 0) || Util.gender.equalsIgnoreCase(headMsg.getGender()))){
				//----性别一样，不加载资源
				if(headMsg != null && headMsg.getGender() != null && headMsg.getGender().length() > 0){
					Util.gender = headMsg.getGender();
				}

				if(Util.gender.equals("male")){
					if((getInstance().dressingRoomResource.getMaleRoleResource().get_bitmap_Body() == null)||getInstance().dressingRoomResource.getMaleRoleResource().get_bitmap_Body().isRecycled()){
						//---若内存中没有这个身体，则在拉一下下载的操作
						getInstance().updataLayerShow(5, 0, null);
					}
				}else if(Util.gender.equals("female")){
					if(((getInstance().dressingRoomResource.getFemaleRoleResource().get_bitmap_Body() == null)||getInstance().dressingRoomResource.getFemaleRoleResource().get_bitmap_Body().isRecycled())){
						//---若内存中没有这个身体，则在拉一下下载的操作
						getInstance().updataLayerShow(5, 0, null);
					}
				}
				updataLayerShow(0, 0, null);
				updataExpression(-1, null, false);
				Util.lastGender = Util.gender;
			}else{
				//--不一样需要释放之前的内存
				if(headMsg != null){
					Util.gender = headMsg.getGender();
				}
				updataLayerShow(5, 0, null);
				updataLayerShow(0, 0, null);
				updataBodyHand(null);
				updataExpression(-1, null, false);
				Util.lastGender = Util.gender;
			}
			//------------------------------------------
			DressingRoomActivity.headIndex = index;
			//--让点中的头像确定中心
			initMatrices();
			// headMatrix is not covered by initMatrices, so it is set to identity here.
			float[] value = new float[9];
			value[0] = 1;
		    value[4] = 1;
		    value[8] = 1;
		    headMatrix.setValues(value);
		    Print.v("SpeakRoomControl", "---6-----", "headMatrix   "+headMatrix);
			//--点中的头像
		    ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), ActivityUtil.MSG_SELECT_HEAD, null, index);
		}
	}
	
	/**
	 * 改变透明的背景图片
	 * @param bitmap
	 * @return
	 */
	private Bitmap changeTransparent(Bitmap bitmap){
		//---改变透明的背景
		if((bitmap == null)|| bitmap.isRecycled()){
			return null;
		}
		// Per row, pixels are made transparent from the left while every RGB channel is 0 or 255,
		// stopping at the first other pixel, then from the right back toward that point; pixels
		// inside the row are kept and alpha is ignored. A row white, white, skin, white loses
		// indices 0, 1 and 3, and a row of only such colours is cleared entirely.
		int pxWidth = bitmap.getWidth();
		int pxHeight = bitmap.getHeight();

        int[] pixels = new int[pxWidth * pxHeight];
        int pxSelectedWidth = pxWidth -1;
        Bitmap bm2 = Bitmap.createBitmap(pxWidth, pxHeight, Bitmap.Config.ARGB_8888);
        bitmap.getPixels(pixels, 0, pxWidth, 0, 0, pxWidth, pxHeight);
        
        for (int h = 0; h < pxHeight; h++) {//height
        	for (int w = 0; w < pxWidth; w++) {
        		int red = Color.red(pixels[(h * pxWidth) + w]);
                int green = Color.green(pixels[(h * pxWidth) + w]);
                int blue = Color.blue(pixels[(h * pxWidth) + w]);
                if((((red == 0)||(red == 255))&&((green == 0)||(green == 255))&&((blue == 0)||(blue == 255)))){
                	pixels[(h * pxWidth) + w] = Color.TRANSPARENT;
                	pxSelectedWidth = w;
                }else{
                    pxSelectedWidth = w;
                    break;
                }
        	}
        	if(pxSelectedWidth < pxWidth - 1){
        		for (int w2 = pxWidth - 1; w2 > pxSelectedWidth; w2--) {
        			int red = Color.red(pixels[(h * pxWidth) + w2]);
                    int green = Color.green(pixels[(h * pxWidth) + w2]);
                    int blue = Color.blue(pixels[(h * pxWidth) + w2]);
                    if((((red == 0)||(red == 255))&&((green == 0)||(green == 255))&&((blue == 0)||(blue == 255)))){                      
                    	pixels[(h * pxWidth) + w2] = Color.TRANSPARENT;
                    }else{
                    	break;
                    }
        		}
        	}
        	pxSelectedWidth = pxWidth - 1;
        }
        bm2.setPixels(pixels, 0, pxWidth, 0, 0, pxWidth, pxHeight);
        return bm2;
	}

	/**
	 * 图片合成
	 * @param bitmap
	 * @param bitmap2
	 * @return
	 */
	public Bitmap mergeImage(Bitmap bitmap, Bitmap bitmap2,Matrix matrix){
		// Draws bitmap through matrix and bitmap2 at the origin onto a new canvas the size of
		// bitmap, then clears the pure-colour row edges with changeTransparent. Parts of bitmap2
		// outside that size are cut off, and null comes back when either input is missing or
		// recycled.
		Print.v("SpeakRoomControl", "-mergeImage--0-----", "matrix   "+matrix);
		Bitmap bimap = null;
		if((bitmap == null)|| bitmap.isRecycled() || (bitmap2 == null)|| bitmap2.isRecycled()){
			return null;
		}
		Bitmap canvasBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(canvasBitmap);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawBitmap(bitmap, matrix, paint);
		canvas.drawBitmap(bitmap2, 0, 0, paint);
		bimap = changeTransparent(canvasBitmap);
		return bimap;
	}

	/**
	 * Chooser for the background source: item 0 opens CameraActivity with startMethod 1, item 1
	 * with startMethod 2. Util.isKaCha keeps a second camera launch from starting until onDismiss
	 * clears it.
	 */
	public void selectPhoto() {
		selectPhotoDialog = new 
			CustomDialogModuleViewTips(activity, 0,(LayoutManager.w -412) >> 1,(LayoutManager.h -310) >> 1, 412, 280);
		selectPhotoDialog.init();
		selectPhotoDialog.setText("拍摄背景");
		selectPhotoDialog.add("手机拍照", R.drawable.paizhao, 0);
		selectPhotoDialog.add("本地图片", R.drawable.location, 1);
		selectPhotoDialog.setOnClickItemListener(new CustomDialogModuleViewTips.CustomDialogModuleTipsOnItemClickListener() {
			@Override
			public void onItemClick(org.braravik.cartoonwo.mode.ImageMessage imageMessage, int position) {
				switch (position) {
				case 0:
					if(!Util.isKaCha){
						UsageStatistics.setBack_photoBackButtonCount++;
						Print.d("", "---setBack_photoBackButtonCount---*******-", UsageStatistics.setBack_photoBackButtonCount+"");
						Util.isKaCha = true;
						Intent intent = new Intent(ActivityUtil.getActivity(),CameraActivity.class);
						intent.putExtra("startMethod", 1);
						ActivityUtil.getActivity().startActivity(intent);
					}
					break;
				case 1: {
					UsageStatistics.setBack_selectLocalPhotoCount++;
					Print.d("", "----setBack_selectLocalPhotoCount--*******--", UsageStatistics.setBack_selectLocalPhotoCount+"");
					//--本地
					//跳转本地图片界面
					Print.e("", "--本地图片-->", "---->");
					Util.isKaCha = true;
					Intent intent = new Intent(ActivityUtil.getActivity(),CameraActivity.class);
					intent.putExtra("startMethod", 2);
					ActivityUtil.getActivity().startActivity(intent);
					break;
				}
				default:
					break;
				}
				if(selectPhotoDialog != null){
					selectPhotoDialog.dismiss();
				}
			}
			@Override
			public void onDismiss() {
				selectPhotoDialog.destroy();
				selectPhotoDialog = null;
				isClick = false;
				Util.isKaCha = false;
			}
		});

		selectPhotoDialog.show();
	}
	
	//初始化正在显示所有图片的matrix
	private void initMatrices()
	{
		// Identity for hair, glasses, makeup and decoration; headMatrix is left alone.
		float[] values = new float[9];
		values[0] = 1.0F; 
		values[4] = 1.0F;
		values[8] = 1.0F;
		Print.i("SpeakRoomControl", "", "Util.X*ratio:"+Util.X*ratio+"....Util.Y*ratio:" +Util.Y*ratio);
        hairMatrix.setValues(values);
        glassesMatrix.setValues(values);
		makeUpMatrix.setValues(values);
        decorationMatrix.setValues(values);
	}
	
 	//平移缩放旋转后
 	//保存平移缩放旋转矩阵
	private void initMatrices2() {
		
		// Keeps each layer matrix's scale and sets its translation to the layer offset plus the
		// head box origin: with Util.X 65 and tempHairX 0 the hair moves 65*ratio across.
		// edit_image runs this before every draw, so translations set elsewhere do not last.
		float[] values = new float[9];

 		Print.i("SpeakRoomControl", "", "Util.X*ratio:"+Util.X*ratio+"....Util.Y*ratio:" +Util.Y*ratio);
 		getHairMatrix().getValues(values);
 		values[Matrix.MTRANS_X] = tempHairX + Util.X*ratio;//hairMatrix
 		values[Matrix.MTRANS_Y] = tempHairY + Util.Y*ratio;
 		getHairMatrix().setValues(values);
 		Print.i("SpeakRoomControl", "", "hairMatrix:"+hairMatrix);
 		
 		getGlassesMatrix().getValues(values);
 		values[Matrix.MTRANS_X] = tempGlassesX + Util.X*ratio;//glassesMatrix
 		values[Matrix.MTRANS_Y] = tempGlassesY + Util.Y*ratio;
 		getGlassesMatrix().setValues(values);
 		Print.i("SpeakRoomControl", "", "glassesmatrix:"+glassesMatrix);
 		
 		getMakeUpMatrix().getValues(values);
 		values[Matrix.MTRANS_X] = tempMakeUpX + Util.X*ratio;//MakeUpMatrix
 		values[Matrix.MTRANS_Y] = tempMakeUpY + Util.Y*ratio;
 		getMakeUpMatrix().setValues(values);
 		Print.i("SpeakRoomControl", "", "MakeUpMatrix:"+makeUpMatrix);
 		
 		getDecorationMatrix().getValues(values);
 		values[Matrix.MTRANS_X] = tempDecorationX + Util.X*ratio;//decorationMatrix
 		values[Matrix.MTRANS_Y] = tempDecorationY + Util.Y*ratio;
 		getDecorationMatrix().setValues(values);
 		Print.i("SpeakRoomControl", "", "decorationMatrix:"+decorationMatrix);
	}
 	
	//针对每个头像资源进行平移缩放旋转操作设置
	public void setMatrices(Matrix matrix, float zoomRadio, float translateX, float translateY) {
		// Overwrites the whole matrix with equal scale on both axes, no skew and the given
		// translation: zoom 1.2 with x 10 and y 5 gives scale 1.2 and translation (10, 5).
		float[] values = new float[9];
		values[0] = 1.0f; 
		values[4] = 1.0f;
		values[8] = 1.0f;
		
		values[0] = zoomRadio;
		values[4] = zoomRadio;

		values[Matrix.MTRANS_X] = translateX;
		values[Matrix.MTRANS_Y] = translateY;
		
		matrix.setValues(values);
	}

	/**
	 * 返回头像的matrix
	 * @return
	 */
	public Matrix getMatrix(){
		// Returns headMatrix, the matrix updataFeature draws the head through.
		return headMatrix;
	}
	
	/**
	 * 返回头发的matrix
	 * @return
	 */
	public Matrix getHairMatrix(){
		return hairMatrix;
	}
	
	/**
	 * 返回饰品的matrix
	 * @return
	 */
	public Matrix getGlassesMatrix(){
		return glassesMatrix;
	}
	
	/**
	 * 返回化妆的matrix
	 * @return
	 */
	public Matrix getMakeUpMatrix(){
		return makeUpMatrix;
	}
	
	/**
	 * 返回其他的matrix
	 * @return
	 */
	public Matrix getDecorationMatrix(){
		return decorationMatrix;
	}
	
	/**
	 * 根据传入的Matrix获取Matrix的属性值
	 * @param matrix 需要获取属性的Matrix对象
	 * @return 返回float数组，数组中的值按顺序分别为scaleX,skewX,transX,skewY,scaleY,transY,pers0,pers1,pers2
	 */
	private float[] getCurrentMatrixSet(Matrix matrix){
		float[] values = new float[9];
		matrix.getValues(values);
		return values;
	}
	
	/**
	 * 根据传入的Matrix获取其缩放比例
	 * @param matrix matrix 需要获取属性的Matrix对象
	 * @return 返回缩放的比例
	 */
	public float getZoomScale(Matrix matrix){
		// Horizontal scale only; the vertical scale is not read.
		return getCurrentMatrixSet(matrix)[0];
	}
	
	/**
	 * 根据传入的Matrix获取X轴平移值
	 * @param matrix matrix 需要获取属性的Matrix对象
	 * @return 返回X轴平移值
	 */
	public float getTranslateX(Matrix matrix){
		return getCurrentMatrixSet(matrix)[2];
	}
	
	/**
	 * 根据传入的Matrix获取Y轴平移值
	 * @param matrix matrix 需要获取属性的Matrix对象
	 * @return 返回Y轴平移值
	 */
	public float getTranslateY(Matrix matrix){
		return getCurrentMatrixSet(matrix)[5];
	}
	
	/**
	 * Shows the sending message; sendCurrentBitmapToManboker calls it before sending.
	 */
	public void dialogShow()
	{
		progressDialog.setMessage("正在发送至官网，请稍候.");
		progressDialog.show();
	}
	
	public void dialogDismiss()
	{
		if(progressDialog!=null)
			progressDialog.dismiss();
	}
	
	/**
	 * 语音识别提示框
	 */
	public void yuyin_tishi() {
		// Retry prompt after an empty recognition. Restart shows recognizerDialog again and closes
		// the prompt; cancel only closes it.
		yuyin_tishi_dialog = new Dialog(activity,R.style.Dialog);
		Window mWindow = yuyin_tishi_dialog.getWindow();
		mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		LinearLayout yuyin_dialog_layout = (LinearLayout) LayoutInflater.from(
				activity).inflate(R.layout.yuyin_dialog, null);
		ImageView image_restart = (ImageView) yuyin_dialog_layout.findViewById(R.id.restart);
		ImageView image_cancel = (ImageView) yuyin_dialog_layout.findViewById(R.id.cancel);
		image_restart.setOnClickListener(new View.OnClickListener(){//重新录制
			public void onClick(View v) {
				if(recognizerDialog==null){
					// A dialog made here gets no listener, unlike the one the voice button builds.
					recognizerDialog = new RecognizerDialog(activity,"appid=YOUR_XUNFEI_APPID");
				}
				recognizerDialog.show();
				if (null != yuyin_tishi_dialog) {
					yuyin_tishi_dialog.dismiss();
				}
			}
		});
		image_cancel.setOnClickListener(new View.OnClickListener(){//取消
			public void onClick(View v) {
				if (null != yuyin_tishi_dialog) {
					yuyin_tishi_dialog.dismiss();
				}
			}
		});
		yuyin_tishi_dialog.setContentView(yuyin_dialog_layout);
		yuyin_tishi_dialog.show();
	}
	
	/**
	 * Saves the composite on its own thread, started by the constructor. Saving happens when
	 * Util.isCanSaveHead or Util.isCanSaveOther is set, and the first visit or a return from head
	 * making sets the latter; both are cleared after a save. In every case the save flags are
	 * reset and the UI handler is told the save is done.
	 */
	private class SavaImageThread implements Runnable{		

		public SavaImageThread(int lastLayerShowType) {		
			new Thread(this).start();
		}

		@Override
		public void run() {
			if(Util.firstIn == 1){//第一次调用此界面
				Print.e("", "-----SavaImageThread---", "--0第一次进入---->");
	  			Util.firstIn = 0;
	  			Util.isCanSaveOther = true;
	 		}
			if(Util.isMakeHead){//从制作头像回来这里会保存
				Print.e("", "-----SavaImageThread---", "--1制作头像回来---->");
				Util.isCanSaveOther = true;
			}
			if (Util.isCanSaveHead || Util.isCanSaveOther) {
				Print.e("", "-----SavaImageThread---", "--保存---->" );
				LayoutManager.saveSdCard(bitmapAll, Util.AlbumFolderPath,SIMSsaidActivity.instance);
				Util.isCanSaveHead = false;
				Util.isCanSaveOther = false;
			}else{
				Print.e("", "-----SavaImageThread---", "--不保存---->"+" Util.isCanSaveHead "+Util.isCanSaveHead+"  Util.isCanSaveOther  "+Util.isCanSaveOther);
			}
			Util.isSave = false;
			Util.currentHeadHasSave  = true;
			isTipsSavaHead = false;
			ActivityUtil.sendUiHandlerMsg(ActivityUtil.MESSAGE_WHAT_SAVAIMAGE_OK);//取消退出时保存提示
		}
		
	}
	
	/**
	 * Adds a task that first runs after 1000 ms and then every 600 ms on the timer thread,
	 * alternating the highlight message argument: ticks 1, 3 and 5 send 1, ticks 2 and 4 send 0.
	 */
	public void setTimer(Timer timer) {
		TimerTask task = new TimerTask() {
			public void run() {
				showType++;
				if (showType % 2 == 0) {					
					ActivityUtil.sendUiHandlerMsg(ActivityUtil.CLICK_OK_HIGHT_LIGHT,null,0);
				} else {				
					ActivityUtil.sendUiHandlerMsg(ActivityUtil.CLICK_OK_HIGHT_LIGHT,null,1);
				}
			}
		};
		timer.schedule(task, 1000, 600);
	}
	
	/**
	 * Sends the typed text to statistics off the UI thread and closes the collector afterwards.
	 * Reads inputText when the thread runs, not when it is created.
	 */
	class CollectStatisticsThread extends Thread {
		@Override
		public void run() {
			super.run();
			CollectStatistics cs = new CollectStatistics("BraraVik_Android");
			cs.collectWordInfo(inputText);
			cs.close();
		}
	}

	public void saveStateOfSaidActivity(Bundle savedInstanceState)
	{
 		// Writes flags, byte indices, genders, the stored path and the text and body matrices to
 		// the Bundle. The picture list goes in as the same LinkedList object after the bitmap
 		// entries are removed from its maps, and ImageList.restoreImageList is called right after.
 		// A null Bundle writes nothing.
 		if(savedInstanceState!=null)
		{
			Print.i("SpeakRoomControl", "saveStateOfSaidActivity", "saveStateOfSaidActivity..................");
			
			savedInstanceState.putBoolean("isShowToast", isShowToast);
			savedInstanceState.putBoolean("isSpeak", isSpeak);
			savedInstanceState.putBoolean("isSetDefault", isSetDefault);
			savedInstanceState.putBoolean("isTipsSavaHead", isTipsSavaHead);
			savedInstanceState.putBoolean("isUpdateBody", isUpdateBody);			
			savedInstanceState.putBoolean("isUpdateHead", isUpdateHead);
			savedInstanceState.putBoolean("isCompleteHeadPortrait", isCompleteHeadPortrait); 	
			savedInstanceState.putBoolean("clicked", clicked);
			savedInstanceState.putBoolean("isClick", isClick);
			savedInstanceState.putBoolean("isShowError", isShowError);
			savedInstanceState.putBoolean("isDownLoadBodyOk", isDownLoadBodyOk);
			savedInstanceState.putBoolean("isDownLoadBodyHandOk", isDownLoadBodyHandOk);			
			savedInstanceState.putBoolean("isCunZaiBodyHandOk", isCunZaiBodyHandOk);
			savedInstanceState.putBoolean("isShowView", isShowView);
			savedInstanceState.putBoolean("isHomeUpdata", GroupActivity_SIMS.isHomeUpdata);
			
			savedInstanceState.putByte("focusType", focusType);
			savedInstanceState.putByte("animType", animType);			
			savedInstanceState.putByte("lastHeadIndex", lastHeadIndex);
			savedInstanceState.putByte("lastGlassIndex", lastGlassIndex);
			savedInstanceState.putByte("lastHairIndex", lastHairIndex);
			savedInstanceState.putByte("lastDecorationIndex", lastDecorationIndex);
			savedInstanceState.putByte("lastFaceIndex", lastFaceIndex);
			savedInstanceState.putByte("lastBearIndex", lastBearIndex);
			savedInstanceState.putByte("lastExpressionIndex", lastExpressionIndex);
			savedInstanceState.putByte("lastMakeUpIndex", lastMakeUpIndex);
			savedInstanceState.putInt("lastLayerShowType", lastLayerShowType);						
			savedInstanceState.putString("hairGender", hairGender);
			savedInstanceState.putString("featureGender", featureGender);
			savedInstanceState.putString("makeUpGender", makeUpGender);			
			
			savedInstanceState.putString("originalImagePath", originalImagePath);
			float[] values = new float[9];
			Util.text_Martix.getValues(values);
			savedInstanceState.putFloatArray("text_Martix_values", values);
			Util.body_Martix.getValues(values);
			savedInstanceState.putFloatArray("body_Martix_values", values);
			
  		if (ImageList.list.size() > 0) {				
				
				LinkedList<HashMap<String, Object>> mList = ImageList.list;
				for(HashMap<String, Object> m : mList)
				{
					Print.i("SpeakRoomControl", "saveStateOfSaidActivity", ""+m);
					// Bitmaps stay out of the Bundle; readStateOfSaidActivity decodes them again
					// from each entry's temppath.
					m.remove("bitmap");
				}
				savedInstanceState.putSerializable("ImageList_list", mList);
 				
 				ImageList.restoreImageList();
				Print.i("SpeakRoomControl", "saveStateOfSaidActivity", "saveStateOfSaidActivity.............ImageList.list.....");
			}
		}
	}

	public void readStateOfSaidActivity(Bundle savedInstanceState)
	{
		// Restores what saveStateOfSaidActivity wrote; a null Bundle leaves everything as is.
		// Missing keys fall back to defaults, except the three genders and originalImagePath,
		// which become null. The picture list is rebuilt by decoding each entry's temppath; the
		// first entry without one ends the loop, dropping it and all later entries, so with four
		// entries and no path on the third, two remain.
		if(savedInstanceState!=null)
		{
			Print.i("SpeakRoomControl", "readStateOfSaidActivity", "readStateOfSaidActivity..................");
			
			isShowToast = savedInstanceState.getBoolean("isShowToast", true);
			isSpeak = savedInstanceState.getBoolean("isSpeak", false);
			isSetDefault = savedInstanceState.getBoolean("isSetDefault", false);
			isTipsSavaHead = savedInstanceState.getBoolean("isTipsSavaHead", false);
			isUpdateBody = savedInstanceState.getBoolean("isUpdateBody", false);
			isUpdateHead = savedInstanceState.getBoolean("isUpdateHead", false);
			isCompleteHeadPortrait = savedInstanceState.getBoolean("isCompleteHeadPortrait", false);
			clicked = savedInstanceState.getBoolean("clicked", false); 	
			isClick = savedInstanceState.getBoolean("isClick", false); 		
			isShowError = savedInstanceState.getBoolean("isShowError", false);			
			isDownLoadBodyOk = savedInstanceState.getBoolean("isDownLoadBodyOk", false);			
			isDownLoadBodyHandOk = savedInstanceState.getBoolean("isDownLoadBodyHandOk", false);			
			isCunZaiBodyHandOk = savedInstanceState.getBoolean("isCunZaiBodyHandOk", false);
			isShowView = savedInstanceState.getBoolean("isShowView", false);
			GroupActivity_SIMS.isHomeUpdata = savedInstanceState.getBoolean("isHomeUpdata", GroupActivity_SIMS.isHomeUpdata);
			
			focusType = savedInstanceState.getByte("focusType", (byte)0);
			animType = savedInstanceState.getByte("animType",(byte)0);
			lastHeadIndex = savedInstanceState.getByte("lastHeadIndex", (byte)-1);
			lastGlassIndex = savedInstanceState.getByte("lastGlassIndex",(byte)-1);
			lastHairIndex = savedInstanceState.getByte("lastHairIndex",(byte)-1);
			lastDecorationIndex = savedInstanceState.getByte("lastDecorationIndex",(byte)-1);			
			lastFaceIndex = savedInstanceState.getByte("lastFaceIndex", (byte)-1);
			lastBearIndex = savedInstanceState.getByte("lastBearIndex",(byte)-1);
			// Missing expression, makeup and layer-type keys keep their current values rather than
			// -1.
			lastExpressionIndex = savedInstanceState.getByte("lastExpressionIndex",lastExpressionIndex);
			lastMakeUpIndex = savedInstanceState.getByte("lastMakeUpIndex",lastMakeUpIndex);
			lastLayerShowType = savedInstanceState.getInt("lastLayerShowType",lastLayerShowType);
			hairGender = savedInstanceState.getString("hairGender");
			featureGender = savedInstanceState.getString("featureGender");
			makeUpGender = savedInstanceState.getString("makeUpGender");								
			originalImagePath = savedInstanceState.getString("originalImagePath");
			// The matrices are restored into the existing Util.text_Martix and Util.body_Martix
			// objects, which must already exist.
			if(savedInstanceState.getFloatArray("text_Martix_values")!=null)
				Util.text_Martix.setValues(savedInstanceState.getFloatArray("text_Martix_values"));
			if(savedInstanceState.getFloatArray("body_Martix_values")!=null)
				Util.body_Martix.setValues(savedInstanceState.getFloatArray("body_Martix_values"));
			
			if(savedInstanceState.getSerializable("ImageList_list")!=null)
			{
				// 保存时写入的是LinkedList
				List<HashMap<String, Object>> list = (List<HashMap<String, Object>>)savedInstanceState.getSerializable("ImageList_list");
				Print.i("SpeakRoomControl", "readStateOfSaidActivity", "list....:"+list);
				LinkedList<HashMap<String, Object>> tempList = new LinkedList<HashMap<String, Object>>();
				for(HashMap<String, Object> map : list)
				{
					String tempPath = (String)map.get("temppath");
					if(tempPath!=null && tempPath.length()>0)
					{
						Bitmap bmp = BitmapFactory.decodeFile(tempPath);
						// An entry whose file cannot be decoded is kept without a bitmap.
						if(bmp!=null)
						{
							map.put("bitmap", bmp);
							Print.i("SpeakRoomControl", "readStateOfSaidActivity", "bitmap != null........");
						}
					}
					else
					{
						break;
					}
					tempList.add(map);
				}
				ImageList.list = tempList;
				Print.i("SpeakRoomControl", "readStateOfSaidActivity", "tempList::"+tempList +"...");
					
			}
		}
	}
}
