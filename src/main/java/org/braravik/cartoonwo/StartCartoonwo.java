/*
 * Lets the user take a photo with the camera or pick one from the gallery, crops it with the
 * system crop action, then passes a scaled bitmap on to Adjustposition. The dialog's choice
 * handlers build the intent on a worker thread and post a message to mHandler, which starts the
 * activity from the main thread. onActivityResult sends camera and gallery results to
 * startPhotoZoom, and the crop result to the next screen. The two temporary file paths are saved
 * in instance state, so a recreated activity reads the same files. Dismissing the dialog reports
 * through the CartoonWo callback, or sets a state value, and then finishes.
 */
package org.braravik.cartoonwo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import org.braravik.cartoonwo.customwidget.CustomModuleView;
import org.braravik.cartoonwo.mode.ImageMessage;
import org.braravik.cartoonwo.utils.ActivityUtil;
import org.braravik.cartoonwo.utils.Print;
import org.braravik.cartoonwo.utils.Util;

/***
 * 载入图片：拍照或从相册选择后裁剪
 */
public class StartCartoonwo extends Activity {

	public final int BTN_CAMERA = 0x111;
	public final int BTN_MEDIA = 0x112;
	/**
	 * The names get a timestamp when the activity is constructed. onCreate replaces them with
	 * saved values when the activity is recreated.
	 */
	public  String temp_HEAD_KACHA =Util.TempImgRootPath+"/"+System.currentTimeMillis()+"h_car.png";// 先拍照
	public  String temp_CLIP_HEAD_KACHA =Util.TempImgRootPath+"/"+System.currentTimeMillis()+"h_clip_car.png";// 拍照之后的图片
	private  Intent intent = null;
	
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this activity.
	 */
	public static StartCartoonwo instance = null;
	public static StartCartoonwo getInstance(){
		return instance;
	}

	private static final int PHOTOHRAPH = 1;// 拍照

	private static final int PHOTOZOOM = 2; // 缩放
	private static final int PHOTORESOULT = 3;// 结果
	private static final String IMAGE_UNSPECIFIED = "image/*";
	private CustomModuleView loaderImageDialog;
	private boolean isOnKeyDownClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//无标题
		ActivityUtil.noTitleBar(this);
		//加载配置
		Util.readState(savedInstanceState);
		instance=this;
		if (savedInstanceState!=null) {
			temp_HEAD_KACHA = savedInstanceState.getString("temp_HEAD_KACHA");
			temp_CLIP_HEAD_KACHA = savedInstanceState.getString("temp_CLIP_HEAD_KACHA");
		}
		// Set after the restore above, so the shared path matches the crop file this instance
		// actually uses.
		Util.TEMP_HEAD_KACHA_CLIP=temp_CLIP_HEAD_KACHA;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		Print.e("--", "-----onCreate---->", "---剪切-->"+temp_CLIP_HEAD_KACHA);
		//检查临时目录
		File folderPath = new File(Util.TempImgRootPath);
		// Both the camera output and the crop output are written into this folder, so it must
		// exist before either activity starts.
		if (!folderPath.exists()) {
			folderPath.mkdirs();
		}
		//显示上传图片对话框
		showLoaderImageDialog();
	}
	
	//==============保存配置===============
	@Override 
	public void onSaveInstanceState(Bundle savedInstanceState){
	   super.onSaveInstanceState(savedInstanceState);
	   Util.savaState(savedInstanceState);
	   if (savedInstanceState!=null) {
			savedInstanceState.putString("temp_HEAD_KACHA", temp_HEAD_KACHA);
			savedInstanceState.putString("temp_CLIP_HEAD_KACHA", temp_CLIP_HEAD_KACHA);
		}
	  }
	//=========================================
	
	/**
	 * 上传图片
	 */
	public void showLoaderImageDialog() {
		loaderImageDialog = new CustomModuleView(this,
				2, 0, 0, ActivityUtil.w, ActivityUtil.h);
		loaderImageDialog.init();
		loaderImageDialog.setText("载入图片");
		// The last argument is the cmd that onItemClick receives: 0 starts the camera and 1 starts
		// the gallery.
		loaderImageDialog.add("手机拍照", R.drawable.paizhao, 0);
		loaderImageDialog.add("本地图片", R.drawable.location, 1);
		// ---------------------------选择行为事件侦听接口
		loaderImageDialog
				.setOnClickItemListener(new CustomModuleView.CustomModuleOnItemClickListener() {
					@Override
					public void onItemClick(ImageMessage itemMsg, final int cmd) {
						switch (cmd) {
						case 0:
							new CameraThread().start();
							break;
						case 1:
							new MediaThread().start();
							break;
						}
					}

					@Override
					public void onDismiss() {
						//关闭对话框如果为空，则返回错误
						if (CartoonWo.cartoonWoCallBackListener!=null) {
							// With a listener set, it gets error(null, 0). Without one,
							// cartoonWoState is set to 2 instead.
							CartoonWo.cartoonWoCallBackListener.error(null, 0);
						}else{
							com.calnetec.util.Util.cartoonWoState=2;
						}
						Print.e("----", "--->"+com.calnetec.util.Util.cartoonWoState,"-返回-->"+CartoonWo.cartoonWoCallBackListener);
						loaderImageDialog.destroy();
						loaderImageDialog = null;
						finish();
					}
				});
		loaderImageDialog.show();
	}

	// ===================================================

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 120);
		intent.putExtra("aspectY", 112);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 360);
		intent.putExtra("outputY", 336);
		// The crop result is read back from this field in onActivityResult. If the activity was
		// recreated meanwhile, the field is null and the fallback rebuilds it from
		// temp_CLIP_HEAD_KACHA.
		tempfilefullpath = new File(temp_CLIP_HEAD_KACHA);
		
		intent.putExtra("output", Uri.fromFile(tempfilefullpath));

		startActivityForResult(intent, PHOTORESOULT);
	}

	private File tempfilefullpath = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTOHRAPH:
				// The camera was told to write to temp_HEAD_KACHA through EXTRA_OUTPUT, so the
				// returned data intent is not used.
				File picture = new File(temp_HEAD_KACHA);
				if (picture != null && picture.exists()) {
					startPhotoZoom(Uri.fromFile(picture));
				} else {
					picture = new File(temp_HEAD_KACHA);
					if (picture != null && picture.exists()) {
						startPhotoZoom(Uri.fromFile(picture));
					} else {
						// With no photo file, the back-key path dismisses the dialog, and
						// onDismiss then reports and finishes.
						onKeyDown(KeyEvent.KEYCODE_BACK, null);
					}
				}

				break;
			case PHOTOZOOM: // 读取相册缩放图片
				if (data == null) {
					return;
				}
				// The gallery returns the chosen image's content URI in data, and that URI is
				// handed straight to the crop.
				startPhotoZoom(data.getData());
				break;
			case PHOTORESOULT:
				if (tempfilefullpath != null && tempfilefullpath.exists()) {
					Bitmap photo = BitmapFactory.decodeFile(tempfilefullpath
							.getAbsolutePath());
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);

					// The 360x336 crop is scaled to 274x255 and stored in Util.PHOTO_FILE_Bitmap
					// before Adjustposition starts. The full-size bitmap is recycled after that.
					Util.PHOTO_FILE_Bitmap = Bitmap
							.createScaledBitmap(photo, 274, 255, true);
					Log.i("Util.PHOTO_FILE_Bitmap",
							"Util.PHOTO_FILE_Bitmap"
									+ Util.PHOTO_FILE_Bitmap.getWidth() + "--H-"
									+ Util.PHOTO_FILE_Bitmap.getHeight());

					photo.recycle();

					try {
						bos.close();
					} catch (IOException e) {
						if (e != null) {
							e.printStackTrace();
						}
					}
					Print.e("22", "22", "222");

					// The crop file is deleted once it has been decoded.
					tempfilefullpath.delete();
					Intent intent = new Intent(this, Adjustposition.class);
					startActivity(intent);
					finish();
				} else {
					// Same steps as above, used when tempfilefullpath is null, for example after
					// the activity was recreated. If no crop file exists, the activity just
					// finishes.
					tempfilefullpath = new File(temp_CLIP_HEAD_KACHA);
					if (tempfilefullpath.exists()) {
						Bitmap photo = BitmapFactory
								.decodeFile(tempfilefullpath.getAbsolutePath());
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);

						Util.PHOTO_FILE_Bitmap = Bitmap
								.createScaledBitmap(photo, 274, 255, true);
						Log.i("Util.PHOTO_FILE_Bitmap",
								"Util.PHOTO_FILE_Bitmap"
										+ Util.PHOTO_FILE_Bitmap.getWidth() + "--H-"
										+ Util.PHOTO_FILE_Bitmap.getHeight());

						photo.recycle();

						try {
							bos.close();
						} catch (IOException e) {
							if (e != null) {
								e.printStackTrace();
							}
						}
						Print.e("22", "22", "222");

						tempfilefullpath.delete();
						Intent intent = new Intent(this, Adjustposition.class);
						startActivity(intent);
						finish();
					} else {
						finish();
					}
				}
				break;
			}
		} else if (resultCode == RESULT_FIRST_USER) {
			Log.e("--照相机取消-->", "----RESULT_FIRST_USER--->");
		} else if (resultCode == RESULT_CANCELED) {
			Log.e("--照相机取消-->", "---RESULT_CANCELED---->");
		} else {
			Log.e("--照相机取消-->", "-----else-->");

			onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	//=========================菜单回收流程===============
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// isOnKeyDownClick lets the back handling run only once. Later calls return false and
		// report the key as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && !isOnKeyDownClick) {
			isOnKeyDownClick = true;
			if (loaderImageDialog != null) {
				// Dismissing triggers onDismiss, which reports the result and finishes the
				// activity.
				loaderImageDialog.dismiss();
			}
			return true;
		}
		return false;
	}
	//============================================

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loaderImageDialog != null) {
			loaderImageDialog.destroy();
		}
		loaderImageDialog = null;
		tempfilefullpath=null;
		intent=null;
		// The check keeps a newer instance's reference if that instance was created before this
		// one is destroyed.
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * 调用相机
	 * 
	 */
	private class CameraThread extends Thread {
		public void run() {
			super.run();
			// The intent field is written on this thread and read in mHandler. The message is sent
			// only after the intent is complete.
			intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			File filePath = new File(temp_HEAD_KACHA);
			Log.i("info", "文件path = " + filePath.getAbsolutePath());
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(filePath));
			mHandler.sendEmptyMessage(BTN_CAMERA);
		}
	}

	/**
	 * 选择图片
	 * 
	 */
	private class MediaThread extends Thread {
		public void run() {
			super.run();
			intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					IMAGE_UNSPECIFIED);
			mHandler.sendEmptyMessage(BTN_MEDIA);
		}
	}

	/**
	 * The handler is created with the activity on the main thread, so handleMessage, and with it
	 * startActivityForResult, runs on that looper. BTN_CAMERA maps to PHOTOHRAPH and BTN_MEDIA to
	 * PHOTOZOOM.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BTN_CAMERA:
				startActivityForResult(intent, PHOTOHRAPH);
				break;
			case BTN_MEDIA:
				startActivityForResult(intent, PHOTOZOOM);
				break;
			}
		}
	};
	
	
	
	private class IThread extends Thread{
		public void run() {
			super.run();
			Vector<Bitmap> ve=new Vector<Bitmap>();
			// Loads the error drawable up to 1000 times into the vector. The listener is checked
			// after each load, so at least one load happens even when the listener is already
			// null.
			for (int i = 0; i < 1000; i++) {
				
				Print.e("--", "-----IThread---->"+CartoonWo.cartoonWoCallBackListener, "-->"+i);
				ve.add(Util.readBitMap(StartCartoonwo.instance, R.drawable.cartoonwoerror, true));
				if (CartoonWo.cartoonWoCallBackListener==null) {
					break;
				}
			}
			
		}
	}

}
