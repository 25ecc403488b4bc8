/*
 * Fetches the user's list of customized heads from a server and downloads each head's full image,
 * icon and expression zip, one list entry at a time. response() picks the newest head id known
 * from the UserHead table or from the failed-download file, posts it, and passes the parsed
 * entries to setDownLoadData(). For the entry at downLoadIndex, downloadImage() queues the full
 * image and the icon on a shared ManyThreadHttp. When that queue drains, the expression zip is
 * fetched, and the zip's completion moves downLoadIndex on. Failed ids go into a serialized list
 * file, and RedownloadCustomizedHead is started on that file once the list is empty or finished.
 */
package com.ralmebex.downloadhead;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralmebex.disposeimage.ImageEncoder;
import com.ralmebex.net.ManyThreadHttp;
import com.ralmebex.notification.BackgroundNotificationService;
import com.ralmebex.sql.SqliteDb;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.SharedPreferencesManager;
import com.ralmebex.utils.Util;
import com.calnetec.call.CallBack;
import com.calnetec.call.CallBackListener;
import com.calnetec.mode.HttpData;
import com.calnetec.mode.ImageMessage;
import com.calnetec.net.Http;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Everything after response() runs in network callbacks, and these share the fields below. The
 * per-head fields (the two paths and completePortrait) describe the one entry currently being
 * downloaded.
 */
public class DownloadCompletePortrait {
	
	//下载定制头像
	
	private static final String TAG = "定制头像DownloadCompletePortrait";
	
	/**
	 * Holds the most recently constructed object; destroy() does not clear it.
	 */
	public static DownloadCompletePortrait instance = null;
	/**
	 * Both the full image and the icon decode into this one field.
	 */
	private Bitmap completePortrait = null;   //下载的定制头像
	/**
	 * This path and buttonImagePath are each set when their image is written.
	 * saveCompletePortraitInfo inserts only when both are non-blank, so the second image of a head
	 * to finish triggers the insert. Both are reset to "" when an image fails or the queue drains.
	 */
	private String completePortraitPath = null;   //头像的本地存放路径
	private String buttonImagePath = null;  //头像icon的本地存放路径
	/**
	 * Created lazily in downloadImage, and set back to null when the last entry finishes or in
	 * destroy().
	 */
	private ManyThreadHttp manyThreadHttp = null;    //下载多线程
	/**
	 * Starts at 1 and grows by one per image request; the list request uses 2029 and the zip
	 * request 42304.
	 */
	private int httpDataId = 1;   //存放http的id
	private Context context = null;
	/**
	 * Index into valuesList of the entry in progress. This class only ever increments it, so a
	 * later response() on the same object starts from the stored value.
	 */
	private int downLoadIndex = 0;
	private ArrayList<ContentValues> valuesList = null;
	Http getHeadListHttp = null;     //得到头像列表
	Http http = null;    //下载表情压缩文件
	/**
	 * Filled lazily from "CustomizeHeadURLHeader" in setDownLoadData and put in front of every
	 * image and zip path. response() uses a local of the same name read from a different key.
	 */
	private String httpHead = "";
	/**
	 * Closed in response() right after the query and again when the last entry's images finish;
	 * saveCompletePortraitInfo reopens it when needed.
	 */
	private SQLiteDatabase  db = null;
	/**
	 * Counts every insert since this object was created and is never reset. Each insert also adds
	 * one to the stored "headIndex".
	 */
	private int customHeadDownloadSuccessCount = 0;   //定制头像下载成功总数
	
	/**
	 * context is cast to BackgroundNotificationService when success is announced, so it must be
	 * that service, or that cast throws ClassCastException.
	 */
	public DownloadCompletePortrait(Context context) {
		this.context = context;
		instance = this;
	}
	
	/**
	 * Does nothing beyond logging unless the stored userId is non-empty. The failed-id file paths
	 * are built from it first because every later step reads them.
	 */
	public void response() {
		Print.e(TAG, "定制头像", "httpHead:");
		SharedPreferencesManager httpUrlSpm = new SharedPreferencesManager(context);
		String httpHead = httpUrlSpm.getData("upLoad_Image_Info_http");
		Util.inviteUserID = httpUrlSpm.getData("userId");
		if(Util.inviteUserID != null && !Util.inviteUserID.equals(null) && Util.inviteUserID.length() > 0){
			DownloadHeadUtil.save_download_failed_id_file_path = Util.rootPath + "/" + Util.inviteUserID + "_head";
			DownloadHeadUtil.save_download_failed_expre_path = Util.rootPath + "/" + Util.inviteUserID + "_exprs";
			Print.e(TAG, "定制头像", "httpHead:" + httpHead);
			if(db == null || !db.isOpen()){
				db =  SqliteDb.getInstance().openDatabse_UserHead();
	    	}
			String headId = "";
			
			// Without a base URL or an open database, the list request is skipped and redownload
			// starts straight away.
			if(httpHead != null && httpHead.length() > 0 && db != null && db.isOpen()){
				String uri = httpHead + "/GetCustomizeHeadToAndroid";
				httpUrlSpm.close();
				String time = "";
				//UserHead表中type=2为定制头像，取最新一条的uploadImageID和insertTime，再与下载失败记录比较
				Cursor cursor = db.query("UserHead", new String[]{"uploadImageID", "insertTime"}, "type=2", null, null, null, "insertTime asc");
				Print.i(TAG, "定制头像", "uploadImageID.....count:" + cursor.getCount());
				// With no type 2 row, headId and time both stay empty.
				if (cursor.getCount() > 0){
					cursor.moveToLast();
					headId = cursor.getString(cursor.getColumnIndex("uploadImageID"));  //数据库最后的uploadImageID
                	Print.i(TAG, "response", "newest headId from database:::" + headId);
                	time = cursor.getString(cursor.getColumnIndex("insertTime"));  //数据库最后的时间插入时间
                	Print.i(TAG, "response", "insertTime:::" + time);
				}
				cursor.close();
				if(db != null && db.isOpen()) db.close();
				db = null;
				
				ArrayList<String> failedHeadIds = getDownloadFailedID(DownloadHeadUtil.save_download_failed_id_file_path);
				if(failedHeadIds != null && failedHeadIds.size() > 0){
					// Entries have the form "insertTime*uploadImageID", so sorting orders them by
					// insertTime as text.
					Collections.sort(failedHeadIds);
					String failedNewestHeadIdInfo = failedHeadIds.get(failedHeadIds.size() - 1);     //文件最后一个时间和uploadImageID都是最新的
					Print.i(TAG, "response", "failedNewestHeadInfo...." + failedNewestHeadIdInfo);
					String info[] = failedNewestHeadIdInfo.split("\\*");    //拆分为 insertTime 和 uploadImageID
					Print.i(TAG, "response", "time...headId..." + info);
					
					// This is a string comparison. With an empty table, time is "", so any
					// non-empty file time is greater and the file's id is used.
					if(info[0] != null && info[0].length() > 0 && info[0].compareTo(time) > 0){   //文件中的时间比数据库中的新，取文件值
						if(info[1] != null && info[1].length() > 0) headId = info[1];  //更换uploadImageId
					}
				}
				
				
				// headID carries the chosen id, or empty text when neither source supplied one.
				String requestXML = "<request><userId>BraraVik_"+Util.inviteUserID+"</userId>"+
									"<headID>" + headId + "</headID></request>";
				Print.i(TAG, "", "requestXML 头像list:" + requestXML);
				Print.i(TAG, "", "requestXML 头像list:" + uri);
				
				List<NameValuePair> para = new ArrayList<NameValuePair>();
				para.add(new BasicNameValuePair("xmlString", requestXML));
				getHeadListHttp = new Http(uri);
				HttpData httpData = new HttpData();
				httpData.setId(2029);
				getHeadListHttp.setHttpDataObj(httpData);
				getHeadListHttp.setPostData(para);
				CallBack.getInstance().addCallListener(
						httpData.setCallBackListener(new CallBackListener() {
					
					@Override
					public void error(Exception e, int responseCode) {
						Print.e(TAG, "", "DownloadCompletePortrait ..response.error.............");
					}
					
					@Override
					public void callBack(HttpData httpData) {
						try {
							Print.e(TAG, "", "DownloadCompletePortrait ..response.callBack.............");
							HttpEntity httpEntity = httpData.getHttpEntity();
							InputStream is = httpEntity.getContent();
							BufferedInputStream bis = new BufferedInputStream(is, 8192);
							// The parsed list replaces valuesList, but downLoadIndex is not reset.
							valuesList = DownloadHeadUtil.parseXML(bis,"UTF-8");
							setDownLoadData(valuesList);
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						}
					}
				}));
				getHeadListHttp.start();
			}else{
				new RedownloadCustomizedHead(context).startRedownload(DownloadHeadUtil.save_download_failed_id_file_path);
			}
		}else{
			Print.d("DownloadCompletePortrait", "response", "---1---ID--" + Util.inviteUserID);
		}
	}
	
	
	/**
	 * Starts the entry at downLoadIndex. A null or empty list, or an index past the end, hands
	 * over to the redownload of failed ids; for example, with three entries and downLoadIndex 3,
	 * the redownload branch runs.
	 */
	public void setDownLoadData(ArrayList<ContentValues> valuesList){
		if(valuesList != null && valuesList.size() > 0 && downLoadIndex <= valuesList.size() - 1){
			ContentValues values = null;
			if(httpHead == null || httpHead.trim().length() <= 0){
				SharedPreferencesManager httpUrlSpm = new SharedPreferencesManager(context);
				httpHead = httpUrlSpm.getData("CustomizeHeadURLHeader");
				httpUrlSpm.close();
			}
			
			values = valuesList.get(downLoadIndex);
			Print.e(TAG, "", "DownloadCompletePortrait ..response.callBack.." + valuesList.size());
		
			if(httpHead != null && httpHead.length() > 0){
				Print.e(TAG, "" , "DownloadCompletePortrait ..response.callBack.000.");
				// Both requests share the same ContentValues. Type 1 marks the full image and type
				// 0 the icon, and this decides which file the callback writes.
				downloadImage(httpHead + values.getAsString("resultPath"), 1, values);  //定制头像 
				downloadImage(httpHead + values.getAsString("buttonPath"), 0, values);   //定制icon 
			}else{
				// With no base URL, every entry is skipped by recursion, so the call walks to the
				// end of the list and then starts redownload.
				downLoadIndex++;
				setDownLoadData(valuesList);
			}
		}else{
			new RedownloadCustomizedHead(context).startRedownload(DownloadHeadUtil.save_download_failed_id_file_path);
		}
	}
	
	/**
	 * Inserts at most one UserHead row per head, and only after both image paths are set. The
	 * first image of a head to finish finds the other path null or blank and does nothing.
	 */
	private void saveCompletePortraitInfo(ContentValues values, ImageMessage tempImageMSG) {
		if(tempImageMSG != null && buttonImagePath != null && completePortraitPath != null
				&& buttonImagePath.trim().length() > 0 && completePortraitPath.trim().length() > 0){
			String uploadImageID = (String) values.get("uploadImageID");
			if(db == null || !db.isOpen()){
				db =  SqliteDb.getInstance().openDatabse_UserHead();
			}
        	
			if(uploadImageID != null){
				values.put("headId", uploadImageID);
			}else{
				values.put("headId", UUID.randomUUID().toString());   
			}

			// These keys are put on the list's own ContentValues, so they remain on that entry
			// after this call.
			values.put("buttonImage", tempImageMSG.getButtonImagePath());
			values.put("originalImage", tempImageMSG.getOriginalImagePath());
			values.put("isDel", 0);     //0没有删除， 1删除
			values.put("ageGroup", "public");    //年龄对象
			values.put("isUpload", 1);       //0未上传，1上传
			values.put("type", 2);   //定制头像置位2
				
			SharedPreferencesManager spm = new SharedPreferencesManager(context);
			String userName = spm.getData("userName");
			// Without a stored userName, nothing is inserted and neither counter changes.
			if(userName != null && userName.length() > 0){
				values.put("userId", userName);
				// The path keys are removed because insert uses every key in values as a column
				// name. The image callback has already read expressionZipPath before calling here.
				values.remove("buttonPath");
				values.remove("resultPath");
				values.remove("expressionZipPath");
				Print.i(TAG, "saveCompletePortraitInfo", "........values::" + values);
				db.insert("UserHead", null, values);
				customHeadDownloadSuccessCount++;   //定制头像下载成功数量加1
				Print.i(TAG, "saveCompletePortraitInfo", "写数据库成功！！！" + customHeadDownloadSuccessCount);
				// One is added to the stored value on each insert. For example, with
				// "5" stored, the first insert stores 6 and the second stores 7. A missing
				// or blank value counts as 0. A non-numeric value makes parseInt throw.
				String temp = spm.getData("headIndex");
				if(temp != null && temp.trim().length() > 0){
        			spm.setData("headIndex", (1 + Integer.parseInt(temp)) + "");
        		}else{
        			spm.setData("headIndex", "1");
        		}
				spm.close();
			}else{
				values.remove("resultPath");
				values.remove("buttonPath");
			}
			
		}
	}
	
	/**
	 * Downloads one head's expression zip into UNZIP_EXPRESSIONS_FILE_PATH/unZipPath/ and unzips
	 * it there. Whatever the outcome, it then starts the next entry or starts redownload; this is
	 * how the list moves on after a head's images.
	 */
	public void downloadExpressionZipFile(String url, final String unZipPath){
		Print.i(TAG, "downloadExpressionZipFile", "开始执行downloadExpressionZipFile..." + "url:" + url);
		
		http = new Http();
		HttpData httpData = new HttpData();
		httpData.setId(42304);
		http.setUrl(url);
		http.setHttpDataObj(httpData);
		CallBack.getInstance().addCallListener( 
				httpData.setCallBackListener(new CallBackListener() {
					
					@Override
					public void error(Exception exception, int responseCode) {
						Print.i(TAG, "downloadExpressionZipFile", ".下载表情压缩文件失败......downloadExpressionZipFile....error........url." + url);
						DownloadHeadUtil.saveDownloadFailedExpre(unZipPath, DownloadHeadUtil.save_download_failed_expre_path, url);
						// Moves on only while downLoadIndex is before the last index. With 4
						// entries, indexes 0 to 2 advance, and index 3 leads to redownload.
						if(valuesList != null && (valuesList == null || downLoadIndex < valuesList.size() - 1)){
							downLoadIndex++;
							setDownLoadData(valuesList);
						}else{
							new RedownloadCustomizedHead(context).startRedownload(DownloadHeadUtil.save_download_failed_id_file_path);
						}
					}
					
					@Override
					public void callBack(HttpData httpData) {
						Print.i(TAG, "downloadExpressionZipFile", ".......downloadExpressionZipFile....ok.........");
						InputStream inputStream = null;
						BufferedOutputStream outputStream = null;
						try {
							BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(httpData.getHttpEntity());
							// The whole body is read into memory before anything is written.
							inputStream = new ByteArrayInputStream(EntityUtils.toByteArray(bufferedHttpEntity));
							String unZipExpressionPath = Util.UNZIP_EXPRESSIONS_FILE_PATH + "/" + unZipPath +"/";
							// Rejects an unZipPath that would resolve outside the expressions
							// folder. The return still passes through finally, so the list still
							// advances.
							if(!isInsideFolder(Util.UNZIP_EXPRESSIONS_FILE_PATH, unZipExpressionPath)){
								Print.i(TAG, "downloadExpressionZipFile", "unZipPath invalid:" + unZipPath);
								return;
							}
							File folder = new File(unZipExpressionPath);
							if(!folder.exists()){
								folder.mkdirs();
							}
							String zipFilePath = unZipExpressionPath + "expressions.zip";
							Print.i(TAG, "", "解压路径：：：：" + zipFilePath);
							File file = new File(zipFilePath);
							outputStream = new BufferedOutputStream(new FileOutputStream(file));
							if(inputStream != null){
								Print.i(TAG, "downloadExpressionZipFile", "inputStream != null..............");
							}
							byte[] buffer = new byte[1024];
							int number = 0;
							while((number = inputStream.read(buffer)) != -1){
								outputStream.write(buffer, 0, number);
							}	
							outputStream.flush();
							Print.i(TAG, "downloadExpressionZipFile", "下载表情压缩文件成功.....");
							new UnZipExpressionFile().unzip(file, unZipExpressionPath);
						} catch (IOException e) {
							Print.i(TAG, "downloadExpressionZipFile", "中途下载表情压缩文件失败.....");
							DownloadHeadUtil.saveDownloadFailedExpre(unZipPath, DownloadHeadUtil.save_download_failed_expre_path, url);
							e.printStackTrace();
						}finally{
							if(outputStream != null){
								try {
									outputStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							if(inputStream != null){
								try {
									inputStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							// Because this is in finally, it runs after success, after a write
							// failure and after the early return for a rejected unZipPath.
							if(valuesList != null && (valuesList == null || downLoadIndex < valuesList.size() - 1)){
								downLoadIndex++;
								setDownLoadData(valuesList);
							}else{
								new RedownloadCustomizedHead(context).startRedownload(DownloadHeadUtil.save_download_failed_id_file_path);
							}
						}
					}
				}));
		http.start();
	}
	
	/**
	 * Queues one image of an entry. The callback writes it to COMPLETE_PORTRAIT_PATH under the
	 * entry's uploadImageID; for example, id abc gives file names ending abc.bshn for the full
	 * image and abcicon.bshn for the icon.
	 */
	private void downloadImage(String url,int type,final ContentValues values){  
    	Print.e(TAG,"-->"+type, "url.......:"+url);
    	HttpData httpData = new HttpData();
		httpData.setId(httpDataId++);
		httpData.setUrl(url);
		httpData.setFocusType(type);
		httpData.setObj(values);
		// If an id is rejected, nothing is queued. The icon call, which comes second, moves on to
		// the next entry.
		final String uuid = (String) values.get("uploadImageID");
		// Both target files must resolve inside COMPLETE_PORTRAIT_PATH, which rejects ids that
		// would step out of that folder.
		if(uuid != null && uuid.length() >0
				&& isInsideFolder(Util.COMPLETE_PORTRAIT_PATH, Util.COMPLETE_PORTRAIT_PATH + uuid + ".bshn")
				&& isInsideFolder(Util.COMPLETE_PORTRAIT_PATH, Util.COMPLETE_PORTRAIT_PATH + uuid + "icon.bshn")){
			String folder = Util.COMPLETE_PORTRAIT_PATH; 
			File file = new File(folder);
			if(!file.exists()){
				file.mkdirs();
			}
			ImageMessage img = new ImageMessage();
			img.setOriginalImagePath(folder + uuid + ".bshn");
			img.setButtonImagePath(folder + uuid + "icon.bshn");
			Print.e(TAG,"-->","path..大.....:"+img.getOriginalImagePath());
			Print.e(TAG,"-->","path...小....:"+img.getButtonImagePath());
			httpData.setImageMessage(img);
			// Created on first use with net type 1 and reused for later entries until the last one
			// finishes.
			if(manyThreadHttp == null) manyThreadHttp = new ManyThreadHttp().setNetType(1).start();
			CallBack.getInstance().addCallListener( 
					httpData.setCallBackListener(new CallBackListener(){
						@Override
						public void error(Exception exception, int responseCode) {
							Print.e(TAG,"-","downloadImage...error............."+downLoadIndex);
							// Resetting both paths means this head is never inserted, and its id
							// is recorded for redownload. No zip is fetched for it.
							completePortraitPath = "";
							buttonImagePath = "";
							saveDownloadFailedID(values, DownloadHeadUtil.save_download_failed_id_file_path);  //下载失败
							// With entries left, the queue is cleared and the next entry is
							// started here. Otherwise the downloader is stopped, success is
							// announced if any head was inserted, and redownload starts.
							if(valuesList != null && (valuesList == null || downLoadIndex < valuesList.size() - 1)){
								manyThreadHttp.clearManyThreadQueueIs();
								CallBack.getInstance().destory();
								downLoadIndex++;
								setDownLoadData(valuesList);
							}else{
								manyThreadHttp.stop();
								CallBack.getInstance().destory();
								manyThreadHttp = null;
								
								if(customHeadDownloadSuccessCount > 0){
									Print.e("", "manyThreadHttp", " 下载完毕-->通知");
									BackgroundNotificationService backgroundNotificationService = (BackgroundNotificationService) context;
									if(backgroundNotificationService != null) backgroundNotificationService.showNotification("您定制的头像下载成功啦，立刻去体验吧", true);
								}
								new RedownloadCustomizedHead(context).startRedownload(DownloadHeadUtil.save_download_failed_id_file_path);
							}
						}
							
						@Override
						public void callBack(HttpData httpData) {
							// expressionZipPath and uploadImageID are read first because
							// saveCompletePortraitInfo below removes expressionZipPath from this
							// same ContentValues when it inserts.
							String expressionZipPath = "";
							ContentValues cv = (ContentValues)httpData.getObj();
							expressionZipPath = (String)cv.get("expressionZipPath");
							String unZipPath = (String)cv.get("uploadImageID");
							Print.i(TAG, "dd", "cv:::::::::::::" + cv);
							try {
								Print.e(TAG,"-","下载定制头像成功callBack....." + downLoadIndex);
								HttpEntity httpEntity = httpData.getHttpEntity();
								BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(httpEntity);
								InputStream inputStream = new ByteArrayInputStream(EntityUtils.toByteArray(bufferedHttpEntity));
								// A stream that does not decode leaves null here; then nothing is
								// written and no failure is recorded.
								completePortrait = BitmapFactory.decodeStream(inputStream);
								
								ImageMessage tempImageMSG = httpData.getImageMessage();
								
								// focusType 1 writes the full image; any other value writes the
								// icon.
								switch (httpData.getFocusType()) {
									case 1:
										if(tempImageMSG != null
												&& completePortrait != null
												&& !completePortrait.isRecycled()){
											completePortraitPath = tempImageMSG.getOriginalImagePath();
											Print.i(TAG, "", "completePortraitBMP not nullllllllllllllllllll..........");
											// A false result is turned into an IOException so that
											// the catch below records the id as failed.
											if (!ImageEncoder.encodeToFile(completePortrait,
												new File(completePortraitPath))) throw new IOException("not written: " + completePortraitPath);
											saveCompletePortraitInfo((ContentValues)httpData.getObj(), tempImageMSG);   //保存头像，icon，和原图地址信息
										}
										break;

									default:
										if(tempImageMSG != null
												&& completePortrait != null
												&& !completePortrait.isRecycled()){
											buttonImagePath = tempImageMSG.getButtonImagePath();
											Print.i(TAG,"-","定制头像的icon.." + completePortrait.getWidth() + "-- >" +completePortrait.getHeight());
											if (!ImageEncoder.encodeToFile(completePortrait,new File(buttonImagePath))) throw new IOException("not written: " + buttonImagePath);
											saveCompletePortraitInfo((ContentValues)httpData.getObj(), tempImageMSG);   //保存头像，icon，和原图地址信息
										}
										break;
								}
								httpData.getIndex();
							} catch (IOException e) {
								// Clearing both paths keeps a later callback for this head from
								// inserting a half-written entry.
								completePortraitPath = "";
								buttonImagePath = "";
								saveDownloadFailedID(values, DownloadHeadUtil.save_download_failed_id_file_path);  //下载失败
							}
							if(manyThreadHttp != null){
								manyThreadHttp.removeThreadData(httpData);
								httpData.destroy();
							}
							// An empty queue means both requests of the entry are done, so its zip
							// is fetched next. The next entry starts from the zip's callback, not
							// from here.
							if(manyThreadHttp != null && manyThreadHttp.threadQueueIsNull()){
								completePortraitPath = "";
								buttonImagePath = "";
								
								// Before the last entry, only the callbacks and the queue are
								// cleared. At the last entry, the database is closed, the
								// downloader is stopped and success is announced.
								if(valuesList != null && (valuesList == null || downLoadIndex < valuesList.size() - 1)){
									Print.e("", "manyThreadHttp", " stop 下载完毕-->  - >");
									CallBack.getInstance().destory();
									manyThreadHttp.clearManyThreadQueueIs();
								}else{
									if(db != null && db.isOpen()) db.close();
									db = null;
									manyThreadHttp.stop();
									CallBack.getInstance().destory();
									manyThreadHttp = null;
									Print.e("", "manyThreadHttp", " 下载完毕-->通知");
									
									if(customHeadDownloadSuccessCount > 0){
										BackgroundNotificationService backgroundNotificationService = (BackgroundNotificationService) context;
										if(backgroundNotificationService != null) backgroundNotificationService.showNotification("您定制的头像下载成功啦，立刻去体验吧", true);
									}
								}
								//manyThreadHttp下载完整版头像和icon后就去下载表情压缩文件
								Print.i(TAG, "dd", "cv:::::" + cv);
								Print.i(TAG, "dd", "httpHead:" + httpHead + "...expressionZipPath:" + expressionZipPath);
								// httpHead here is the field loaded in setDownLoadData.
								downloadExpressionZipFile(httpHead + expressionZipPath, unZipPath);
							}
						}
					}));
			if(manyThreadHttp != null) manyThreadHttp.addThreadData(0, httpData);
		}else if(type == 0){
			downLoadIndex++;
			setDownLoadData(valuesList);
		}
	}
	
	
	/**
	 * Adds one "insertTime*uploadImageID" entry to the serialized list at path and writes the
	 * whole file again. The format must match the split on "*" in response(); a missing value
	 * becomes the text null, as in "null*abc".
	 */
	private void saveDownloadFailedID(ContentValues values, String path) {
		try {
			// A file that cannot be read comes back as null. It is then treated as an empty list
			// and replaced by a list holding only this entry.
			ArrayList<String>  downloadFailedIDList = getDownloadFailedID(path);  
			if(downloadFailedIDList == null){  //创建失败列表，uploadImageId + insertTime是ArrayList<String>的 item
				Print.i(TAG, "saveDownloadFailedID", "创建一个ArrayList<String>....");
				downloadFailedIDList = new ArrayList<String>();
			}
            
            File file = new File(path);  
            if(!file.exists()){  
                file.createNewFile();
            } 
            String uploadImageID = values.getAsString("uploadImageID");
            String insertTime = values.getAsString("insertTime");
            Print.i(TAG, "saveDownloadFailedID", "uploadImageID::::" + uploadImageID + "...insertTime::::" + insertTime);
            // once per head: both images of a head may fail, and each retry saves the head again
            String entry = insertTime + "*" + uploadImageID;
            if (!downloadFailedIDList.contains(entry)) downloadFailedIDList.add(entry);
            // Opening the stream truncates the file, so the full list replaces the old contents.
            FileOutputStream fileOut = new FileOutputStream(path);
            try {
                ObjectOutputStream out = new ObjectOutputStream(fileOut);
                out.writeObject(downloadFailedIDList);
                out.close();
            } finally {
                fileOut.close();
            }
            Print.i(TAG, "saveDownloadFailedID", "保存headID和insertTime成功：：：：" + uploadImageID + "...insertTime::" + insertTime);
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (OptionalDataException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}  
    }
	
	/**
	 * Compares canonical paths, so "." and ".." parts and symbolic links are resolved first. The
	 * separator is added to the base so that a sibling sharing the prefix fails: base /a/heads
	 * does not contain /a/headsX/f. Any IOException counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	@SuppressWarnings("unchecked")
	private ArrayList<String> getDownloadFailedID(String path) {
		File file = new File(path);
		try {
			if (!file.exists()) {  //如果文件不存在，那么直接返回NULL
				return null;
			}
			FileInputStream fileIn = new FileInputStream(path);
			try {
				ObjectInputStream in = new ObjectInputStream(fileIn);
				ArrayList<String> downloadFailedIDList = (ArrayList<String>)in.readObject();
				in.close();
				return downloadFailedIDList;
			} finally {
				fileIn.close();
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (OptionalDataException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Stops the list downloader and both single requests, clears valuesList, and destroys the
	 * RedownloadCustomizedHead instance if one exists.
	 */
	public void destroy() {
		if(manyThreadHttp != null){
			manyThreadHttp.stop();
			manyThreadHttp = null;
		}
		valuesList = null;
		
		if(getHeadListHttp != null){
			getHeadListHttp.stop();
			getHeadListHttp = null;
		}
		if(http != null){
			http.stop();
			http = null;
		}
		if(RedownloadCustomizedHead.instance != null){
			RedownloadCustomizedHead.instance.destroy();
		}
	}

}
