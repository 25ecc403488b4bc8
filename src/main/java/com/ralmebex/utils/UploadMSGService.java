package com.ralmebex.utils;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Xml;

import com.ralmebex.net.ManyThreadHttp;
import com.ralmebex.notification.MyUtil;
import com.ralmebex.sql.SqliteDb;
import com.ralmebex.utils.statistics.CollectStatistics;
import com.ralmebex.utils.statistics.UploadStatistics;
import com.calnetec.call.CallBack;
import com.calnetec.call.CallBackListener;
import com.calnetec.call.HttpCallBackListener;
import com.calnetec.mode.HttpData;
import com.calnetec.net.Http;
import com.braravik.headdata.DressingUserHeadResourceLoader;
import com.braravik.headdata.HeadLayerMessage;
import com.braravik.headdata.HeadResourceMessage;
import com.braravik.headdata.ReadSdCardDb;
import com.braravik.headdata.UserHead;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

/**
 * 
 * <b>Project:</b> BraraVik </br>
 * <b>Class:</b> UploadMSGService</br>
 * <br>
 * 1、上传登陆信息、头像资料、文字信息；<br>
 * 
 * 注意：无论上传的数据是否都成功，都要关闭service
 */
public class UploadMSGService extends Service {
	private final String TAG = "UploadMSGService";
	private ManyThreadHttp manyThreadHttp = null;   //创建httpthread对象
	private int httpID = 123;
	/**
	 * Set once the user-head image parameters are settled, whether they succeeded, failed or there
	 * were none.
	 */
	private boolean uploadUserHeadInfoTAG = false;
	/**
	 * Set once the login, head and word uploads are settled: there are no words to send, there is
	 * no network, or the ManyThreadHttp queue has drained.
	 */
	private boolean uploadOtherInfoTAG = false;
	/**
	 * Starts true and is only ever set to true in this class, so it never holds back a stop.
	 */
	private boolean uploadUsageStatisticsTAG = true;
	private SQLiteDatabase db;
	/**
	 * Public and static so other parts of the app can change it. While it is false, no completion
	 * path in this class stops the service or kills the process.
	 */
	public static boolean updataImage = true;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate(){ 
		super.onCreate();
		Print.i("", TAG, "UploadMSGService...create......");
		// The queue is built with the network type current at this moment; a queue recreated in
		// uploadMSGHttp reads it again.
		if(manyThreadHttp==null){
			//创建http传送对象
			manyThreadHttp = new ManyThreadHttp().setNetType(MyUtil.getNetType(this)).start();
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Print.i("", TAG, "UploadMSGService...onStartCommand....");
		uploadMSGStart();
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy(){
		if(manyThreadHttp!=null){
			manyThreadHttp.stop();
		}
		manyThreadHttp = null;
		super.onDestroy();
	}
	
	
	public void uploadMSGStart(){ 
		ConnectivityManager conn = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);  	  
		NetworkInfo network = conn.getActiveNetworkInfo();  	  
		// getActiveNetworkInfo returns null when there is no active network, hence the null check
		// before isAvailable.
		if(network!=null && network.isAvailable()){//网络已连接
			Print.i("", TAG, "登陆信息。。。。0。。。"+Util.http_fankui);
			// Preferences are copied into the Util statics before any request, because every URL
			// below is built from Util.http_fankui or Util.upLoad_Image_Info_http, and composeXML
			// reads Util.inviteUserID.
			SharedPreferencesManager SM = new SharedPreferencesManager(this);
			Util.http_fankui = SM.getData("http_fankui");
			Print.i("UploadMSGService", "test", "Util.http_fankui:"+Util.http_fankui);
			Util.upLoad_Image_Info_http = SM.getData("upLoad_Image_Info_http");
			Print.i("UploadMSGService", "test", "Util.upLoad_Image_Info_http:"+Util.upLoad_Image_Info_http);
			Util.inviteUserID = SM.getData("userId");
			Util.userName = SM.getData("userName");
			Print.i("UploadMSGService", "test", "Util.inviteUserID:"+Util.inviteUserID);
			
			Print.i("", TAG, "登陆信息。。。。。。。"+Util.http_fankui);
			
			SM.close();
			TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId needs the READ_PHONE_STATE permission and can return null.
			String imei = tm.getDeviceId();
			CollectStatistics collectStatistics = new CollectStatistics("BraraVik_Android");
			UploadStatistics mUpload = new UploadStatistics(this, "BraraVik_Android", imei);
			// i becomes the focus type of the request, and the success callback uses it to pick
			// which local store to clear. Index 4 falls to default and sends nothing.
			for(int i = 0 ; i < 5 ; i++){
				HttpData httpData = new HttpData();
				httpData.setFocusType(i);
				List<NameValuePair> para = null;
				switch (i) {
				case 0: //upload login msg
					Print.i("", TAG, "登陆信息。。。。。。。");
					// Records already cached in Util.LoginInfo are reused, and the store is read
					// only when the cache is null or empty. Nothing is sent when both are empty.
					if(Util.LoginInfo==null || Util.LoginInfo.size()==0){
						Util.LoginInfo = collectStatistics.readLoginInfoList();
					}
					Print.i("", TAG, "--登陆--->"+Util.LoginInfo);
					if(Util.LoginInfo != null && Util.LoginInfo.size() > 0){
						para = new ArrayList<NameValuePair>();
						String XML =mUpload.makeLoginXML(Util.LoginInfo);
						para.add(new BasicNameValuePair("xmlString", XML));
						Print.i("UploadMSGService", "test", mUpload.makeLoginXML(Util.LoginInfo));
						httpData.setUrl(Util.http_fankui+"/AddLogin");
						httpData.setParams(para);
						uploadMSGHttp(httpData);
					}
					break;
				case 1: //upload head msg
					// An id of 0 counts as no head record, both here and in the check below.
					if(Util.headInfo==null || Util.headInfo.getId() == 0){
						Util.headInfo = collectStatistics.readHeadInfo();
					}
					Print.i("", TAG, "--头像--->"+Util.headInfo);
					if(Util.headInfo != null && Util.headInfo.getId() > 0){
						para = new ArrayList<NameValuePair>();
						
						String XML2 =mUpload.makeHeadXML(Util.headInfo);
						para.add(new BasicNameValuePair("xmlString", XML2));
						httpData.setUrl(Util.http_fankui+"/AddHead");
						httpData.setParams(para);
						uploadMSGHttp(httpData);
					}
					break;
				case 2: //upload word msg
					if(Util.WordInfo==null || Util.WordInfo.size()==0){
						Util.WordInfo = collectStatistics.readWordInfoList();
					}
					Print.e("", TAG, "--上传文字--->"+Util.WordInfo);
					if(Util.WordInfo != null && Util.WordInfo.size() > 0){
						para = new ArrayList<NameValuePair>();
						String XML3 =mUpload.makeWordXML(Util.WordInfo);
						para.add(new BasicNameValuePair("xmlString", XML3));
						httpData.setUrl(Util.http_fankui+"/AddWord");
						httpData.setParams(para);
						uploadMSGHttp(httpData);
					}else{
						// Only the word step marks the other uploads settled when it has nothing
						// to send and no login or head request is still queued. The login and head
						// steps with nothing to send leave the flag as it is.
						if(manyThreadHttp==null || manyThreadHttp.threadQueueIsNull()) uploadOtherInfoTAG = true ; 
					}
					break;
				case 3:
					uploadUserHeadInfo();
					Print.i("", TAG, "uploadUserHeadInfo");
					break;
	
				default:
					break;
				}
			}
			// Closed here, before any response arrives, which is why each success callback opens
			// its own CollectStatistics.
			if(collectStatistics!=null) collectStatistics.close(); 
		}else{
			// With no network nothing can be sent, so both upload groups count as settled and the
			// service may end at once.
			uploadOtherInfoTAG = true ;
			uploadUserHeadInfoTAG = true ;
			if(updataImage && uploadUsageStatisticsTAG){  //网络未连接，直接关闭服务
				stopSelf();
				Print.e("", TAG, "updataImage stop。。服务。。。。。exitOrNot:");
				// killProcess ends the whole app process, not just this service, so every other
				// component running in it ends too. This line runs only while updataImage is true.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	}
	
	
	
	/**
	 * 上传联网方法简单封装
	 * @param httpData
	 */
	private void uploadMSGHttp(HttpData httpData){
		// An earlier callback may have stopped and nulled the queue once it drained, so it is
		// recreated here for a later request.
		if(manyThreadHttp==null){
			//创建http传送对象
			manyThreadHttp = new ManyThreadHttp().setNetType(MyUtil.getNetType(this)).start();
		}
		
		// Ids start at 123 and rise by one per request within this service instance, so callbacks
		// for different requests can be told apart.
		httpData.setId(httpID++);
		//设置http传送完成后接收的接口
		CallBack.getInstance().addCallListener(httpData.setHttpCallBackListener(new HttpCallBackListener() {
			@Override
			public void error(Exception e, int errorCode, HttpData data) {
				Print.e("", "-----uploadMSGHttp error 停止---->", "--0>");
				if(manyThreadHttp!=null){
					// The queue is torn down only when no other request is pending, so an error on
					// one of several requests leaves the rest running.
					if(manyThreadHttp.threadQueueIsNull()){
						if(manyThreadHttp!=null){
							manyThreadHttp.stop();
						}
						manyThreadHttp = null;
						uploadOtherInfoTAG = true ;
						if(uploadUserHeadInfoTAG && updataImage){
							Print.e("", TAG, "stop。。服务。。。。。");
							stopSelf();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}
				}
			}
			@Override
			public void callBack(HttpData httpData){
				Print.e("", "-----uploadMSGHttp callBack--ok---->", "-------id---->"+httpData.getId()+" type"+httpData.getFocusType());
				try{
					InputStream istream=null;
					BufferedInputStream bufferedinputstream=null;
					
					HttpEntity enty = httpData.getHttpEntity();
					if(enty!=null){
						// BufferedHttpEntity reads a non-repeatable body fully into memory, so
						// getContent returns a complete copy.
						enty = new BufferedHttpEntity(enty);//缓存 Http 实体
						istream=enty.getContent();//Http 实体的资料流（即 XML）  
						bufferedinputstream = new BufferedInputStream(istream, 8192); //获得 BufferedInputStream  
						XmlPullParser xmlpullparser = Xml.newPullParser();//建立 XmlPullParser 物件的正确方法
						xmlpullparser.setInput(bufferedinputstream, "UTF-8");//设定资料输入流，字元编码
						int event = xmlpullparser.getEventType(); // 取得事件類型  
						while (event != XmlPullParser.END_DOCUMENT) {
							switch (event) {
							case XmlPullParser.START_TAG:{
								//下面这行获得一个 tag 开始时的資料，比如遇到 <code> 时，
								//name 就是 "code"
								String name = xmlpullparser.getName();
								
								//检测 tag name
								if(name.equalsIgnoreCase("code")){
									//取得 tag <code> 的資料值，非数字时抛出异常
									Integer.parseInt(xmlpullparser.nextText());
									// Any numeric <code> value counts as success. A non-numeric
									// one throws from parseInt and ends in the catch below, which
									// stops the queue without clearing local data.
									Print.v("", "[Test]", "提交成功!"+httpData.getFocusType());
									// The focus type set in uploadMSGStart decides which local
									// records are deleted: 0 login, 1 head, 2 word.
									switch (httpData.getFocusType()) {
									case 0: //登陆信息上传成功
										CollectStatistics collectStatistics = new CollectStatistics("BraraVik_Android");
										collectStatistics.delLoginInfo();
										if(collectStatistics!=null) collectStatistics.close();
										break;
									case 1: //头像信息上传成功
										CollectStatistics collectStatistics1 = new CollectStatistics("BraraVik_Android");
										collectStatistics1.delHeadInfo();
										if(collectStatistics1!=null)collectStatistics1.close(); 
										break;
									case 2: //文字信息上传成功
										CollectStatistics collectStatistics2 = new CollectStatistics("BraraVik_Android");
										collectStatistics2.delWordInfo(); 
										if(collectStatistics2!=null)collectStatistics2.close();
										break;
	
									default:
										break;
									}
								}
								break;
							}					
							}//switch
							//下一个事件
							event = xmlpullparser.next();
						}//while
						
						bufferedinputstream.close();
						istream.close();
					}
					// The finished request is removed from the queue first, so that
					// threadQueueIsNull below no longer counts it.
					if(manyThreadHttp!=null){
						manyThreadHttp.removeThreadData(httpData);
						httpData.destroy();
					}
					// When this was the last pending request, the queue is stopped and the
					// login/head/word group counts as settled. The process ends only if the
					// user-head group is settled too.
					if(manyThreadHttp!=null && manyThreadHttp.threadQueueIsNull()){
						Print.e("", "-----uploadMSGHttp error 停止---->", "-->"+updataImage);
						manyThreadHttp.stop();
						manyThreadHttp = null;
						uploadOtherInfoTAG = true ;
						if(uploadUserHeadInfoTAG && updataImage){
							stopSelf();
							Print.e("", TAG, "stop。。服务。。。。。");
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}
				}catch(Exception e){
					// Any exception while reading the response is treated like the end of the
					// batch: the queue stops even if other requests are still pending.
					if(manyThreadHttp!=null){
						Print.e("", "uploadMSGHttp error 停止", " stop -->"+updataImage);
						manyThreadHttp.stop();
						manyThreadHttp = null;
						uploadOtherInfoTAG = true ;
						if(uploadUserHeadInfoTAG && updataImage){
							stopSelf();
							Print.e("", TAG, "stop。。服务。。。。。");
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}
				}
			}
		}));
		if(manyThreadHttp!=null){
			//添加http数据信息
			manyThreadHttp.addThreadData(httpData);
		}
	}
	
	/**
	 * 读取所有未上传用户头像id
	 * **/
	private ArrayList<UserHead>uploadReadUserHeadList(){
		ArrayList<UserHead> userHeadList = new ArrayList<UserHead>();
		final String USERHEAD= "UserHead";
		Cursor cursor = null;
		// db is shared with updateUserHead, which closes it and sets it to null, so it is reopened
		// here when needed.
		if(db==null || !db.isOpen()){
			db=null;
			db=SqliteDb.getInstance().openDatabse_UserHead();
		}
		
		try{
			Print.i("", TAG, "UserHead cursor.getCount().......");
			// Only rows with isUpload = 0 are pending; updateUserHead switches them to 1.
			cursor = db.query(USERHEAD,null,"isUpload = ? ",new String[]{String.valueOf("0")},null, null, null);
			Print.i("", TAG, "UserHead cursor.getCount():"+cursor.getCount());
			if(cursor.getCount()>0){
				for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
					
					UserHead mUserHead = new UserHead();
					
					mUserHead.setPhoneId(cursor.getString(cursor.getColumnIndex("headId")));
					mUserHead.setGender(cursor.getString(cursor.getColumnIndex("gender")));
					mUserHead.setButtonImage(cursor.getString(cursor.getColumnIndex("buttonImage")));
					mUserHead.setOriginalImage(cursor.getString(cursor.getColumnIndex("originalImage")));
					mUserHead.setType(cursor.getString(cursor.getColumnIndex("type")));
					mUserHead.setuploadImageID(cursor.getString(cursor.getColumnIndex("uploadImageID")));
					userHeadList.add(mUserHead);
				}
			}
		}catch(Exception e){
			// On a query error the list built so far is returned, so callers get a possibly empty
			// list, never null.
			Print.i("", TAG, "uploadReadUserHeadList exception");
		}
		finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return userHeadList;
	}

	
	/**
	 *  读取图片编号一致的DB数据;<br>
	 */
	private ArrayList<HeadResourceMessage> myReadHeadMessage(ArrayList<UserHead> userHeadlist){

		ArrayList<HeadResourceMessage> imageParameters = new ArrayList<HeadResourceMessage>();
		Cursor cursor = null;
		if(userHeadlist!=null && userHeadlist.size()>0){
			for(int i = 0; i < userHeadlist.size(); i++){
				try{
					String headId = userHeadlist.get(i).getPhoneId();
					if(db==null || !db.isOpen()){
						db=null;
						db=SqliteDb.getInstance().openDatabse_UserHead();
					}
					
					cursor = db.query("ImageParameter", null, "photoId = ? ", new String[]{headId}, null, null, null);
	
					// Each head with at least one ImageParameter row yields one
					// HeadResourceMessage. A later row of the same type replaces the earlier
					// layer.
					if(cursor.getCount()>0){
						HeadResourceMessage headMsg=new HeadResourceMessage();
						for (cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()) {
							
							HeadLayerMessage tempHeadLayerMessage=new HeadLayerMessage();
		
							String typeString = cursor.getString(cursor.getColumnIndex("type"));
							String resourceId_= cursor.getString(cursor.getColumnIndex("content"));
		
							
							String headGender =  cursor.getString(cursor.getColumnIndex("gender"));
							
		
							tempHeadLayerMessage.setType(typeString);
							tempHeadLayerMessage.setContent(resourceId_);
							
							// A null gender is stored as an empty string.
							if(headGender==null){
								headGender="";
							}
								
							tempHeadLayerMessage.setGender(headGender);
		
							// A type matching none of these names still has its fields read below,
							// but it is not attached to headMsg.
							if(typeString.equalsIgnoreCase(ReadSdCardDb.Type.Beard.toString())){
								headMsg.setBeer(tempHeadLayerMessage);
							}else if(typeString.equalsIgnoreCase(ReadSdCardDb.Type.Decoration.toString())){
								headMsg.setDecoration(tempHeadLayerMessage);
							}else if(typeString.equalsIgnoreCase(ReadSdCardDb.Type.Glasses.toString())){
								headMsg.setGlasses(tempHeadLayerMessage);
							}else if(typeString.equalsIgnoreCase(ReadSdCardDb.Type.Cheek.toString())){
								headMsg.setCheck(tempHeadLayerMessage);
							}else if(typeString.equalsIgnoreCase(ReadSdCardDb.Type.Hair.toString())){
								headMsg.setHair(tempHeadLayerMessage);
							}else if(typeString.equalsIgnoreCase(ReadSdCardDb.Type.Head.toString())){
								headMsg.setHead(tempHeadLayerMessage);
							}
							else if(typeString.equalsIgnoreCase(ReadSdCardDb.Type.Expression.toString())){
								headMsg.setExpression(tempHeadLayerMessage);
							}
							else if(typeString.equalsIgnoreCase(ReadSdCardDb.Type.MakeUp.toString())){
								headMsg.setMakeup(tempHeadLayerMessage);
							}
		
							//获得X,Y,W,H以及放大倍数
							if(cursor.getString(cursor.getColumnIndex("x"))!=null &&
									!cursor.getString(cursor.getColumnIndex("x")).equals("")){
		
								// x, y and scale are read only when the column text is non-empty;
								// otherwise the layer keeps its default.
								float feature_X = cursor.getFloat(cursor.getColumnIndex("x"));
								tempHeadLayerMessage.setX(feature_X);
							}
		
							if(cursor.getString(cursor.getColumnIndex("y"))!=null &&
									!cursor.getString(cursor.getColumnIndex("y")).equals("")){
		
								float feature_Y = cursor.getFloat(cursor.getColumnIndex("y"));
								tempHeadLayerMessage.setY(feature_Y);
							}
		
							if(cursor.getString(cursor.getColumnIndex("width"))!=null &&
									!cursor.getString(cursor.getColumnIndex("width")).equals("")){
		
								// width and height are parsed from text, so a non-numeric value
								// throws and drops this head through the catch below.
								float W_feature=Float.parseFloat(cursor.getString(cursor.getColumnIndex("width")));
								tempHeadLayerMessage.setW(W_feature);
							}
		
							if(cursor.getString(cursor.getColumnIndex("height"))!=null &&
									!cursor.getString(cursor.getColumnIndex("height")).equals("")){
		
								
								float H_feature=Float.parseFloat(cursor.getString(cursor.getColumnIndex("height")));
								tempHeadLayerMessage.setH(H_feature);
							}
		
							if(cursor.getString(cursor.getColumnIndex("scale"))!=null &&
									!cursor.getString(cursor.getColumnIndex("scale")).equals("")){
		
								float scale=cursor.getFloat(cursor.getColumnIndex("scale"));
								tempHeadLayerMessage.setSacle(scale);
							}
						}
						imageParameters.add(i,headMsg);
					}
				}catch(Exception e){
					Print.e("", "error class readHeadMessage ", " method readHeadMessage --->"+e);
				}finally{
					// The cursor is closed and cleared after every head, so a failure on one head
					// does not carry it into the next iteration.
					if(cursor!=null){
						cursor.close();
						cursor=null;
					}
				}
			}
		}
		return imageParameters;
	}
	
	private void uploadUsageStatistics(){ //使用统计数据上传
		String xml = composeUsageStatisticsXML();
		Print.i("", TAG, "xml..."+xml);
		List<NameValuePair> para = new ArrayList<NameValuePair>();
		para.add(new BasicNameValuePair("xmlString", xml));
		Http http = new Http("url");
		HttpData httpData = new HttpData();
		httpData.setId(httpID++);
		http.setHttpDataObj(httpData);
		http.setPostData(para);
		http.start();
		CallBack.getInstance().addCallListener(httpData.setCallBackListener(new CallBackListener() {

			@Override
			public void error(Exception e, int errorCode) {
				uploadUsageStatisticsTAG = true ;
				if(uploadOtherInfoTAG && updataImage){
					stopSelf();
					android.os.Process.killProcess(android.os.Process.myPid());
					Print.e("", TAG, " uploadUserHeadInfo stop。。服务。。。。。");
				}
			}

			@Override
			public void callBack(HttpData httpData) {
				Print.i("", TAG, "callback.................");
				HttpEntity entity = httpData.getHttpEntity();
				InputStream istream=null; 
				BufferedInputStream bufferedinputstream=null;
				if(entity!=null){
					try {
						entity = new BufferedHttpEntity(entity);
						istream=entity.getContent();
						bufferedinputstream = new BufferedInputStream(istream,8192); 
						XmlPullParser xmlpullparser = Xml.newPullParser();//建立 XmlPullParser 物件的正確方法
						xmlpullparser.setInput(bufferedinputstream, "UTF-8");//设定資料輸入流，字元编码
						
						int event = xmlpullparser.getEventType(); // 取得事件類型  
						
						while(event != XmlPullParser.END_DOCUMENT)
						{
							switch (event) {
							case XmlPullParser.START_DOCUMENT:
								break;
								
							case XmlPullParser.START_TAG:{
								//下面这行获得一个 tag 开始时的資料，比如遇到 <code> 时，
								//name 就是 "code"
								String name = xmlpullparser.getName();
								
								//检测 tag name
								if(name.equalsIgnoreCase("code")){
									//下面这行取得 tag <code> 的資料值 
									int code = Integer.parseInt(xmlpullparser.nextText());
									
									// Only code 1008 is acted on; any other code leaves the flags
									// unchanged.
									switch (code) {
									case 1008:
										Print.i("", TAG, "code....1008"+updataImage);
										
										updateUserHead();
										
										uploadUserHeadInfoTAG = true ;
										if(updataImage && uploadUsageStatisticsTAG){
											stopSelf();
											Print.e("", TAG, "uploadUserHeadInfo stop。。服务。。。。。");
											android.os.Process.killProcess(android.os.Process.myPid());
										}
										break;

									default:
										break;
									}
									
								}
								break;
							}					
							
							}
							event = xmlpullparser.next();
						}
						bufferedinputstream.close();
						istream.close();
					} catch (Exception e) {
						uploadUserHeadInfoTAG = true ;
					}
				}
			}
		}));
	}
	
	private String composeUsageStatisticsXML(){
		SharedPreferencesManager SM = new SharedPreferencesManager(this);
		String sendButtonCount = "" + SM.getData("sendButtonCount");
		String cartoonMeButtonCount = "" + SM.getData("cartoonMeButtonCount");
		String cartoonMeChangeHeadCount = "" + SM.getData("cartoonMe_changeHeadCount");
		String cartoonMeCartoonYourselfCount = "" + SM.getData("cartoonMe_cartoonYourselfCount");
		String setBackButtonCount = "" + SM.getData("setBackButtonCount");
		String setBackPhotoBackButtonCount = "" + SM.getData("setBack_photoBackButtonCount");
		String setBackSelectLocalPhotoCount = "" + SM.getData("setBack_selectLocalPhotoCount");
		String expressionButtonCount = "" + SM.getData("expressionButtonCount");
		String editImageButtonCount = "" + SM.getData("editImageButtonCount");
		String longPressImageCount = "" + SM.getData("longPressImageCount");
		String bottomHomeButtonCount = "" + SM.getData("bottomHomeButtonCount");
		String bottomDressingButtonCount = "" + SM.getData("bottomDressingButtonCount");
		String bottomSetButtonCount = "" + SM.getData("bottomSetButtonCount");
		SM.close();
		
		// Values are joined in this fixed order with nothing between them, so counts 3 and 12 give
		// "312".
		return 	sendButtonCount +
				cartoonMeButtonCount + 
				cartoonMeChangeHeadCount + 
				cartoonMeCartoonYourselfCount +
				setBackButtonCount +
				setBackPhotoBackButtonCount +
				setBackSelectLocalPhotoCount +
				expressionButtonCount +
				editImageButtonCount +
				longPressImageCount +
				bottomHomeButtonCount +
				bottomDressingButtonCount +
				bottomSetButtonCount;
	}
	
	private String composeXML(String uploadImageId,HeadResourceMessage  headMsg)
	{
		StringBuilder str = new StringBuilder();

		// The user id is the fixed prefix "BraraVik_Android_" followed by Util.inviteUserID, which
		// uploadMSGStart loads from preferences.
		str.append("<upload><userId>"+"BraraVik_Android"+"_"+Util.inviteUserID+"</userId>");
		Print.i("UploadMSGService", "test", "composeXML..........Util.inviteUserID:::::::::"+Util.inviteUserID);
		str.append("<uploadImageID>"+uploadImageId+"</uploadImageID>");
		str.append("<from>ANDROID</from>");//固定
		str.append("<playType>Combination</playType>");//固定
		str.append("<isExample>2</isExample>");//固定
		str.append("<version>2</version>");//固定
		// Layers follow in a fixed order with fixed layerId values 0 to 6. A layer whose content
		// is null or empty is left out, and the remaining ids are not renumbered.
		str.append("<index value=\"1\">");
		
		//头发底部
		if(headMsg.getHairBottom()!=null
				&& headMsg.getHairBottom().getContent()!=null
				&&headMsg.getHairBottom().getContent().length()>0){
			
			str.append("<layerId value=\"0\">");//固定
			str.append("<type>HairBottom</type>");//固定
			
			// Floats use Java's default string form, so 12.5f is written as "12.5".
			str.append("<x>"+headMsg.getHairBottom().getX()+"</x>");//需要数据
			str.append("<y>"+headMsg.getHairBottom().getY()+"</y>");//需要数据
			str.append("<width>"+headMsg.getHairBottom().getW()+"</width>");//需要数据
			str.append("<height>"+headMsg.getHairBottom().getH()+"</height>");//需要数据
			
			str.append("<content>"+headMsg.getHairBottom().getContent()+"</content>");//需要数据
			
			str.append("<fontType/><fontColor/></layerId>");//固定
		}

		//头
		if(headMsg.getHead()!=null
				&& headMsg.getHead().getContent()!=null
				&& headMsg.getHead().getContent().length()>0){
			str.append("<layerId value=\"1\">");//固定
			str.append("<type>Head</type>");//固定
			str.append("<x>"+headMsg.getHead().getX()+"</x>");//需要数据
			str.append("<y>"+headMsg.getHead().getY()+"</y>");//需要数据
			str.append("<width>"+headMsg.getHead().getW()+"</width>");//需要数据
			str.append("<height>"+headMsg.getHead().getH()+"</height>");//需要数据
			str.append("<content>"+headMsg.getHead().getContent()+"</content>");//需要数据

			str.append("<fontType/><fontColor/></layerId>");//固定
		}

		//脸颊
		if(headMsg.getCheck()!=null
				&& headMsg.getCheck().getContent()!=null
				&& headMsg.getCheck().getContent().length()>0){
			str.append("<layerId value=\"2\">");//固定
			str.append("<type>Cheek</type>");//固定
			
			
			str.append("<x>"+headMsg.getCheck().getX()+"</x>");//需要数据
			str.append("<y>"+headMsg.getCheck().getY()+"</y>");//需要数据
			str.append("<width>"+headMsg.getCheck().getW()+"</width>");//需要数据
			str.append("<height>"+headMsg.getCheck().getH()+"</height>");//需要数据
			
			str.append("<content>"+headMsg.getCheck().getContent()+"</content>");//需要数据

			str.append("<fontType/><fontColor/></layerId>");//固定
		}

		//彩妆
		if(headMsg.getMakeup()!=null
				&&headMsg.getMakeup().getContent()!=null
				&&headMsg.getMakeup().getContent().length()>0){
			str.append("<layerId value=\"3\">");//固定
			str.append("<type>MakeUp</type>");//固定
			
			
			str.append("<x>"+headMsg.getMakeup().getX()+"</x>");//需要数据
			str.append("<y>"+headMsg.getMakeup().getY()+"</y>");//需要数据
			str.append("<width>"+headMsg.getMakeup().getW()+"</width>");//需要数据
			str.append("<height>"+headMsg.getMakeup().getH()+"</height>");//需要数据
			
			str.append("<content>"+headMsg.getMakeup().getContent()+"</content>");//需要数据

			str.append("<fontType/><fontColor/></layerId>");//固定
		}

		//非固定头发
		if(headMsg.getHair()!=null
				&&headMsg.getHair().getContent()!=null
				&&headMsg.getHair().getContent().length()>0){
			str.append("<layerId value=\"4\">");//固定
			str.append("<type>Hair</type>");//固定
			
			
			str.append("<x>"+headMsg.getHair().getX()+"</x>");//需要数据
			str.append("<y>"+headMsg.getHair().getY()+"</y>");//需要数据
			str.append("<width>"+headMsg.getHair().getW()+"</width>");//需要数据
			str.append("<height>"+headMsg.getHair().getH()+"</height>");//需要数据
			
			str.append("<content>"+headMsg.getHair().getContent()+"</content>");//需要数据

			str.append("<fontType/><fontColor/></layerId>");//固定
		}

		//眼镜
		if(headMsg.getGlasses()!=null
				&&headMsg.getGlasses().getContent()!=null
				&&headMsg.getGlasses().getContent().length()>0){
			str.append("<layerId value=\"5\">");//固定
			str.append("<type>Glasses</type>");//固定
			
			
			str.append("<x>"+headMsg.getGlasses().getX()+"</x>");//需要数据
			str.append("<y>"+headMsg.getGlasses().getY()+"</y>");//需要数据
			str.append("<width>"+headMsg.getGlasses().getW()+"</width>");//需要数据
			str.append("<height>"+headMsg.getGlasses().getH()+"</height>");//需要数据
			
			str.append("<content>"+headMsg.getGlasses().getContent()+"</content>");//需要数据

			str.append("<fontType/><fontColor/></layerId>");//固定
		}

		//装饰
		if(headMsg.getDecoration()!=null
				&& headMsg.getDecoration().getContent()!=null
				&&headMsg.getDecoration().getContent().length()>0){
			str.append("<layerId value=\"6\">");//固定
			str.append("<type>Decoration</type>");//固定
			
			
			str.append("<x>"+headMsg.getDecoration().getX()+"</x>");//需要数据
			str.append("<y>"+headMsg.getDecoration().getY()+"</y>");//需要数据
			str.append("<width>"+headMsg.getDecoration().getW()+"</width>");//需要数据
			str.append("<height>"+headMsg.getDecoration().getH()+"</height>");//需要数据
			
			str.append("<content>"+headMsg.getDecoration().getContent()+"</content>");//需要数据

			str.append("<fontType/><fontColor/></layerId>");//固定
		}


		str.append("</index></upload>");
		return  str.toString();
	}

	private void uploadUserHeadInfo(){
		try{
			ArrayList<UserHead> userHeadList = uploadReadUserHeadList();
			DressingUserHeadResourceLoader  dressingItemDAO = new DressingUserHeadResourceLoader(
					db,Util.userName);
			
			Print.i("", TAG, "userHeads.size():"+userHeadList.size()+"...userheads:"+userHeadList);
			ArrayList<HeadResourceMessage> ImageParameters =dressingItemDAO.readHeadMessage(userHeadList);//读取数据库中换装数据
			Print.i("", TAG, "imageparameters size:"+ImageParameters.size()+"......imageParameters:"+ImageParameters);
			dressingItemDAO.destroy();
			
			// With nothing to send, the user-head group is settled at once, and the service may
			// stop if the other groups are settled too.
			if(ImageParameters.size()<=0){
				uploadUserHeadInfoTAG = true ;
				if(uploadOtherInfoTAG && updataImage && uploadUsageStatisticsTAG){
					stopSelf();
					android.os.Process.killProcess(android.os.Process.myPid());
					Print.e("", TAG, " uploadUserHeadInfo stop。。服务。。。。。");
				}
			}else{
				for(int k = 0; k < ImageParameters.size(); k++){
					final HeadResourceMessage headMsg = ImageParameters.get(k);
					// Each request carries the uploadImageID of the pending head at the same index.
					final UserHead userHead = userHeadList.get(k);
					String xml = composeXML(userHead.getuploadImageID(),headMsg);//读取参数
					Print.i("", TAG, "xml..."+xml);
					List<NameValuePair> para = new ArrayList<NameValuePair>();//联网上传
					para.add(new BasicNameValuePair("xmlString", xml));
					// These requests go out through Http directly, not through the ManyThreadHttp
					// queue, so the queue-drain logic in uploadMSGHttp does not wait for them.
					Http http = new Http(Util.upLoad_Image_Info_http+"/AddImageParameter");
					HttpData httpData = new HttpData();
					httpData.setId(httpID++);
					http.setHttpDataObj(httpData);
					http.setPostData(para);
					http.start();
					CallBack.getInstance().addCallListener(httpData.setCallBackListener(new CallBackListener() {

						@Override
						public void error(Exception e, int errorCode) {
							Print.i("", TAG, "upload imageparameter...error......"+updataImage);
							uploadUserHeadInfoTAG = true ;
							if(uploadOtherInfoTAG && updataImage && uploadUsageStatisticsTAG){
								stopSelf();
								android.os.Process.killProcess(android.os.Process.myPid());
								Print.e("", TAG, " uploadUserHeadInfo stop。。服务。。。。。");
							}
						}

						@Override
						public void callBack(HttpData httpData) {
							Print.i("", TAG, "callback.................");
							HttpEntity entity = httpData.getHttpEntity();
							InputStream istream=null; 
							BufferedInputStream bufferedinputstream=null;
							if(entity!=null){
								try {
									entity = new BufferedHttpEntity(entity);
									istream=entity.getContent();
									bufferedinputstream = new BufferedInputStream(istream,8192); 
									XmlPullParser xmlpullparser = Xml.newPullParser();//建立 XmlPullParser 物件的正確方法
									xmlpullparser.setInput(bufferedinputstream, "UTF-8");//设定資料輸入流，字元编码
									
									int event = xmlpullparser.getEventType(); // 取得事件類型  
									
									while(event != XmlPullParser.END_DOCUMENT)
									{
										switch (event) {
										case XmlPullParser.START_DOCUMENT:
											break;
										case XmlPullParser.START_TAG:{
											//下面这行获得一个 tag 开始时的資料，比如遇到 <code> 时，
											//name 就是 "code"
											String name = xmlpullparser.getName();
											//检测 tag name
											if(name.equalsIgnoreCase("code")){
												int code = Integer.parseInt(xmlpullparser.nextText());
												
												switch (code) {
												// A 1008 response marks this head uploaded and
												// settles the user-head group, even while other
												// image requests are still outstanding.
												case 1008:
													Print.i("", TAG, "code....1008"+updataImage);
													
													updateUserHeadById(userHead.getPhoneId());
													
													uploadUserHeadInfoTAG = true ;
													if(uploadOtherInfoTAG && updataImage && uploadUsageStatisticsTAG){
														stopSelf();
														Print.e("", TAG, "uploadUserHeadInfo stop。。服务。。。。。");
														android.os.Process.killProcess(android.os.Process.myPid());
													}
													break;

												default:
													break;
												}
											}
											break;
										}					
										}
										event = xmlpullparser.next();
									}
									bufferedinputstream.close();
									istream.close();
								} catch (Exception e) {
									// A parse failure settles the group without stopping the
									// service, so the service then ends only through another path.
									uploadUserHeadInfoTAG = true ;
								}
							}
						}
					}));
				}
			}
		}catch(Exception e){
			// Any failure while preparing the uploads also counts as settled, so it never blocks
			// the other groups.
			uploadUserHeadInfoTAG = true ;
		}
	}
	
	/**
	 * 
	 * 要进行数据库的更新;
	 * 
	 */
	private void updateUserHead(){
		try{
			if(db==null||!db.isOpen()){//判断是否获取数据库类的唯一对象
				if(db!=null){
					db.close();
					db=null;
				}
				db=SqliteDb.getInstance().openDatabse_UserHead();//重新打开数据库
			}
			ContentValues cv=new ContentValues();
			cv.put("isUpload", 1);  //更新cv键值对的方式
			
			// The UPDATE switches every pending row, not only the rows just sent.
			db.execSQL("UPDATE UserHead SET isUpload=1 WHERE isUpload=0");
			Print.i(TAG, "", "update..........................success..............");
		}catch(Exception e){ 
			if(e!=null) e.printStackTrace();
		}
		finally{
			// db is closed and set to null afterwards, so the next reader reopens it.
			if(db!=null && db.isOpen()){
				db.close();
			}
			db=null;
		}
	}

	private void updateUserHeadById(String headId){
		try{
			if(db==null||!db.isOpen()){
				db=SqliteDb.getInstance().openDatabse_UserHead();
			}
			ContentValues cv=new ContentValues();
			cv.put("isUpload", 1);
			db.update("UserHead", cv, "headId = ?", new String[]{headId});
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(db!=null && db.isOpen()){
				db.close();
			}
			db=null;
		}
	}
}
