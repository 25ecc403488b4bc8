/*
 * Drives the dressing-room avatar editor. A loader thread fills a DressingRoomResource with male
 * and female image lists read from SQLite. Five category buttons pick the layer the material
 * gallery lists, and a gallery click loads that layer's bitmap through updataLayerShow and its
 * per-layer update methods. Each change ends in showAllLayout, which paints background, hair base,
 * body, face, make-up, hair, glasses and decoration into one 302 by 352 bitmap. Arrow and zoom
 * buttons, tapped or held, change the Matrix of the layer named by
 * com.ralmebex.utils.Util.SELECT_TYPE within limits that getCurrentLayerSet fills in. Much state
 * lives in static fields of Util and com.ralmebex.utils.Util, and saving runs in a SavaImageThread
 * off the UI thread.
 */
package org.braravik.dress.dressingRoom;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.calnetec.call.CallBackListener;
import com.calnetec.mode.HttpData;
import com.calnetec.mode.ImageMessage;
import com.braravik.headdata.DressingRoomResource;
import com.braravik.headdata.HeadResourceMessage;
import com.braravik.headdata.ReadSdCardDb;
import com.braravik.headdata.Screen;
import com.braravik.headdata.UserHead;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.braravik.dress.R;
import org.braravik.dress.call.DressingRoomCall;
import org.braravik.dress.customwidget.CustomAlert;
import org.braravik.dress.customwidget.CustomProgressBarView;
import org.braravik.dress.disposeimage.ImageDecoder;
import org.braravik.dress.mode.Gadapter;
import org.braravik.dress.sql.SqliteDb;
import org.braravik.dress.utils.ActivityUtil;
import org.braravik.dress.utils.LayoutManager;
import org.braravik.dress.utils.MirrorController;
import org.braravik.dress.utils.Print;
import org.braravik.dress.utils.ResourceListGridAdapter;
import org.braravik.dress.utils.ResourceLoader;
import org.braravik.dress.utils.SharedPreferencesManager;
import org.braravik.dress.utils.Util;

public class FunctionDressingControler implements Screen {

	private final String TAG = "FunctionDressingControler";

	/**
	 * Holds the controller last set up by init, which stores it before starting the resource
	 * loader. getInstance hands it out or, when it is null, builds a new controller whose init
	 * fills it; destroy clears it. The save button and SavaImageThread reach the controller
	 * through it.
	 */
	public static FunctionDressingControler instance = null;
	private Activity activity = null;
	/**
	 * Static, so every controller shares it. The save button calls it at once when nothing needs
	 * saving, and SavaImageThread posts it to the UI thread after a save; both pass Util.gender.
	 */
	public static DressingRoomCall callBackListener = null;
	/**
	 * Static alert built by each constructor with ALERT_WORD. showCustomAlert shows it whenever a
	 * move or zoom step is refused at a layer's limit, and rebuilds it when the field is null.
	 */
	public static CustomAlert alert = null;
	private static String ALERT_WORD = "亲，此图层不能再移了哟！";

	private DressingRoomView dressingRoomView = null;
	public DressingRoomResource dressingRoomResource = null;
	private DressingRoomLoadResource dressingRoomLoadResource = null;
	/**
	 * Each database handle is opened just before use and closed right after: db_braraVik around
	 * the loader callback, db_userHead inside readSdCardDB and SavaImageThread.run. destroy closes
	 * whatever is still open.
	 */
	private SQLiteDatabase db_braraVik = null;
	private SQLiteDatabase db_userHead = null;

	private ResourceLoader loader = null;

	private SharedPreferencesManager spm = null;

	/**
	 * Shared compositing target. init creates one 302 by 352 ARGB_8888 bitmap with its canvas, and
	 * every showAllLayout call paints onto that same bitmap and hands the same instance to the
	 * head ImageView.
	 */
	private Canvas canvasAll = null;
	private Bitmap bitmapAll = null;
	private Paint paint = null;
	private Drawable selected_back = null;

	/**
	 * Gallery position whose cell carries the selected_back highlight, or -1 for none. Category
	 * buttons and the gender-switch entries reset it to -1, so the next click highlights a cell
	 * without clearing an old one.
	 */
	private int select_index = -1;

	private Bitmap dressing_room_boy = null;
	private Bitmap dressing_room_boy_body = null;
	private Bitmap dressing_room_girl = null;
	private Bitmap dressing_room_girl_body = null;
	private Bitmap hairMirror = null;
	private Bitmap hairBottomMirror = null;
	public String fontType = "false";

	/**
	 * 1 until SavaImageThread first runs on this controller; that run sets it to 0 and sets
	 * Util.isCanSaveOther.
	 */
	private int firstIn = 1;

	/**
	 * Per-layer genders of the list the gallery shows, kept apart from Util.hairGender,
	 * Util.featureGender and Util.makeUpGender, which pick what showAllLayout draws. Choosing a
	 * layer's gender-switch entry flips only the local copy; a later gallery click at a position
	 * above 0 copies it into the Util field. updataShow, updataCartoonwoHeadShow and
	 * updataHeadLayout set both together.
	 */
	private String hairGender = Util.gender;
	private String featureGender = Util.gender;
	private String makeUpGender = Util.gender;

	/**
	 * _gadapter_History is one adapter shared by every gallery type: updataDRRGalleryMaterial
	 * swaps its list, and the click listener reads its cell views by position to move the
	 * highlight.
	 */
	private Gadapter _gadapter_Function = null;
	private ResourceListGridAdapter _gadapter_History = null;

	/**
	 * One Matrix per movable layer. matrix places the head inside mergeImage and starts as
	 * identity. The hair, glasses, make-up and decoration matrices get a translation of (66, 27)
	 * from initMatrices, the same point where showAllLayout draws the face, and each is applied to
	 * its layer in showAllLayout.
	 */
	private Matrix matrix = new Matrix();
	private Matrix hairMatrix = new Matrix();
	private Matrix glassesMatrix = new Matrix();
	private Matrix makeUpMatrix = new Matrix();
	private Matrix decorationMatrix = new Matrix();

	/**
	 * Working set filled by getCurrentLayerSet before every move or zoom: the selected layer's
	 * matrix and bitmap, its translation and scale limits, and the pivot for postScale. The zoom
	 * tap handlers set tempMatrix and tempBMP back to null afterwards, and every handler calls
	 * getCurrentLayerSet before using them.
	 */
	private Matrix tempMatrix = null;
	private Bitmap tempBMP = null;
	private float tempXCeiling = 0, tempXFloor = 0, tempYCeiling = 0, tempYFloor = 0;
	private float tempScaleCeiling = 0, tempScaleFloor = 0;
	private float tempMiddleX = 0, tempMiddleY = 0;

	/**
	 * Interval passed with each RepeatListener in setRepeatButtonListener, setting how often a
	 * held arrow or zoom button repeats its step.
	 */
	private final long SPAN_TIME = 100;
	/**
	 * 缩放上下限
	 **/
	private final float ZOOM_CEILING = 1.12f, ZOOM_FLOOR = 0.88f;
	/**
	 * Scale limits for the hair, glasses, decoration and make-up layers. The head uses
	 * ZOOM_CEILING and ZOOM_FLOOR instead, and the hair layer replaces the floor with 0.938. Each
	 * check runs before the step, so a scale can end one step past its limit.
	 */
	private final float SCALE_CEILING = 1.1f, SCALE_FLOOR = 0.88f;
	/**
	 * X轴平移上下限
	 **/
	private final float TRANSLATE_X_CEILING = 20, TRANSLATE_X_FLOOR = -15;
	private final float X_CEILING = 106, X_FLOOR = 46;
	/**
	 * Y轴平移上下限
	 **/
	private final float TRANSLATE_Y_CEILING = 15, TRANSLATE_Y_FLOOR = -15;
	private final float Y_CEILING = 67, Y_FLOOR = 7;
	/**
	 * 缩放比	
	 **/
	private final float ZOOM_OUT_RADIO = 0.99f, ZOOM_IN_RADIO = 1.01f;
	/**
	 * 移动距离
	 **/
	private final float TRANSLATE_DISTANCE = 1;

	private BitmapDrawable bitmapFace = null;
	private BitmapDrawable bitmapHat = null;
	private BitmapDrawable bitmapGlasses = null;
	private BitmapDrawable bitmapHair = null;
	private BitmapDrawable bitmapDressing = null;

	private BitmapDrawable bitmapFace_Focus = null;
	private BitmapDrawable bitmapHat_Focus = null;
	private BitmapDrawable bitmapGlasses_Focus = null;
	private BitmapDrawable bitmapHair_Focus = null;
	private BitmapDrawable bitmapDressing_Focus = null;
	public float feature_W = 0;
	public float feature_H = 0;

	private int num = 0;

	/**
	 * White paint for the rectangle from (50, 3) to (260, 50) that showAllLayout fills before it
	 * draws the background.
	 */
	private Paint paintRect = new Paint();

	/**
	 * Gallery positions that updataCartoonwoHeadShow passes for the face and hair layers when it
	 * is given a head bitmap. getIndex maps them into the list, so 1 and 2 pick the second and
	 * third entries of lists longer than 2.
	 */
	private int featureIndex = 1,hairadoIndex = 2 ;
	/**
	 * Gallery position last applied by a click. A click on the same position is ignored until
	 * defaultButton, updataShow, updataCartoonwoHeadShow or a gender switch resets it to -1.
	 */
	private int lastLayerShowType = -1;

	/**
	 * Raw head and raw face bitmaps. The role resource's feature bitmap holds their merged result,
	 * so keeping the unmerged face here lets setBitmapFeature merge again after every head move
	 * without stacking earlier merges.
	 */
	private Bitmap _bitmap_Head = null;
	private Bitmap _bitmap_Feature = null;
	public boolean isShowError = false;

	/**
	 * Takes the activity from DressingRoomActivity.getActivity(). getInstance uses this
	 * constructor when no controller exists.
	 */
	public FunctionDressingControler() {
		activity = DressingRoomActivity.getActivity();
		alert = new CustomAlert(activity);
		alert.setText(ALERT_WORD);
		init();
		Print.i("","yzqq","matrix:"+matrix);
	}

	public FunctionDressingControler(Activity activity) {
		this.activity = activity;
		alert = new CustomAlert(activity);
		alert.setText(ALERT_WORD);
		init();
		Print.i("","yzqq","matrix:"+matrix);
	}

	public static void setCallBackListener(DressingRoomCall callBackListener) {
		FunctionDressingControler.callBackListener = callBackListener;
	}

	/**
	 * Returns the stored controller or builds a new one. The new one is not assigned here but by
	 * its own init, which sets instance to itself.
	 */
	public static FunctionDressingControler getInstance() {
		return instance == null ? new FunctionDressingControler() : instance;
	}

	/**
	 * Sets up drawing state, starts the resource loader thread and wires the view. instance and
	 * both gallery adapters exist before dressingRoomLoadResource.start(), whose callback fills
	 * dressingRoomResource and asks the activity to refresh the material gallery. Until that
	 * callback has run, dressingRoomResource is null, and setBitmapFouce's gallery load does
	 * nothing.
	 */
	@Override
	public void init() {
		if(com.calnetec.util.Util.dressingRoomResource == null){
			Print.e("","---FunctionDressingControler----init->","---公用头像数据null--");
		}else{
			Print.e("","---FunctionDressingControler----init->","-----公用头像数据存在--");
		}
		spm = new SharedPreferencesManager(activity);
		paint = new Paint();
		paintRect.setColor(Color.WHITE);
		bitmapAll = Bitmap.createBitmap(302, 352, Bitmap.Config.ARGB_8888); 
		canvasAll = new Canvas(bitmapAll);
		// Turns on anti-aliasing and bitmap filtering for every draw on canvasAll, including the
		// matrix-scaled layers.
		canvasAll.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));

		instance = this;

		loader = new ResourceLoader(activity.getResources());

		dressingRoomLoadResource = new DressingRoomLoadResource(activity);

		Print.e("","---FunctionDressingControler----init->","-----1--");
		// Loader callback. error only logs. callBack opens db_braraVik, then either reuses the
		// DressingRoomResource held in com.calnetec.util.Util or builds one through readSdCardDB,
		// which reads from that handle. It then posts the gallery refresh message and closes the
		// handle again.
		dressingRoomLoadResource.setThreadListener(new CallBackListener() { // 读取内置db

					@Override
					public void error(Exception e, int errorCode) {
						if (e != null) {
							Print.e("", errorCode + "---AssetsDbReadSdcardThread--error->", "---1--->" + e.getMessage());
						} else {
							Print.e("", "---AssetsDbReadSdcardThread--error->", "------>");
						}
					}

					@Override
					public void callBack(HttpData data) {
						// A handle that exists but is closed is dropped before reopening, so the
						// check also covers a database closed elsewhere.
						if (db_braraVik == null || !db_braraVik.isOpen()) {
							if (db_braraVik != null) {
								db_braraVik.close();
								db_braraVik = null;
							}

							db_braraVik = SqliteDb.getInstance().openDatabse_braraVikResouceList();
							Print.d("", "Zhao---updataShow->","--1-8->");
						}
						
						if(com.calnetec.util.Util.dressingRoomResource == null){
							readSdCardDB();
						}else{
							dressingRoomResource = com.calnetec.util.Util.dressingRoomResource;
						}
						
						Print.e("","---FunctionDressingControler----init->","-----2--");
						// Sent only after dressingRoomResource is set, so it is posted once the
						// lists exist.
						DressingRoomActivity.getInstance().sendUiHandlerMsg(DressingRoomActivity.MSG_UPDATA_GALLERYUI_MATERIAL_DRESSINGROOM);

						if (db_braraVik != null && db_braraVik.isOpen()) {
							db_braraVik.close();
							db_braraVik = null;
						}
					}

				});

		_gadapter_Function = new Gadapter(activity);
		_gadapter_History = new ResourceListGridAdapter(activity, null, null,activity.getResources(), null);

		Print.e("","---FunctionDressingControler----init->","-----3--"+activity);
		
		
		// Started after the adapters exist and before the view is built. The callback only sends a
		// handler message and never touches dressingRoomView itself.
		dressingRoomLoadResource.start();

		dressingRoomView = new DressingRoomView(activity);

		dressing_room_boy = Util.readBitMap(activity, R.drawable.dressing_room_boy, true);// 返回的bitmap
		dressing_room_girl = Util.readBitMap(activity, R.drawable.dressing_room_girl, true);// 返回的bitmap

		// Highlight background that the gallery click listener puts on the clicked cell.
		selected_back = new BitmapDrawable(Util.readBitMap(activity,R.drawable.material_selected1, false));
		dressing_room_boy_body = Util.readBitMap(activity,R.drawable.dressing_room_boy_body, false);// 返回的bitmap
		dressing_room_girl_body = Util.readBitMap(activity,R.drawable.dressing_room_girl_body, false);// 返回的bitmap

		setBitmapFouce();

		addAllViewListener();

		setRepeatButtonListener();

		// The adjustment prompt shows for 8 seconds (postDelayed takes milliseconds) while
		// com.ralmebex.utils.Util.isShowAdjustmentprompt is null or empty. setIsShow fills that
		// value on the first move or zoom.
		if (com.ralmebex.utils.Util.isShowAdjustmentprompt == null || com.ralmebex.utils.Util.isShowAdjustmentprompt.length() <= 0) {
			dressingRoomView.get_image_Adjustment_Prompt().setVisibility(View.VISIBLE);
			ActivityUtil.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					dressingRoomView.get_image_Adjustment_Prompt().setVisibility(View.INVISIBLE);
				}
			}, 8 * 1000);
		}

		// Runs last. It gives the four layer matrices their (66, 27) start and leaves the head
		// matrix as it is.
		initMatrices();
	}

	/**
	 * Builds a new DressingRoomResource, publishes it in com.calnetec.util.Util and fills its male
	 * and female lists. db_braraVik must be open; the loader callback opens it just before this
	 * call.
	 */
	private void readSdCardDB() {
		// Reopens the user-head database if needed. It is closed again at the end of this method.
		if (db_userHead == null || !db_userHead.isOpen()) {
			if (db_userHead != null) {
				db_userHead.close();
				db_userHead = null;
			}

			db_userHead = SqliteDb.getInstance().openDatabse_UserHead();
			Print.d("", "Zhao---updataShow->","--1-8->");
		}
		
		// The resource is also stored in com.calnetec.util.Util. The loader callback reuses that copy
		// and skips this read when it is already set.
		com.calnetec.util.Util.dressingRoomResource = new DressingRoomResource(activity);
		dressingRoomResource = com.calnetec.util.Util.dressingRoomResource;
		
		// User heads for Util.userName are read through the com.braravik.headdata loader. Their
		// head messages go to the head query together with them.
		com.braravik.headdata.DressingUserHeadResourceLoader userHeadResourceLoader = new com.braravik.headdata.DressingUserHeadResourceLoader(db_userHead,Util.userName);
		ArrayList<UserHead> userHeads = userHeadResourceLoader.readUserHeadList();
		ArrayList<HeadResourceMessage> imageParameters = userHeadResourceLoader.readHeadMessage(userHeads);

		userHeadResourceLoader.destroy();

		// ReadSdCardDb reads db_braraVik, which the loader callback opens just before calling this
		// method and closes right after.
		ReadSdCardDb reader = new ReadSdCardDb(db_braraVik);

		// Head lists come with the user heads and their head messages. The female role is given
		// the list the male role has just received rather than a second query, and
		// updataDRRGalleryMaterial reads the female size for either gender.
		dressingRoomResource.getMaleRoleResource().set_imageMessageList_Head(reader.getSdCardDb(ReadSdCardDb.Type.Head, ReadSdCardDb.Gender.Male, imageParameters, userHeads));// 读取头像数据；
		dressingRoomResource.getFemaleRoleResource().set_imageMessageList_Head(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head());
		
		// Face, hair, body, hair base and make-up are read once per gender. Background, glasses,
		// expression and decoration use Gender.Total and are stored on the male role only, which
		// is why every later use of those layers reads getMaleRoleResource whatever the gender.
		dressingRoomResource.getMaleRoleResource().set_imageMessageList_Feature(reader.getSdCardDb(ReadSdCardDb.Type.Cheek, ReadSdCardDb.Gender.Male));
		dressingRoomResource.getFemaleRoleResource().set_imageMessageList_Feature(reader.getSdCardDb(ReadSdCardDb.Type.Cheek, ReadSdCardDb.Gender.Female));
		
		dressingRoomResource.getMaleRoleResource().set_imageMessageList_Hairdo(reader.getSdCardDb(ReadSdCardDb.Type.Hair, ReadSdCardDb.Gender.Male));
		dressingRoomResource.getFemaleRoleResource().set_imageMessageList_Hairdo(reader.getSdCardDb(ReadSdCardDb.Type.Hair, ReadSdCardDb.Gender.Female));
		
		dressingRoomResource.getMaleRoleResource().set_imageMessageList_Body(reader.getSdCardDb(ReadSdCardDb.Type.Body, ReadSdCardDb.Gender.Male));
		dressingRoomResource.getFemaleRoleResource().set_imageMessageList_Body(reader.getSdCardDb(ReadSdCardDb.Type.Body, ReadSdCardDb.Gender.Female));
		
		dressingRoomResource.getMaleRoleResource().set_imageMessageList_BackGround(reader.getSdCardDb(ReadSdCardDb.Type.Location, ReadSdCardDb.Gender.Total));
		dressingRoomResource.getMaleRoleResource().set_imageMessageList_Glasses(reader.getSdCardDb(ReadSdCardDb.Type.Glasses, ReadSdCardDb.Gender.Total));
		dressingRoomResource.getMaleRoleResource().set_imageMessageList_Expression(reader.getSdCardDb(ReadSdCardDb.Type.Expression, ReadSdCardDb.Gender.Total));
		dressingRoomResource.getMaleRoleResource().set_imageMessageList_Decoration(reader.getSdCardDb(ReadSdCardDb.Type.Decoration, ReadSdCardDb.Gender.Total));
		
		// Hair base list. updataHair takes the entry at the hairdo's index from this list when it
		// loads a hairdo from the list.
		dressingRoomResource.getMaleRoleResource().set_imageMessageList_HairBottom(reader.getSdCardDb(ReadSdCardDb.Type.HairBottom, ReadSdCardDb.Gender.Male));
		dressingRoomResource.getFemaleRoleResource().set_imageMessageList_HairBottom(reader.getSdCardDb(ReadSdCardDb.Type.HairBottom, ReadSdCardDb.Gender.Female));
		
		dressingRoomResource.getMaleRoleResource().set_imageMessageList_MakeUp(reader.getSdCardDb(ReadSdCardDb.Type.MakeUp, ReadSdCardDb.Gender.Male));
		dressingRoomResource.getFemaleRoleResource().set_imageMessageList_MakeUp(reader.getSdCardDb(ReadSdCardDb.Type.MakeUp, ReadSdCardDb.Gender.Female));
		
		reader.close();
		
		if (db_userHead != null && db_userHead.isOpen()) {
			db_userHead.close();
			db_userHead = null;
		}
	}

	/**
	 * Gives hair, glasses, make-up and decoration a pure translation of (66, 27). In a Matrix
	 * value array, indexes 0 and 4 are the x and y scale and 2 and 5 the x and y translation, so
	 * values here becomes {1,0,66, 0,1,27, 0,0,1}.
	 */
	private void initMatrices() {
		float[] values = new float[] { 1, 0, 0, 0, 1, 0, 0, 0, 1 };

		values[2] = 66;
		values[5] = 27;
		hairMatrix.setValues(values);
		glassesMatrix.setValues(values);
		makeUpMatrix.setValues(values);
		decorationMatrix.setValues(values);
		
		Print.i("", "FunctionDressingControler", "initMatrices...hairMatrix:"+hairMatrix);
	}

	/**
	 * 获得当前矩阵、图层信息，以便更新到选中的图层相应的图层信息
	 * **/
	private void getCurrentLayerSet() {
		// Fills the temp fields used by every move and zoom step from
		// com.ralmebex.utils.Util.SELECT_TYPE: 1 face/head, 2 hair, 3 glasses, 4 decoration (the hat button), 5 make-up. Limits are
		// compared with the matrix translation and scale, and tempMiddleX/Y is the pivot for
		// postScale. When the chosen bitmap is null or recycled, the limit and pivot fields keep
		// the previous call's values; the move and zoom helpers do nothing for such a bitmap.
		switch (com.ralmebex.utils.Util.SELECT_TYPE) {
		// Head layer: limits are the TRANSLATE_X, TRANSLATE_Y and ZOOM constants around the head
		// matrix's own origin, which updataShow resets to (0, 0).
		case 1:
			tempMatrix = matrix;
			
			// A recycled head bitmap is fetched again from the role of Util.gender before it is
			// measured.
			if(_bitmap_Head!=null&&_bitmap_Head.isRecycled()){
				if(Util.gender.equals("female")){
					_bitmap_Head =dressingRoomResource.getFemaleRoleResource().get_bitmap_Head();
				}else if(Util.gender.equals("male")){
					_bitmap_Head  =dressingRoomResource.getMaleRoleResource().get_bitmap_Head();
				}
			}
			tempBMP = _bitmap_Head;

			if (tempBMP != null && !tempBMP.isRecycled()) {
				tempXCeiling = TRANSLATE_X_CEILING;
				tempXFloor = TRANSLATE_X_FLOOR;
				tempYCeiling = TRANSLATE_Y_CEILING;
				tempYFloor = TRANSLATE_Y_FLOOR;

				tempScaleCeiling = ZOOM_CEILING;
				tempScaleFloor = ZOOM_FLOOR;

				// Pivot is the head's centre, using integer division: a 121 by 150 head gives (60,
				// 75).
				tempMiddleX = tempBMP.getWidth() / 2;
				tempMiddleY = tempBMP.getHeight() / 2;
			}
			break;
		case 2:
			// Hair limits are absolute translations around its (66, 27) start: x from 55 to 77 and
			// y from 23 to 29. The pivot is the bitmap centre as drawn at that start, so it adds
			// (66, 27) to half the size.
			tempMatrix = getHairMatrix();
			if(Util.hairGender.equals("female")){
				tempBMP =dressingRoomResource.getFemaleRoleResource().get_bitmap_Hairdo();
			}else if(Util.hairGender.equals("male")){
				tempBMP  =dressingRoomResource.getMaleRoleResource().get_bitmap_Hairdo();
			}

			if (tempBMP != null && !tempBMP.isRecycled()) {
				tempXCeiling = 77;
				tempXFloor = 55;
				tempYCeiling = 29;
				tempYFloor = 23;

				tempScaleCeiling = SCALE_CEILING;
				tempScaleFloor = 0.938f;

				tempMiddleX = tempBMP.getWidth() / 2 + 66;
				tempMiddleY = tempBMP.getHeight() / 2 + 27;
			}
			break;
		// Glasses pivot sits seven eighths down the bitmap: a 40-pixel-high image scales about y =
		// 27 + 35 = 62. Glasses are read from the male role, where the shared list lives.
		case 3:
			tempMatrix = glassesMatrix;
			tempBMP = dressingRoomResource.getMaleRoleResource().get_bitmap_Glasses();

			if (tempBMP != null && !tempBMP.isRecycled()) {
				tempXCeiling = 80;
				tempXFloor = 50;
				tempYCeiling = 45;
				tempYFloor = -25;

				tempScaleCeiling = SCALE_CEILING;
				tempScaleFloor = SCALE_FLOOR;

				tempMiddleX = tempBMP.getWidth() / 2 + 66;
				tempMiddleY = (float) (27 + tempBMP.getHeight() * 7.0 / 8.0);
			}
			break;
		// Decoration layer, chosen by the hat button: x from 50 to 85, y from 20 to 48, pivot at
		// its centre plus (66, 27).
		case 4:
			tempMatrix = getDecorationMatrix();
			tempBMP = dressingRoomResource.getMaleRoleResource().get_bitmap_Decoration();

			if (tempBMP != null && !tempBMP.isRecycled()) {
				tempXCeiling = 85;
				tempXFloor = 50;
				tempYCeiling = 48;
				tempYFloor = 20;
				tempScaleCeiling = SCALE_CEILING;
				tempScaleFloor = SCALE_FLOOR;

				tempMiddleX = tempBMP.getWidth() / 2 + 66;
				tempMiddleY = tempBMP.getHeight() / 2 + 27;
			}
			break;
		// Make-up picks its bitmap by Util.makeUpGender and, like glasses, scales about a point
		// seven eighths down; its y range of 2 to 55 is the widest of the layers.
		case 5:
			tempMatrix = makeUpMatrix;

			if (Util.makeUpGender.equals("female")) {
				tempBMP = dressingRoomResource.getFemaleRoleResource().get_bitmap_MakeUp();
			} else if (Util.makeUpGender.equals("male")) {
				tempBMP = dressingRoomResource.getMaleRoleResource().get_bitmap_MakeUp();
			}

			if (tempBMP != null && !tempBMP.isRecycled()) {
				tempXCeiling = 80;
				tempXFloor = 50;
				tempYCeiling = 55;
				tempYFloor = 2;

				tempScaleCeiling = SCALE_CEILING;
				tempScaleFloor = SCALE_FLOOR;

				tempMiddleX = tempBMP.getWidth() / 2 + 66;
				tempMiddleY = (float) (27 + tempBMP.getHeight() * 7.0 / 8.0);
			}
			break;
		// Any other SELECT_TYPE uses the head matrix and bitmap but keeps the limit and pivot
		// fields from the last case that set them.
		default:
			tempMatrix = matrix;
			tempBMP = _bitmap_Head;
			break;
		}
	}

	/**
	 * Replaces the whole matrix with a uniform scale and a translation, dropping earlier moves and
	 * zooms. setMatrices(m, 1.05f, 70, 24) gives {1.05,0,70, 0,1.05,24, 0,0,1}.
	 */
	public void setMatrices(Matrix matrix, float zoomRadio, float translateX, float translateY) {
		float[] values = new float[] { 1, 0, 0, 0, 1, 0, 0, 0, 1 };
		values[0] = zoomRadio;
		values[4] = zoomRadio;

		values[2] = translateX;
		values[5] = translateY;
		matrix.setValues(values);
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
	 * Copies the nine matrix values; getZoomScale, getTranslateX and getTranslateY read indexes 0,
	 * 2 and 5. Index 0 equals the scale because every change this class makes is a uniform scale
	 * or a translation, never a rotation or skew.
	 */
	private float[] getCurrentMatrixSet(Matrix matrix) {
		float[] arr = new float[9];
		matrix.getValues(arr);
		return arr;
	}

	public float getZoomScale(Matrix matrix) {
		return getCurrentMatrixSet(matrix)[0];
	}

	public float getTranslateX(Matrix matrix) {
		return getCurrentMatrixSet(matrix)[2];
	}

	public float getTranslateY(Matrix matrix) {
		return getCurrentMatrixSet(matrix)[5];
	}

	/**
	 * A category button acts only when it changes com.ralmebex.utils.Util.SELECT_TYPE: it resets
	 * every button background and the highlight index, stores the type and loads its gallery type,
	 * 10 for face, 0 for hair, 2 for glasses, 3 for the hat button's decoration list and 18 for
	 * make-up.
	 */
	private void addAllViewListener() { // 增加监听

		dressingRoomView.get_button_Face().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { // & 脸型
				if (com.ralmebex.utils.Util.SELECT_TYPE != 1) {
					defaultButton();
					// 其他图层初始化
					select_index = -1;
					com.ralmebex.utils.Util.SELECT_TYPE = 1;
					ActivityUtil.sendUiHandlerMsg(2052);

					updataDRRGalleryMaterial(10);
					Print.i("", "FunctionDressingControler", "点击了脸型。。。。。。。。");
				}
			}
		});

		dressingRoomView.get_button_Hair().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { // & 发型
				if (com.ralmebex.utils.Util.SELECT_TYPE != 2) {
					defaultButton();
					// 其他图层初始化
					select_index = -1;
					com.ralmebex.utils.Util.SELECT_TYPE = 2;
					ActivityUtil.sendUiHandlerMsg(2052);
					updataDRRGalleryMaterial(0);
					Print.i("", "FunctionDressingControler", "点击了发型。。。。。。。。。。。");
				}
			}
		});

		dressingRoomView.get_button_Glasses().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (com.ralmebex.utils.Util.SELECT_TYPE != 3) {
					defaultButton();
					// 其他图层初始化
					select_index = -1;
					com.ralmebex.utils.Util.SELECT_TYPE = 3;
					ActivityUtil.sendUiHandlerMsg(2052);
					updataDRRGalleryMaterial(2);
					Print.i("", "FunctionDressingControler", "点击了...眼镜。。。。。");

				}
			}
		});

		dressingRoomView.get_button_Hat().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (com.ralmebex.utils.Util.SELECT_TYPE != 4) {
					defaultButton();
					// 其他图层初始化
					select_index = -1;
					com.ralmebex.utils.Util.SELECT_TYPE = 4;
					ActivityUtil.sendUiHandlerMsg(2052);
					updataDRRGalleryMaterial(3);
					Print.i("", "FunctionDressingControler", "点击了。。。帽子。。。");
				}
			}
		});

		dressingRoomView.get_button_Dressing().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (com.ralmebex.utils.Util.SELECT_TYPE != 5) {
					defaultButton();
					// 其他图层初始化
					select_index = -1;
					com.ralmebex.utils.Util.SELECT_TYPE = 5;
					ActivityUtil.sendUiHandlerMsg(2052);
					updataDRRGalleryMaterial(18);
					Print.i("", "FunctionDressingControler", "点击了。。。化妆。。。。。。。");
				}
			}
		});

		// Arrow and zoom taps share one order: setIsShow records that the prompt has been seen,
		// getCurrentLayerSet refreshes the temp fields for the selected layer, the step runs, and
		// showAllLayout redraws even when the step was refused.
		dressingRoomView.get_move_Right_ImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setIsShow();
				getCurrentLayerSet();
				moveRight(tempMatrix, tempBMP, tempXCeiling);
				showAllLayout();
			}
		});

		dressingRoomView.get_move_Left_ImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setIsShow();
				getCurrentLayerSet();
				moveLeft(tempMatrix, tempBMP, tempXFloor);
				showAllLayout();
			}
		});

		dressingRoomView.get_move_Down_ImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setIsShow();
				getCurrentLayerSet();
				moveDown(tempMatrix, tempBMP, tempYCeiling);
				showAllLayout();
			}
		});

		dressingRoomView.get_move_Up_ImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setIsShow();
				getCurrentLayerSet();
				moveUp(tempMatrix, tempBMP, tempYFloor);
				showAllLayout();
			}
		});

		// Zoom taps clear tempMatrix and tempBMP after the redraw; the next handler refills them
		// through getCurrentLayerSet before use.
		dressingRoomView.get_decrease_ImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setIsShow();
				getCurrentLayerSet();
				Print.i("", "FunctionDressingControler", "select_type:" + com.ralmebex.utils.Util.SELECT_TYPE + "...tempBMP:" + tempBMP);
				zoomOut(tempMatrix, tempBMP, tempScaleFloor);
				showAllLayout();

				tempMatrix = null;
				tempBMP = null;
			}
		});

		dressingRoomView.get_increase_ImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setIsShow();
				getCurrentLayerSet();
				Print.i("", "FunctionDressingControler", "select_type:" + com.ralmebex.utils.Util.SELECT_TYPE + "...tempBMP:" + tempBMP);
				zoomIn(tempMatrix, tempBMP, tempScaleCeiling);
				showAllLayout();

				tempMatrix = null;
				tempBMP = null;
			}
		});

		/**
		 * 保存头像
		 */
		dressingRoomView.get_save_Button().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With neither Util.isDressingUpdata nor Util.headCanBeSaved2 set, the save is
				// skipped and the listener is called at once. Otherwise a progress view is shown
				// and a SavaImageThread is built on the controller from getInstance, which starts
				// its own thread. Handler message 2070 is sent in both cases.
				if (!Util.isDressingUpdata && !Util.headCanBeSaved2) {
					if (callBackListener != null) {
						callBackListener.callBackListener(Util.gender);
					}
				} else {
					CustomProgressBarView.getInstance(DressingRoomActivity.instance, (byte) 3).show();
					FunctionDressingControler.getInstance().new SavaImageThread(0);
				}
				ActivityUtil.sendUiHandlerMsg(2070);
			}
		});

		/** ******上方模板 ***************** **/
		dressingRoomView.get_gallery_Material_male().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any gallery click marks the head as changed, so the next save runs. For a
				// position above 0, the Util gender of the selected layer takes this controller's
				// local gender, so showAllLayout draws from the list the gallery is showing.
				Util.headCanBeSaved2 = true;
				if (position > 0) {
					if (Util.featureGender.equals("female") && featureGender.equals("male") && com.ralmebex.utils.Util.SELECT_TYPE == 1) { // 脸型
						Util.featureGender = "male";
					} else if (Util.featureGender.equals("male") && featureGender.equals("female") && com.ralmebex.utils.Util.SELECT_TYPE == 1) { // 脸型
						Util.featureGender = "female";
					}

					if (Util.hairGender.equals("female") && hairGender.equals("male") && com.ralmebex.utils.Util.SELECT_TYPE == 2) { // 发型
						Util.hairGender = "male";
						Print.i("", "FunctionDressingControler" + "gender", "Util.hairGender change...female==>male");
					} else if (Util.hairGender.equals("male") && hairGender.equals("female") && com.ralmebex.utils.Util.SELECT_TYPE == 2) { // 发型
						Util.hairGender = "female";
						Print.i("", "FunctionDressingControler" + "gender", "Util.hairGender change...male==>female");
					}

					// Make-up uses index 0 to clear and 1 to switch gender (see updataMakeUp), so
					// its gender is copied only for positions above 1.
					if (position > 1) {
						Print.i("", "FunctionDressingControler", ".....切换化妆。。。。。makeUpGender:" + makeUpGender
								+ ".....Util.makeUpGender:" + Util.makeUpGender);
						if (Util.makeUpGender.equals("female") && makeUpGender.equals("male") && com.ralmebex.utils.Util.SELECT_TYPE == 5) { // 化妆
							Util.makeUpGender = "male";
							Print.i("", "FunctionDressingControler", ".......切换化妆。。。。。。。。。。。。女————》男。。。。。。。");
						} else if (Util.makeUpGender.equals("male") && makeUpGender.equals("female") && com.ralmebex.utils.Util.SELECT_TYPE == 5) { // 化妆
							Util.makeUpGender = "female";
							Print.i("", "FunctionDressingControler", ".......切换化妆。。。。。。。。。。。。男————》女。。。。。。。");
						}
					}

				}

				Print.d("", "FunctionDressingControler", lastLayerShowType + "----素材gallery--------->" + position + "-----" + Util.currentBitmap);
				Print.d("", "Dressing--Room_View--->", "--->" + position);
				// Repeated clicks on the same position do nothing until lastLayerShowType is
				// reset. The new cell gets selected_back and the previously highlighted cell, if
				// any, loses its image before select_index moves.
				if (lastLayerShowType != position) { // 如果不是同一个图层，更新选中图层
					lastLayerShowType = position;
					if (select_index != position) {
						Print.d("", "-----zhao--select_index-->" + select_index, "------>" + position);
						// 设置被选中的状态背景
						if (_gadapter_History.views.get(position) != null) {
							Print.d("", "----zhao--select_index--2222->", "--set---->" + position);
							((ImageView) _gadapter_History.views.get(position)).setImageDrawable(selected_back);
						}

						// 恢复没被选中的状态背景
						if (select_index != -1 && _gadapter_History.views.get(select_index) != null) {
							((ImageView) _gadapter_History.views.get(select_index)).setImageDrawable(null);
						}
						select_index = position;

						// Util._GALLERY_TYPE holds the type last loaded by
						// updataDRRGalleryMaterial, so the click goes to the layer whose list the
						// gallery shows.
						updataLayerShow(Util._GALLERY_TYPE, position, null);
					}
				}
			}
		});

	}

	/**
	 * Held buttons repeat the tap actions every SPAN_TIME, without setIsShow and without clearing
	 * the temp fields afterwards.
	 */
	private void setRepeatButtonListener() {
		dressingRoomView.get_move_Right_ImageView().setRepeatListener(new RepeatListener() { // &
			public void onRepeat(View v, long duration, int repeatcount) {
				getCurrentLayerSet();
				moveRight(tempMatrix, tempBMP, tempXCeiling);
				showAllLayout();
			}

		}, SPAN_TIME);

		dressingRoomView.get_move_Left_ImageView().setRepeatListener(new RepeatListener() {
			public void onRepeat(View v, long duration, int repeatcount) {
				getCurrentLayerSet();
				moveLeft(tempMatrix, tempBMP, tempXFloor);
				showAllLayout();
			}
		}, SPAN_TIME);

		dressingRoomView.get_move_Down_ImageView().setRepeatListener(new RepeatListener() {
			public void onRepeat(View v, long duration, int repeatcount) {
				getCurrentLayerSet();
				moveDown(tempMatrix, tempBMP, tempYCeiling);
				showAllLayout();
			}

		}, SPAN_TIME);

		dressingRoomView.get_move_Up_ImageView().setRepeatListener(new RepeatListener() {
			public void onRepeat(View v, long duration, int repeatcount) {
				getCurrentLayerSet();
				moveUp(tempMatrix, tempBMP, tempYFloor);
				showAllLayout();
			}

		}, SPAN_TIME);

		dressingRoomView.get_decrease_ImageView().setRepeatListener(new RepeatListener() {
			public void onRepeat(View v, long duration, int repeatcount) {
				getCurrentLayerSet();
				Print.i("", "FunctionDressingControler", "select_type:" + com.ralmebex.utils.Util.SELECT_TYPE + "...tempBMP:" + tempBMP);
				zoomOut(tempMatrix, tempBMP, tempScaleFloor);
				showAllLayout();
			}
		}, SPAN_TIME);

		dressingRoomView.get_increase_ImageView().setRepeatListener(new RepeatListener() {
			public void onRepeat(View v, long duration, int repeatcount) {
				getCurrentLayerSet();
				zoomIn(tempMatrix, tempBMP, tempScaleCeiling);
				showAllLayout();
			}

		}, SPAN_TIME);
	}

	/**
	 * 头像图层的移动、缩放处理
	 * 
	 * */
	private void moveRight(Matrix matrix, Bitmap bmp, float border) { // 右
		// The limit is checked before the step, so the translation can end one TRANSLATE_DISTANCE
		// past it: hair at x = 77 passes 77 > 77 and moves to 78, and at 78 it is refused and the
		// alert shows. A null or recycled bitmap, or a null matrix, makes the step do nothing.
		if (bmp != null && !bmp.isRecycled()) {
			if (matrix != null) {
				if (getTranslateX(matrix) > border) {
					Print.i("", "FunctionDressingControler", "不能右移");
					showCustomAlert();
				} else {
					Util.headCanBeSaved2 = true;
					// postTranslate adds to the translation after any scale, so each step moves
					// the layer one unit on the canvas whatever its zoom.
					matrix.postTranslate(TRANSLATE_DISTANCE, 0);
					// With the head layer selected this merges the face again against the moved
					// head matrix; for other layers it does nothing.
					setBitmapFeature();
					Print.i("", "FunctionDressingControler", "右移");
				}
			}
		}
	}

	private void moveLeft(Matrix matrix, Bitmap bmp, float border) { // 左
		// Mirror of moveRight against the floor: the head at x = -15 moves to -16, and the next
		// step is refused.
		if (bmp != null && !bmp.isRecycled()) {
			if (matrix != null) {
				if (getTranslateX(matrix) < border) {
					Print.i("", "FunctionDressingControler", "不能继续左移");
					showCustomAlert();
				} else {
					Util.headCanBeSaved2 = true;
					matrix.postTranslate(-TRANSLATE_DISTANCE, 0);
					setBitmapFeature();
					Print.i("", "FunctionDressingControler", "左移");
				}
			}
		}
	}

	private void moveDown(Matrix matrix, Bitmap bmp, float border) { // 下
		// y grows downward on the canvas, so moving down compares against the y ceiling.
		if (bmp != null && !bmp.isRecycled()) {
			if (matrix != null) {
				if (getTranslateY(matrix) > border) {
					Print.i("", "FunctionDressingControler", "不能继续下移");
					showCustomAlert();
				} else {
					Util.headCanBeSaved2 = true;
					matrix.postTranslate(0, TRANSLATE_DISTANCE);
					setBitmapFeature();
					Print.i("", "FunctionDressingControler", "下移");
				}
			}
		}
	}

	private void moveUp(Matrix matrix, Bitmap bmp, float border) { // 上
		// Moving up compares against the y floor: make-up at y = 2 still moves to 1, and at 1 it
		// is refused.
		if (bmp != null && !bmp.isRecycled()) {
			if (matrix != null) {
				if (getTranslateY(matrix) < border) {
					Print.i("FunctionDressingControler", "moveUp", "不能继续上移");
					showCustomAlert();
				} else {
					Util.headCanBeSaved2 = true;
					matrix.postTranslate(0, -TRANSLATE_DISTANCE);
					setBitmapFeature();
					Print.i("FunctionDressingControler", "moveUp", "上移");
				}
			}
		}
	}

	private void zoomIn(Matrix matrix, Bitmap bmp, float border) {
		if (bmp != null && !bmp.isRecycled()) {
			if (matrix != null) {
				Print.i("FunctionDressingControler", "zoomIn", "getTranslateX(matrix):::" + getTranslateX(matrix));
				// Refused once the x scale is above the ceiling. From 1.0, head zoom-ins reach
				// 1.01^11 ≈ 1.116, still allowed, then 1.01^12 ≈ 1.127, after which the next is
				// refused.
				if (getZoomScale(matrix) > border) {
					Print.i("FunctionDressingControler", "zoomIn", "不能继续放大");
					showCustomAlert();
				} else {
					// Before scaling, hair above y = 10 on the canvas and glasses or decoration
					// above y = 15 are first moved down one unit, subject to their own y ceilings;
					// this can also raise the alert.
					if (com.ralmebex.utils.Util.SELECT_TYPE == 2) { // 发型
						if (getTranslateY(matrix) < 10) {
							moveDown(matrix, bmp, tempYCeiling);
						}
					}

					if (com.ralmebex.utils.Util.SELECT_TYPE == 3 || com.ralmebex.utils.Util.SELECT_TYPE == 4) { // 眼镜、装饰
						if (getTranslateY(matrix) < 15) {
							moveDown(matrix, bmp, tempYCeiling);
						}

					}
					Util.headCanBeSaved2 = true;
					// Scaling about the pivot also shifts the translation: a layer at (66, 27)
					// with pivot (100, 60) ends at scale 1.01 and translation 1.01·66 − 0.01·100 =
					// 65.66, 1.01·27 − 0.01·60 = 26.67.
					matrix.postScale(ZOOM_IN_RADIO, ZOOM_IN_RADIO, tempMiddleX, tempMiddleY);
					setBitmapFeature();
					Print.i("FunctionDressingControler", "zoomIn", "放大");
				}
			}
		}
	}

	private void zoomOut(Matrix matrix, Bitmap bmp, float border) {
		if (bmp != null && !bmp.isRecycled()) {
			if (matrix != null) {
				// Refused below the floor. Hair lower than y = 27 is first moved up one unit
				// against its y floor, then the scale is multiplied by 0.99 about the same pivot.
				if (getZoomScale(matrix) < border) { // 缩放比小于底线
					Print.i("FunctionDressingControler", "zoomOut", "getZoomScale() < ZOOM_FLOOR:" + (getZoomScale(matrix) < ZOOM_FLOOR)
							+ "....不能继续再缩小");
					showCustomAlert();
				} else {
					Print.i("FunctionDressingControler", "zoomOut", "getTranslateY(matrix)::" + getTranslateY(matrix) + "...");
					if (com.ralmebex.utils.Util.SELECT_TYPE == 2) { // 发型
						if (getTranslateY(matrix) > 27) {
							moveUp(matrix, bmp, tempYFloor);
						}
					}

					Util.headCanBeSaved2 = true;
					matrix.postScale(ZOOM_OUT_RADIO, ZOOM_OUT_RADIO, tempMiddleX, tempMiddleY);
					setBitmapFeature();
					Print.i("FunctionDressingControler", "zoomOut", "缩小");
				}
			}
		}
	}

	private void showCustomAlert() { // 弹出界面
		// Reuses the static alert and rebuilds it with ALERT_WORD when it is null; 5 * 1000 is
		// passed to CustomAlert.showToast.
		if (alert != null) {
			alert.showToast(5 * 1000);
		} else {
			alert = new CustomAlert(activity);
			alert.setText(ALERT_WORD);
			alert.showToast(5 * 1000);
		}
	}

	/**
	 * 
	 * 设置设备上的主屏幕上的脸型
	 **/
	private void setBitmapFeature() {
		// Only the head layer changes the merged face. It merges the raw _bitmap_Head, placed by
		// the head matrix, with the raw _bitmap_Feature and stores the result on the role named by
		// Util.featureGender; if either raw bitmap is null or recycled, mergeImage returns null
		// and that stored face becomes null.
		if (com.ralmebex.utils.Util.SELECT_TYPE == 1) {
			Print.e("setBitmapFeature", "-", "-" + _bitmap_Head + "：" + _bitmap_Feature+"..");
			if (Util.featureGender.equalsIgnoreCase("male")) {
				Bitmap mergeHeadBitamp = mergeImage(_bitmap_Head, _bitmap_Feature, getMatrix());
				dressingRoomResource.getMaleRoleResource().set_bitmap_Feature(mergeHeadBitamp);
			} else {
				Bitmap mergeHeadBitamp = mergeImage(_bitmap_Head, _bitmap_Feature, getMatrix());
				dressingRoomResource.getFemaleRoleResource().set_bitmap_Feature(mergeHeadBitamp);
			}
		}

	}

	/**
	 * 初始化中间横条的按钮背景
	 **/
	public void defaultButton() {
		// Resetting lastLayerShowType lets the next gallery click apply even at the same position.
		// Each unselected drawable is read once and reused on later calls.
		lastLayerShowType = -1;
		if (bitmapFace == null) {
			bitmapFace = new BitmapDrawable(Util.readBitMap(ActivityUtil.getActivity(), R.drawable.face_un_selected, false));
		}
		dressingRoomView.get_button_Face().setBackgroundDrawable(bitmapFace);

		if (bitmapHat == null) {
			bitmapHat = new BitmapDrawable(Util.readBitMap(ActivityUtil.getActivity(), R.drawable.hat_un_selected, false));
		}
		dressingRoomView.get_button_Hat().setBackgroundDrawable(bitmapHat);

		if (bitmapGlasses == null) {
			bitmapGlasses = new BitmapDrawable(Util.readBitMap(ActivityUtil.getActivity(), R.drawable.glasses_un_selected, false));
		}
		dressingRoomView.get_button_Glasses().setBackgroundDrawable(bitmapGlasses);

		if (bitmapHair == null) {
			bitmapHair = new BitmapDrawable(Util.readBitMap(ActivityUtil.getActivity(), R.drawable.hair_un_selected, false));
		}
		dressingRoomView.get_button_Hair().setBackgroundDrawable(bitmapHair);

		if (bitmapDressing == null) {
			bitmapDressing = new BitmapDrawable(Util.readBitMap(ActivityUtil.getActivity(), R.drawable.dressing_un_selected, false));
		}
		dressingRoomView.get_button_Dressing().setBackgroundDrawable(bitmapDressing);

	}

	/**
	 * 设置焦点背景
	 **/
	public void setBitmapFouce() {
		// Highlights the button for com.ralmebex.utils.Util.SELECT_TYPE, loading each selected
		// background once. Only the face case also loads its gallery, since updataShow and updataCartoonwoHeadShow
		// finish here with type 1.
		Print.v("FunctionDressingControler", "setBitmapFouce", "  setBitmapFouce " + DressingRoomActivity.headIndex);
		switch (com.ralmebex.utils.Util.SELECT_TYPE) {
		case 1:

			if (bitmapFace_Focus == null) {
				bitmapFace_Focus = new BitmapDrawable(Util.readBitMap(ActivityUtil.getActivity(), R.drawable.face_selected, false));
			}
			dressingRoomView.get_button_Face().setBackgroundDrawable(bitmapFace_Focus);

			updataDRRGalleryMaterial(10);
			break;
		case 2:

			if (bitmapHair_Focus == null) {
				bitmapHair_Focus = new BitmapDrawable(Util.readBitMap(ActivityUtil.getActivity(), R.drawable.hair_selected, false));
			}
			dressingRoomView.get_button_Hair().setBackgroundDrawable(bitmapHair_Focus);
			break;
		case 3:

			if (bitmapGlasses_Focus == null) {
				bitmapGlasses_Focus = new BitmapDrawable(Util.readBitMap(ActivityUtil.getActivity(), R.drawable.glasses_selected, false));
			}
			dressingRoomView.get_button_Glasses().setBackgroundDrawable(bitmapGlasses_Focus);
			break;

		case 4:

			if (bitmapHat_Focus == null) {
				bitmapHat_Focus = new BitmapDrawable(Util.readBitMap(ActivityUtil.getActivity(), R.drawable.hat_selected, false));
			}
			dressingRoomView.get_button_Hat().setBackgroundDrawable(bitmapHat_Focus);
			break;

		case 5:

			if (bitmapDressing_Focus == null) {
				bitmapDressing_Focus = new BitmapDrawable(Util.readBitMap(ActivityUtil.getActivity(), R.drawable.dressing_selected, false));
			}
			dressingRoomView.get_button_Dressing().setBackgroundDrawable(bitmapDressing_Focus);
			break;

		default:
			break;
		}
	}

	/**
	 * Picks the expression by getIndex over the shared list on the male role. A supplied bitmap
	 * replaces the current one; index 0 only passes the current one to ActivityUtil.recover; any
	 * other index loads the entry through the ResourceLoader. The index is stored as a byte in
	 * Util._RESOURCE_EXPRESSION_INDEX before the redraw.
	 */
	private void updataExpression(int position, Bitmap bitmap) {
		Print.e("updataExpression", "updataExpression", "-更新表情-->" + bitmap);

		int index = getIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Expression(), position); // 下标归值
		if (bitmap != null && !bitmap.isRecycled()) {
			ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Expression());
			dressingRoomResource.getMaleRoleResource().set_bitmap_Expression(bitmap);
		} else if (clearBitmap(index, null)) {
			ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Expression());
		} else if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Expression(), index)) {
			ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Expression());
			ImageMessage rl = dressingRoomResource.getMaleRoleResource().get_imageMessageList_Expression().get(index);
			dressingRoomResource.getMaleRoleResource().set_bitmap_Expression(loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
		}

		Util._RESOURCE_EXPRESSION_INDEX = (byte) index;

		showAllLayout();

		Print.e("updataExpression", "updataExpression", "shouAllLaout被第" + ++num + "次调用...方法名：updataExpression");
	}

	/**
	 * Same steps as updataExpression for the decoration list, except that index 0 also resets the
	 * decoration matrix to scale 1 at (66, 27), so the next decoration starts from that place.
	 */
	private void updataDecoration(int position, Bitmap bitmap) {
		Print.e("updataExpression index = "+position+" size= "+dressingRoomResource.getMaleRoleResource().get_imageMessageList_Decoration().size(), "updataDecoration", "-更新装饰-->" + bitmap);
		
		int index = getIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Decoration(), position); // 下标归值
		if (bitmap != null && !bitmap.isRecycled()) {
			ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Decoration());
			dressingRoomResource.getMaleRoleResource().set_bitmap_Decoration(bitmap);
		} else if (clearBitmap(index, null)) {
			ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Decoration());
			setMatrices(getDecorationMatrix(), 1, 66, 27);
		} else if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Decoration(), index)) {
			ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Decoration());
			ImageMessage rl = dressingRoomResource.getMaleRoleResource().get_imageMessageList_Decoration().get(index);
			dressingRoomResource.getMaleRoleResource().set_bitmap_Decoration(loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
			Print.e("updataExpression", "updataDecoration", "-更新装饰-->" + dressingRoomResource.getMaleRoleResource().get_bitmap_Decoration());
		}

		Util._RESOURCE_DECORATION_INDEX = (byte) index;
		showAllLayout();
		Print.i("FunctionDressingControler", "updataDecoration", "shouAllLaout被第" + ++num + "次调用...方法名：updataDecoration");
	}

	/**
	 * Chooses the list by the local featureGender. Index 0 is the gender-switch entry: it flips
	 * featureGender, clears both click trackers and reloads the face gallery from the other list,
	 * returning before any drawing or index update. With a list of 6, position 6 gives 6 % 6 = 0
	 * and switches, while position 8 gives index 2.
	 */
	public void updataFeature(int position, Bitmap bitmap) {
		int index = 0;
		Print.e("---FunctionDressingControler---updataCartoonwoHeadShow--->", "updataFeature", "----4--" + Util.featureGender);
		if (featureGender.equals("male")) {
			Print.d("ZhaoMeiLin----->", "updataFeature", "----" + Util.featureGender);
			index = getIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Feature(), position);

			if (index == 0) {
				lastLayerShowType = -1;
				select_index = -1;
				featureGender = "female";
				updataDRRGalleryMaterial(10);
				return;
			}

			if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Feature(), index)) {
				ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Feature());
				// The supplied or loaded face is kept raw in _bitmap_Feature; only the merged
				// result stays on the role.
				if (bitmap != null && !bitmap.isRecycled()) {
					dressingRoomResource.getMaleRoleResource().set_bitmap_Feature(null);
					_bitmap_Feature = bitmap;
				} else {
					ImageMessage rl = dressingRoomResource.getMaleRoleResource().get_imageMessageList_Feature().get(index); // 得到bitMap资源和scale信息
					dressingRoomResource.getMaleRoleResource().set_bitmap_Feature(null);
					dressingRoomResource.getMaleRoleResource().set_bitmap_Feature(loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));

					_bitmap_Feature = dressingRoomResource.getMaleRoleResource().get_bitmap_Feature();
					Print.e("updata feature " ,"updataFeature", "---->" + rl.getResourceId());
				}
				
				// The head comes from the role of Util.gender, the avatar's own gender, while the
				// merged face is stored on the role of featureGender. getMatrix() must already
				// hold the head's placement, which updataLayerShow sets before it calls
				// updataHeadLayout.
				Bitmap mergeHeadBitamp;
				if (Util.gender.equalsIgnoreCase("male")) {
					mergeHeadBitamp = mergeImage(dressingRoomResource.getMaleRoleResource().get_bitmap_Head(),_bitmap_Feature, getMatrix());
				} else {
					mergeHeadBitamp = mergeImage(dressingRoomResource.getFemaleRoleResource().get_bitmap_Head(),_bitmap_Feature, getMatrix());
				}
				dressingRoomResource.getMaleRoleResource().set_bitmap_Feature(mergeHeadBitamp);
			}
		} else {
			Print.d("ZhaoMeiLin----->", "updataFeature", "----" + Util.featureGender);
			index = getIndex(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Feature(), position);
			if (index == 0) {
				lastLayerShowType = -1;
				select_index = -1;
				featureGender = "male";

				updataDRRGalleryMaterial(10);
				return;
			}

			if (!isOutOf(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Feature(), index)) {
				ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_Feature());
				
				if (bitmap != null && !bitmap.isRecycled()) {
					dressingRoomResource.getFemaleRoleResource().set_bitmap_Feature(null);
					_bitmap_Feature = bitmap;
				} else {
					ImageMessage rl = dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Feature().get(index);
					dressingRoomResource.getFemaleRoleResource().set_bitmap_Feature(loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
					Print.e("updata feature " ,"--nv-->", ""+rl.getResourceId());
					_bitmap_Feature = dressingRoomResource.getFemaleRoleResource().get_bitmap_Feature();
				}
				
				Print.d("updata feature---> ", "updataFeature", ""+dressingRoomResource.getFemaleRoleResource().get_bitmap_Head());

				Bitmap mergeHeadBitamp;
				if (Util.gender.equalsIgnoreCase("male")) {
					mergeHeadBitamp = mergeImage(dressingRoomResource.getMaleRoleResource().get_bitmap_Head(), _bitmap_Feature, getMatrix());
				} else {
					mergeHeadBitamp = mergeImage(dressingRoomResource.getFemaleRoleResource().get_bitmap_Head(), _bitmap_Feature, getMatrix());
				}
				dressingRoomResource.getFemaleRoleResource().set_bitmap_Feature(mergeHeadBitamp);
			}
		}

		Util._RESOURCE_FEATURE_INDEX = (byte) index;

		showAllLayout();

		Print.i("FunctionDressingControler", "updataFeature", "shouAllLaout被第" + ++num + "次调用...方法名：updataFeature");
	}

	/**
	 * Like updataFeature, index 0 of the local hairGender's list flips that gender and reloads the
	 * hair gallery. Otherwise the hairdo and hair base go to ActivityUtil.recover and are
	 * replaced: a supplied bitmap replaces only the hairdo, while a list entry also brings the
	 * hair-base entry at the same index when that list is long enough.
	 */
	public void updataHair(int position, Bitmap bitmap) {
		Print.e("---FunctionDressingControler---updataCartoonwoHeadShow--->", "updataHair", "----2--" + Util.hairGender);
		Print.e("---FunctionDressingControler---updataHair--->", "updataHair", "---hairGender =" + Util.hairGender);
		int index = 0;
		if (hairGender.equals("male")) {
			Print.d("", "Zhao--updataHair--->", "----" + Util.hairGender);
			index = getIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Hairdo(), position);
			Print.d("Zhao--updataHair--->", "updataHair", "----" + index);
			if (index == 0) {
				lastLayerShowType = -1;
				select_index = -1;
				hairGender = "female";
				updataDRRGalleryMaterial(0);
				return;
			}
			Print.d("Zhao--updataHair--->", "updataHair", "----" + dressingRoomResource.getMaleRoleResource().get_imageMessageList_Hairdo().size());
			if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Hairdo(), index)) {
				Print.v("", "----updeteLayerShow-----bitmap->", "---"+bitmap);
				ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Hairdo());
				ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_HairBottom());
				
				if (bitmap != null && !bitmap.isRecycled()) {

					// fontType "true", which updataHeadLayout copies from a saved head's hair,
					// passes the chosen image through
					// MirrorController.createReflectionImageWithOrigin before it is stored.
					if (fontType != null && fontType.trim().equals("true")) {
						dressingRoomResource.getMaleRoleResource().set_bitmap_Hairdo(MirrorController.createReflectionImageWithOrigin(bitmap));
					} else {
						dressingRoomResource.getMaleRoleResource().set_bitmap_Hairdo(bitmap);
					}
				} else {
					
					Print.e(" 制作头像给默认发型 ", "updataHair", "-->" + index);
					ImageMessage rl = dressingRoomResource.getMaleRoleResource().get_imageMessageList_Hairdo().get(index);
					Print.e("", "rl 发型id", "--->" + rl.getResourceId());
					if (fontType != null && fontType.trim().equals("true")) {
						dressingRoomResource.getMaleRoleResource().set_bitmap_Hairdo(MirrorController.createReflectionImageWithOrigin(loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL)));
					} else {
						dressingRoomResource.getMaleRoleResource().set_bitmap_Hairdo(loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
					}
					if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_HairBottom(), index)) {// 发型基本值
						ImageMessage rlBottom = dressingRoomResource.getMaleRoleResource().get_imageMessageList_HairBottom().get(index);
						if (fontType != null && fontType.trim().equals("true")) {
							dressingRoomResource.getMaleRoleResource().set_bitmap_HairBottom(MirrorController.createReflectionImageWithOrigin(loader.loadImage(rlBottom, ResourceLoader.ImageType.ORIGINAL)));
						} else {
							dressingRoomResource.getMaleRoleResource().set_bitmap_HairBottom(loader.loadImage(rlBottom, ResourceLoader.ImageType.ORIGINAL));
						}

					}
				}
				// Reset after one use, so the fontType read by updataHeadLayout affects only the
				// hair load that follows it.
				fontType = "false";
			}
		} else {

			Print.d("", "Zhao--updataHair--->", "--女--" + Util.hairGender);
			index = getIndex(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Hairdo(), position);
			if (index == 0) {
				lastLayerShowType = -1;
				select_index = -1;
				hairGender = "male";
				updataDRRGalleryMaterial(0);
				return;
			}

			if (!isOutOf(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Hairdo(), index)) {
				
				ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_Hairdo());
				ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_HairBottom());
				
				if (bitmap != null && !bitmap.isRecycled()) {

					if (fontType != null && fontType.trim().equals("true")) {
						dressingRoomResource.getFemaleRoleResource().set_bitmap_Hairdo(MirrorController.createReflectionImageWithOrigin(bitmap));
					} else {
						dressingRoomResource.getFemaleRoleResource().set_bitmap_Hairdo(bitmap);
					}
				} else {
					ImageMessage rl = dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Hairdo().get(index);
					Print.e("", "rl 发型id", "--->" + rl.getResourceId());
					if (fontType != null && fontType.trim().equals("true")) {
						dressingRoomResource.getFemaleRoleResource().set_bitmap_Hairdo(MirrorController.createReflectionImageWithOrigin(loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL)));
					} else {
						dressingRoomResource.getFemaleRoleResource().set_bitmap_Hairdo(loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
					}
					if (!isOutOf(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_HairBottom(), index)) {
						ImageMessage rlBottom = dressingRoomResource.getFemaleRoleResource().get_imageMessageList_HairBottom().get(index);
						if (fontType != null && fontType.trim().equals("true")) {
							dressingRoomResource.getFemaleRoleResource().set_bitmap_HairBottom(MirrorController.createReflectionImageWithOrigin(loader.loadImage(rlBottom, ResourceLoader.ImageType.ORIGINAL)));
						} else {
							dressingRoomResource.getFemaleRoleResource().set_bitmap_HairBottom(loader.loadImage(rlBottom, ResourceLoader.ImageType.ORIGINAL));
						}
					}
				}
				fontType = "false";
			}
		}

		Util._RESOURCE_HAIRADO_INDEX = (byte) index;
		showAllLayout();
		Print.i("", "FunctionDressingControler", "shouAllLaout被第" + ++num + "次调用...方法名：updataHair");
	}

	/**
	 * Make-up has two special entries. Index 0 clears the current make-up and resets its matrix to
	 * scale 1 at (66, 27), then still records index 0 and redraws. Index 1 flips the local
	 * makeUpGender and reloads the make-up gallery, returning at once. Higher indexes take the
	 * supplied bitmap or load the entry.
	 */
	private void updataMakeUp(int position, Bitmap bitmap) {
		int index = 0;
		Print.e("", "---FunctionDressingControler---updataCartoonwoHeadShow--->", "----5--" + Util.makeUpGender);
		if (makeUpGender.equals("male")) {
			Print.d("", "Zhao--updataHair--->", "----" + Util.makeUpGender);
			index = getIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_MakeUp(), position);
			Print.d("", "Zhao--updataHair--->", "----" + index);
			if (index == 0) {
				ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_MakeUp());
				dressingRoomResource.getMaleRoleResource().set_bitmap_MakeUp(null);
				setMatrices(getMakeUpMatrix(), 1, 66, 27);
			} else if (index == 1) {
				lastLayerShowType = -1;
				select_index = -1;
				makeUpGender = "female";
				updataDRRGalleryMaterial(18);
				return;
			}

			Print.d("", "Zhao--updataHair--->", "----" + dressingRoomResource.getMaleRoleResource().get_imageMessageList_MakeUp().size());
			// The index != 0 test keeps the cleared state from being replaced by loading entry 0.
			if (index != 0 && !isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_MakeUp(), index)) {
				Print.v("", "----updeteLayerShow-----bitmap->", "---"+bitmap);
				ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_MakeUp());
				if (bitmap != null && !bitmap.isRecycled()) {
					dressingRoomResource.getMaleRoleResource().set_bitmap_MakeUp(bitmap);
				} else {
					
					Print.e("", " 制作头像给默认发型 ", "-->" + index);
					ImageMessage rl = dressingRoomResource.getMaleRoleResource().get_imageMessageList_MakeUp().get(index);
					
					dressingRoomResource.getMaleRoleResource().set_bitmap_MakeUp(loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
						
				}
			}

		} else {
			index = getIndex(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_MakeUp(), position);
			if (index == 0) {
				ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_MakeUp());
				dressingRoomResource.getFemaleRoleResource().set_bitmap_MakeUp(null);
				setMatrices(getMakeUpMatrix(), 1, 66, 27);
			} else if (index == 1) {
				lastLayerShowType = -1;
				select_index = -1;
				makeUpGender = "male";
				updataDRRGalleryMaterial(18);
				return;
			}

			if (index != 0 && !isOutOf(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_MakeUp(), index)) {
				ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_MakeUp());
				if (bitmap != null && !bitmap.isRecycled()) {
					dressingRoomResource.getFemaleRoleResource().set_bitmap_MakeUp(bitmap);
				} else {
					ImageMessage rl = dressingRoomResource.getFemaleRoleResource().get_imageMessageList_MakeUp().get(index);
					dressingRoomResource.getFemaleRoleResource().set_bitmap_MakeUp(loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
				}
			}
		}

		Util._RESOURCE_MAKEUP_INDEX = (byte) index;
		showAllLayout();
		Print.i("", "FunctionDressingControler", "shouAllLaout被第" + ++num + "次调用...方法名：updataMekeUp");
	}

	/**
	 * Glasses come from the shared list on the male role. Index 0 clears them and resets their
	 * matrix to scale 1 at (66, 27); other indexes replace the bitmap with the supplied one or
	 * load the entry, and the index is recorded either way.
	 */
	private void updataGlasses(int position, Bitmap bitmap) {
		int index = getIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Glasses(), position);

		Print.e("", "眼镜--------->", "-0---->" + index);
		if (clearBitmap(index, null)) {
			ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Glasses());
			dressingRoomResource.getMaleRoleResource().set_bitmap_Glasses(null);
			setMatrices(getGlassesMatrix(), 1, 66, 27);
		} else if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Glasses(), index)) {
			ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Glasses());
			if (bitmap != null && !bitmap.isRecycled()) {
				dressingRoomResource.getMaleRoleResource().set_bitmap_Glasses(bitmap);
			} else {
				ImageMessage rl = dressingRoomResource.getMaleRoleResource().get_imageMessageList_Glasses().get(index); // 得到bitMap资源和scale信息
				dressingRoomResource.getMaleRoleResource().set_bitmap_Glasses(loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
			}
		}
		Util._RESOURCE_GLASSES_INDEX = (byte) index;

		showAllLayout();
		
		Print.i("", "FunctionDressingControler", "shouAllLaout被第" + ++num + "次调用...方法名：updataGlasses");
	}
	
	
	/**
	 * Paints the avatar onto the shared bitmapAll back to front: white rectangle, gender
	 * background, hair base, body, merged face, make-up, hairdo, glasses, decoration. Layers whose
	 * bitmap is null or recycled are skipped. Every layer but the background and body goes through
	 * LayoutManager.CommonScaledBitmapDressing_177_269 before drawing.
	 */
	private Bitmap showAllLayout() { // 此方法用于显示上方滑动选择后的当前头像

		Print.e("", "---FunctionDressingControler---updataCartoonwoHeadShow--->", "----3- Util.gender-" + Util.gender);
		canvasAll.drawRect(50, 3, 260, 50, paintRect);

		if (Util.gender.equalsIgnoreCase("male")) {
			if (dressing_room_boy != null && !dressing_room_boy.isRecycled()) {
				canvasAll.drawBitmap(dressing_room_boy, 0, 0, paint);
				Print.i("", "FunctionDressingControler", "male...draw...dressing_room_boy:" + dressing_room_boy);
			}
		} else {
			if (dressing_room_girl != null && !dressing_room_girl.isRecycled()) {
				canvasAll.drawBitmap(dressing_room_girl, 0, 0, paint);
				Print.i("", "FunctionDressingControler", "female...draw...dressing_room_girl:" + dressing_room_girl);
			}
		}

		if (Util.hairGender.equalsIgnoreCase("male")) {
			if (dressingRoomResource.getMaleRoleResource().get_bitmap_HairBottom() != null && !dressingRoomResource.getMaleRoleResource().get_bitmap_HairBottom().isRecycled()) {
				// The hair base shares the hair matrix with the hairdo, so both move and scale
				// together; it is drawn under the body, while the hairdo goes on top of the face.
				canvasAll.drawBitmap(LayoutManager.CommonScaledBitmapDressing_177_269(dressingRoomResource.getMaleRoleResource().get_bitmap_HairBottom()), getHairMatrix(), paint);
				Print.i("", "FunctionDressingControler", "male...draw...发底..." + dressingRoomResource.getMaleRoleResource().get_bitmap_HairBottom());
			}
		} else {
			if (dressingRoomResource.getFemaleRoleResource().get_bitmap_HairBottom() != null && !dressingRoomResource.getFemaleRoleResource().get_bitmap_HairBottom().isRecycled()) {
				canvasAll.drawBitmap(LayoutManager.CommonScaledBitmapDressing_177_269(dressingRoomResource.getFemaleRoleResource().get_bitmap_HairBottom()), getHairMatrix(), paint);
				Print.i("", "FunctionDressingControler", "headAllX66...Y:27" + "hairMatrix:" + hairMatrix);
				Print.i("", "FunctionDressingControler", "female...draw...发底..." + dressingRoomResource.getFemaleRoleResource().get_bitmap_HairBottom());
			}
		}

		if (Util.gender.equalsIgnoreCase("male")) {
			if (dressing_room_boy_body != null && !dressing_room_boy_body.isRecycled()) {
				// Bodies sit at fixed offsets, (83, 192) for the boy and (27, 179) for the girl,
				// and no button moves them.
				canvasAll.drawBitmap(dressing_room_boy_body, 83, 192, paint);
			}
		} else {
			if (dressing_room_girl_body != null && !dressing_room_girl_body.isRecycled()) {
				canvasAll.drawBitmap(dressing_room_girl_body, 27, 179, paint);
			}
		}
		 
		Print.e("", "FunctionDressingControler-->male", "male...draw...脸型："+dressingRoomResource.getMaleRoleResource().get_bitmap_Feature());
		Print.e("", "FunctionDressingControler-->male", "female...draw...脸型："+dressingRoomResource.getFemaleRoleResource().get_bitmap_Feature());
		
		if (Util.featureGender.equalsIgnoreCase("male")) {
			if (dressingRoomResource.getMaleRoleResource().get_bitmap_Feature() != null && !dressingRoomResource.getMaleRoleResource().get_bitmap_Feature().isRecycled()) {
				// The face is drawn at a fixed (66, 27) with no matrix: mergeImage has already
				// applied the head's move and zoom to it, and (66, 27) is the origin the other
				// layers' matrices start from.
				canvasAll.drawBitmap(LayoutManager.CommonScaledBitmapDressing_177_269(dressingRoomResource.getMaleRoleResource().get_bitmap_Feature()), 66, 27, paint);
				Print.i("", "FunctionDressingControler", "male...draw...脸型："+ dressingRoomResource.getMaleRoleResource().get_bitmap_Feature());
			}
		} else {
			if (dressingRoomResource.getFemaleRoleResource().get_bitmap_Feature() != null && !dressingRoomResource.getFemaleRoleResource().get_bitmap_Feature().isRecycled()) {
				canvasAll.drawBitmap(LayoutManager.CommonScaledBitmapDressing_177_269(dressingRoomResource.getFemaleRoleResource().get_bitmap_Feature()), 66, 27, paint);
				Print.i("", "FunctionDressingControler", "female...draw...脸型："+ dressingRoomResource.getFemaleRoleResource().get_bitmap_Feature());
			}
		}
		
		
		if (Util.makeUpGender.equalsIgnoreCase("male")) {
			if (dressingRoomResource.getMaleRoleResource().get_bitmap_MakeUp() != null && !dressingRoomResource.getMaleRoleResource().get_bitmap_MakeUp().isRecycled()) {
				canvasAll.drawBitmap(LayoutManager.CommonScaledBitmapDressing_177_269(dressingRoomResource.getMaleRoleResource().get_bitmap_MakeUp()), getMakeUpMatrix(), paint);
				Print.i("", "FunctionDressingControler", "male...draw...化妆:"+ dressingRoomResource.getMaleRoleResource().get_bitmap_MakeUp());
			}
		} else {
			if (dressingRoomResource.getFemaleRoleResource().get_bitmap_MakeUp() != null && !dressingRoomResource.getFemaleRoleResource().get_bitmap_MakeUp().isRecycled()) {
				canvasAll.drawBitmap(LayoutManager.CommonScaledBitmapDressing_177_269(dressingRoomResource.getFemaleRoleResource().get_bitmap_MakeUp()), getMakeUpMatrix(), paint);
				Print.i("", "FunctionDressingControler", "female...draw...化妆:"+ dressingRoomResource.getFemaleRoleResource().get_bitmap_MakeUp());
			}
		}

		if (Util.hairGender.equalsIgnoreCase("male")) {
			if (dressingRoomResource.getMaleRoleResource().get_bitmap_Hairdo() != null && !dressingRoomResource.getMaleRoleResource().get_bitmap_Hairdo().isRecycled()) {
				Print.i("", "FunctionDressingControler"+ "gender","male...draw...发型:" + dressingRoomResource.getMaleRoleResource().get_bitmap_Hairdo());
				canvasAll.drawBitmap(LayoutManager.CommonScaledBitmapDressing_177_269(dressingRoomResource.getMaleRoleResource().get_bitmap_Hairdo()), getHairMatrix(), paint); //发型
			}
		} else {
			if (dressingRoomResource.getFemaleRoleResource().get_bitmap_Hairdo() != null && !dressingRoomResource.getFemaleRoleResource().get_bitmap_Hairdo().isRecycled()) {
				canvasAll.drawBitmap(LayoutManager.CommonScaledBitmapDressing_177_269(dressingRoomResource.getFemaleRoleResource().get_bitmap_Hairdo()), getHairMatrix(), paint); //发型
				
				Print.i("", "FunctionDressingControler"+ "gender","female...draw...发型:" + dressingRoomResource.getFemaleRoleResource().get_bitmap_Hairdo());
			}
		}
		// Glasses and decoration are read from the male role for either gender, where readSdCardDB
		// stores their shared lists.
		if (dressingRoomResource.getMaleRoleResource().get_bitmap_Glasses() != null && !dressingRoomResource.getMaleRoleResource().get_bitmap_Glasses().isRecycled()) {
			canvasAll.drawBitmap(LayoutManager.CommonScaledBitmapDressing_177_269(dressingRoomResource.getMaleRoleResource().get_bitmap_Glasses()), getGlassesMatrix(), paint);
			Print.i("", "FunctionDressingControler", "draw...眼镜:" + dressingRoomResource.getMaleRoleResource().get_bitmap_Glasses());
		}

		if (dressingRoomResource.getMaleRoleResource().get_bitmap_Decoration() != null && !dressingRoomResource.getMaleRoleResource().get_bitmap_Decoration().isRecycled()) {
			canvasAll.drawBitmap(LayoutManager.CommonScaledBitmapDressing_177_269(dressingRoomResource.getMaleRoleResource().get_bitmap_Decoration()), getDecorationMatrix(), paint); // 装饰
			Print.i("", "FunctionDressingControler", "draw...装饰:" + dressingRoomResource.getMaleRoleResource().get_bitmap_Decoration());
		}
		
		Print.i("","FunctionDressingControler", "--------------------------分割线----------------------------------");
		
		// The ImageView gets the same bitmapAll on each call, and that same bitmap is returned.
		dressingRoomView.getRoleUi().get_imageView_Head().setImageBitmap(bitmapAll);
		return bitmapAll;
	}

	/**
	 * *************************上方图层点击进入更新素材
	 * 
	 * 更新读取的sd 卡资源
	 * */
	public void updataDRRGalleryMaterial(int type) {
		// Swaps the list in the shared history adapter, attaches it to the gallery and moves the
		// selection; nothing happens before the loader callback has set dressingRoomResource. Face
		// 10, hair 0 and make-up 18 follow the local gender fields, head 4 follows Util.gender,
		// and glasses 2, decoration 3 and expression 12 use the male role's shared lists. An empty
		// list leaves the gallery as it was.
		Print.v("FunctionDressingControler", "--updataDRRGalleryMaterial-dressingRoomResource->", "    " + dressingRoomResource);
		if (dressingRoomResource != null) {
			Print.v("FunctionDressingControler", "--updataDRRGalleryMaterial-->", "    " + type);
			switch (type) {
			case 10:

				if (featureGender.equals("male")) {
					if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Feature())) {
						_gadapter_History.setList(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Feature());
						dressingRoomView.get_gallery_Material_male().setAdapter(_gadapter_History);

						Print.d("", "Dressing--Room_View--->", "--History-->" + _gadapter_History.getCount());

						dressingRoomView.get_gallery_Material_male().setSelection(2);
					}
				} else {
					if (!isOutOf(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Feature())) {
						_gadapter_History.setList(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Feature());
						dressingRoomView.get_gallery_Material_male().setAdapter(_gadapter_History);

						Print.d("", "Dressing--Room_View--->", "--History-->" + _gadapter_History.getCount());

						dressingRoomView.get_gallery_Material_male().setSelection(2);
					}
				}
				break;
			case 0:
				if (hairGender.equals("male")) {
					if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Hairdo())) {
						_gadapter_History.setList(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Hairdo());
						dressingRoomView.get_gallery_Material_male().setAdapter(_gadapter_History);

						Print.d("", "Dressing--Room_View--->", "--History-->" + _gadapter_History.getCount());

						dressingRoomView.get_gallery_Material_male().setSelection(2);
					}
				} else {
					if (!isOutOf(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Hairdo())) {
						_gadapter_History.setList(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Hairdo());
						dressingRoomView.get_gallery_Material_male().setAdapter(_gadapter_History);
						Print.d("", "Dressing--Room_View--->", "--History-->" + _gadapter_History.getCount());

						dressingRoomView.get_gallery_Material_male().setSelection(2);
					}
				}
				break;
			case 4:
				if (Util.gender.equals("male")) {
					if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head())) {
						_gadapter_History.setList(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head());
						dressingRoomView.get_gallery_Material_male().setAdapter(_gadapter_History);
						Print.d("", "Dressing--Room_View--->", "--History-->" + _gadapter_History.getCount());

						// The female head list size sets the start for both genders. A list of 12
						// gives index 11, and 11 - 8 = 3 ≥ 0, so the gallery starts at the
						// adapter's getMaxValue(); lists of up to 8 entries start at position 2.
						int index = dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Head().size()-1; 
						if((index-8) >= 0){
							dressingRoomView.get_gallery_Material_male().setSelection(_gadapter_History.getMaxValue());
						}else{
							dressingRoomView.get_gallery_Material_male().setSelection(2);
						}
					}
				} else {
					if (!isOutOf(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Head())) {
						_gadapter_History.setList(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Head());
						dressingRoomView.get_gallery_Material_male().setAdapter(_gadapter_History);
						Print.d("", "Dressing--Room_View--->", "--History-->" + _gadapter_History.getCount());

						int index = dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Head().size()-1; 
						if((index-8) >= 0){
							dressingRoomView.get_gallery_Material_male().setSelection(_gadapter_History.getMaxValue());
						}else{
							dressingRoomView.get_gallery_Material_male().setSelection(2);
						}
					}
				}
				break;
			case 2:
				Print.e("", "-眼镜 Glasses---?>", "--->");
				if(Util.gender.equals("male")){
					if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Glasses())) {
						_gadapter_History.setList(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Glasses());
						dressingRoomView.get_gallery_Material_male().setAdapter(_gadapter_History);
						Print.d("", "Dressing--Room_View--->", "--History-->" + _gadapter_History.getCount());

						dressingRoomView.get_gallery_Material_male().setSelection(2);
					}
				}else{
					if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Glasses())) {
						_gadapter_History.setList(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Glasses());
						dressingRoomView.get_gallery_Material_male().setAdapter(_gadapter_History);
						Print.d("", "Dressing--Room_View--->", "--History-->" + _gadapter_History.getCount());

						dressingRoomView.get_gallery_Material_male().setSelection(2);
					}
				}
				break;
			case 3:
				if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Decoration())) {
					_gadapter_History.setList(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Decoration());
					dressingRoomView.get_gallery_Material_male().setAdapter(_gadapter_History);
					Print.d("", "Dressing--Room_View--->"+dressingRoomResource.getMaleRoleResource().get_imageMessageList_Decoration().size(), "--History-->" + _gadapter_History.getCount());

					dressingRoomView.get_gallery_Material_male().setSelection(2);
				}
				break;
			case 12:
				if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Expression())) {
					_gadapter_History.setList(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Expression());
					dressingRoomView.get_gallery_Material_male().setAdapter(_gadapter_History);
					Print.d("", "Dressing--Room_View--->", "--History-->" + _gadapter_History.getCount());

					dressingRoomView.get_gallery_Material_male().setSelection(3);
				}
				break;
			case 18:
				if (makeUpGender.equals("male")) {
					if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_MakeUp())) {
						_gadapter_History.setList(dressingRoomResource.getMaleRoleResource().get_imageMessageList_MakeUp());
						dressingRoomView.get_gallery_Material_male().setAdapter(_gadapter_History);

						dressingRoomView.get_gallery_Material_male().setSelection(2);
					}
				} else {
					if (!isOutOf(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_MakeUp())) {
						_gadapter_History.setList(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_MakeUp());
						dressingRoomView.get_gallery_Material_male().setAdapter(_gadapter_History);

						dressingRoomView.get_gallery_Material_male().setSelection(2);
					}
				}
				break;
			}
			// Recorded even when the list was empty or the type unknown; the gallery click
			// listener routes clicks by this value.
			Util._GALLERY_TYPE = (byte) type;
		}
	}

	/**
	 * Resets the avatar to the head at headIndex. All gender fields, local and in Util, become
	 * Util.gender, the head matrix returns to identity and the layer matrices to (66, 27), and
	 * defaultAvater drops every layer bitmap. Loading the head then loads its other layers through
	 * updataHeadLayout, after which the face category is selected and setBitmapFouce reloads the
	 * face gallery.
	 */
	public void updataShow(int headIndex) {
		Print.e("FunctionDressingControler", "-----updataShow--->", "----headIndex--" + headIndex);
		
		featureGender =Util.featureGender = Util.hairGender = Util.makeUpGender = Util.gender;
		hairGender = Util.hairGender;
		featureGender = Util.featureGender;
		makeUpGender = Util.makeUpGender;
		setMatrices(getMatrix(), 1, 0, 0);
		initMatrices();

		lastLayerShowType = -1;
		defaultAvater();

		updataLayerShow(4, headIndex, null);

		defaultButton();
		com.ralmebex.utils.Util.SELECT_TYPE = 1;
		setBitmapFouce();
	}

	/**
	 * Same reset as updataShow, for a supplied head bitmap. With a usable bitmap it becomes the
	 * head, then the face at featureIndex and the hair at hairadoIndex are loaded; without one it
	 * falls back to updataShow(0). The bitmap is used only while Util._LOG_CARTOONWO_HEAD is 1;
	 * otherwise updataLayerShow loads list entry 0 instead.
	 */
	public void updataCartoonwoHeadShow(Bitmap bitmap) {
		Print.e("","---FunctionDressingControler---updataCartoonwoHeadShow--->","----0--"+bitmap);
		Print.e("","---FunctionDressingControler---updataCartoonwoHeadShow--->","---gender ="+Util.gender);
		
		Util.featureGender = Util.gender;
		Util.hairGender = Util.gender;
		Util.makeUpGender = Util.gender;
		hairGender = Util.hairGender;
		featureGender = Util.featureGender;
		makeUpGender = Util.makeUpGender;
		setMatrices(getMatrix(), 1, 0, 0);
		initMatrices();
		
		lastLayerShowType = -1;
		defaultAvater();

		if (bitmap != null && !bitmap.isRecycled()) {
			Print.e("","---FunctionDressingControler---updataCartoonwoHeadShow--->","----featureIndex--"+featureIndex+"--hairadoIndex-->"+hairadoIndex);
			updataLayerShow(4, 0, bitmap);
			updataLayerShow(10, featureIndex, null);
			updataLayerShow(0, hairadoIndex, null);
		} else {
			Print.e("","---FunctionDressingControler---updataCartoonwoHeadShow--->","bitmap==null");
			updataShow(0);
		}
		Print.v("DressingRoomActivity", "--updataCartoonwoHeadShow-->", "    " + DressingRoomActivity.headIndex);
		defaultButton();
		com.ralmebex.utils.Util.SELECT_TYPE = 1;
		setBitmapFouce();
	}

	/** 获得引索 **/
	private byte getIndex(ArrayList<ImageMessage> imgList, int index) {
		// Maps a gallery position into the list with a remainder, so the gallery can run past the
		// list end: size 5, position 7 gives 2. Negative positions and null or empty lists give 0.
		// The result is cast to byte, so a remainder above 127 wraps negative and also becomes 0:
		// size 300, position 200 gives -56, then 0.
		byte in;
		if (imgList != null && imgList.size() > 0) {
			in = (byte) (index % imgList.size());
			if (in <= 0) {
				in = 0;
			}
		} else {
			in = 0;
		}
		return in;
	}

	/**
	 * True only for index 0, the entry that clears a layer; the view argument is not read.
	 */
	private boolean clearBitmap(int index, ImageView view) {
		if (index == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Applies a saved head's parts in the order glasses, hair, face, expression, decoration,
	 * make-up, each through updataLayerShow, so each one redraws. Each part is found by its
	 * resource id with selectIndex and skipped when not found. A stored scale of 0 leaves the
	 * layer's matrix untouched; any other scale sets it with the stored x and y taken from (66,
	 * 27), so glasses at x 4, y -3, scale 1.05 get translation (70, 24).
	 */
	private void updataHeadLayout(HeadResourceMessage headMsg) {
		int index = 0;
		Print.e("","---FunctionDressingControler---updataCartoonwoHeadShow--->","----1--");
		if (headMsg.getGlasses() != null) {
			index = selectIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Glasses(), headMsg.getGlasses().getContent());

			if (index != -1) {
				if (headMsg.getGlasses().getSacle() == 0) {
					Print.i("", "headMsg.getScale", "headMsg.getScale:" + headMsg.getGlasses().getSacle());
				} else {
					setMatrices(getGlassesMatrix(), headMsg.getGlasses().getSacle(), headMsg.getGlasses().getX() + 66, headMsg.getGlasses().getY() + 27);
					Print.i("", "headMsg.getScale", "default....headMsg.getScale:" + headMsg.getGlasses().getSacle());
				}
				updataLayerShow(2, index, null);
			}
		}

		if (headMsg.getHair() != null) {

			// Hair, face and make-up carry their own gender, and an empty or null one falls back
			// to Util.gender. Both the Util field and the local field are set, so the list
			// searched, the gallery and the drawn bitmap agree.
			Util.hairGender = headMsg.getHair().getGender();
			if (Util.hairGender == null || Util.hairGender.length() <= 0) {
				Util.hairGender = Util.gender;
			}
			hairGender = Util.hairGender;

			index = 0;
			if (Util.hairGender.equalsIgnoreCase("male")) {
				index = selectIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Hairdo(), headMsg.getHair().getContent());
			} else {
				index = selectIndex(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Hairdo(), headMsg.getHair().getContent());
			}
			Print.e("", " 选中发型 ", "------------>" + index + "--" + headMsg.getHair().getContent());
			if (index != -1) {
				if (headMsg.getHair().getSacle() == 0) {
					Print.i("", "headMsg.getScale", "headMsg.getScale:" + headMsg.getHair().getSacle());
				} else {
					setMatrices(getHairMatrix(), headMsg.getHair().getSacle(), headMsg.getHair().getX() + 66, headMsg.getHair().getY() + 27);
					Print.i("", "headMsg.getScale", "default....headMsg.getScale:" + headMsg.getHair().getSacle());
				}

				// Only a non-null fontType is copied; updataHair uses it once and sets it back to
				// "false".
				if (headMsg.getHair().getFontType() != null) {
					fontType = headMsg.getHair().getFontType();
					Print.i("1111", "getFontType", " 画妆间里读取的发型镜像" + fontType);
				}
				
				updataLayerShow(0, index, null);
			}
		}

		if (headMsg.getCheck() != null) {
			Util.featureGender = headMsg.getCheck().getGender();
			if (Util.featureGender == null || Util.featureGender.length() <= 0) {
				Util.featureGender = Util.gender;
			}
			featureGender = Util.featureGender;
			index = 0;
			if (Util.featureGender.equalsIgnoreCase("male")) {
				index = selectIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Feature(), headMsg.getCheck().getContent());
			} else {
				index = selectIndex(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Feature(), headMsg.getCheck().getContent());
			}
			Print.e("", " 选中脸型 ", "------------>" + index);
			if (index != -1) {
				updataLayerShow(10, index, null);
			}
		}

		if (headMsg.getExpression() != null) {
			index = selectIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Expression(), headMsg.getExpression().getContent());
			Print.e("", " 选中表情 ", "------------>" + index);
			if (index != -1) {
				updataLayerShow(12, index, null);
			}
		}

		if (headMsg.getDecoration() != null) {
			index = selectIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Decoration(), headMsg.getDecoration().getContent());
			Print.e("", " 选中装饰品 ", "------------>" + index);
			if (index != -1) {

				if (headMsg.getDecoration().getSacle() == 0) {
					Print.i("", "headMsg.getScale", "headMsg.getScale:" + headMsg.getDecoration().getSacle());
				} else {
					setMatrices(getDecorationMatrix(), headMsg.getDecoration().getSacle(), headMsg.getDecoration().getX() + 66, headMsg.getDecoration().getY() + 27);
					Print.i("", "headMsg.getScale", "default....headMsg.getScale:" + headMsg.getDecoration().getSacle());
				}
				updataLayerShow(3, index, null);
			}
		}

		if (headMsg.getMakeup() != null) {

			Util.makeUpGender = headMsg.getMakeup().getGender();
			if (Util.makeUpGender == null || Util.makeUpGender.length() <= 0) {
				Util.makeUpGender = Util.gender;
			}
			makeUpGender = Util.makeUpGender;

			index = 0;
			if (Util.makeUpGender.equalsIgnoreCase("male")) {
				index = selectIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_MakeUp(), headMsg.getMakeup().getContent());
			} else {
				index = selectIndex(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_MakeUp(), headMsg.getMakeup().getContent());
			}
			Print.e("", " 选中化妆品 ", "------------>" + index);
			if (index != -1) {

				if (headMsg.getMakeup().getSacle() == 0) {
					Print.i("", "headMsg.getScale", "headMsg.getScale:" + headMsg.getMakeup().getSacle());
				} else {
					setMatrices(getMakeUpMatrix(), headMsg.getMakeup().getSacle(), headMsg.getMakeup().getX() + 66, headMsg.getMakeup().getY() + 27);
					Print.i("", "headMsg.getScale", "default....headMsg.getScale:" + headMsg.getMakeup().getSacle());
				}

				updataLayerShow(18, index, null);
			}
		}
	}

	/**
	 * Routes a gallery type and position to the layer update: 10 face, 0 hair, 2 glasses, 12
	 * expression, 3 decoration, 18 make-up, and 4 the head, which is handled here. Other types do
	 * nothing.
	 */
	public void updataLayerShow(int lastLayerShowType, int position, Bitmap bitmap) {
		Print.i("", "updataLayerShow", "updataLayerShow 执行");
		switch (lastLayerShowType) {
		case 4: // & 头型.
			// First decides whether the chosen head entry changes the avatar's gender. For a male
			// avatar with no custom head bitmap and the position inside the male list, the entry's
			// gender, when set and different, replaces Util.gender and Util.lastGender; a female
			// avatar checks the female list the same way. The raw position is used here, before
			// getIndex.
			if ((Util._LOG_CARTOONWO_HEAD == 1 && bitmap != null && !bitmap.isRecycled()) || !Util.gender.equalsIgnoreCase("male")
					|| isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head(), position)) {
				if ((Util._LOG_CARTOONWO_HEAD != 1 || bitmap == null || bitmap.isRecycled()) && Util.gender.equalsIgnoreCase("female")
						&& !isOutOf(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Head(), position)){
					ImageMessage rl = dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Head().get(position); // 得到bitMap资源和scale信息
					if (rl != null && rl.getGender() != null && rl.getGender().length() > 0 && !rl.getGender().equalsIgnoreCase(Util.gender)) {
						Util.gender = rl.getGender();
						Util.lastGender = Util.gender;
					}
				}
			}else{
				ImageMessage rl = dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head().get(position); // 得到bitMap资源和scale信息
				if (rl != null && rl.getGender() != null && rl.getGender().length() > 0 && !rl.getGender().equalsIgnoreCase(Util.gender)) {
					Util.gender = rl.getGender();
					Util.lastGender = Util.gender;
				}
			}

			// A custom head bitmap goes to the role of the gender just settled and to
			// _bitmap_Head; the matrix and the other layers are left for the caller to load.
			if (Util._LOG_CARTOONWO_HEAD == 1 && bitmap != null && !bitmap.isRecycled()) { // & 若进入卡咑脸 Avatar
				Print.v("", "rl.isAvater()--0->update---->","---->"+bitmap);
				Util._LOG_CARTOONWO_HEAD = 1;
				if (Util.gender.equalsIgnoreCase("male")) {
					dressingRoomResource.getMaleRoleResource().set_bitmap_Head(bitmap);
					_bitmap_Head = dressingRoomResource.getMaleRoleResource().get_bitmap_Head();
				} else {
					dressingRoomResource.getFemaleRoleResource().set_bitmap_Head(bitmap);
					_bitmap_Head = dressingRoomResource.getFemaleRoleResource().get_bitmap_Head();
				}
			} else {
				
				// A list head clears Util._LOG_CARTOONWO_HEAD. Nothing is loaded when the entry
				// has no head message.
				if (Util.gender.equals("male")) {
					Print.e("","---------------->","----MALE-头像-->");
					position = getIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head(), position);
					Print.i("", "1105", "male--3----- head arg2-->" + position + "---lastHeadIndex--" + dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head().size());
					if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head(), position)) {
						Util._LOG_CARTOONWO_HEAD = 0;
						ImageMessage rl = dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head().get(position); // 得到bitMap资源和scale信息

						Util._LOG_CARTOONWO_HEAD = 0;
						HeadResourceMessage headMsg = rl.getHeadResourceMessage(); // & 获得头像数据。
						if (headMsg != null) {
							// An empty head content loads the entry itself. Otherwise the content
							// is a resource id looked up with getPath; a match whose save type is
							// not "1" is marked to load from assets, and no match falls back to
							// the entry.
							if (headMsg.getHead() == null || headMsg.getHead().getContent().equalsIgnoreCase("")) { // 如果头像内容为空
								dressingRoomResource.getMaleRoleResource().set_bitmap_Head(loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
								_bitmap_Head = dressingRoomResource.getMaleRoleResource().get_bitmap_Head();
								Print.i("", "bitmaphead", "3..." + (_bitmap_Head == null));
							} else {
								ImageMessage rlPath = getPath(getDressingRoomResource().getMaleRoleResource().get_imageMessageList_Head(), headMsg.getHead().getContent());
								Print.e("", "FunctionDressingControler0918", "headMsg.getHeadId():" + headMsg.getHead().getContent());
								if (rlPath != null) {
									if (!rlPath.getSaveType().equalsIgnoreCase("1")) {
										rlPath.setStorageType("assets");
									}

									dressingRoomResource.getMaleRoleResource().set_bitmap_Head(loader.loadImage(rlPath, ResourceLoader.ImageType.ORIGINAL));
									_bitmap_Head = dressingRoomResource.getMaleRoleResource().get_bitmap_Head();
									Print.i("", "bitmaphead", "1..." + (_bitmap_Head == null));
									Print.d("", "---Path--->", "" + rlPath.getButtonImagePath());
								} else {
									dressingRoomResource.getMaleRoleResource().set_bitmap_Head(loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
									_bitmap_Head = dressingRoomResource.getMaleRoleResource().get_bitmap_Head();
									Print.i("", "bitmaphead", "2..." + (_bitmap_Head == null));
								}
							}

							// Head placement is set before updataHeadLayout so the face merge in
							// updataFeature uses it. Unlike the other layers, the head offset is
							// used as stored with no (66, 27) shift, and a stored scale of 0 means
							// 1.
							if (headMsg != null && headMsg.getHead() != null) {
								if (headMsg.getHead().getSacle() == 0) {
									setMatrices(getMatrix(), 1, headMsg.getHead().getX(), headMsg.getHead().getY());
									Print.i("", "headMsg.getScale", "headMsg.getScale:" + headMsg.getHead().getSacle());
								} else {
									setMatrices(getMatrix(), headMsg.getHead().getSacle(), headMsg.getHead().getX(), headMsg.getHead().getY());
									Print.i("", "headMsg.getScale", "default....headMsg.getScale:" + headMsg.getHead().getSacle());
								}
							}
							updataHeadLayout(headMsg);
						}
					}
				} else {
					position = getIndex(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Head(), position);
					Print.i("", "1105", "female--3----- head arg2-->" + position + "---lastHeadIndex--" + dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head().size());
					if (!isOutOf(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Head(), position)) {
						Util._LOG_CARTOONWO_HEAD = 0;
						ImageMessage rl = dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Head().get(position); // 得到bitMap资源和scale信息

						HeadResourceMessage headMsg = rl.getHeadResourceMessage(); // & 获得头像数据。
						if (headMsg != null) {

							if (headMsg.getHead() == null || headMsg.getHead().getContent().equalsIgnoreCase("")) { // 如果更新头像为空
								dressingRoomResource.getFemaleRoleResource().set_bitmap_Head(loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
								Print.d("", "Zhao--updataHair--Head-3->", "" + loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
								_bitmap_Head = dressingRoomResource.getFemaleRoleResource().get_bitmap_Head();

							} else {
								ImageMessage rlPath = getPath(getDressingRoomResource().getFemaleRoleResource().get_imageMessageList_Head(), headMsg.getHead().getContent());
								Print.e("", "rl.isAvater()--1->update--00-headMsg.getCheekId()->", "" + headMsg.getHead().getContent());
								if (rlPath != null) {
									if (!rlPath.getSaveType().equalsIgnoreCase("1")) {
										rlPath.setStorageType("assets");
									}
									dressingRoomResource.getFemaleRoleResource().set_bitmap_Head(loader.loadImage(rlPath, ResourceLoader.ImageType.ORIGINAL));
									Print.d("", "Zhao--updataHair--Head-1->", "" + loader.loadImage(rlPath, ResourceLoader.ImageType.ORIGINAL));
									_bitmap_Head = dressingRoomResource.getFemaleRoleResource().get_bitmap_Head();
								} else {
									dressingRoomResource.getFemaleRoleResource().set_bitmap_Head(loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
									Print.d("", "Zhao--updataHair--Head-2->", "" + loader.loadImage(rlPath, ResourceLoader.ImageType.ORIGINAL));
									_bitmap_Head = dressingRoomResource.getFemaleRoleResource().get_bitmap_Head();
								}
							}

							if (headMsg != null && headMsg.getHead() != null) {
								if (headMsg.getHead().getSacle() == 0) {
									setMatrices(getMatrix(), 1, headMsg.getHead().getX(), headMsg.getHead().getY());
									Print.i("", "headMsg.getScale", "headMsg.getScale:" + headMsg.getHead().getSacle());
								} else {
									setMatrices(getMatrix(), headMsg.getHead().getSacle(), headMsg.getHead().getX(), headMsg.getHead().getY());
									Print.i("", "headMsg.getScale", "default....headMsg.getScale:" + headMsg.getHead().getSacle());
								}
							}
							updataHeadLayout(headMsg);
						}
					}
				}
			}

			// Records the mapped position on the list path, or the raw position on the
			// custom-bitmap path, then redraws.
			Util._RESOURCE_HEAD_INDEX = (byte) position;

			showAllLayout();

			Print.i("", "FunctionDressingControler", "shouAllLaout被第" + ++num + "次调用...方法名：updataLayerShow");
			break;
		case 10: // 脸型
			updataFeature(position, bitmap);
			break;
		case 0: // 头发
			updataHair(position, bitmap);
			break;
		case 2: // 眼镜
			updataGlasses(position, bitmap);
			break;
		case 12: // 表情
			updataExpression(position, bitmap);
			break;
		case 3: // 装饰
			updataDecoration(position, bitmap);
			break;
		case 18: // 化妆
			updataMakeUp(position, bitmap);
			break;
		}
	}

	/**
	 * Marks every layer index -1 and drops the layer bitmaps on both roles, passing each to
	 * ActivityUtil.recover before setting it to null. Callers then load a new head, which reloads
	 * the layers.
	 */
	public void defaultAvater() {
		int index = -1;
		Util._RESOURCE_EXPRESSION_INDEX = (byte) index;
		Util._RESOURCE_GLASSES_INDEX = (byte) index;
		Util._RESOURCE_GOATEEANDPLAIT_INDEX = (byte) index;
		Util._RESOURCE_DECORATION_INDEX = (byte) index;
		Util._RESOURCE_FEATURE_INDEX = (byte) index;
		Util._RESOURCE_HAIRADO_INDEX = (byte) index;
		Util._RESOURCE_MAKEUP_INDEX = (byte) index;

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

		/**** female *****/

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
	 * Finds a resource id case-insensitively, searching from the end so the last match wins: ids
	 * [a, b, A] and "a" give 2. Returns -1 for a null or empty list or id, when the first entry or
	 * its id is null, or when nothing matches.
	 */
	public int selectIndex(ArrayList<ImageMessage> imageList, String resouceId) {// 选择独一无二的头像
		if (imageList != null && imageList.size() > 0 && resouceId != null && resouceId.length() > 0) {
			if (imageList.get(0) == null || imageList.get(0).getResourceId() == null) {
				return -1;
			}

			for (int j = imageList.size() - 1; j >= 0; j--) {
				if (imageList.get(j).getResourceId().equalsIgnoreCase(resouceId)) {
					return j;
				}
			}
			return -1;
		} else {
			return -1;
		}
	}

	/**
	 * True for a null list, a negative index or an index at or past the end: a list of 3 accepts 0
	 * to 2.
	 */
	public boolean isOutOf(ArrayList<ImageMessage> array, int index) {
		if (array == null || array.size() <= index || index < 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True when the list is null or empty.
	 */
	public boolean isOutOf(ArrayList<ImageMessage> array) {
		return isOutOf(array, 0);
	}

	/**
	 * Loads the function gallery list for the gender only when none is stored yet, then hands the
	 * stored list to the function adapter.
	 */
	public void setFunctionGalleryResource(String gender) {
		Print.d("", "Dressing--Room_View--->", "----111-->");
		if (dressingRoomResource.get_imageMessageList_Function() == null || dressingRoomResource.get_imageMessageList_Function().size() <= 0) {
			dressingRoomResource.set_imageMessageList_Function(dressingRoomLoadResource.loadFunctionGalleryResource(gender));
		}
		Print.d("", "Dressing--Room_View--->", "--->" + dressingRoomLoadResource.loadFunctionGalleryResource(gender).size());
		_gadapter_Function.setList(dressingRoomResource.get_imageMessageList_Function());
	}

	@Override
	public void show() {

	}

	/**
	 * Closes any database still open, passes views, resources and drawables to
	 * ActivityUtil.recover, closes the loader, clears instance and activity, then calls
	 * ActivityUtil.destroy and Util.destroy. A later getInstance builds a fresh controller.
	 */
	@Override
	public void destroy() {
		if (db_braraVik != null) {
			db_braraVik.close();
		}
		db_braraVik = null;

		if (db_userHead != null) {
			db_userHead.close();
		}
		db_userHead = null;

		ActivityUtil.recover(dressingRoomView);
		// The resource shared through com.calnetec.util.Util is still used by the speak room.
		if (dressingRoomResource != com.calnetec.util.Util.dressingRoomResource) {
			ActivityUtil.recover(dressingRoomResource);
		}
		ActivityUtil.recover(dressingRoomLoadResource);
		ActivityUtil.recover(bitmapFace);
		ActivityUtil.recover(bitmapHat);
		ActivityUtil.recover(bitmapGlasses);
		ActivityUtil.recover(bitmapHair);
		ActivityUtil.recover(bitmapDressing);
		ActivityUtil.recover(bitmapFace_Focus);
		ActivityUtil.recover(bitmapHat_Focus);
		ActivityUtil.recover(bitmapGlasses_Focus);
		ActivityUtil.recover(bitmapHair_Focus);
		ActivityUtil.recover(bitmapDressing_Focus);

		if (loader != null) {
			loader.close();
		}
		loader = null;

		instance = null;
		activity = null;

		ActivityUtil.destroy();
		Util.destroy();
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
	 * Same search as selectIndex but returns the entry: case-insensitive, last match wins, null
	 * when the id is empty or the list is null or empty. An entry with a null id never matches
	 * here.
	 */
	private ImageMessage getPath(ArrayList<ImageMessage> tempList, String resourceId) {
		if (resourceId != null && resourceId.length() > 0 && tempList != null && tempList.size() > 0) {
			ImageMessage rl = null;
			for (int j = tempList.size() - 1; j >= 0; j--) {
				rl = tempList.get(j);
				if (resourceId.equalsIgnoreCase(rl.getResourceId())) {
					return rl;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	public DressingRoomView getdressingRoomView() {
		return dressingRoomView;
	}

	public void setdressingRoomView(DressingRoomView dressingRoomView) {
		this.dressingRoomView = dressingRoomView;
	}

	public DressingRoomLoadResource getDressingRoomLoadResource() {
		return dressingRoomLoadResource;
	}

	public void setDressingRoomLoadResource(DressingRoomLoadResource dressingRoomLoadResource) {
		this.dressingRoomLoadResource = dressingRoomLoadResource;
	}

	/**
	 * 把每行两端的纯黑、纯白等像素置为透明
	 * */
	private Bitmap changeTransparent(Bitmap bitmap) {
		// Clears each row's edges on a new bitmap: from the left, pixels whose red, green and blue
		// are each 0 or 255 become 0, fully transparent, until the first other pixel; the right
		// end is then cleared inward, stopping at that pixel. A row white, black, skin, white,
		// black keeps only the skin pixel. Alpha is not tested, and the input bitmap is not
		// changed.
		if (bitmap != null && !bitmap.isRecycled()) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int[] color = new int[width * height];
			Bitmap checkBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);// 创建可以修改的bitmap

			int w = 0;
			int caution = width - 1;
			bitmap.getPixels(color, 0, width, 0, 0, width, height);
			for (int h = 0; h < height; h++) {
				for (w = 0; w < width; w++) {
					int R = Color.red(color[h * width + w]);
					int G = Color.green(color[h * width + w]);
					int B = Color.blue(color[h * width + w]);
					if (((R == 0) || (R == 255)) && ((G == 0) || (G == 255)) && ((B == 0) || (B == 255))) {
						color[h * width + w] = 0;
					} else {
						caution = w;
						break;
					}
				}
				// caution still at width - 1 means the left scan reached the last pixel, so the
				// right scan has nothing to do; it is reset for the next row.
				if (caution < width - 1) {
					for (w = width - 1; w > caution; w--) {
						int R = Color.red(color[h * width + w]);
						int G = Color.green(color[h * width + w]);
						int B = Color.blue(color[h * width + w]);
						if (((R == 0) || (R == 255)) && ((G == 0) || (G == 255)) && ((B == 0) || (B == 255))) {
							color[h * width + w] = 0;
						} else {
							break;
						}
					}
				}
				caution = width - 1;
			}
			checkBitmap.setPixels(color, 0, width, 0, 0, width, height);
			return checkBitmap;
		} else {
			return null;
		}
	}

	/**
	 * Builds a bitmap the size of the head, draws the head through the given matrix, draws the
	 * face at (0, 0) on top, then clears the row edges with changeTransparent. Returns null when
	 * either bitmap is null or recycled.
	 */
	public Bitmap mergeImage(Bitmap headBitmap, Bitmap checkBitmap, Matrix matrix) {
		Bitmap tempCheckBitmap = null;

		Print.e("", "合成头像-->", "--head--Height->" + headBitmap + "--check--Width-->"+ checkBitmap);
		if (headBitmap != null && !headBitmap.isRecycled() && checkBitmap != null && !checkBitmap.isRecycled()) {

			Print.e("", "合成头像1-->", "--head--Height->" + "--check--Width-->");

			Bitmap bm = Bitmap.createBitmap(headBitmap.getWidth(), headBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bm);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			canvas.drawBitmap(headBitmap, matrix, paint);
			canvas.drawBitmap(checkBitmap, 0, 0, paint);
			tempCheckBitmap = changeTransparent(bm);

			Print.e("", "合成头像成功-->", "--tempCheckBitmap->" + tempCheckBitmap);
		}
		return tempCheckBitmap;
	}
	
	private void setIsShow(){
		// Runs on the first move or zoom only. It stores "false" and reads it back into
		// com.ralmebex.utils.Util.isShowAdjustmentprompt, which is then non-empty, so init no
		// longer shows the prompt.
		if (com.ralmebex.utils.Util.isShowAdjustmentprompt == null || com.ralmebex.utils.Util.isShowAdjustmentprompt.length() <= 0) {
			spm.setData("isShowAdjustmentprompt", "false");
			com.ralmebex.utils.Util.isShowAdjustmentprompt = spm.getData("isShowAdjustmentprompt");
		}
	}

	/**
	 * 开始存储头像
	 */
	public class SavaImageThread implements Runnable{

		/**
		 * Building the object starts the save on a new thread; run() happens off the UI thread and
		 * posts the final callback to it.
		 */
		public SavaImageThread(int lastLayerShowType) {
			new Thread(this).start();
		}

		@Override
		public void run() {
			// Runs on its own thread. It stores "0" under headIndex in the preferences. When a
			// custom head is in use but the current gender's head is missing, it takes
			// Util.currentBitmap, decoding it from TEMP_IAMGE + "head.bshn" when that is missing
			// too, and sets it as the head. The user-head database is then opened, saveUserHeadSql
			// runs, and the database is closed.
			if(spm == null && activity!=null){
				spm = new SharedPreferencesManager(activity);
			}
			
			if(spm!=null){
				spm.setData("headIndex", "0");
			}
			
			
			// True only while Util._LOG_CARTOONWO_HEAD is 1 and the head for Util.gender is null
			// or recycled.
			boolean waitingOtherThreadNet = ((Util.gender.equalsIgnoreCase("male")&&(getInstance().getDressingRoomResource().getMaleRoleResource().get_bitmap_Head()==null||getInstance().getDressingRoomResource().getMaleRoleResource().get_bitmap_Head().isRecycled()))
			||(Util.gender.equalsIgnoreCase("female")&&(getInstance().getDressingRoomResource().getFemaleRoleResource().get_bitmap_Head()==null|| getInstance().getDressingRoomResource().getFemaleRoleResource().get_bitmap_Head().isRecycled())))&& Util._LOG_CARTOONWO_HEAD ==1;
			if(waitingOtherThreadNet){
				try {
					if(Util.currentBitmap==null|| Util.currentBitmap.isRecycled()){
						
						File fileFolder_ = new File(Util.TEMP_IAMGE + "head.bshn");
						if (fileFolder_.exists()) {
							FileInputStream fis = null;
							BufferedInputStream bis = null;
							try {
								File file = new File(Util.TEMP_IAMGE + "head.bshn");
								fis = new FileInputStream(file);
								bis = new BufferedInputStream(fis, 8 * 1024);
								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inSampleSize = 0;
								options.inPreferredConfig = Bitmap.Config.ARGB_8888;
								options.inPurgeable = true;
								options.inInputShareable = true;
								Util.currentBitmap = ImageDecoder.decode(bis, ResourceLoader.ImageType.ORIGINAL);
								Print.e("-----file cunzai-->", "SavaImageThread", "---read head-->" + Util.currentBitmap);
								Thread.sleep(200);
							}catch(Exception e){
								
							} finally {
								bis.close();
								fis.close();
							}
						} 
					}
					if(Util.currentBitmap!=null && !Util.currentBitmap.isRecycled()){
						if (Util.gender.equalsIgnoreCase("male")) {
							FunctionDressingControler.getInstance().getDressingRoomResource().getMaleRoleResource().set_bitmap_Head(Util.currentBitmap);
						} else {
							FunctionDressingControler.getInstance().getDressingRoomResource().getFemaleRoleResource().set_bitmap_Head(Util.currentBitmap);
						}
					}
					
				} catch (Exception e) {
					if(e!=null){
						e.printStackTrace();
					}
				}
			}
			
			Print.i("FunctionDressingControler", "SavaImageThread", "SavaImageThread.....run.......");
			db_userHead = SqliteDb.getInstance().openDatabse_UserHead();
			// The same com.braravik.headdata loader that readSdCardDB reads the heads with.
			com.braravik.headdata.DressingUserHeadResourceLoader userHeadResourceLoader = new com.braravik.headdata.DressingUserHeadResourceLoader(db_userHead);
			userHeadResourceLoader.saveUserHeadSql();
			userHeadResourceLoader.destroy();
			if (db_userHead != null && db_userHead.isOpen()) {
				db_userHead.close();
				db_userHead = null;
			}
			// The first run on this controller sets Util.isCanSaveOther; the check below only
			// chooses a log message.
			if (firstIn == 1) {
				Print.e("", "-----SavaImageThread---", "--0第一次进入---->");
				firstIn = 0;
				Util.isCanSaveOther = true;
			}

			if (Util.isCanSaveHead || Util.isCanSaveOther) {
				Print.e("", "-----SavaImageThread---", "--保存---->");
			} else {
				Print.e("", "-----SavaImageThread---", "--不保存----> Util.isCanSaveHead " + Util.isCanSaveHead + "  Util.isCanSaveOther  " + Util.isCanSaveOther);
			}

			// The flags are set before the callback is posted, so the callback sees the head as
			// saved.
			Util.isSave = false;

			Util.currentHeadHasSave = true;
			Print.e("FunctionDressingControler", "-----SavaImageThread---", "--callBackListener---->");
			// The callback updates views, so it is posted to the UI thread.
			if (callBackListener != null) {
				ActivityUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						callBackListener.callBackListener(Util.gender);
					}
				});
			}
		}
		
	}
}
