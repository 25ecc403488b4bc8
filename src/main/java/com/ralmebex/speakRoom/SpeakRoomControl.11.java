package com.ralmebex.speakRoom;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.ralmebex.main.GroupActivity_SIMS;
import com.ralmebex.main.R;
import com.ralmebex.main.SIMSsaidActivity;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.LayoutManager;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.Util;
import com.ralmebex.utils.statistics.CollectStatistics;
import com.iflytek.ui.RecognizerDialog;
import com.braravik.headdata.Screen;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SpeakRoomControl implements Screen{
	public static SpeakRoomControl instance = null;
	public Activity activity = null;
	
	public static boolean isTipsSavaHead = false;//是否在提示保存头像
	public static boolean isCompleteHeadPortrait = false;
	private static boolean clicked = false;
	public static boolean isDownLoadBodyOk = false;
	public static boolean isDownLoadBodyHandOk = false;
	public static boolean isCunZaiBodyHandOk = false;
	public static boolean isShowView = false;
	private boolean isShowToast = true;
	private String inputText = "";//输入的文本的备份
	private boolean isSpeak = false;//是否在说话
	private Bitmap bitmapAll = null;//保存图片的bitmap
	private byte focusType = 0;//输入时结果回到的控件焦点状态标识
	private boolean isSetDefault = false;//是否完成默认状态设置
	private boolean isUpdateBody = false;//是否更新了身体图片
	public boolean isUpdateHead = false; //是否更新了头像
	private RecognizerDialog recognizerDialog = null;//讯飞语音识别对象
	/**
	 * Used by initMatrices2 as the factor applied to Util.X and Util.Y.
	 */
	float ratio = LayoutManager.ratio(280f, 150f);//身体宽度 与 管理界面总背景图的比例系数 
	public boolean isClick = false;//是否已点击部位tab页
	private byte animType = 0;//进入界面动画type
	/**
	 * -1 and the -1 byte indices below mean that nothing has been chosen yet, and
	 * readStateOfSaidActivity uses the same default.
	 */
	public int lastLayerShowType = -1;//最后显示得图层记录
	public byte lastHeadIndex = -1;//最后点击的头型图片索引
	public byte lastGlassIndex = -1;//最后点击的配饰图片索引
	public byte lastHairIndex = -1;//最后点击的头发图片索引
	public byte lastDecorationIndex = -1;//最后点击的装饰图片索引
	public byte lastFaceIndex = -1;// 最后点击的脸部图片索引
	public byte lastBearIndex = -1;//最后点击的胡子图片索引
	public byte lastExpressionIndex = -1;//最后点击的面部图片索引
	public byte lastMakeUpIndex = -1;//最后点击的化妆图片索引
	
	public String hairGender = Util.gender;//默认头发性别
	public String featureGender = Util.gender;//脸部默认性别
	public String makeUpGender = Util.gender; //化妆默认性别
	

	private String originalImagePath = "";//备份的原图片的路径
	public boolean isShowError = false;//下载资源图片是都出错	
	
	private float tempHairX = 0f;
	private float tempHairY = 0f;
	private float tempGlassesX = 0f;
	private float tempGlassesY = 0f;
	private float tempMakeUpX = 0f;
	private float tempMakeUpY = 0f;
	private float tempDecorationX = 0f;
	private float tempDecorationY = 0f;
	
	public Matrix headMatrix = new Matrix(); //头像图片的matrix
	private Matrix hairMatrix = new Matrix(); //头发图片的matrix
	private Matrix glassesMatrix = new Matrix(); //配饰图片的matrix
	private Matrix makeUpMatrix = new Matrix();  //化妆图片的matrix
	private Matrix decorationMatrix = new Matrix(); //装饰图片的matrix
	
	private ProgressDialog progressDialog = null;
	private Dialog yuyin_tishi_dialog = null;//语音提示框
	private int showType = 0;	
	
	//初始化正在显示所有图片的matrix
	private void initMatrices()
	{
		// Sets the identity matrix: 1 on the diagonal and 0 elsewhere, so no move, scale or
		// rotation.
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
		
		float[] values = new float[9];

 		Print.i("SpeakRoomControl", "", "Util.X*ratio:"+Util.X*ratio+"....Util.Y*ratio:" +Util.Y*ratio);
 		// Only the translation is replaced. The scale and skew already in each matrix are kept.
 		// The new translation is the stored temp offset plus Util.X*ratio (or Util.Y*ratio).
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
		// Index 0 is MSCALE_X. It equals the zoom only while the matrix has no rotation, as the
		// matrices built by setMatrices do.
		return getCurrentMatrixSet(matrix)[0];
	}
	
	/**
	 * 根据传入的Matrix获取X轴平移值
	 * @param matrix matrix 需要获取属性的Matrix对象
	 * @return 返回X轴平移值
	 */
	public float getTranslateX(Matrix matrix){
		// Index 2 is Matrix.MTRANS_X.
		return getCurrentMatrixSet(matrix)[2];
	}
	
	/**
	 * 根据传入的Matrix获取Y轴平移值
	 * @param matrix matrix 需要获取属性的Matrix对象
	 * @return 返回Y轴平移值
	 */
	public float getTranslateY(Matrix matrix){
		// Index 5 is Matrix.MTRANS_Y.
		return getCurrentMatrixSet(matrix)[5];
	}
	
	public void dialogShow()
	{
		// progressDialog must already be created before this call. Unlike dialogDismiss, there is
		// no null check here.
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
		// Each call builds a new dialog and replaces the field, so the click handlers dismiss
		// whichever dialog was created last.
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
				// The recognizer is created once, on the first restart click, and reused after
				// that.
				if(recognizerDialog==null){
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
	
	private class SavaImageThread implements Runnable{		

		public SavaImageThread(int lastLayerShowType) {		
			// Creating the object starts the thread, so callers only construct it and never call
			// run() themselves.
			new Thread(this).start();
		}

		@Override
		public void run() {
			// firstIn == 1 is consumed once. The first entry always allows a save of the other
			// parts.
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
			// These flags and message 2006 are reset whether or not the image was saved, so the
			// exit prompt is withdrawn in both cases.
			Util.isSave = false;
			Util.currentHeadHasSave  = true;
			isTipsSavaHead = false;
			ActivityUtil.sendUiHandlerMsg(2006);//取消退出时保存提示
		}
		
	}
	
	public void setTimer(Timer timer) {
		// The first tick comes after 1000 ms, then one every 600 ms. showType is incremented
		// before the test, so the messages alternate 1, 0, 1, 0, and so on.
		TimerTask task = new TimerTask() {
			public void run() {
				showType++;
				if (showType % 2 == 0) {					
					ActivityUtil.sendUiHandlerMsg(2071,null,0);
				} else {				
					ActivityUtil.sendUiHandlerMsg(2071,null,1);
				}
			}
		};
		// The task runs on the Timer's own thread, so UI work goes through the handler message
		// 2071 rather than touching views here.
		timer.schedule(task, 1000, 600);
	}
	
	/**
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
 		// With a null Bundle nothing is written, and ImageList is left untouched.
 		if(savedInstanceState!=null)
		{
			Print.i("SpeakRoomControl", "saveStateOfSaidActivity", "saveStateOfSaidActivity..................");
			
			// The static flags are stored here too. Restoring them changes them for every
			// instance, not just this one.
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
			// Each Util matrix is stored as its 9 values in getValues order, and setValues reads
			// them back in the same order.
			Util.text_Martix.getValues(values);
			savedInstanceState.putFloatArray("text_Martix_values", values);
			Util.body_Martix.getValues(values);
			savedInstanceState.putFloatArray("body_Martix_values", values);
			
  		// An empty list writes no "ImageList_list" key, so on restore ImageList.list keeps
  		// whatever it already holds.
  		if (ImageList.list.size() > 0) {				
				
				LinkedList<HashMap<String, Object>> mList = ImageList.list;
				for(HashMap<String, Object> m : mList)
				{
					Print.i("SpeakRoomControl", "saveStateOfSaidActivity", ""+m);
					// Removes the live Bitmap from each entry so the list can go into the Bundle
					// as Serializable. This changes the shared ImageList entries themselves, not a
					// copy.
					m.remove("bitmap");
				}
				savedInstanceState.putSerializable("ImageList_list", mList);
 				
 				ImageList.restoreImageList();
				Print.i("SpeakRoomControl", "saveStateOfSaidActivity", "saveStateOfSaidActivity.............ImageList.list.....");
			}
		}
	}
	/**
	 * Reads back the keys written by saveStateOfSaidActivity. Each default matches the field's
	 * initial value, except where a default of the current value is noted below.
	 */
	public void readStateOfSaidActivity(Bundle savedInstanceState)
	{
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
			// When the key is missing, the current static value is kept.
			GroupActivity_SIMS.isHomeUpdata = savedInstanceState.getBoolean("isHomeUpdata", GroupActivity_SIMS.isHomeUpdata);
			
			focusType = savedInstanceState.getByte("focusType", (byte)0);
			animType = savedInstanceState.getByte("animType",(byte)0);
			lastHeadIndex = savedInstanceState.getByte("lastHeadIndex", (byte)-1);
			lastGlassIndex = savedInstanceState.getByte("lastGlassIndex",(byte)-1);
			lastHairIndex = savedInstanceState.getByte("lastHairIndex",(byte)-1);
			lastDecorationIndex = savedInstanceState.getByte("lastDecorationIndex",(byte)-1);			
			lastFaceIndex = savedInstanceState.getByte("lastFaceIndex", (byte)-1);
			lastBearIndex = savedInstanceState.getByte("lastBearIndex",(byte)-1);
			// These fall back to the field's current value rather than a fixed default.
			lastExpressionIndex = savedInstanceState.getByte("lastExpressionIndex",lastExpressionIndex);
			lastMakeUpIndex = savedInstanceState.getByte("lastMakeUpIndex",lastMakeUpIndex);
			lastLayerShowType = savedInstanceState.getInt("lastLayerShowType",lastLayerShowType);
			// getString returns null for a missing key, so the genders can become null here
			// instead of Util.gender.
			hairGender = savedInstanceState.getString("hairGender");
			featureGender = savedInstanceState.getString("featureGender");
			makeUpGender = savedInstanceState.getString("makeUpGender");								
			originalImagePath = savedInstanceState.getString("originalImagePath");
			// Each matrix is only overwritten when its array was saved; otherwise it keeps its
			// current state.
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
				// Restore stops at the first entry without a "temppath"; that entry and every
				// later one are dropped. An entry whose file fails to decode is still kept, just
				// without a "bitmap".
				for(HashMap<String, Object> map : list)
				{
					String tempPath = (String)map.get("temppath");
					if(tempPath!=null && tempPath.length()>0)
					{
						Bitmap bmp = BitmapFactory.decodeFile(tempPath);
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
