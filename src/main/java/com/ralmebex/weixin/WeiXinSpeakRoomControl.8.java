package com.ralmebex.weixin;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.ralmebex.customwidget.CustomProgressBarView;
import com.ralmebex.disposeimage.ImageDecoder;
import com.ralmebex.disposeimage.ImageEncoder;
import com.ralmebex.net.ManyThreadHttp;
import com.ralmebex.sql.SqliteDb;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.ResourceLoader;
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
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

//nc:微信、-说图功能
public class WeiXinSpeakRoomControl implements Screen{
	
	/**
	 * 微信 说图身体是否下载完毕.
	 */
	public static boolean isDownLoadBodyOk = false;
	/**
	 * 微信 说图身体手是否下载完毕.
	 */
	public static boolean isDownLoadBodyHandOk = false;
	
	/**
	 * Set when the current request contains a BodyHand item.
	 */
	public static boolean isCunZaiBodyHandOk = false;
	
	private DressingRoomResource dressingRoomResource = null;
	/**
	 * 微信 说图.
	 */
	private SQLiteDatabase db_braraVik = null;
	/**
	 * 微信 说图.
	 */
	private ResourceLoader loader = null;
	/**
	 * 微信 说图.
	 */
	public boolean isClick = false;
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
		
		// Order of checks: the role's layer list first, then the local database, and only then the
		// download queue.
		int index = isExist(tempList,imageMessage.getContent());
		
		if(index != -1) {
	
			Print.e("", " 说图  resourceId 本地数据库存在", "-更新化妆室-->" + imageMessage.getContent());
			
			updataLayerShow(downLoadImageType, index, null);
			
		} else if(isExist(imageMessage)) {
			Print.e("", " addImageMsg本地缓存---->存在" + originalImagePath, "-更新化妆室-->" + imageMessage.getResourceType());
			try {
				// originalImagePath is set by isExist(ImageMessage); when it is empty, nothing is
				// loaded and nothing is queued.
				if(originalImagePath != null && originalImagePath.length() > 0 ) {
					Print.e("", " addImageMsg本地缓存---->存在", "-更新化妆室-->" + downLoadImageType + "--->" + imageMessage.getContent());
					
					ImageMessage img = new ImageMessage();
					img.setAvater(false);
					img.setOriginalImagePath(originalImagePath);
					img.setStorageType("assets");
					img.setRid(downLoadImageType);
					
					if(loader == null) loader = new ResourceLoader(ActivityUtil.getActivity().getResources());
					loader.loadDrawable(img, ResourceLoader.ImageType.ORIGINAL, new ResourceLoader.ImageCallback(){
						@Override
						public void imageLoaded(Bitmap imageDrawable, ImageMessage rl,
								ResourceLoader.ImageType imageType) {
							Print.e("", "info = ", "setbitmap "+rl.getRid()+"  "+rl.getResourceType() + " - >"+rl.getOriginalImagePath());
							// Message 2002 carries the bitmap and its layer type, the same message
							// a finished download sends.
							ActivityUtil.sendUiHandlerMsg(2002, imageDrawable, rl.getRid());
						}
					});
					
				}
			} catch(Exception e) {
				if(e != null) e.printStackTrace();
			}
		} else if(index == -1) {
			// Reached only when the resource is in neither the layer list nor the local database.
			Print.e("", " 说图  resourceId 本地数据库不存在", "-进入下载-->" + imageMessage.getContent()  + " type ="+imageMessage.getResourceType());
			
			// The layer type travels in rid, then becomes focusType in httpDownLoadImage, so the
			// callback can route the bitmap to the right layer.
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
		
		if(resourceId == null || resourceId.length() <= 0) return -1;
		if(tempList == null || tempList.size() <= 0) return -1;
		
		// The list is searched from the end, so the last entry with a matching id wins; the match
		// ignores case.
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
		
		boolean isDownLoadStep = false;
			
		if(imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Dialog.toString().toLowerCase())) {
			return false;
		} else if(imageMessage.getContent().equalsIgnoreCase("") || imageMessage.getContent().equalsIgnoreCase(null) ) {
			return false;
		}
		
		// The database may have been closed by an earlier hit, so it is reopened here.
		if(db_braraVik == null || (db_braraVik != null && !db_braraVik.isOpen())) {
			db_braraVik = null;
			db_braraVik = SqliteDb.getInstance().openDatabse_braraVikResouceList();
		}
		
		boolean isExistState = SqliteDb.getInstance().isExistResourceId(db_braraVik, imageMessage.getContent());
		if(isExistState) {
			
			isDownLoadStep = true;
			originalImagePath = SqliteDb.getInstance().queryDownLoadResourceOriginalImagePath(db_braraVik, imageMessage.getContent());
			// The database is closed only on a hit; after a miss it stays open for the next
			// lookup.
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
		// An empty or null list ends the splash screen and releases the click lock without
		// downloading.
		if (speakList == null || speakList.size() <= 0) {

			//结束闪屏
			ActivityUtil.sendUiHandlerMsg(2003);
			isClick = false;
			return;
		}
		
		// Per-request state is reset before the list is read, so flags from the previous request
		// do not carry over.
		_hashMap_tackDownLoadImageMsg.clear();
		isDownLoadBodyOk = false;
		isDownLoadBodyHandOk = false;
		isCunZaiBodyHandOk = false;
		
		updataBodyHand(null);
		
		updataExpression(-1, null, false);
		
		isShowError = false;
		
		for (int i = speakList.size() - 1; i >= 0; i--) {
			
			// The type is reset for each item so skipped types do not inherit the previous item's
			// type.
			downLoadImageType = -1;
			ImageMessage imageMessage = speakList.get(i);
			
			Print.e("", " 说图 ---》","--说图类型--->" + imageMessage.getResourceType());
			
			if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Cheek.name())) {
				//脸颊不显示
				
			} else if(imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Beard.name())) {
				//胡子不显示
				
			} else if(imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Pigtail.name())) {
				//辫子不显示
				
			} else if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Body.name())) {
				//身体
				downLoadImageType = 5;
				// Body, hair and hair-bottom layers come from the list for the current gender; the
				// other layers always use the male lists.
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
				
				// A body hand has no layer list, so it goes straight to the database check or the
				// download queue.
				addImageMsg(null,imageMessage);
				
			}
		}
		
		
		httpDownLoadImage();
		
	}
	
	private void httpDownLoadImage() {
		
		// A run still in progress is stopped and its callbacks dropped before a new run starts, so
		// its results cannot reach the screen.
		if(manyThreadHttp != null) {
			CallBack.getInstance().destory();
			manyThreadHttp.stop();
			manyThreadHttp = null;
		}
		
		if(_hashMap_tackDownLoadImageMsg != null && _hashMap_tackDownLoadImageMsg.size() > 0 ) {
			
			// The current body bitmap is kept in lastBodyBitmap before downloads replace it.
			if(Util.gender.equalsIgnoreCase("male") && 
					dressingRoomResource.getMaleRoleResource().get_bitmap_Body() != null && !dressingRoomResource.getMaleRoleResource().get_bitmap_Body().isRecycled()) {
				lastBodyBitmap = dressingRoomResource.getMaleRoleResource().get_bitmap_Body();
			} else if(dressingRoomResource.getFemaleRoleResource().get_bitmap_Body() != null && !dressingRoomResource.getFemaleRoleResource().get_bitmap_Body().isRecycled()) {
				lastBodyBitmap = dressingRoomResource.getFemaleRoleResource().get_bitmap_Body();
			}
			
			httpDataId = 1;
			
			for(int i = _hashMap_tackDownLoadImageMsg.size()-1;i >= 0; i--) {
				ImageMessage imageMessage = _hashMap_tackDownLoadImageMsg.get(i);
				// Items with no image URL are skipped and never get an id.
				if(imageMessage == null || (imageMessage != null && imageMessage.getOriginalImageURL() == null) ||
						(imageMessage.getOriginalImageURL() != null && imageMessage.getOriginalImageURL().length() <= 0)) continue;
				
				HttpData httpData = new HttpData();
				
				// setSex receives the resource type, which the callback later compares with
				// Dialog.
				httpData.setSex(imageMessage.getResourceType());
				httpData.setFocusType(imageMessage.getRid());
				Print.e("", "imageMessage.getRid() gallery type", imageMessage.getRid()+"---类型->"+imageMessage.getResourceType());
				httpData.setListId(imageMessage.getContent());
				
				// Dialog images are fetched as .png instead of .bshn, and the callback decodes
				// them with BitmapFactory instead of ImageDecoder.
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
			
			// When there is nothing to download, message 2000 with 3 is sent and the click lock is
			// released right away.
			ActivityUtil.sendUiHandlerMsg(2000, null, 3);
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
		
		// The pool is created and started on first use within a run and shared by every item in
		// it.
		if(manyThreadHttp == null) manyThreadHttp = new ManyThreadHttp().setNetType(ActivityUtil.NET_TYPE).start();
		
		// Ids count up from the 1 set in httpDownLoadImage, so three queued items get 1, 2 and 3.
		httpData.setId(httpDataId++);
		
		CallBack.getInstance().addCallListener(
				httpData.setCallBackListener(new CallBackListener() {
					
					@Override
					public void error(Exception e, int code) {
						
						Print.e("", "-----httpCallListener error!------>" + (manyThreadHttp != null ? manyThreadHttp.threadQueueIsNull() : false), "----------->" + isShowError);
						// The error is shown only once per request, and only when no download is
						// left in the queue.
						if(manyThreadHttp != null && manyThreadHttp.threadQueueIsNull() && !isShowError) {
							
							ActivityUtil.sendUiHandlerMsg(2064);
							ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), 1993, null, code, 1);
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
							
							HttpEntity httpEntity = httpData.getHttpEntity();
							// Wrapping the entity in a BufferedHttpEntity makes its content
							// repeatable, so it can be read once into bos and again through
							// EntityUtils.toByteArray below.
							HttpEntity entity = new BufferedHttpEntity(httpEntity);
							
							inputStream  = entity.getContent();
							
							 // Read bytes to the Buffer until there is nothing more to read(-1).
							bis = new BufferedInputStream(inputStream, 8192);
							 os = new ByteArrayOutputStream();
							bos = new BufferedOutputStream(os, 8192);
							int len = bis.available();
							if(len > 0) {
								byte[] fileByte = new byte[len];
								while (bis.read(fileByte, 0, fileByte.length) != -1) {
									bos.write(fileByte);
								}
							}
							
							// The bitmap is decoded from a new stream over the entity bytes, not
							// from the stream already read into bos.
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
								
							// 6 is the background, kept in Util.bufferBackGroundBitmap; 5 and 17
							// only raise the body and body-hand flags.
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
									
									// Dialog images are never recorded or written to the card,
									// which matches isExist(ImageMessage) always returning false
									// for Dialog.
									if(!httpData.getSex().equalsIgnoreCase(ReadSdCardDb.Type.Dialog.toString().toLowerCase()) )
									{
										cv = new ContentValues();
										cv.put("resourceId", httpData.getListId());
										cv.put("type", httpData.getSex());
										cv.put("gender", Util.gender);
										cv.put("originalImagePath", Util.SPEAK_SDCARD_FOLDER + httpData.getListId() + ".bshn");
										
										// isExist(ImageMessage) sets the field to null after
										// closing it, so a null check is enough to reopen it.
										if(db_braraVik == null) db_braraVik = SqliteDb.getInstance().openDatabse_braraVikResouceList();
										
										long result = db_braraVik.insertOrThrow("LocationResourceList", null, cv);
										// The file is written only after its row is inserted, so
										// the stored originalImagePath and the file on the card
										// name the same resourceId.
										if(result != -1) {
											
											File file = new File(Util.SPEAK_SDCARD_FOLDER);
											if(!file.exists()) 	file.mkdirs();
											
											ImageEncoder.encodeToFile(bitmap, new File(Util.SPEAK_SDCARD_FOLDER + httpData.getListId() + ".bshn"));
											
										}
										
									}
									
								} catch (SQLException e) {
									// insert failed: the image is still shown, only not cached
								} finally {
									if(cv != null) cv.clear();
								}
							
							Print.e("", "说图下载成功", " oll-->");
							// The bitmap is posted to the UI whether or not the insert above
							// succeeded.
							ActivityUtil.sendUiHandlerMsg(2002, bitmap, httpData.getFocusType());
							if(manyThreadHttp != null) {
								// The finished item is removed first, so the empty-queue check
								// below counts it as done.
								manyThreadHttp.removeThreadData(httpData);
								httpData.destroy();
							}
							
							// The last download to finish stops the pool and sends 2003 to end the
							// splash screen.
							if(manyThreadHttp != null && manyThreadHttp.threadQueueIsNull()) {
								Print.e("", "manyThreadHttp", " stop 下载完毕-->  - >");
								
								CallBack.getInstance().destory();
								manyThreadHttp.stop();
								manyThreadHttp = null;
								
								ActivityUtil.sendUiHandlerMsg(2003);
								isClick = false;
							}
							
						} catch (IOException ex) {
							
							// On a read failure the error message is sent once per request, and
							// the run is stopped whatever the flag holds.
							if(!isShowError) {
								ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), 1993, null, 0, 1);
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
	
}
