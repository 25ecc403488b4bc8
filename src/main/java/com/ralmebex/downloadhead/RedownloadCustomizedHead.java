/*
 * Retries custom head downloads that failed earlier, using serialized lists of failed entries kept
 * in files. startRedownload takes one "insertTime*uploadImageID" entry off the head list and asks
 * the server for that head's data. The reply gives the URLs of a large and a small image, which
 * are queued on a ManyThreadHttp pool. When both images are stored, a UserHead row is written.
 * Once the pool queue is empty, the head's expression zip is fetched and unpacked, and any failed
 * expression downloads are retried. Failures at each stage append entries back to the failed-head
 * or failed-expression files, so a later call can try them again.
 */
package com.ralmebex.downloadhead;

import android.content.ContentValues;
import android.content.Context;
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
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds the state of one retry chain in fields shared by the request callbacks, so only one head
 * retry should be in progress per instance at a time.
 */
public class RedownloadCustomizedHead {
	private static final String TAG = "RedownloadCustomizedHead";
	
	/**
	 * Set by the constructor, so it refers to the most recently constructed instance rather than
	 * being a lazily created singleton.
	 */
	public static RedownloadCustomizedHead instance = null;
	
	/**
	 * Gives each HttpData a distinct id; it is shared by the head lookup and both image requests.
	 */
	private int httpDataId = 1;
	private ManyThreadHttp manyThreadHttp = null;
	
	Http getHeadListHttp = null;
	Http http = null;
	
	/**
	 * Paths are set by the image callbacks and cleared to "" on error or when the queue drains;
	 * saveCompletePortraitInfo writes only when both this and buttonImagePath are non-blank.
	 */
	private String completePortraitPath = null;// 合成后头像
	private String buttonImagePath = null;// 合成后头像icon路径
	private Bitmap completePortrait = null;// 合成后头像bitmap

	/**
	 * Counts UserHead rows inserted and is never reset, so the download notification appears once
	 * at least one head has been saved by this instance.
	 */
	private int customHeadDownloadSuccessCount = 0;

	/**
	 * Remembered so that the head lookup's error callback can put the entry it removed back into
	 * the failed list.
	 */
	private String redownloadEntry = null;// 正在重新下载的失败记录
	private String redownloadPath = null;// 失败记录文件路径

	private SQLiteDatabase db = null;
	private Context context = null;
	
	/**
	 * Filled by the head lookup callback with the image URL prefix, and reused later to build the
	 * expression zip URL.
	 */
	String httpHead = ""; // 获取url
	
	/**
	 * The context is also used as a BackgroundNotificationService when a notification is shown, so
	 * it must be one in that case.
	 */
	public RedownloadCustomizedHead(Context context){
		this.context = context;
		instance = this;
	}

	/**
	 * 
	 * @param path
	 */
	public void startRedownload(String path) {
		// 从保存下载失败的headID的文件中，获取所有下载失败的headID
		Print.i(TAG, "startRedownload", "path");
		// Returns null when the file is missing or unreadable, which leads to the else branch
		// below just like an empty list does.
		ArrayList<String> failedHeadIdsInfo = getDownloadFailedID(path);
		if(failedHeadIdsInfo != null && failedHeadIdsInfo.size() > 0){
			Print.i(TAG, "startRedownload",
					"failedHeadIdsInfo::::" + failedHeadIdsInfo);
			
			// Entries have the form "insertTime*uploadImageID", so array[1] is the upload image id
			// that is sent as headID.
			String[] array = failedHeadIdsInfo.get(0).split("\\*");
			// Only the first entry is retried per call, and the rest are written back to the file.
			// For example, [t1*A, t2*B] leaves [t2*B] on disk while A is requested.
			String entry = failedHeadIdsInfo.remove(0);

			// 删除保存下载失败的headID的文件
			File file = new File(path);
			// The file is removed before saveObject recreates it, so the stored list now holds
			// only the remaining entries.
			if (file.exists()) {
				Print.i(TAG, "startRedownload", "删除文件headId文件：" + path);
				file.delete();
			}
			// 保存下载失败的headID
			saveObject(failedHeadIdsInfo, path);
			// The request starts only after the shortened list is saved, because its error
			// callback runs on the request thread and writes the entry back to the same file.
			if(array[1] != null && array[1].length() > 0){
				Print.i(TAG, "startRedownload", "headId:::" + array[1]);
				redownloadEntry = entry;
				redownloadPath = path;
				// 重新下载失败的头像
				getCustomizeHeadByHeadId(array[1]);
			}
		}else{
			// If there is nothing left to retry, the portrait downloader is torn down.
			if (DownloadCompletePortrait.instance != null) {
				DownloadCompletePortrait.instance.destroy();
			}
		}
	}
	
	/**
	 * Replaces the file contents with the Java-serialized list. I/O errors are only printed, so
	 * the caller cannot tell whether the write worked.
	 */
	public static void saveObject(ArrayList<String> list,String path) {
		Print.i(TAG, "saveObject", "save............");
		ObjectOutputStream out;
		try {
			File file = new File(path);
			if (!file.exists()) {
				file.createNewFile();
			}

			FileOutputStream fos = new FileOutputStream(path);
			try {
				out = new ObjectOutputStream(fos);
				out.writeObject(list);
				out.close();
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据headId，重新下载头像
	 * @param headId
	 */
	private void getCustomizeHeadByHeadId(final String headId) {
		// Needs the "upLoad_Image_Info_http" preference; if it is empty, no request is made and
		// the entry taken off the list is not put back.
		Print.i(TAG, "getCustomizeHeadByHeadId", "headId::" + headId);
		// 取得本地保存的httpHead
		SharedPreferencesManager spm = new SharedPreferencesManager(context);
		String httpHead = spm.getData("upLoad_Image_Info_http");
		if(httpHead != null && httpHead.length() > 0){
			String uri = httpHead + "/GetCustomizeHeadByID";
			spm.close();

			// The head id is placed straight into the XML body and posted as the single form field
			// "xmlString".
			String requestXML = "<request><headID>" + headId + "</headID></request>";
			Print.i(TAG, "getCustomizeheadByHeadId", "uri::" + uri	+ "....requestXML::" + requestXML);
			List<NameValuePair> para = new ArrayList<NameValuePair>();
			para.add(new BasicNameValuePair("xmlString", requestXML));

			// 根据headId获取定制头像数据
			getHeadListHttp = new Http(uri);
			// The listener is attached to this HttpData and registered with the shared CallBack
			// dispatcher before start(), so the reply can find it.
			HttpData httpData = new HttpData();
			httpData.setId(httpDataId++);
			getHeadListHttp.setHttpDataObj(httpData);
			getHeadListHttp.setPostData(para);

			CallBack.getInstance().addCallListener(
					httpData.setCallBackListener(new CallBackListener() {
						public void error(Exception e, int resultFlag) {
							Print.e(TAG,"","DownloadCompletePortrait ..getCustomizeHeadByID.error.............");
							// 保存下载失败的headID
							if (redownloadEntry != null && redownloadPath != null) {
								// Rereads the file instead of using a copy in memory, so any
								// entries added since startRedownload saved it are kept when the
								// entry is appended.
								ArrayList<String> failedList = getDownloadFailedID(redownloadPath);
								if (failedList == null) {
									failedList = new ArrayList<String>();
								}
								// The entry goes to the end of the list, so the next
								// startRedownload will try the other failed heads first.
								failedList.add(redownloadEntry);
								saveObject(failedList, redownloadPath);
							}
						}

						@Override
						public void callBack(HttpData httpData) {
							try {
								Print.e(TAG,"","DownloadCompletePortrait ..getCustomizeHeadByID.callBack.............");
								// The XML reply is parsed into ContentValues; only the first
								// record is used.
								HttpEntity httpEntity = httpData.getHttpEntity();
								InputStream is = httpEntity.getContent();
								// 解析xml
								ArrayList<ContentValues> valuesList = DownloadHeadUtil.parseXML(
										new BufferedInputStream(is, 8192),"UTF-8");
								
								// 取得定制头像url头
								SharedPreferencesManager sPManager2 = new SharedPreferencesManager(context);
								String httpHead = sPManager2.getData("CustomizeHeadURLHeader");
								// Kept for the expression zip address built after the images.
								RedownloadCustomizedHead.this.httpHead = httpHead;
								// 下载合成头像的大图和小图
								if(valuesList != null && valuesList.size() > 0){
									// The same ContentValues object is passed to both image
									// downloads, so saveCompletePortraitInfo's puts and removes on
									// it are seen by both callbacks.
									ContentValues values = valuesList.get(0);
									if(httpHead != null && httpHead.length() > 0){
										// Focus type 1 marks the large image from resultPath, and
										// 198 queues the small icon from buttonPath with type 0.
										downloadImage(httpHead + values.getAsString("resultPath"), 1, values);
										downloadImage(httpHead + values.getAsString("buttonPath"), 0, values);
									}
								}
								sPManager2.close();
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
		}
	}
	
	/**
	 * Queues one image download on the lazily started thread pool. The callbacks save the bitmap
	 * to disk, record the head in the database once both images exist, and start the expression
	 * zip download when the queue drains.
	 */
	private void downloadImage(final String url, final int focusType, final ContentValues values) {
		Print.e(TAG, "-->" + focusType, "url.......:" + url);
		HttpData httpData = new HttpData();
		httpData.setId(httpDataId++);
		httpData.setUrl(url);
		httpData.setFocusType(focusType);
		httpData.setObj(values);
		
		// 把uploadImageID传过去
		String uploadImageID = (String) values.get("uploadImageID");
		// An id that is empty or contains a path separator is rejected, so nothing is queued and
		// no callback ever runs for this image.
		if(uploadImageID != null && uploadImageID.length() > 0
				&& uploadImageID.indexOf('/') < 0
				&& uploadImageID.indexOf(File.separatorChar) < 0){
			// 头像合成或者保存的文件路径
			String path = Util.COMPLETE_PORTRAIT_PATH;
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			// 路径
			// 合成后的大图片
			ImageMessage img = new ImageMessage();
			// For id "A" the files are COMPLETE_PORTRAIT_PATH + "A.bshn" for the large image and
			// "Aicon.bshn" for the icon. Both paths are stored on every request, and focusType
			// chooses which one is written.
			img.setOriginalImagePath(path + uploadImageID + ".bshn");
			// 合成的缩小后的小图片
			img.setButtonImagePath(path + uploadImageID + "icon" + ".bshn");
			Print.e(TAG, "-->", "path..大.....:" + img.getOriginalImagePath());
			Print.e(TAG, "-->", "path...小....:" + img.getButtonImagePath());
			// 路径 完毕
			httpData.setImageMessage(img);

			// The first image creates and starts the pool, and the second image reuses it, so both
			// end up in one queue.
			if (manyThreadHttp == null) {
				manyThreadHttp = new ManyThreadHttp().setNetType(1).start();
			}
			CallBack.getInstance().addCallListener(
					httpData.setCallBackListener(new CallBackListener() {
						public void error(Exception e, int resultFlag) {
							Print.e(TAG, "-", "downloadImage...error.............");
							// On error, the paths are cleared, the pool and every registered
							// callback are shut down, the head is recorded as failed, and failed
							// expression downloads are retried.
							completePortraitPath = "";// 用户脸合成
							buttonImagePath = "";// 合成后图片

							manyThreadHttp.stop();
							CallBack.getInstance().destory();
							manyThreadHttp = null;
							// 保存下载失败的headID
							saveDownloadFailedID(values, DownloadHeadUtil.save_download_failed_id_file_path);
							// 重新下载表情
							redownloadExpressions(DownloadHeadUtil.save_download_failed_expre_path, "\\*");
						}

						public void callBack(HttpData httpData) {
							// 取得Url
							ContentValues cv = (ContentValues) httpData.getObj();
							String expressionZipPath = (String) cv.get("expressionZipPath");
							String unZipPath = (String) cv.get("uploadImageID");
							
							Print.i(TAG, "dd", "cv:::::::::::::" + cv);
							try {
								Print.e(TAG, "-", "下载定制头像成功callBack.....");
								// 解析流，取得数据，编码
								HttpEntity httpEntity = httpData.getHttpEntity();
								// 保存用户头像的缓存刷新
								HttpEntity httpEntity2 = new BufferedHttpEntity(httpEntity);
								// The entity is buffered and copied to a byte array, so the bitmap
								// is decoded from memory and not from the live connection.
								InputStream inputStream = new ByteArrayInputStream(EntityUtils.toByteArray(httpEntity2));
								completePortrait = BitmapFactory.decodeStream(inputStream);

								ImageMessage tempImageMSG = httpData.getImageMessage();
								// Whichever image arrives first sets only its own path, so
								// saveCompletePortraitInfo skips it. The second one finds both
								// paths set and inserts the row, so one row is written per head in
								// either arrival order.
								switch (httpData.getFocusType()) {
									case 1: // 大图
										if (tempImageMSG != null && completePortrait != null && !completePortrait.isRecycled()) {
											completePortraitPath = tempImageMSG.getOriginalImagePath();
											Print.i(TAG, "",
													"completePortraitBMP not nullllllllllllllllllll..........");
											// 保存图片
											if (!ImageEncoder.encodeToFile(completePortrait, new File(completePortraitPath))) throw new IOException("not written: " + completePortraitPath);
											// A failed encode throws IOException, which is handled
											// below by recording the head as failed.
											saveCompletePortraitInfo((ContentValues) httpData.getObj(), tempImageMSG);
										}
										break;
									default:// 小图
										if (tempImageMSG != null && completePortrait != null && !completePortrait.isRecycled()) {
											buttonImagePath = tempImageMSG.getButtonImagePath();
											Print.i(TAG, "-", "定制头像的icon.."	+ completePortrait.getWidth() + "-- >"	+ completePortrait.getHeight());
											// 保存图片
											if (!ImageEncoder.encodeToFile(completePortrait,	new File(buttonImagePath))) throw new IOException("not written: " + buttonImagePath);
											saveCompletePortraitInfo((ContentValues) httpData.getObj(),	tempImageMSG);
										}
										break;
								}
								httpData.getIndex();
							} catch (IOException e) {
								e.printStackTrace();
								// Clearing both paths keeps the other image's callback from
								// inserting a row for this head.
								completePortraitPath = "";// 用户脸合成
								buttonImagePath = "";// 合成后图片
								// 保存下载失败的headID
								saveDownloadFailedID(cv, DownloadHeadUtil.save_download_failed_id_file_path);
							}
							// Each finished request is taken out of the pool, so an empty queue
							// means both images of this head are done.
							if (manyThreadHttp != null) {
								manyThreadHttp.removeThreadData(httpData);
								httpData.destroy();
							}
							// This cleanup runs once per head, after its last image. It resets the
							// paths, closes the database, stops the pool and the shared callbacks,
							// and then moves on to the expressions.
							if (manyThreadHttp != null && manyThreadHttp.threadQueueIsNull()) {
								// 用户脸
								completePortraitPath = "";// 用户脸合成
								buttonImagePath = "";// 合成后图片
								// 数据库
								if (db != null && db.isOpen()) {
									// The database handle was opened lazily by
									// saveCompletePortraitInfo and is released here so that the
									// next head opens a new one.
									db.close();
								}
								db = null;
								// 关闭线程
								manyThreadHttp.stop();
								CallBack.getInstance().destory();
								manyThreadHttp = null;

								Print.e("", "manyThreadHttp", " 下载完毕-->通知");
								// The count is cumulative, so once any head has been saved, later
								// batches show the notification again.
								if (customHeadDownloadSuccessCount > 0) {
									BackgroundNotificationService bGNS = (BackgroundNotificationService) context;
									if (bGNS != null)
										bGNS.showNotification("您定制的头像下载成功啦，立刻去体验吧", true);
								}
								// The zip URL is the stored httpHead prefix plus the
								// expressionZipPath, and the files are unpacked into a folder
								// named by uploadImageID.
								Print.i(TAG, "dd", "cv:::::" + cv);
								// 下载表情
								downloadExpressionZipFile(httpHead + expressionZipPath, unZipPath);
							}
						}
					}));

			if (manyThreadHttp != null)
				manyThreadHttp.addThreadData(0, httpData);
		}
	}
	
	/**
	 * Ids for expression downloads come from their own counter, kept apart from httpDataId.
	 */
	private int urlid = 42304;
	/**
	 * Focus type 0 marks a first attempt, whose completion triggers a retry pass over the failed
	 * expression list.
	 */
	public void downloadExpressionZipFile(final String url, final String unZipPath) {
		downloadExpressionZipFile(url, unZipPath, 0);
	}
	/**
	 * Focus type 1 is used by redownloadExpressions, so a retry never starts another retry pass
	 * and the chain cannot recurse.
	 */
	public void downloadExpressionZipFile(final String url, final String unZipPath, final int focusType) {
		Print.i(TAG,"downloadExpressionZipFile","开始执行downloadExpressionZipFile...url:"+url);
		// Any running image pool is stopped first, because after this point only the single Http
		// request is used.
		if (manyThreadHttp != null) {
			manyThreadHttp.stop();
			manyThreadHttp = null;
		}
		http = new Http();
		HttpData httpData = new HttpData();
		// A new Http replaces the previous one in the field, so destroy() can stop only the latest
		// expression download.
		httpData.setId(urlid++);
		http.setUrl(url);
		http.setHttpDataObj(httpData);
		CallBack.getInstance().addCallListener(
				httpData.setCallBackListener(new CallBackListener() {
					public void error(Exception e, int resultFlag) {
						Print.i(TAG,"downloadExpressionZipFile",".下载表情压缩文件失败......downloadExpressionZipFile....error.........");
						// 保存下载失败后的表情压缩包，字符串
						DownloadHeadUtil.saveDownloadFailedExpre(unZipPath, DownloadHeadUtil.save_download_failed_expre_path, url);
						// A failed first attempt is saved before the retry pass reads the list, so
						// it is included in that pass.
						if(focusType == 0){
							// 重新下载表情
							redownloadExpressions(DownloadHeadUtil.save_download_failed_expre_path, "\\*");
						}
					}

					public void callBack(final HttpData httpData) {
						Print.i(TAG,"downloadExpressionZipFile","urlid::"+urlid+".......downloadExpressionZipFile....ok.........");
						InputStream inputStream = null;
						BufferedOutputStream bos = null;
						try {
							// The zip is buffered in memory before being written to disk.
							BufferedHttpEntity httpEntity = new BufferedHttpEntity(
									httpData.getHttpEntity());
							inputStream = new ByteArrayInputStream(
									EntityUtils.toByteArray(httpEntity));
							byte[] buffer;
							// 定制头像表情解压的文件夹
							String path = Util.UNZIP_EXPRESSIONS_FILE_PATH + "/" + unZipPath + "/";
							// For unZipPath "A" the folder is UNZIP_EXPRESSIONS_FILE_PATH + "/A/",
							// and the zip is written there as expressions.zip.
							File fUnzipDir = new File(path);
							// A target that resolves outside the expressions folder is skipped.
							// Returning still runs the finally block, so the retry pass happens
							// anyway.
							if (!isInsideFolder(Util.UNZIP_EXPRESSIONS_FILE_PATH, fUnzipDir)) {
								Print.i(TAG,"downloadExpressionZipFile","解压路径不在表情文件夹内：" + path);
								return;
							}
							if (!fUnzipDir.exists()) {
								fUnzipDir.mkdirs();
							}
							// Any existing expressions.zip is overwritten by the new
							// FileOutputStream.
							String fileName = path + "expressions.zip";
							File file = new File(fileName);
							if (!file.exists()) {
								file.createNewFile();
							}
							Print.i(TAG,"","解压路径：：：："+fileName);

							bos = new BufferedOutputStream(
									new FileOutputStream(file));
							
							if (inputStream != null) {
								Print.i(TAG,"downloadExpressionZipFile","inputStream != null..............");
							}
							int len;
							buffer = new byte[1024];
							// Copies in 1024-byte chunks until read returns -1. The flush makes
							// sure all bytes reach the file before unzipping reads it.
							while ((len = inputStream.read(buffer)) != -1) {
								bos.write(buffer, 0, len);
							}
							bos.flush();
							Print.i(TAG,"downloadExpressionZipFile","下载表情压缩文件成功.....");
							// 表情压缩file
							File f = new File(fileName);
							// 解压表情压缩包
							new UnZipExpressionFile()
									.unzip(f, path);
							
						} catch (IOException e) {
							Print.i(TAG,"downloadExpressionZipFile","中途下载表情压缩文件失败.....");
							// 保存下载失败的表情压缩包URL
							DownloadHeadUtil.saveDownloadFailedExpre(unZipPath, DownloadHeadUtil.save_download_failed_expre_path, url);
							e.printStackTrace();
						} finally {
							// Streams are closed on every path, and after that the retry pass runs
							// for first attempts, whether the attempt succeeded or failed.
							if (bos != null) {
								try {
									bos.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							if (inputStream != null) {
								try {
									inputStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							// 重新下载表情
							if(focusType == 0){
								redownloadExpressions(DownloadHeadUtil.save_download_failed_expre_path, "\\*");
							}
						}
					}
				}));
		http.start();
	}

	/**
	 * Compares canonical paths, so ".." parts and links are resolved before the prefix test.
	 */
	private static boolean isInsideFolder(String baseFolder, File target) {
		try {
			String base = new File(baseFolder).getCanonicalPath();
			String resolved = target.getCanonicalPath();
			// A separator is added to the prefix so that a sibling such as "/x/exp2" does not pass
			// as inside "/x/exp".
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return resolved.equals(base) || resolved.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 保存合成后的头像的信息到数据库
	 * 
	 * @param cv
	 *            保存的数据
	 * @param tempImageMSG
	 *            合成后的头像的信息
	 */
	private void saveCompletePortraitInfo(ContentValues cv,
			ImageMessage tempImageMSG) {
		// Requires both image paths to be non-blank, so a row is written only when the second
		// image of a head is saved.
		if (tempImageMSG != null && buttonImagePath != null
				&& completePortraitPath != null
				&& buttonImagePath.trim().length() > 0
				&& completePortraitPath.trim().length() > 0) {
			
			// 把uploadImageID传过去
			String uploadImageID = (String) cv.get("uploadImageID");
			// 保存到数据库
			if (this.db == null || !this.db.isOpen()) {
				// Opened on demand and reused for later inserts until the queue-drained cleanup
				// closes it.
				this.db = SqliteDb.getInstance().openDatabse_UserHead();
			}
			// The headId is the upload image id, or a random UUID when the reply had no
			// uploadImageID.
			if(uploadImageID != null){
				cv.put("headId", uploadImageID);
			}else{
				cv.put("headId", UUID.randomUUID().toString());
			}
			cv.put("buttonImage", tempImageMSG.getButtonImagePath());
			cv.put("originalImage", tempImageMSG.getOriginalImagePath());

			// Fixed column values for downloaded custom heads: not deleted, public, already
			// uploaded, type 2.
			cv.put("isDel", 0);
			cv.put("ageGroup", "public");
			cv.put("isUpload", 1);
			cv.put("type", 2);

			SharedPreferencesManager spm = new SharedPreferencesManager(context);
			// 取得用户id
			String userName = spm.getData("userName");
			// Without a stored userName no row is inserted and the success count and headIndex
			// stay unchanged.
			if (userName != null && userName.length() > 0) {
				cv.put("userId", userName);
				// 移除数据（无用）
				cv.remove("buttonPath");
				cv.remove("resultPath");
				cv.remove("expressionZipPath");
				Print.i(TAG, "saveCompletePortraitInfo", "........values::" + cv);
				// 插入数据库
				this.db.insert("UserHead", null, cv);
				
				// headIndex is increased by one after each insert, starting at "1" when unset. For
				// example, "4" becomes "5".
				customHeadDownloadSuccessCount++;
				Print.i(TAG, "saveCompletePortraitInfo", "写数据库成功！！！" + customHeadDownloadSuccessCount);
				// 继续取得索引（保存到本地）
				String temp = spm.getData("headIndex");
				if (temp != null && temp.trim().length() > 0) {
					spm.setData("headIndex",
							Integer.toString(1 + Integer.parseInt(temp)));
				} else {
					spm.setData("headIndex", "1");
				}
				spm.close();
			} else {
				// Only the two image URL keys are removed here; expressionZipPath stays.
				cv.remove("resultPath");
				cv.remove("buttonPath");
			}
			// 数据库操作完毕
		}
	}
	
	/**
	 * 保存下载失败后的headID和时间
	 * @param values
	 * @param path
	 */
	private void saveDownloadFailedID(ContentValues values, String path) {
		// The current list is read, the new entry is added, and the list is rewritten. A missing
		// or unreadable file starts a new list.
		try {
			// 获取保存下载失败的headID
			ArrayList<String> downloadFailedIDList = getDownloadFailedID(path);
			if(downloadFailedIDList == null){
				Print.i(TAG, "saveDownloadFailedID", "创建一个ArrayList<String>....");
				downloadFailedIDList = new ArrayList<String>();
			}

			File file = new File(path);
			if (!file.exists()) {
				file.createNewFile();
			}
			String uploadImageID = values.getAsString("uploadImageID");
			String insertTime = values.getAsString("insertTime");
			Print.i(TAG, "saveDownloadFailedID", "uploadImageID::::" + uploadImageID + "...insertTime::::" + insertTime);
			// Each entry is stored as "insertTime*uploadImageID", the order both readers take, and
			// the whole list is rewritten on every call. A head whose two images both failed is
			// kept once, or a later retry would save it a second time.
			String entry = insertTime + "*" + uploadImageID;
			if (!downloadFailedIDList.contains(entry)) downloadFailedIDList.add(entry);
			FileOutputStream fos = new FileOutputStream(path);
			try {
				ObjectOutputStream out = new ObjectOutputStream(fos);
				out.writeObject(downloadFailedIDList);
				out.close();
			} finally {
				fos.close();
			}
			Print.i(TAG, "saveDownloadFailedID", "保存headID和insertTime成功：：：："+ uploadImageID + "...insertTime::" + insertTime);

		} catch (StreamCorruptedException e1) {
			e1.printStackTrace();
		} catch (OptionalDataException e1) {
			e1.printStackTrace();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Reads the serialized list back. Caught read errors are printed and give null, and so does a
	 * missing file.
	 */
	private ArrayList<String> getDownloadFailedID(String path) {
		ArrayList<String> downloadFailedIDList = null;
		try {
			// 获取保存下载失败的headID
			File file = new File(path);
			if (!file.exists()) {
				return null;
			}

			FileInputStream fis = new FileInputStream(path);
			try {
				ObjectInputStream in = new ObjectInputStream(fis);
				// The file must hold the list written by saveObject or saveDownloadFailedID.
				downloadFailedIDList = (ArrayList<String>) in.readObject();
				in.close();
			} finally {
				fis.close();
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
		return downloadFailedIDList;
	}
	
	/**
	 * 重新下载保存的下载失败的表情压缩包
	 * @param downloadFailedFilePath
	 * @param regularExpression
	 */
	private void redownloadExpressions(String downloadFailedFilePath,String regularExpression) {
		// 获取保存下载失败的表情包压缩文件路径
		ArrayList<String> downloadFailedUrlList = DownloadHeadUtil.getDownloadFaidedExpre(downloadFailedFilePath);

		// An empty or missing list ends the retry pass, so each pass stops when there is nothing
		// to retry.
		if(downloadFailedUrlList == null || downloadFailedUrlList.size() < 1){
			return;
		}
		
		// 重新下载剩下的表情文件
		File file = new File(downloadFailedFilePath);
		// The file is removed before retrying, so downloads that fail in this pass are written to
		// a new file and kept for a later pass.
		if (file.exists()) {
			Print.i(TAG, "redownloadExpressions", "删除表情文件......" + downloadFailedFilePath);
			file.delete();
		}

		// 重新下载
		for (String expressionZip : downloadFailedUrlList) {
			Print.i(TAG, "redownloadExpressions", "expressionZip:::" + expressionZip);

			// Entries split on "*" into the unzip folder name (index 0) and the zip URL (index 1).
			String expreArray[] = expressionZip.split(regularExpression);

			for(String str:expreArray){
				Print.i(TAG,"redownloadExpressions",str+"\n");
			}
			Print.i(TAG,"redownloadExpressions","expreArray:...:"+expreArray[1]+"............"+expreArray[0]);
			// Every entry is started in turn. Each call replaces the http field, so destroy() can
			// stop only the last request started.
			downloadExpressionZipFile(expreArray[1], expreArray[0], 1);
		}
	}
	
	
	/**
	 * Stops the image pool, the head lookup and the latest expression download, and clears each
	 * reference, so calling it twice is harmless.
	 */
	public void destroy() {
		if (manyThreadHttp != null) {
			manyThreadHttp.stop();
			manyThreadHttp = null;
		}
		if (getHeadListHttp != null) {
			getHeadListHttp.stop();
			getHeadListHttp = null;
		}
		if (http != null) {
			http.stop();
			http = null;
		}
	}
}
