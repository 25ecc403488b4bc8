/*
 * Activity for a photo-upload step. It shows a full-screen module view that offers to pick a photo
 * or move to the next step, opens the camera or gallery, and downsamples the returned image into
 * the shared Util.Crop_PHOTO_FILE_Bitmap. It then restarts itself so the menu label reflects the
 * new photo. Results of background work come back through handler: messages posted with the
 * handler passed to DealWithPhotoThread are read by arg1 and what, while comeToPay and
 * messageToOrderFailed post the codes that start an AlixPay payment or show an order-failure
 * notice. State is shared through static fields such as instance, the Util flags and
 * UploadPhotoDialog.temp_HEAD_KACHA, which is kept across recreation.
 */
package org.braravik.cartoonwoForPay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import java.io.File;

import org.braravik.cartoonwo.CartoonWo;
import org.braravik.cartoonwo.DealWithPhotoThread;
import org.braravik.cartoonwo.R;
import org.braravik.cartoonwo.StartCartoonwo;
import org.braravik.cartoonwo.customwidget.CustomDialogModuleViewTips;
import org.braravik.cartoonwo.customwidget.CustomModuleView;
import org.braravik.cartoonwo.mode.ImageMessage;
import org.braravik.cartoonwo.utils.ActivityUtil;
import org.braravik.cartoonwo.utils.Print;
import org.braravik.cartoonwo.utils.Util;
import org.braravik.cartoonwoForPay.alipay.AlixPay;
import org.braravik.cartoonwoForPay.alipay.BaseHelper;
import org.braravik.cartoonwoForPay.mode.Goods;

public class UploadPhotoUIActivity extends Activity {
	public static final String TAG = "UploadPhotoUIActivity";
	
	/** 单例 */
	public static UploadPhotoUIActivity instance = null;
	
	/**
	 * Returns instance, which onCreate sets to the running activity; while it is still null, an
	 * object is built with new and stored.
	 */
	public  static UploadPhotoUIActivity getInstance(){
		if(instance == null){
			instance = new UploadPhotoUIActivity();
		}
		return instance;
	}

	/**
	 * 获取照相
	 */
	private static final int PHOTOHRAPH = 1;
	
	/**
	 * 相册选取
	 */
	private static final int PHOTOZOOM = 2;
	
	/**
	 * 图片类型 
	 */
	private static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * 载入框
	 */
	private CustomModuleView loaderImageDialog = null;
	
	
	private boolean isOnKeyDownClick = false;
	
	/**
	 * 信息
	 */
	private CustomModuleView customModuleView_info = null;
	
	private boolean isShowSelectPhoto = false;
	
	private CustomModuleView customModuleViewCheck = null;
	 
	/**
	 * The what codes for mHandler; CameraThread and MediaThread send them after building intent,
	 * so startActivityForResult runs on mHandler's thread.
	 */
	final public int BTN_CAMERA = 0x111;
	final public int BTN_MEDIA = 0x112;
	/**
	 * Written by CameraThread or MediaThread before they send their message, so mHandler launches
	 * the intent that was prepared for that request.
	 */
	private Intent intent = null;
	
	private UploadPhotoDialog photoDialog = null;
	
	FillInfoDialog dialogUpdate = null;
	
	CustomDialogModuleViewTips selectPhotoDialog = null;
	
	private SharedPreferencesManager shpm = null;
	
	/**
	 * The what codes posted by comeToPay and messageToOrderFailed; handler checks them before
	 * falling into the arg1-based default branch.
	 */
	final public static int MESSAGE_WHAT_COME_PAY = 270734867;
	final public static int MESSAGE_WHAT_ORDER_FAILED = 270799684;
	

	/**
	 * Created with the no-argument Handler, so it runs on the looper of the thread that builds the
	 * activity; the request code picks the branch taken later in onActivityResult.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BTN_CAMERA:
				startActivityForResult(intent,PHOTOHRAPH);
				break;
			case BTN_MEDIA:
				startActivityForResult(intent,PHOTOZOOM);
				break;
			}
		}

		 
	};
	
	/**
	 * 上传超时
	 */
	private final int timeout = 4040;
	/**
	 * 图片不符合要求
	 */
	private final int sendback = 8090;
	/**
	 * 图片过黑
	 */
	private final int imgBlack = 4001;
	
	/**
	 * Together with timeout, sendback and imgBlack, this is read only in the default branch when
	 * arg1 is 1, where it picks the failure text and the kind of dialog.
	 */
	private final int error = 0;
	
	/**
	 * Dispatches the two pay codes by what; every other message is routed by arg1: 1 is a failure,
	 * 2 updates the progress text, 3 shows a notice, and anything else just dismisses progress.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_WHAT_COME_PAY:
				// progress stays null until downLoadHead has run, hence the check.
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
				Goods goodsMain = new Goods();
				goodsMain.setGoodsName("虚拟商品");
				goodsMain.setGoodsBody("头像");
				goodsMain.setGoodsPrice(Util.payPrice);
				// The payment is built with the static instance, and the price comes from
				// Util.payPrice.
				AlixPay alixPay = new AlixPay(instance,goodsMain);
				
				
				alixPay.pay();
				break;
			case MESSAGE_WHAT_ORDER_FAILED:
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
				BaseHelper.showDialog(instance, "提示",instance.getResources().getString(R.string.check_order_failed),android.R.drawable.ic_dialog_alert);
				break;	
				
			default:
				if (msg.arg1 == 1) {
					if (progress != null) {
						progress.dismiss();
					}
					// 上传失败
					String str1 = "上传失败：";
					String str2 = "";
					// str2 stays empty for any what code not listed, so the dialog then shows only
					// the title.
					switch (msg.what) {
					case sendback:
						str2 = "图片不符合要求！";
						break;
					case imgBlack:
						str2 = "图片过黑！";
						break;
					case timeout:
						str2 = "上传超时！";
						break;
					case error:
						str2 = "上传中出现异常！";
						break;
					}
					// Dark and rejected images first stop the worker through error and then show
					// the module error view with type 1 or 0; timeout and other codes get an
					// AlertDialog whose button calls error.
					if(msg.what==imgBlack){
						error(null, 0);
						showCartoonwoErrorDialog(1);
					}else if(msg.what==sendback){
						error(null, 0);
						showCartoonwoErrorDialog(0);
					}else if (msg.what == timeout) {
						AlertDialog.Builder timeoutDialog = new AlertDialog.Builder(
								UploadPhotoUIActivity.this);
						timeoutDialog.setTitle(str1);
						timeoutDialog.setMessage(str2);
						timeoutDialog.setIcon(R.drawable.icon);
						timeoutDialog.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										UploadPhotoUIActivity.this.error(null, 0);
									}
								});
						timeoutDialog.show();
					} else {
						AlertDialog.Builder timeoutDialog = new AlertDialog.Builder(
								UploadPhotoUIActivity.this);
						timeoutDialog.setTitle(str1);
						timeoutDialog.setMessage(str2);
						timeoutDialog.setIcon(R.drawable.icon);
						timeoutDialog.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										UploadPhotoUIActivity.this.error(null, 0);
									}
								});
						timeoutDialog.show();
					}
				} else if (msg.arg1 == 2) {
					String message = "";
					if (msg.obj != null) {
						message = msg.obj.toString();
					}
					progress.hide();
					progress.setMessage(message);
					// Any exception from showing is printed and ignored.
					try {
						if (progress != null) {
							progress.show();
						}
					} catch (Exception e) {
						if (e != null) {
							e.printStackTrace();
						}
					}
				} else if (msg.arg1 == 3) {
					progress.dismiss();
					String message = "";
					if (msg.obj != null) {
						message = msg.obj.toString();
					}
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							UploadPhotoUIActivity.this);
					dialog.setIcon(R.drawable.icon);
					dialog.setTitle("提示");
					dialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									UploadPhotoUIActivity.this.error(null, 0);
								}
							});
					dialog.setMessage(message);
					try {
						dialog.show();
					} catch (Exception e) {
						if (e != null) {
							e.printStackTrace();
						}
					}
				}else {
					progress.dismiss();
				}
				break;
			}
		}
		
	};
	
	/**
	 * Created lazily in downLoadHead and reused for later uploads.
	 */
	private ProgressDialog progress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtil.noTitleBar(this);
		// Set before anything else, because handler and AlixPay reach the activity through this
		// static field.
		instance = this;
		
		// Restores the camera output path, so a camera result that arrives after recreation can
		// still find its file.
		if (savedInstanceState != null) {
			UploadPhotoDialog.temp_HEAD_KACHA = savedInstanceState.getString("temp_HEAD_KACHA");
		}
		
		shpm  = new SharedPreferencesManager(this);
		
		showLoaderImageDialog();
		photoDialog = new UploadPhotoDialog(this);
		
		Intent intent = this.getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// Only a launch carrying isSelectPhoto opens the picker at once; the restart from
				// onActivityResult sends no extras, so it just shows the menu.
				boolean isTips = bundle.getBoolean("isSelectPhoto");
				if (isTips) {
					photoDialog.selectPhoto();
				}
			}
		}

	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera path is saved next to the state that Util stores, and onCreate reads it back.
		Util.savaState(outState);
		if (outState != null) {
			outState.putString("temp_HEAD_KACHA", UploadPhotoDialog.temp_HEAD_KACHA);
		}
	}
	

	/**
	 * Builds the menu view at the ActivityUtil.w by ActivityUtil.h size with two items: cmd 0
	 * picks a photo, and cmd 1 goes on. The first label reads 重新上传 once a usable bitmap exists.
	 */
	public void showLoaderImageDialog(){
		loaderImageDialog = new CustomModuleView(this,14,0,0, ActivityUtil.w, ActivityUtil.h);
		loaderImageDialog.init();
		loaderImageDialog.setText("上传头像");
		if(Util.Crop_PHOTO_FILE_Bitmap == null || Util.Crop_PHOTO_FILE_Bitmap.isRecycled()){
			loaderImageDialog.add("上传头像",R.drawable.location,0);
		}else{
			loaderImageDialog.add("重新上传",R.drawable.location,0);
		}
		loaderImageDialog.add("下一步",R.drawable.bg_next_write,1);
		loaderImageDialog.setOnClickItemListener(new CustomModuleView.CustomModuleOnItemClickListener() {
			
			@Override
			public void onItemClick(ImageMessage itemMsg, int cmd) {
				switch (cmd) {
				case 0:
					photoDialog.selectPhoto();
					break;
					
				// The next step opens FillInfoDialog only when a non-recycled bitmap is present;
				// otherwise a toast asks for a photo first.
				case 1:
					if (Util.Crop_PHOTO_FILE_Bitmap != null
							&& !Util.Crop_PHOTO_FILE_Bitmap.isRecycled()) {
						dialogUpdate = new FillInfoDialog(UploadPhotoUIActivity.this, android.R.style.Theme_Black_NoTitleBar);
						dialogUpdate.show();
					} else {
						Toast.makeText(UploadPhotoUIActivity.this, "请先上传头像", Toast.LENGTH_SHORT).show();
					}
					
					break;
					
				default:
					break;
				}
			}
			
			// Dismissing the menu ends the activity: the caller's listener gets error(null, 0), or
			// cartoonWoState is set to 2 when there is no listener.
			@Override
			public void onDismiss() {
				if (CartoonWo.cartoonWoCallBackListener != null) {// 提示调用者用户点击返回键
					CartoonWo.cartoonWoCallBackListener.error(null, 0);
				}else{
					com.calnetec.util.Util.cartoonWoState = 2;
				}
				loaderImageDialog.destroy();
				loaderImageDialog = null;
				finish();
			}
		});
		loaderImageDialog.show();
	}
	
	/**
	 * The progress dialog is only prepared here and not shown; it appears when an arg1 2 message
	 * arrives. With no network, a notice is shown whose button calls error.
	 */
	public void downLoadHead() {
		ConnectivityManager cManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which the check below
		// covers.
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			if (progress == null) {
				progress = new ProgressDialog(this);
			}
			progress.setTitle("提示");
			progress.setCancelable(false);
			// The worker gets handler and reports back through it, which is how the default branch
			// receives arg1 messages.
			new DealWithPhotoThread(this, handler,
					1).start();
		} else {
			AlertDialog.Builder dialog = new AlertDialog.Builder(
					UploadPhotoUIActivity.this);
			dialog.setIcon(R.drawable.icon);
			dialog.setTitle("提示");
			dialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							UploadPhotoUIActivity.this.error(null, 0);
						}
					});
			dialog.setMessage("网络没有连接或网速太慢，到网速好的地方再试试！");
			dialog.show();
		}
	}
	
	/**
	 * Both parameters are ignored; the call only logs and destroys the current
	 * DealWithPhotoThread, if one exists. Every failure dialog's button and the error view's
	 * dismissal come here.
	 */
	public void error(Exception e, int errorType) {
		Log.e("adjustpo --downLoadBitmapOk","-----error---lastGender--- >");
		
		Log.e("adjustpo --downLoadBitmapOk","-----error------ >" + Util.gender);
		if (DealWithPhotoThread.getInstance() != null) {
			DealWithPhotoThread.getInstance().destroy();
		}
		
	}
	
	/**
	 * Posting through handler lets code on other threads start the payment UI on the handler's
	 * thread.
	 */
	public void comeToPay(){
		Message msg = new Message();
		msg.what = MESSAGE_WHAT_COME_PAY;
		handler.sendMessage(msg);
	}
	
	/**
	 * Same route as comeToPay, leading to the order-failed notice.
	 */
	public void messageToOrderFailed(){
		Message msg = new Message();
		msg.what = MESSAGE_WHAT_ORDER_FAILED;
		handler.sendMessage(msg);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Print.v(TAG,"onKeyDown",selectPhotoDialog + "  " + isShowSelectPhoto);
			if (CustomModuleView.customModuleViewCheck != null) {
				Print.v(TAG,"onKeyDown",CustomModuleView.customModuleViewCheck + "  CustomModuleView.customModuleViewCheck");
				CustomModuleView.customModuleViewCheck.dismiss();
				CustomModuleView.customModuleViewCheck = null;
			} else if (customModuleView_info != null) {
				Print.v(TAG,"onKeyDown",customModuleView_info + "  customModuleView_info");
				customModuleView_info.dismiss();
			} else { 
				//返回
				if (shpm == null) {
					shpm = new SharedPreferencesManager(this);
				}
				// When the pay-signed flag is stored, the screen finishes (setting payState to 2
				// if no listener) after recycling the shared bitmap; otherwise it moves to
				// StartCartoonwoPay.
				if (shpm.isSigned(shpm.CTW_SIGNED_PAY)) {
					if (CartoonWo.cartoonWoCallBackListener == null) {
						com.calnetec.util.Util.payState = 2;
					}
					
					ActivityUtil.recover(Util.Crop_PHOTO_FILE_Bitmap);
					finish();
				} else {
					intent = new Intent(UploadPhotoUIActivity.this,StartCartoonwoPay.class);
					startActivity(intent);
					finish();
				}
				
			}
			return true;
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loaderImageDialog != null) {
			loaderImageDialog.destroy();
		}
		loaderImageDialog = null;
		if(dialogUpdate!=null){
			dialogUpdate.destroy();
		}
	}
	
	private CustomModuleView showCartoonwoErrorDialog = null;
	
	/**
	 * dialog_type is stored globally in Util.dialog_Type: 1 gives the too-dark title, and any
	 * other value gives the failed title. The single item's cmd goes to default, which restarts
	 * StartCartoonwo and finishes. Dismissal calls error and destroys the view.
	 */
	public void showCartoonwoErrorDialog(int dialog_type) {
		Util.dialog_Type=dialog_type;
		Log.e("showCartoonwoErrorDialog"," ----0-------- >");
		showCartoonwoErrorDialog = new CustomModuleView(this,11,0,0, ActivityUtil.w, ActivityUtil.h);
		showCartoonwoErrorDialog.init();
		if (Util.dialog_Type == 1) {
			showCartoonwoErrorDialog.setText("图片太黑");
		} else {
			showCartoonwoErrorDialog.setText("制作失败");
		}
		showCartoonwoErrorDialog.add("重新制作",R.drawable.cartoonworeset,0);
		showCartoonwoErrorDialog.setOnClickItemListener(new CustomModuleView.CustomModuleOnItemClickListener() {
			
			@Override
			public void onItemClick(ImageMessage itemMsg, int cmd) {
				switch (cmd) {
				default:
					Log.e("showCartoonwoErrorDialog"," ---1------- >");
					Intent intent = new Intent(UploadPhotoUIActivity.this,StartCartoonwo.class);
					startActivity(intent);
					if(showCartoonwoErrorDialog!=null){
						showCartoonwoErrorDialog.dismiss();
						}
					finish();
					break;
				}
			}
			
			@Override
			public void onDismiss() {
				Log.e("showCartoonwoErrorDialog"," ----2-------- >");
				error(null, 0);
				Log.e("showCartoonwoErrorDialog"," ---3-------- >");
				if (showCartoonwoErrorDialog != null) {
					showCartoonwoErrorDialog.destroy();
					showCartoonwoErrorDialog = null;
				}
			}
		});
		showCartoonwoErrorDialog.show();
	}
	
	
	/**
	 * On success, both branches set the shared bitmap from a downsampled decode, then reset the
	 * upload, pay and order flags and orderID so a new photo starts a fresh flow, and restart this
	 * activity. The early returns skip super.onActivityResult.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Print.v(TAG,"onActivityResult","----requestCode-->" + requestCode +  "  resultCode->" + resultCode);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == PHOTOHRAPH) {
				try {
					Print.v(TAG,"onActivityResult","拍照回来");
					// Reads back the file that CameraThread told the camera to write through
					// EXTRA_OUTPUT.
					File picture = new File(UploadPhotoDialog.temp_HEAD_KACHA);
					if (picture != null && picture.exists()) {
						Bitmap photo = drawZoom(picture.getAbsolutePath());
							Util.Crop_PHOTO_FILE_Bitmap = photo;
							Util.uploadHeadIsSucceed = false;
							Util.payIsSucceed = false;
							Util.placeOrderIsSucceed = false;
							Util.orderID = "";
							Intent intent = new Intent(UploadPhotoUIActivity.this,UploadPhotoUIActivity.class);
							startActivity(intent);
							finish();
						Print.v("StartCartoonwoPay","onActivityResult  2 ", photo.getHeight() + "--" + photo.getWidth());
					} else {
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(UploadPhotoUIActivity.this, "图片读取失败，请重新选择", Toast.LENGTH_SHORT).show();

				} 
			} else if (requestCode == PHOTOZOOM) {
				try {
					Print.v(TAG,"onActivityResult","图库-回来");
					if(data == null){
						return;
					}
					// The gallery returns a content URI; querying the MediaStore DATA column turns
					// it into a file path, which is also kept in Util.up_img_path.
					String myImageUrl = data.getData().toString();
					Uri uri = Uri.parse(myImageUrl);
					String[] proj = { MediaStore.Images.Media.DATA };
					if(proj==null){
						return;
					}
					Cursor actualimagecursor = getContentResolver().query(uri,proj,null,null,null);
					String img_path;
					try {
						int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						actualimagecursor.moveToFirst();
						img_path = actualimagecursor.getString(actual_image_column_index);
					} finally {
						if (actualimagecursor != null)
							actualimagecursor.close();
					}
					// An empty path leaves all shared state unchanged.
					if(img_path.equalsIgnoreCase("")){
						return;
					}
					Util.up_img_path = img_path;
					File file = new File(img_path);
					if (file != null && file.exists()) {
						Bitmap photo = drawZoom(file.getAbsolutePath());
						Util.Crop_PHOTO_FILE_Bitmap = photo;
						Util.uploadHeadIsSucceed = false;
						Util.payIsSucceed = false;
						Util.placeOrderIsSucceed = false;
						Util.orderID = "";
						Intent intent = new Intent(UploadPhotoUIActivity.this,UploadPhotoUIActivity.class);
						startActivity(intent);
						Print.v("StartCartoonwoPay","onActivityResult  2 ", photo.getHeight() + "--" + photo.getWidth());
						finish();
					} else {
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(UploadPhotoUIActivity.this, "图片读取失败，请重新选择", Toast.LENGTH_SHORT).show();

				}
			}
		} else {
			//什么也没有拍摄到，直接退出   
			try {
				// resultCode 1 (RESULT_FIRST_USER) is only logged; RESULT_CANCELED (0) and any
				// other code act like a back press. Exceptions here are dropped.
				if (resultCode == 1) {
					Log.e("--照相机取消-->", "----RESULT_FIRST_USER--->");
				} else if (resultCode == 0) {
					Log.e("--照相机取消-->", "---RESULT_CANCELED---->");
					onKeyDown(KeyEvent.KEYCODE_BACK, null);
				} else {
					Log.e("--照相机取消-->", "-----else-->");
					onKeyDown(KeyEvent.KEYCODE_BACK, null);
				}
			} catch (Exception e) {
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Target for the longer side in drawZoom(String).
	 */
	private int newHeight = 400;
	
	/**
	 * The first decode reads only the bounds. If the longer side is 400 or less, the file is
	 * decoded at full size. Otherwise inSampleSize is the longer side divided by 400 in integer
	 * math; for example, 3264x2448 gives 8 and decodes to 408x306, and 1000x800 gives 2 and
	 * decodes to 500x400. Square images take the else branch, which yields the same factor.
	 */
	public Bitmap drawZoom(String fileName) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap resizedBitmap = BitmapFactory.decodeFile(fileName, options);
		int width = options.outWidth;
		int height = options.outHeight;
		
		options.inJustDecodeBounds = false;
		
		int zoomHeight = 1;
		if (width > height) {
			if (width <= newHeight) {
				resizedBitmap = BitmapFactory.decodeFile(fileName);
				return resizedBitmap;
			}
			zoomHeight = options.outWidth / newHeight;
		} else {
			if (height <= newHeight) {
				resizedBitmap = BitmapFactory.decodeFile(fileName);
				return resizedBitmap;
			}
			zoomHeight = options.outHeight / newHeight;
		}
		ActivityUtil.recover(resizedBitmap);
		if (zoomHeight <= 0) {
			zoomHeight = 1;
		}
		Print.v("StartCartoonwoPay","drawZoom","  scale  " + zoomHeight);
		options.inSampleSize = zoomHeight;
		resizedBitmap = BitmapFactory.decodeFile(fileName, options);
		 
		Print.v("StartCartoonwoPay","drawZoom","  width  " + resizedBitmap.getWidth() + "--height  "+ resizedBitmap.getHeight());
		return resizedBitmap;

	}
	
	/**
	 * 对图像进行缩放以符号要求
	 * 
	 * @param bitmapBefore		原图
	 * @return Bitmap
	 */
	public Bitmap drawZoom(Bitmap bitmapBefore) {
		// 获得图片的宽高
		int width = bitmapBefore.getWidth();
		// Scales so the longer side becomes 700 while keeping the aspect ratio in integer math;
		// for example, 1400x1050 becomes 700x525, with both scales at 0.5. An image whose longer
		// side is 700 or less comes back as the same object.
		int height = bitmapBefore.getHeight();
		
		int newWidth = 1000;
		int newHeight;
		
		// 图片尺寸小，拒绝缩小
		if (width > height) {
			if (width <= 700) {
				return bitmapBefore;
			}
			newWidth = 700;
			newHeight = height * 700 / width;
		} else {
			if (height <= 700) {
				return bitmapBefore;
			}
			newHeight = 700;
			newWidth = width * 700 / height;
		}
		Print.v("StartCartoonwoPay","drawZoom","  width  " + width + "--height  "+ height);
		Print.v("StartCartoonwoPay","drawZoom","  newWidth  " + newWidth + "--newHeight  "+ newHeight);
		// 计算缩放比例
		float scaleWidth = ((float)newWidth) / width;
		float scaleHeight = ((float)newHeight) / height;
		Print.v("StartCartoonwoPay","drawZoom","  scaleWidth  " + scaleWidth + "--scaleHeight  "+ scaleHeight);

		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		// 得到新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapBefore, 0, 0, width, height, matrix, true);
		// The scaled copy is returned; the original is not recycled here, so the caller still
		// holds it.
		bitmapBefore = resizedBitmap;
		
		return bitmapBefore;
	}
	
	/**
	 * Builds an ACTION_IMAGE_CAPTURE intent that has the camera write to the temp path, which the
	 * PHOTOHRAPH branch reads back, then posts BTN_CAMERA so mHandler starts it.
	 */
	private class CameraThread extends Thread {
		@Override
		public void run() {
			super.run();
			// 调用系统相机
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File filePath = new File(UploadPhotoDialog.temp_HEAD_KACHA);
			Log.i("info", "文件path = " + filePath.getAbsolutePath());
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(filePath));
			mHandler.sendEmptyMessage(BTN_CAMERA);
		}
	}

	/**
	 * Builds an ACTION_PICK intent over external images, whose returned URI the PHOTOZOOM branch
	 * resolves, then posts BTN_MEDIA.
	 */
	private class MediaThread extends Thread {
		@Override
		public void run() {
			super.run();
			// 从图库获取图片 
			intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,IMAGE_UNSPECIFIED);
			mHandler.sendEmptyMessage(BTN_MEDIA);
		}
	}
}
