package com.ralmebex.speakRoom;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import com.ralmebex.disposeimage.ImageDecoder;
import com.ralmebex.disposeimage.ImageEncoder;
import com.ralmebex.main.CameraActivity;
import com.ralmebex.main.GroupActivity_SIMS;
import com.ralmebex.main.R;
import com.ralmebex.mode.DressingRoomLoadResource;
import com.ralmebex.net.ManyThreadHttp;
import com.ralmebex.speakRoom.adapter.ImageMessageAdapter;
import com.ralmebex.sql.SqliteDb;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.LayoutManager;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.UsageStatistics;
import com.ralmebex.utils.Util;
import com.calnetec.call.CallBack;
import com.calnetec.call.CallBackListener;
import com.calnetec.mode.HttpData;
import com.calnetec.mode.ImageMessage;
import com.braravik.headdata.DressingRoomResource;
import com.braravik.headdata.ReadSdCardDb;
import com.braravik.headdata.Screen;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.braravik.cartoonwo.customwidget.CustomDialogModuleViewTips;
import org.braravik.dress.dressingRoom.DressingRoomActivity;

//说图
public class SpeakRoomControl implements Screen {

	
	public Activity activity = null;
	public SpeakRoomUi speakRoomUi = null;
	public DressingRoomResource dressingRoomResource = null;
	private DressingRoomLoadResource dressingRoomLoadResource = null;
	private SQLiteDatabase db_braraVik = null;
	private Paint paint = null;
	//--ImageView  显示SimsTalk编辑的图像的Adapter
	//---作用于非拍照的资源
	public ImageMessageAdapter imageMessageAdapter = null;
	
	//----------防止重复点击
	public boolean isClick = false;
	//---静态变量，判断是否添加过头像
	public static boolean isTipsSavaHead = false;
	
	/**
	 * -1 is the value these take when a new head is chosen.
	 */
	public byte lastHeadIndex=-1;
	public byte lastGlassIndex=-1;
	public byte lastHairIndex=-1;
	public byte lastDecorationIndex=-1;
	public byte lastFaceIndex=-1;
	public byte lastBearIndex=-1;
	public byte lastExpressionIndex=-1;
	public byte lastMakeUpIndex=-1;
	//----联网下载头像
	private ManyThreadHttp manyThreadHttp = null;
	private int httpDataId = 1;
	public boolean isShowError = false;
	//说图下载的身体和鞋子
	public static boolean isDownLoadBodyOk = false;
	public static boolean isDownLoadBodyHandOk = false;
	//----是否显示识别的脸部
	public static boolean isShowView = false;
	/**
	 * Queues one download on a shared downloader. It is created lazily and recreated after any
	 * stop has set it to null.
	 */
	private void downloadImage(HttpData httpData){
		if(manyThreadHttp == null){
			manyThreadHttp = new ManyThreadHttp().setNetType(ActivityUtil.NET_TYPE).start();
		}
		// Request ids increase from 1 for the life of this object.
		httpData.setId(httpDataId++);
		CallBack.getInstance().addCallListener(httpData.setCallBackListener(new CallBackListener() {
			@Override
			public void error(Exception e,int errorCode) {
				Print.e("", "-----httpCallListener error!------>"+((manyThreadHttp!=null)&&manyThreadHttp.threadQueueIsNull()),"----------->"+isShowError);
				// The error is reported only when no requests remain queued, and only once until
				// isShowError is set back to false. The downloader is then stopped and dropped.
				if((manyThreadHttp!=null)&&manyThreadHttp.threadQueueIsNull() && !isShowError){
					ActivityUtil.sendUiHandlerMsg(2064);
					ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), 1993, null, errorCode, 1);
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
					// BufferedHttpEntity makes the entity repeatable, so the content can be read
					// once through getContent and then read again in full by
					// EntityUtils.toByteArray below.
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
					// Dialog resources are plain images for BitmapFactory; every other type goes
					// through ImageDecoder.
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
						if(!httpData.getSex().equalsIgnoreCase(ReadSdCardDb.Type.Dialog.toString().toLowerCase())){
							cv = new ContentValues();
							cv.put("resourceId", httpData.getListId());
							cv.put("type", httpData.getSex());
							cv.put("gender", Util.gender);
							cv.put("originalImagePath", Util.SPEAK_SDCARD_FOLDER + httpData.getListId() + ".bshn");
							if(db_braraVik == null){
								db_braraVik = SqliteDb.getInstance().openDatabse_braraVikResouceList();
							}
							// The .bshn file is written only after the row is inserted. A
							// SQLException skips the file and is swallowed, and the bitmap is
							// still posted to the UI below.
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
					ActivityUtil.sendUiHandlerMsg(2002, bitmap, httpData.getFocusType());
					if(manyThreadHttp != null){
						manyThreadHttp.removeThreadData(httpData);
						httpData.destroy();
					}
					// When the last queued request finishes, the downloader and its callbacks are
					// torn down, and isClick is cleared so the UI accepts clicks again.
					if((manyThreadHttp != null)&&manyThreadHttp.threadQueueIsNull()){
						Print.e("", "manyThreadHttp", " stop 下载完毕-->"+"  - >");
						CallBack.getInstance().destory();
						manyThreadHttp.stop();
						manyThreadHttp = null;
						ActivityUtil.sendUiHandlerMsg(2003);
						isClick = false;
					}
				} catch (IOException e) {
					// A read or decode failure reports error code 0 at most once, but it always
					// stops the downloader.
					if(!isShowError){
						ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), 1993, null, 0, 1);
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

	//皮肤类型
	private int[] _array_ResId = { 
			R.drawable.back_album,
			R.drawable.back_album1,  
			R.drawable.back_album2,
			R.drawable.back_album3
	};
	public void updateSkin(int index){
		if(index == 0){
			speakRoomUi.get_imageView_bottom_gray_line().setVisibility(View.VISIBLE);
		}else{
			speakRoomUi.get_imageView_bottom_gray_line().setVisibility(View.INVISIBLE);
		}
		// The index must be 0 to 3. A larger index changes only the gray line, and a negative one
		// fails at the array lookup.
		if((GroupActivity_SIMS.instance!= null)
				&&(GroupActivity_SIMS.instance.get_image_background() != null)
				&&(_array_ResId != null)
				&&(_array_ResId.length > index)){
			Print.e("", "updateSkin----->", "----updateSkin 数据库->"+Util.skin_currentDb);
			BitmapDrawable bitMap = new BitmapDrawable(Util.readBitMap(ActivityUtil.getActivity(), _array_ResId[index],false));
			GroupActivity_SIMS.instance.get_image_background().setBackgroundDrawable(bitMap);
			Util.skin_current = index;
			// The database is written only when the skin differs from the stored one.
			// skin_currentDb is updated first.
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
			// Setting the same adapter again makes the grid rebuild its items with the new tip
			// colour.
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
		speakRoomUi.get_linearLayout_photo_layout().setVisibility(View.VISIBLE);
		speakRoomUi.get_imageView_bh_prompt().setVisibility(View.GONE);
		isShowView = true;
	}
	public void startAnimation(final int type){
		speakRoomUi.get_imageView_Pao().setVisibility(View.VISIBLE);
		speakRoomUi.get_imageView_bh_prompt().setVisibility(View.GONE);
		isShowView = true;
		startAnim(1);
		speakRoomUi.get_linearLayout_photo_layout().setVisibility(View.VISIBLE);
		// After 1000 ms the type is posted with message 2003 and clicks are allowed again.
		ActivityUtil.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ActivityUtil.sendUiHandlerMsg(2003, Integer.valueOf(type));
				isClick = false;
			}
		}, 1000);
	}
	
	/**
	 * 设置头像，加载头像、身体、鞋子  显示在View
	 * @param index
	 */
	public void setHeadIndexUpdataShow(int index){
		// An index outside the head list leaves everything unchanged.
		if(!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head(),index)) {
			ImageMessage headMsg = dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head().get(index);
			isTipsSavaHead = false;
			// Every part index is reset to -1 so parts of the previous head are not carried over
			// to the new one.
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
			// The gender is unchanged when lastGender matches and the head gives no gender or the
			// same one. Then the body reloads only if it is missing or recycled.
			if(Util.lastGender.equalsIgnoreCase(Util.gender) && ((headMsg.getGender() == null) || (headMsg.getGender().length() <= 0) || Util.gender.equalsIgnoreCase(headMsg.getGender()))){
				//----性别一样，不加载资源
				if(headMsg != null){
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
				// On a gender change, the body, head, body hand and expression all reload.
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
			// Values 0, 4 and 8 set to 1 with the rest 0 form the identity matrix, which clears
			// any earlier move or scale of the head.
			float[] value = new float[9];
			value[0] = 1;
		    value[4] = 1;
		    value[8] = 1;
		    headMatrix.setValues(value);
		    Print.v("SpeakRoomControl", "---6-----", "headMatrix   "+headMatrix);
			//--点中的头像
		    ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), 1998, null, index);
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
		int pxWidth = bitmap.getWidth();
		int pxHeight = bitmap.getHeight();

        // This needs one int per pixel, e.g. 480x800 gives 384000 ints, about 1.5 MB, plus a new
        // ARGB_8888 bitmap. The input bitmap is only read.
        int[] pixels = new int[pxWidth * pxHeight];
        int pxSelectedWidth = pxWidth -1;
        Bitmap bm2 = Bitmap.createBitmap(pxWidth, pxHeight, Bitmap.Config.ARGB_8888);
        bitmap.getPixels(pixels, 0, pxWidth, 0, 0, pxWidth, pxHeight);
        
        for (int h = 0; h < pxHeight; h++) {//height
        	for (int w = 0; w < pxWidth; w++) {
        		int red = Color.red(pixels[(h * pxWidth) + w]);
                int green = Color.green(pixels[(h * pxWidth) + w]);
                int blue = Color.blue(pixels[(h * pxWidth) + w]);
                // A pixel counts as background when each of red, green and blue is exactly 0 or
                // 255; alpha is ignored. Each row is cleared from the left up to the first other
                // pixel, then from the right back toward that column. Example row [white, black,
                // (200,0,0), white, white]: columns 0, 1, 4 and 3 become transparent, and column 2
                // keeps its colour.
                if((((red == 0)||(red == 255))&&((green == 0)||(green == 255))&&((blue == 0)||(blue == 255)))){
                	pixels[(h * pxWidth) + w] = Color.TRANSPARENT;
                	pxSelectedWidth = w;
                }else{
                    pxSelectedWidth = w;
                    break;
                }
        	}
        	// If the whole row qualified, pxSelectedWidth ends at pxWidth - 1 and the right-hand
        	// scan is skipped.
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
		Print.v("SpeakRoomControl", "-mergeImage--0-----", "matrix   "+matrix);
		Bitmap bimap = null;
		// Either input null or recycled gives null.
		if((bitmap == null)|| bitmap.isRecycled() || (bitmap2 == null)|| bitmap2.isRecycled()){
			return null;
		}
		// The result takes the first bitmap's size. bitmap2 is drawn on top at the origin,
		// unscaled, so anything beyond that size is cut off.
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
	
	private CustomDialogModuleViewTips selectPhotoDialog = null;
	public void selectPhoto() {
		// Centres a 412-wide box. For example, a width of 480 gives x = (480 - 412) >> 1 = 34.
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
					// isKaCha blocks a second camera launch from repeated taps. The local-photo
					// choice sets it without checking.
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

	public Matrix headMatrix = new Matrix();


}
