/*
 * Gets a background image either by camera capture or by gallery pick, chosen by the startMethod
 * extra (1 or 2). The image then goes to the system crop activity, which writes into a temp file.
 * On return the crop is decoded, scaled to 280x280, stored in Util.bufferBackGroundBitmap and
 * encoded to a file, then applied through SpeakRoomControl before the activity finishes. Worker
 * threads build the launch intent in the shared intent field and message mHandler, which starts
 * the activity for result on the main thread. The temp paths, currentState and isComeIn survive
 * recreation through onSaveInstanceState and onCreate. isClick makes the back key act only once,
 * and only after a one-second delay.
 */
package com.ralmebex.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.ralmebex.disposeimage.ImageEncoder;
import com.ralmebex.speakRoom.ImageList;
import com.ralmebex.speakRoom.SpeakRoomControl;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Vector;

/**
 * @功能：実現相機拍照 和從圖庫中取出圖片 （卡扎功能）
 */
public class CameraActivity extends Activity {

	private String TAG = "拍照CameraActivity";
	/**照相機圖庫常量 */
	private final int PHOTOHRAPH = 10;//拍照
	public final int PHOTOZOOM = 20; //縮放(図库)
	private final int PHOTORESOULT = 30;//結果
	private final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * The timestamp is taken when the instance is created, so each instance gets its own paths. A
	 * recreated instance replaces them with the saved values, so it still reads the file the
	 * camera was told to write.
	 */
	public String temp_BACK_KACHA = Util.TempImgRootPath+"/"+System.currentTimeMillis()+"back_kacha_temp.png";//背景卡扎緩存圖片
	public String temp_CLIP_BACK_KACHA = Util.TempImgRootPath+"/"+System.currentTimeMillis()+"b_k_c_temp.png";//背景卡扎剪切緩存圖片
	/**
	 * Set to 0 when a flow starts and to 1 once the camera has written its file and cropping
	 * begins.
	 */
	private int currentState = 0;//卡扎、卡扎剪切狀態
	
	/**
	 * Saved with the instance state. A recreated activity whose flow already started returns early
	 * from onCreate instead of launching the camera or gallery again.
	 */
	private boolean isComeIn = false;
	
	/////////////////////消息控制///////////////////////////////
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		}
	};
	/**
	 * Clears isClick after the one-second delay posted at the end of onCreate; until then
	 * onKeyDown ignores back.
	 */
	private Runnable runnable = new Runnable() {//接收返回键
		public void run() {
			isClick = false;
			if (handler != null) {
				handler.removeCallbacks(runnable);
			}			
		}
	};
	/////////////////////////////////////////////////////
	
	Intent intent = null;//意图
	/**
	 * Where the crop activity was told to write. It is not saved, so after recreation it is null
	 * and the crop result is found through temp_CLIP_BACK_KACHA instead.
	 */
	File tempfilefullpath = null;//拍照返回后的准确地址
	/////////////////////////////////////////////////////
	Util util = new Util();
	public final int BTN_CACHA = 0X110;
	public final int BTN_MEDIA = 0X112;
	/** message处理事件 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case BTN_CACHA:
				startActivityForResult(intent, PHOTOHRAPH);
				break;
			case BTN_MEDIA:
				startActivityForResult(intent, PHOTOZOOM);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.readState(savedInstanceState);
		isClick = true;
		Intent startIntent = getIntent();
		// 1 starts the camera and 2 the gallery; any other value launches nothing but still marks
		// the flow as started. getExtras() must not be null here.
		int startMethod = startIntent.getExtras().getInt("startMethod"); 
		if(savedInstanceState != null){
			
			temp_BACK_KACHA = savedInstanceState.getString("temp_BACK_KACHA");
			temp_CLIP_BACK_KACHA = savedInstanceState.getString("temp_CLIP_BACK_KACHA");
			currentState = savedInstanceState.getInt("currentState");
			isComeIn = savedInstanceState.getBoolean("isComeIn");
			// A restored instance accepts back at once, since the early return below skips the
			// delayed reset.
			isClick = false;
			Print.e(TAG,"start onCreate path", "---->"+temp_BACK_KACHA); 
			Print.e(TAG,"start onCreate path", "---->"+temp_CLIP_BACK_KACHA); 
		}
		Print.e(TAG,"[-----CameraActivity----onCreate--]"+currentState, "---0--->" + Util.isKaCha);
		
		if(isComeIn){
			return;
		}
		isComeIn = true;
		if(currentState == 1){
			File file = new File(temp_BACK_KACHA);
			if(file.exists()){
				Print.e(TAG,"onCreate onActivityResult", "直接进入-1->");
				startPhotoZoom(Uri.fromFile(file));
			}
		}else{
			// The static flag is set true once a flow starts; while it stays true, a new instance
			// launches nothing.
			if (!Util.isKaCha) {
				File folder_aaa = new File(Util.TempImgRootPath);
				if (!folder_aaa.exists()) {
					folder_aaa.mkdirs();
				}
				if(startMethod == 1){
					CameraThread cameraThread = new CameraThread();
					cameraThread.start();
				}else if(startMethod == 2){
					MediaThread mediaThread = new MediaThread();
					mediaThread.start();
				}
				Util.isKaCha = true;
			}
		}
		handler.postDelayed(runnable, 1000);
	}

	/**
	 * 裁剪图片方法实现
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {

		// Asks for a 120:112 crop with 280x280 output written to temp_CLIP_BACK_KACHA through
		// EXTRA_OUTPUT; the result comes back under PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		Print.e(TAG,"startPhotoZoom", "进入剪切图片->"+uri.getPath());
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("aspectX", 120);
		intent.putExtra("aspectY", 112);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 280);
		intent.putExtra("outputY", 280);
		tempfilefullpath = new File(temp_CLIP_BACK_KACHA);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempfilefullpath));
		startActivityForResult(intent, PHOTORESOULT);

	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the shared Util state as well as this activity's paths and flags, so a recreated
		// instance resumes with the same files.
		Util.savaState(outState);//保存游戏状态
		if(outState != null){
			outState.putString("temp_BACK_KACHA", temp_BACK_KACHA);
			outState.putString("temp_CLIP_BACK_KACHA", temp_CLIP_BACK_KACHA);
			outState.putInt("currentState", currentState);
			outState.putBoolean("isComeIn", isComeIn);
			Print.e(TAG,"start sava path", "---->"+temp_BACK_KACHA); 
			Print.e(TAG,"start sava path", "---->"+temp_CLIP_BACK_KACHA); 
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Print.e(TAG,"[-----CameraActivity----onActivityResult--] requestCode->"+requestCode, "---resultCode--->"+resultCode);
		// Any result other than OK is handled as a back press, which finishes the activity only if
		// isClick is false.
		if(resultCode == RESULT_OK){
			if(requestCode == PHOTOHRAPH){
				// The camera wrote to this path through EXTRA_OUTPUT. currentState becomes 1
				// before the crop starts, so the saved state records that a capture exists.
				final File file = new File(temp_BACK_KACHA);
				if(file.exists()){
					currentState = 1;
					Print.e(TAG,"onActivityResult", "直接进入-1->");
					startPhotoZoom(Uri.fromFile(file));
				}
			}else if(requestCode == PHOTORESOULT){
				
				Print.e(TAG,"info", "剪切ok");
				// Taken when this instance launched the crop itself. Otherwise the else branch
				// rebuilds the file from the saved temp_CLIP_BACK_KACHA path.
				if( tempfilefullpath != null && tempfilefullpath.exists()){
					
					Print.e(TAG,"info", "保存成功 0"+ tempfilefullpath.getAbsolutePath());
					Bitmap bitmap = BitmapFactory.decodeFile(tempfilefullpath.getAbsolutePath());
					Print.e(TAG,"info", "if 保存成功 1 = "+ bitmap.getWidth() + "  h "+bitmap.getHeight());
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					Print.e(TAG,"info", "保存成功 2"+ out);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
					Print.e(TAG,"info", "保存成功3"+ bitmap); 
					// Whatever size the crop returned, the bitmap is scaled to 280x280. The same
					// object is then held in Util.bufferBackGroundBitmap, encoded to back.bshn
					// under TEMP_IAMGE and applied as the background.
					bitmap = Bitmap.createScaledBitmap(bitmap, 280, 280, true);
					Util.bufferBackGroundBitmap = bitmap;
					ImageEncoder.encodeToFile(bitmap ,new File(Util.TEMP_IAMGE+"back"+".bshn"));
					setBackBitmap(bitmap);
					finish();
					
				}else{
					tempfilefullpath = new File(temp_CLIP_BACK_KACHA);
					if(tempfilefullpath.exists()){
						Print.e(TAG,"info", "保存成功 0"+ tempfilefullpath.getAbsolutePath());
						Bitmap bitmap = BitmapFactory.decodeFile(tempfilefullpath.getAbsolutePath());
						Print.e(TAG,"info", "else 保存成功 1"+ bitmap.getWidth() + "  h "+bitmap.getHeight());
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						Print.e(TAG,"info", "保存成功 2"+ out);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
						Print.e(TAG,"info", "保存成功3"+ bitmap); 
						bitmap = Bitmap.createScaledBitmap(bitmap, 280, 280, true);
						Util.bufferBackGroundBitmap = bitmap;
						ImageEncoder.encodeToFile(bitmap ,new File(Util.TEMP_IAMGE+"back"+".bshn"));
						setBackBitmap(bitmap);
						finish();
					}else{
						Print.e(TAG,"-拍照成功 但没有找到文件->", "-->");
						finish();
					}
				}
			}else if(requestCode == PHOTOZOOM){
				Print.e(TAG,"-CameraActivity-图库-回来->", "----requestCode-->"+requestCode+"  resultCode->"+resultCode);
				// No data means no picture was chosen; the method returns without cropping or
				// finishing.
				if (data == null) {
					return;
				}
				
				Print.e(TAG,"-CameraActivity-图库-回来->", "--1--requestCode-->"+requestCode+"  resultCode->"+resultCode);
				startPhotoZoom(data.getData());
			}
		}else if(resultCode == RESULT_FIRST_USER){
			Print.e(TAG,"--照相机取消-->", "----RESULT_FIRST_USER--->");
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}else if(resultCode == RESULT_CANCELED){
			Print.e(TAG,"--照相机取消-->", "----RESULT_CANCELED--->"+isClick);
			onKeyDown(KeyEvent.KEYCODE_BACK, null);

		}else{
			Print.e(TAG,"--照相机取消-->", "------->");
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 将拍照或图库得到的图片设为背景
	 * @param bitmap
	 */
	private void setBackBitmap(Bitmap bitmap){
		// With no SpeakRoomControl instance, or with a null or recycled bitmap, only
		// cameraBackState = 1 is recorded. With an empty ImageList the bitmap goes to
		// speakRandomTu. Otherwise the background at ImageList.index is updated, the last photo is
		// replaced by the result, the image list is saved and the male role's background is set
		// from the buffered bitmap.
		Print.d(TAG,"-setBackBitmap-->"+SpeakRoomControl.instance, "---拍照-->"+bitmap);
		if(bitmap != null && !bitmap.isRecycled()){
			Util._LOG_BACKGROUND = 1;
			Print.d(TAG,"-setBackBitmap-->"+SpeakRoomControl.instance, "---拍照图片不为null-->"+bitmap);
			if(SpeakRoomControl.instance != null){
				if(ImageList.list != null && ImageList.list.size() == 0){
					SpeakRoomControl.getInstance().speakRandomTu(bitmap);
				}else{
					Util.isClickEpOrHead = true;
					bitmap = SpeakRoomControl.getInstance().updataBack(ImageList.index,bitmap);
					SpeakRoomControl.getInstance().RemovePhotoAtCameraPhoto(ImageList.list.size()-1);
					SpeakRoomControl.getInstance().addPhoto(bitmap,ImageList.list.size());
					
					ImageList.saveTempImageInSdcard();
					SpeakRoomControl.getInstance().getDressingRoomResource().getMaleRoleResource().set_bitmap_BackGround(Util.bufferBackGroundBitmap);
				}
			}else{
				com.calnetec.util.Util.cameraBackState = 1;
			}
		}else{
			com.calnetec.util.Util.cameraBackState = 1;
		}
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}
	
	public void allScan(){
			sendBroadcast( new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.parse("file://" + Environment.getExternalStorageDirectory())));
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean flag = true;
		// Only the first back press while isClick is false finishes the activity and returns true.
		// Later presses, or any other key, return false.
		if(keyCode == KeyEvent.KEYCODE_BACK && !isClick){
			if(SpeakRoomControl.instance == null){
				// 2 records a cancel when no SpeakRoomControl exists, in contrast to the 1 set
				// when a picture was produced.
				com.calnetec.util.Util.cameraBackState = 2;
			}
			Print.e(TAG,"------>", "---onKeyDown-->");
			isClick = true;
			finish();
		}else{
			flag = false;
		}		
		return flag;
	}
	
	private boolean isClick;
	
	/**
	 * 相機USE
	 */
	class CameraThread extends Thread{
		@Override
		public void run() {
			super.run();
			// Runs off the main thread: it fills the shared intent field and then messages
			// mHandler.
			intent = new Intent("android.media.action.IMAGE_CAPTURE");// 照相
			File folder = new File(Environment.getExternalStorageDirectory().toString()+"/"+"braravik"+"/");
			if(!folder.exists()){
				folder.mkdirs();
			}
			
			// Reset to 0 because no capture exists yet for this flow.
			currentState = 0;
			
			File filePath = new File(temp_BACK_KACHA);
			
			Print.e(TAG,"拍照", "--->"+filePath.exists());
			// Stale temp files are deleted so the existence checks in onActivityResult reflect
			// only this capture.
			if(filePath.exists()){
				filePath.delete();
				Print.e(TAG, "拍照", "-delete->"); 
			}
			File clipfile = new File(temp_CLIP_BACK_KACHA);
			Print.e(TAG, "拍照 onDestroy", "--clip->"+clipfile.exists()); 
			if(clipfile.exists()){
				clipfile.delete();
				Print.e(TAG, "拍照  onDestroy", "-clipc delete->"); 
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(filePath)); 
			mHandler.sendEmptyMessage(BTN_CACHA);//發送照相消息
		}
	}
	
	/**
	 * 打開圖庫
	 */
	private class MediaThread extends Thread{
		@Override
		public void run() {
			super.run();
			currentState = 0;
			intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,IMAGE_UNSPECIFIED);
			mHandler.sendEmptyMessage(BTN_MEDIA);//發送圖庫消息
		}
	}
	/**
	 * Decodes the same drawable 1000 times through Util.readBitMap and keeps every bitmap in a
	 * local Vector until run() returns.
	 */
	private class IThread extends Thread{

		@Override
		public void run() {
			super.run();
			Vector<Bitmap> ve = new Vector<Bitmap>();
			for (int i = 0; i < 1000; i++) {
				
				Print.e("1", "-----IThread---->", "-->"+i);
				// 读取图片:
				Bitmap bitmap = Util.readBitMap(CameraActivity.this,R.drawable.cartoonwoerror,true);
				ve.add(bitmap);
				
			}
		}
		
	};

}
