/*
 * Binds, posts to and follows accounts on four social services (Sina Weibo, Tencent Weibo, Renren
 * and Sohu) on behalf of one Activity. Public methods run on the UI thread, show the shared
 * ProgressDialog and start a worker Thread. Each worker reports back by posting a Message to the
 * shared handler: what=1 carries a result code in arg1 that becomes a toast, and what=2 starts the
 * Sina authorization dialog. Tokens live in SharedPreferencesManager under the *_BIND and *_LOGIN
 * keys, and the is...Binded checks also load the pair into tokenInfo, which the Sohu upload reads
 * later. clear() and destroy() tear down the dialog, handler and preferences, so they belong after
 * every worker has finished.
 */
package com.ralmebex.utils.weibooauth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.ralmebex.customwidget.CustomProgressBarView;
import com.ralmebex.disposeimage.SHAencode;
import com.ralmebex.mode.IntimateFriendsInfo;
import com.ralmebex.register.http.RegisterRequest;
import com.ralmebex.register.mode.UserInfo;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.SharedPreferencesManager;
import com.ralmebex.utils.Util;
import com.calnetec.mode.ImageMessage;
import com.renren.api.connect.android.AsyncRenren;
import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.common.AbstractRequestListener;
import com.renren.api.connect.android.exception.RenrenAuthError;
import com.renren.api.connect.android.exception.RenrenError;
import com.renren.api.connect.android.photos.PhotoUploadRequestParam;
import com.renren.api.connect.android.photos.PhotoUploadResponseBean;
import com.renren.api.connect.android.view.RenrenAuthListener;
import com.braravik.headdata.Screen;
import com.tencent.weibo.api.Friends_API;
import com.tencent.weibo.api.T_API;
import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.Configuration;
import com.tencent.weibo.utils.OAuthClient;
import com.tencent.weibo.utils.Utils;
import com.weibo.net.AccessToken;
import com.weibo.net.AsyncWeiboRunner;
import com.weibo.net.DialogError;
import com.weibo.net.FriendshipsAPI;
import com.weibo.net.Oauth2AccessTokenHeader;
import com.weibo.net.Utility;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;
import oauth.signpost.http.HttpParameters;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboTools implements Screen{

	/**
	 * Keys for stored tokens, also the names accepted by oAuthWeibo and bindCancle; SINA_LOGIN
	 * receives a copy of the Sina token in AuthDialogListener when Util.isLoginToBind is set.
	 */
	public static final String SINA_BIND	= "sina";
	public static final String QQ_BIND		= "qq";
	public static final String RENREN_BIND  = "renren";
	public static final String SOHU			= "sohu";
	public static final String SINA_LOGIN	= "sina_login";
	public static final String QQ_LOGIN		= "qq_login";
	public static final String RENREN_LOGIN  = "renren_login";
	/**
	 * Name and numeric ID of the account that creatSinaFriendShip follows; both are passed
	 * together to FriendshipsAPI.create.
	 */
	public static String XIAORENSHUO_NAME = "小人儿说";		// 官方微博昵称
	public static long XIAORENSHUO_ID = 2697900281l;						// 官方微博ID
	/**
	 * Result codes sent in Message.arg1 with what=1. The local codes (101 to 107, 201) sit below
	 * the Sina codes, which are compared against Utility.getErrorCode() and forwarded unchanged,
	 * so handleMessage can tell every code apart.
	 */
	private static int SUCCESS 				= 101;							// 操作成功
	private static int FAILED				= 102;							// 请检查微博是否可用
	private static int FILE_NOT_FOUND		= 103;							// 找不到图片
	private static int QQ_EXPIRED_TOKEN 	= 104;							// QQ认证过期
	private static int QQ_PARAMETER_ERROR	= 105;							// 缺失参数或参数不合法
	private static int QQ_RATE_ERROR		= 106;							// 30秒重复发送消息
	private static int QQ_SERVICE_ERROR		= 107;							// 服务错误
	private static int LINK_FAILED			= 201;							// 获取链接失败
	private static int SINA_REPRAT_CONTENT	= 20019;						// 您刚刚已经发送过一次了
	private static int SINA_SAME_CONTENT 	= 20017;						// 您刚刚已经发送过一次了
	private static int SINA_EXPIRED_TOKEN	= 21327;						// Token过期
	private static int SINA_IMAGE_TYPE		= 20005;						// 图片类型不符合
	private static int SINA_IMAGE_SIZE		= 20006;						// 上传的图片太大
	private static int SINA_CONTENT_NULL	= 20008;						// 发送微博内容异常
	private static int SINA_TEXT_TOO_MUCH	= 20012;						// 字符串超长
	private static int SINA_TEXT_TOO_MORE	= 20013;						// 微博内容过多
	private static int SINA_CONTAIN_ADVERTISING	= 20020;					// 微博中包含广告
	private static int SINA_CONTENT_ILLEGAL     = 20021;					// 微博内容非法
	public  static ImageMessage imageMsg=null;
	
	
	private Context context;
	private Activity activity;
	/**
	 * Last token pair loaded by any is...Binded call, with index 0 the token and index 1 its
	 * secret or expiry; UploadSohuThread reads it directly, so isSohuBinded must run before
	 * uploadStatusToSohu.
	 */
	private String[] tokenInfo;
	/**
	 * One dialog shared by every operation; result paths close it in handleMessage or in
	 * AuthDialogListener.
	 */
	private ProgressDialog progressDialog;
	private WeiboTools instance = null;
	private SharedPreferencesManager shpm;
	
	/**
	 * The context is cast to Activity, so WeiboTools must be built from an Activity; activity is
	 * needed for the Wi-Fi lookup and for the Sina and Renren authorize calls.
	 */
	public WeiboTools(Context context){
		this.context	= context;
		this.activity 	= (Activity) context;
		instance		= this;
		shpm			= new SharedPreferencesManager(context );

		progressDialog	= new ProgressDialog(context);
		progressDialog.setTitle("提示");
	}
	
	/**
	 * 获取所选微博授权链接
	 * @param weiboName
	 */
	public void oAuthWeibo(String weiboName) {
		// The dialog stays up until the worker posts what=1 (QQ, Renren, Sohu) or
		// AuthDialogListener handles the Sina result; an unknown name leaves url null and ends in
		// LINK_FAILED.
		progressDialog.setMessage("正在进入,请稍候...");
		progressDialog.show();
		new oAuthThread(weiboName).start();
	}
	
	/**
	 * 获取腾讯认证链接
	 * @return
	 */
	public String getQQUrl() {
		// Tries up to six times (num 0 to 5) to get a request token. Each try waits 500 ms, a
		// status of 1 stops at once, and an exception moves on to the next try. A non-null url
		// ends the loop early; null comes back when every try fails.
		OAuth oauth = QQOAuth.getQOAuth();
		OAuthClient auth = QQOAuth.getQOAuthClient();
		String url = null;
		for(int num = 0; url == null && num <= 5; num ++) {
			try {
				oauth = auth.requestToken(oauth);
				Thread.sleep(500);
				if (oauth.getStatus() == 1) {
					Print.v("", "test", "Get Request Token failed!");
					break;
				}
				String oauth_token = oauth.getOauth_token();
				url = "http://open.t.qq.com/cgi-bin/authorize?oauth_token=" + oauth_token;
				Print.e("","--WeiboTools----->---getQQUrl--->",url+"------->0");
			} catch (Exception e) {
				if(e != null) {
					e.printStackTrace();
				}
			}
		}
		if(url == null) {
			Print.v("","--WeiboTools----->---getQQUrl--->","Get url failed!");
		}
		return url;
	}
	
	/**
	 * Every callback is empty; getRenrenUrl only uses the URL that authorize returns, which
	 * OAuthActivity then opens.
	 */
	final RenrenAuthListener listener = new RenrenAuthListener() {
		
		@Override
		public void onCancelLogin() {
		}
		
		@Override
		public void onCancelAuth(Bundle values) {
		}
		
		@Override
		public void onComplete(Bundle values) {
		}
		
		@Override
		public void onRenrenAuthError(RenrenAuthError renrenAuthError) {
		}
	};
	
	/**
	 * 获取人人网认证链接
	 * @return
	 */
	public String getRenrenUrl() {
		// createRenren runs first so that getRenren finds a shared instance for this context.
		RenrenOAuth.createRenren(context);
		Renren renren = RenrenOAuth.getRenren(context);
	    
		String url = renren.authorize(activity, listener);
	    Print.e("","--WeiboTools----->---getRRUrl--->",url+"------->0");
		return url;
	}
	
	/**
	 * 获取搜狐微博认证链接
	 * @return
	 */
	public String getSohuUrl() {
		// Builds a fresh consumer and provider and asks for a request token with the out-of-band
		// callback "oob"; the returned authorize URL goes to OAuthActivity. Any signpost exception
		// is logged and gives null, which oAuthThread turns into LINK_FAILED.
		try {
			SohuOAuth.createSohuOAuth();
			OAuthConsumer consumer = SohuOAuth.getConsumer();
			return SohuOAuth.getProvider().retrieveRequestToken(consumer, "oob");
		} catch (OAuthMessageSignerException e) {
			Print.v("", "test", "OAuthMessageSignerException:" + e.getMessage());
		} catch (OAuthNotAuthorizedException e) {
			Print.v("", "test", "OAuthNotAuthorizedException:" + e.getMessage());
		} catch (OAuthExpectationFailedException e) {
			Print.v("", "test", "OAuthExpectationFailedException:" + e.getMessage());
		} catch (OAuthCommunicationException e) {
			Print.v("", "test", "OAuthCommunicationException:" + e.getMessage());
		}
		return null;
	}
	
	/**
	 * 获取新浪绑定状态
	 * @return 
	 * true：绑定
	 * false：未绑定
	 */
	public boolean isSinaBinded() {
		// Stores the lookup in tokenInfo as a side effect; a null pair means not bound.
		tokenInfo = shpm.getTokenInfo(SINA_BIND);
		return tokenInfo == null ? false : true;
	}
	
	public boolean isSinaLoginBinded() {
		tokenInfo = shpm.getTokenInfo(SINA_LOGIN);
		return tokenInfo == null ? false : true;
	}
	
	/**
	 * 获取腾讯绑定状态
	 * @return
	 * true：绑定
	 * false：未绑定
	 */
	public boolean isQQBinded() {
		tokenInfo = shpm.getTokenInfo(QQ_BIND);
		return tokenInfo == null ? false : true;
	}

	public boolean isQQLoginBinded() {
		tokenInfo = shpm.getTokenInfo(QQ_LOGIN);
		return tokenInfo == null ? false : true;
	}
	
	/**
	 * 获取人人网绑定状态
	 * @return
	 * true：绑定
	 * false：未绑定
	 */
	public boolean isRenrenBinded() {
		// Renren keeps its token separately, so this check leaves tokenInfo untouched.
		String renrenToken = shpm.getRenrenTokenInfo();
		return renrenToken == null ? false : true;
	}
	
	/**
	 * 获取搜狐微博绑定状态
	 */
	public boolean isSohuBinded() {
		tokenInfo = shpm.getTokenInfo(SOHU);
		return tokenInfo == null ? false:true;
	}
	
	/**
	 * 取消绑定
	 * @param weiboName
	 */
	public void bindCancle(String weiboName) {
		// Renren's session lives in its SDK, so unbinding logs out there; any other name is
		// treated as a preferences key. handleMessage calls this on expired-token codes.
		if (RENREN_BIND.equals(weiboName)) {
			RenrenOAuth.getRenren(context).logout(context);
		} else {
			shpm.removeToken(weiboName);
		}
	}
	
	/**
	 * 新浪微博oAuth认证成功后回调类
	 */
	class AuthDialogListener implements WeiboDialogListener {
		/**
		 * Runs after the Sina authorize dialog succeeds: saves access_token and expires_in under
		 * SINA_BIND (and SINA_LOGIN when Util.isLoginToBind), installs them as the Weibo
		 * singleton's AccessToken, then either registers a login account or only confirms binding.
		 * Afterwards the dialog is dismissed and the official account is followed unless the
		 * isSinaFriend flag is set.
		 */
		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			if(Util.isLoginToBind) {
				shpm.setTokenInfo(SINA_BIND, token, expires_in);
				shpm.setTokenInfo(SINA_LOGIN, token, expires_in);
			}else {
				shpm.setTokenInfo(SINA_BIND, token, expires_in);
			}
			AccessToken accesstoken = new AccessToken(token,SinaOAuth.CONSUMER_SECRET);
			// Reads the expiry back from what was just stored, so the token carries the same value
			// the preferences hold.
			accesstoken.setExpiresIn(shpm.getTokenInfo(SINA_BIND)[1]);
			Print.d("","WeiboDialogListener--->" ,"--->"+shpm.getTokenInfo(SINA_BIND));
			
			Weibo.getInstance().setAccessToken(accesstoken);
			Toast toast = Toast.makeText(context, "绑定账号成功。", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 110);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
			
			if(Util.isLoginToBind) {
				//新浪微博登录
				UserInfo info = new UserInfo();
				SHAencode sHAencode = new SHAencode();
				if(info.getUserPassword().equals("")) {
					info.setUserPassword("123456");
				}
				info.setUserPassword(sHAencode.sha512Encode(info.getUserPassword()));
				Print.d("","新浪微博登录-->","--1->"+Weibo.USER_UID);
				Util.userName = Weibo.USER_UID + "_sina";
				info.setUserName(Util.userName);
				info.setType(2);
				
				CustomProgressBarView.getInstance().setShow((byte)1).show();
				RegisterRequest request = new RegisterRequest(info);
				request.response();
			}
			
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The follow is skipped once CreatFriendShipThreadToSina.onComplete has set
			// isSinaFriend.
			if(shpm != null && ! shpm.isSigned("isSinaFriend")) {
				creatFriendShipToSina();
			}
		}
		
		@Override
		public void onError(DialogError e) {
			// This and the other failure or back paths only dismiss the dialog, with no toast.
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		@Override
		public void onCancel() {
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		@Override
		public void onBack() {
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
	
	/**
	 * Random suffix from 1 to 100 used in the default Sina caption; see UploadSinaThread.run.
	 */
	private int image_code = 0;
	
	/**
	 * 发布新浪微博
	 * @param content
	 */
	public void uploadStatusToSina(String content, String picPath, String photo_text) {
		// photo_text is the fallback caption when content is empty; the outcome arrives at handler
		// as what=1 with a result code.
		progressDialog.setMessage("正在发送微博，请稍后.");
		progressDialog.show();
		
		new UploadSinaThread(content, picPath, photo_text, handler).start();
	}
	
	/**
	 * 发布腾讯微博
	 * @param content
	 */
	public void uploadStatusToQQ(String content, String picPath) {
		// Blank content is replaced with a default caption inside the worker; QQ's numeric ret
		// value decides the toast.
		progressDialog.setMessage("正在发送微博，请稍后.");
		progressDialog.show();
		new UploadQQThread(content, picPath, handler).start();
	}
	
	/**
	 * 发布人人网点点
	 * @param content
	 */
	public void uploadStatusToRenren(String content, String picPath) {
		// The picture is published as a Renren photo with content as its caption; null content
		// becomes an empty caption.
		progressDialog.setMessage("正在发送微博，请稍后.");
		progressDialog.show();
		new UploadRenrenThread(content, picPath, handler).start();
	}
	
	/**
	 * 发布搜狐微博
	 * @param content
	 */
	public void uploadStatusToSohu(String content, String picPath) {
		// picPath must name an existing file; otherwise the worker reports FILE_NOT_FOUND without
		// contacting the server.
		progressDialog.setMessage("正在发送微博，请稍后.");
		progressDialog.show();
		new UploadSohuThread(content, picPath, handler).start();
	}
	
	private class oAuthThread extends Thread {
		
		private Message msg;
		private String weiboName;
		
		public oAuthThread(String weiboName){
			this.weiboName = weiboName;
		}
		@Override
		public void run() {
			String url = null;
			
			// Sina's authorize shows a dialog, which needs the UI thread, so it is handed to
			// handler as what=2 instead of fetching a URL here.
			if(SINA_BIND.equals(weiboName)) {
				msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			} else {
				if(QQ_BIND.equals(weiboName)) {
					url = getQQUrl();
				}else if(RENREN_BIND.equals(weiboName)) {
					url = getRenrenUrl();
				}else if(SOHU.equals(weiboName)) {
					url = getSohuUrl();
				}
				// what=1 with arg1 left at 0 only dismisses the dialog, since 0 matches no result
				// code; OAuthActivity then receives the service name and the URL as extras.
				if(url != null) {
					Print.v("","---WeiboTools---oAuthThread------->",(url + ""));
					msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
					Intent intent = new Intent();
					intent.setClass(context, OAuthActivity.class);
					intent.putExtra("weibo_name",weiboName);
					intent.putExtra("webViewUrl",url);
					context.startActivity(intent);
				} else {
					Print.v("","test","获取链接失败");
					msg = handler.obtainMessage();
					msg.what = 1;
					msg.arg1 = LINK_FAILED;
					handler.sendMessage(msg);
				}
			}
		}
	}
	
	private class UploadRenrenThread extends Thread {
		
		private Message msg;
		private String content;
		private String picPath;
		private Handler handler;
		
		public UploadRenrenThread(String content, String picPath, Handler handler){
			this.content = content;
			this.picPath = picPath;
			this.handler = handler;
		}
		@Override
		public void run() {
			// The file check comes first; a missing picture ends with FILE_NOT_FOUND and no
			// upload.
			File file = new File(picPath);
			if(!file.exists()) {
				msg = handler.obtainMessage();
				msg.what = 1;
				msg.arg1 = FILE_NOT_FOUND;
				handler.sendMessage(msg);
			}else {
				if(content == null) {
					content = "";
				}
				
				Renren renren = RenrenOAuth.getRenren(context);
				
				AsyncRenren asyncRenren = new AsyncRenren(renren);
				
				PhotoUploadRequestParam photoParam = new PhotoUploadRequestParam();
				photoParam.setFile(file);
				photoParam.setCaption(content);
				// publishPhoto reports through this listener; each callback posts a result only
				// while the dialog is still showing, so if the dialog was already dismissed no
				// toast appears.
				asyncRenren.publishPhoto(photoParam, new AbstractRequestListener<PhotoUploadResponseBean>() {
					
					@Override
					public void onRenrenError(RenrenError renrenError) {
						if(renrenError != null) {
							if(progressDialog.isShowing()) {
								msg = handler.obtainMessage();
								msg.what = 1;
								msg.arg1 = FAILED;
								handler.sendMessage(msg);
							}
							Print.v("", "test", "renrenError.getMessage()" + renrenError.getMessage());
						}
					}
					
					@Override
					public void onFault(Throwable fault) {
						if(fault != null) {
							if(progressDialog.isShowing()) {
								msg = handler.obtainMessage();
								msg.what = 1;
								msg.arg1 = FAILED;
								handler.sendMessage(msg);
							}
							Print.v("", "test", "fault.getMessage()" + fault.getMessage());
						}
					}
					
					@Override
					public void onComplete(PhotoUploadResponseBean bean) {
						if(bean  != null) {
							if(progressDialog.isShowing()) {
								msg = handler.obtainMessage();
								msg.what = 1;
								msg.arg1 = SUCCESS;
								handler.sendMessage(msg);
							}
							Print.v("", "test", "bean:" + bean.toString());
							// A finished upload also closes OAuthActivity if it is still open.
							if(OAuthActivity.instance != null) {
								OAuthActivity.instance.finish();
							}
						}
						
					}
				});
			}
		}
	}
	
	private class UploadSohuThread extends Thread {
		
		private Message msg;
		private String content;
		private String picPath;
		private Handler handler;
		
		public UploadSohuThread(String content, String picPath, Handler handler){
			this.content = content;
			this.picPath = picPath;
			this.handler = handler;
		}
		@Override
		public void run() {
			
			File file = new File(picPath);
			if(!file.exists()) {
				msg = handler.obtainMessage();
				msg.what = 1;
				msg.arg1 = FILE_NOT_FOUND;
				handler.sendMessage(msg);
			}else {
				
				
				try {
					// The consumer key pair and the stored token pair sign the request;
					// tokenInfo[0] is the token and tokenInfo[1] its secret.
					OAuthConsumer consumer = new DefaultOAuthConsumer
						("YOUR_SOHU_CONSUMER_KEY", "YOUR_SOHU_CONSUMER_SECRET");
					consumer.setTokenWithSecret(tokenInfo[0], tokenInfo[1]);
					URL url = new URL("http://api.t.sohu.com/statuses/upload.json");
	                HttpURLConnection request = 
	                	(HttpURLConnection) url.openConnection();
	                request.setDoOutput(true);
	                request.setRequestMethod("POST");
	                HttpParameters para = new HttpParameters();
	                // The status is URL-encoded with '+' turned into %20 and added to the signing
	                // parameters, because signpost does not read a multipart body; the same
	                // encoded text is written into the body, so the signed and sent values match.
	                // Example: "hi there" becomes "hi%20there".
	                String status = URLEncoder.encode(this.content, "utf-8").replaceAll("\\+", "%20");
	                para.put("status", status);
	                
	                // Hand-built multipart body: the status part, then the picture part named pic
	                // as JPEG, then the closing boundary, written in that order below.
	                String boundary = "---------------------------37531613912423";
	        		String content = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"status\"\r\n\r\n";
	                String pic = "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"postpic.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n";
	                byte[] end_data = ("\r\n--" + boundary + "--\r\n").getBytes();
	                
	                
	                FileInputStream stream = new FileInputStream(file);
	                // The whole picture is read into one array sized by file.length().
	                byte[] file_byte = new byte[(int) file.length()];
	                try {
	                	stream.read(file_byte);
	                } finally {
	                	stream.close();
	                }
	                request.setRequestProperty("Content-Type",
            		"multipart/form-data; boundary=" + boundary);
	                consumer.setAdditionalParameters(para);
	                // Signing adds headers, so it must come before getOutputStream;
	                // HttpURLConnection rejects header changes once the body has started.
	                consumer.sign(request);
	                OutputStream ot = request.getOutputStream();
	                ot.write(content.getBytes());
	                ot.write(status.getBytes());
	                ot.write(pic.getBytes());
	                ot.write(file_byte);
	                ot.write(end_data);
	                ot.flush();
	                ot.close();
	                
	                Print.v("", "test","Sending request...");
	                request.connect();
	                Print.v("", "test","Response: " + request.getResponseCode() + " " + request.getResponseMessage());
	                // Only HTTP 200 counts as success; any other code, or any exception, leaves
	                // msg null.
	                if(request.getResponseCode() == HttpURLConnection.HTTP_OK) {
	                	msg = handler.obtainMessage();
						msg.what = 1;
						msg.arg1 = SUCCESS;
						handler.sendMessage(msg);
	                }
				} catch(MalformedURLException e) {
					if(e != null) {
						e.printStackTrace();
					}
				} catch(ProtocolException e) {
					if(e != null) {
						e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e) {
					if(e != null) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException e) {
					if(e != null) {
						e.printStackTrace();
					}
				} catch (OAuthMessageSignerException e) {
					if(e != null) {
						e.printStackTrace();
					}
				} catch (OAuthExpectationFailedException e) {
					if(e != null) {
						e.printStackTrace();
					}
				} catch (OAuthCommunicationException e) {
					if(e != null) {
						e.printStackTrace();
					}
				} catch (IOException e) {
					if(e != null) {
						e.printStackTrace();
					}
				}
				// msg is still null on every non-success path, so one FAILED is posted and the
				// dialog closes.
				if(msg == null) {
					msg = handler.obtainMessage();
					msg.what = 1;
					msg.arg1 = FAILED;
					handler.sendMessage(msg);
				}
			}
			
		}
	}
	
	private class UploadQQThread extends Thread{
		
		private Message msg;
		private String content;
		private String picPath;
		private Handler handler;
		
		public UploadQQThread(String content, String picPath, Handler handler){
			this.content = content;
			this.picPath = picPath;
			this.handler = handler;
		}
		@Override
		public void run() {
			// tapi stays null if its constructor throws; s then stays empty, which is not a JSON
			// object, so parseJSON returns -1 and FAILED is reported.
			T_API tapi=null;
			try {
				tapi = new T_API();
			} catch (Exception e1) {
				if(e1 != null) {
					e1.printStackTrace();
				}
			}
			OAuth oauth = QQOAuth.getQOAuth();
			
			// Without a stored QQ pair nothing is sent and FAILED is posted.
			String[] qqToken = shpm.getTokenInfo(QQ_BIND);
			if(qqToken != null) {

				oauth.setOauth_token(qqToken[0]);
				oauth.setOauth_token_secret(qqToken[1]);
				
				Print.d("","---OAuth---" , "----"+(oauth.getOauth_token() != null));
				Print.d("","---OAuth---" , "----"+(oauth.getOauth_token_secret() != null));
				
				// The Wi-Fi address is converted by Utils.intToIp into Configuration.wifiIp, which
				// add_pic receives as the client IP; getIpAddress gives 0 when Wi-Fi has no
				// address.
				WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				int ipAddress = wifiInfo.getIpAddress();
				Configuration.wifiIp = Utils.intToIp(ipAddress);
				Print.d("","---OAuth---" , "----"+(oauth.getOauth_token() != null));
				Print.d("","---OAuth---" , "----"+(oauth.getOauth_token_secret() != null));
				// Null or blank content becomes the default caption.
				if(content == null || content.trim().equalsIgnoreCase("")) {
					content = "小人儿说";
				}
				try {
					Print.d("","-----Test-----","-----"+picPath);
					Print.d("","-----Test-----","---->"+content);
					File file = new File(picPath);
					if(file.exists()) {
						String s = "";
						if(tapi!=null) {
							s = tapi.add_pic(oauth,"json",content,Configuration.wifiIp,picPath);
						}
						
						// ret mapping: 0 success, 1 parameter error, 2 rate limit, 3 expired token
						// (handler then unbinds QQ), 4 service error; anything else, including -1
						// from a parse failure, is FAILED.
						int ret_code = parseJSON(s);
						if(ret_code == 0) {
							msg = handler.obtainMessage();
							msg.what = 1;
							msg.arg1 = SUCCESS;
							handler.sendMessage(msg);
							
							Print.v("","UploadQQThread--->" , "s:"+s);
						}else if(ret_code == 1) {
							msg = handler.obtainMessage();
							msg.what = 1;
							msg.arg1 = QQ_PARAMETER_ERROR;
							handler.sendMessage(msg);
						}else if(ret_code == 2) {
							msg = handler.obtainMessage();
							msg.what = 1;
							msg.arg1 = QQ_RATE_ERROR;
							handler.sendMessage(msg);
						}else if(ret_code == 3) {
							msg = handler.obtainMessage();
							msg.what = 1;
							msg.arg1 = QQ_EXPIRED_TOKEN;
							handler.sendMessage(msg);
						}else if(ret_code == 4) {
							msg = handler.obtainMessage();
							msg.what = 1;
							msg.arg1 = QQ_SERVICE_ERROR;
							handler.sendMessage(msg);
						}else {
							msg = handler.obtainMessage();
							msg.what = 1;
							msg.arg1 = FAILED;
							handler.sendMessage(msg);
						}
					}else {
						msg = handler.obtainMessage();
						msg.what = 1;
						msg.arg1 = FILE_NOT_FOUND;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					msg = handler.obtainMessage();
					msg.what = 1;
					msg.arg1 = FAILED;
					handler.sendMessage(msg);
				}
				// OAuthActivity is closed after any attempt that had a token, whether it succeeded
				// or not.
				if(OAuthActivity.instance != null) {
					OAuthActivity.instance.finish();
				}
			} else {
				msg = handler.obtainMessage();
				msg.what = 1;
				msg.arg1 = FAILED;
				handler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Reads the integer ret field from a QQ JSON reply; -1 means the text was not JSON or had no
	 * ret, which callers treat as failure. Example: {"ret":2} gives 2, which becomes
	 * QQ_RATE_ERROR.
	 */
	private int parseJSON(String result){
		int error_ret = -1;
		try {
			JSONObject jsonObject = new JSONObject(result);
			error_ret = jsonObject.getInt("ret");
			Print.d("WeiboTools","parseJSON" , "--code---" + error_ret);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return error_ret;
	}
	
	private class UploadSinaThread extends Thread implements AsyncWeiboRunner.RequestListener {
		
		private Message msg;
		private String content	= "";
		private String picPath	= "";
		private String photo_text = "";
		private Handler handler;
		
		
		public UploadSinaThread(String content, String picPath, String photo_text, Handler handler) {
			this.content 	= content;
			this.picPath 	= picPath;
			this.handler 	= handler;
			this.photo_text = photo_text;
		}
		@Override
		public void run() {
			try {
				File file = new File(picPath);
				if (!file.exists()) {
					msg		 = handler.obtainMessage();
					msg.what = 1;
					msg.arg1 = FILE_NOT_FOUND;
					handler.sendMessage(msg);
				} else {
					// Empty content falls back to photo_text, and if that is empty too, to a
					// default caption with a random suffix. Math.random() lies in [0,1), so 0.537
					// gives 1 + 53.7 = 54.7, truncated to 54; the range is 1 to 100.
					if (content == null || content.length() <= 0) {
						if(photo_text != null && photo_text.length() > 0) {
							content = photo_text;
						} else {
							image_code = (int) (1 + Math.random() * (100));
							content = "小人儿说-" + image_code;
						}
					} 
					
					// upload only starts the request; the result comes later through onComplete,
					// onIOException or onError, and the returned text is fixed.
					String str = upload(Weibo.getInstance(), SinaOAuth.CONSUMER_KEY, picPath, content, "", "");
					Print.d("","-Upload---->" , "---->" + str);
				}
			} catch (WeiboException e) {
				e.printStackTrace();
				msg		 = handler.obtainMessage();
				msg.what = 1;
				msg.arg1 = FAILED;
				handler.sendMessage(msg);
			}
			
		}
		
		/**
		 * Builds the statuses/upload.json parameters, adding lon and lat only when non-empty, and
		 * posts them asynchronously with this thread object as the listener.
		 */
		public String upload(Weibo weibo,String source, String file, String status, String lon,
    			String lat) throws WeiboException {
    		WeiboParameters bundle = new WeiboParameters();
    		bundle.add("source", source);
    		bundle.add("pic", file);
    		bundle.add("status", status);
    		if (!TextUtils.isEmpty(lon)) {
    			bundle.add("lon", lon);
    		}
    		if (!TextUtils.isEmpty(lat)) {
    			bundle.add("lat", lat);
    		}
    		String rlt = "成功";
    		String url = Weibo.SERVER + "statuses/upload.json";
    		
    		// When the Weibo singleton has no token, OAuth2 header mode is set and the token is
    		// rebuilt from the stored SINA_BIND pair, but only if both the token and its expiry
    		// are non-empty.
    		if(weibo.getAccessToken() == null) {
	    		Utility.setAuthorization(new Oauth2AccessTokenHeader());
	    		weibo = Weibo.getInstance();
				if(shpm.getTokenInfo(SINA_BIND) != null && shpm.getTokenInfo(SINA_BIND).length > 0
				   && shpm.getTokenInfo(SINA_BIND)[0] != null && shpm.getTokenInfo(SINA_BIND)[0].length() > 0
				   && shpm.getTokenInfo(SINA_BIND)[1] != null && shpm.getTokenInfo(SINA_BIND)[1].length() > 0) {
					AccessToken token = new AccessToken(shpm.getTokenInfo(SINA_BIND)[0], SinaOAuth.CONSUMER_SECRET);
					token.setExpiresIn(shpm.getTokenInfo(SINA_BIND)[1]);
					
					Print.d("","WeiboDialogListener--->" ,"--->"+shpm.getTokenInfo(SINA_BIND));
					weibo.setAccessToken(token);
				}
    		}
    		
    		new AsyncWeiboRunner(weibo);
    		AsyncWeiboRunner.request(context, url, bundle,
    				"POST", this);
    		return rlt;
    	}
		
		@Override
		public void onComplete(String response) {
			msg		 = handler.obtainMessage();
			msg.what = 1;
			msg.arg1 = SUCCESS;
			handler.sendMessage(msg);
		}
		
		@Override
		public void onIOException(IOException e) {
			msg		 = handler.obtainMessage();
			msg.what = 1;
			msg.arg1 = FAILED;
			handler.sendMessage(msg);
		}
		
		@Override
		public void onError(WeiboException e) {
			// Utility.getErrorCode() is read as the server's error code; the ten known Sina codes
			// are forwarded unchanged as arg1 so handleMessage can pick a matching toast, and any
			// other code becomes FAILED.
			if(Utility.getErrorCode() == SINA_REPRAT_CONTENT) {
				msg = handler.obtainMessage();
				msg.what = 1;
				msg.arg1 = SINA_REPRAT_CONTENT;
				handler.sendMessage(msg);
			} else if(Utility.getErrorCode() == SINA_SAME_CONTENT) {
				msg = handler.obtainMessage();
				msg.what = 1;
				msg.arg1 = SINA_SAME_CONTENT;
				handler.sendMessage(msg);
			} else if(Utility.getErrorCode() == SINA_EXPIRED_TOKEN) {
				msg = handler.obtainMessage();
				msg.what = 1;
				msg.arg1 = SINA_EXPIRED_TOKEN;
				handler.sendMessage(msg);
			} else if(Utility.getErrorCode() == SINA_IMAGE_TYPE) {
				msg = handler.obtainMessage();
				msg.what = 1;
				msg.arg1 = SINA_IMAGE_TYPE;
				handler.sendMessage(msg);
			} else if(Utility.getErrorCode() == SINA_IMAGE_SIZE) {
				msg = handler.obtainMessage();
				msg.what = 1;
				msg.arg1 = SINA_IMAGE_SIZE;
				handler.sendMessage(msg);
			} else if(Utility.getErrorCode() == SINA_CONTENT_NULL) {
				msg = handler.obtainMessage();
				msg.what = 1;
				msg.arg1 = SINA_CONTENT_NULL;
				handler.sendMessage(msg);
			} else if(Utility.getErrorCode() == SINA_TEXT_TOO_MUCH) {
				msg = handler.obtainMessage();
				msg.what = 1;
				msg.arg1 = SINA_TEXT_TOO_MUCH;
				handler.sendMessage(msg);
			} else if(Utility.getErrorCode() == SINA_TEXT_TOO_MORE) {
				msg = handler.obtainMessage();
				msg.what = 1;
				msg.arg1 = SINA_TEXT_TOO_MORE;
				handler.sendMessage(msg);
			} else if(Utility.getErrorCode() == SINA_CONTAIN_ADVERTISING) {
				msg = handler.obtainMessage();
				msg.what = 1;
				msg.arg1 = SINA_CONTAIN_ADVERTISING;
				handler.sendMessage(msg);
			}else if(Utility.getErrorCode() == SINA_CONTENT_ILLEGAL){
				msg = handler.obtainMessage();
				msg.what = 1;
				msg.arg1 = SINA_CONTENT_ILLEGAL;
				handler.sendMessage(msg);
			}else{
				msg = handler.obtainMessage();
				msg.what = 1;
				msg.arg1 = FAILED;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Created on the thread that builds WeiboTools, so its messages run there; because it shows
	 * toasts and dialogs, that thread has to be the UI thread. Any message first dismisses
	 * CustomProgressBarView if one exists.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(CustomProgressBarView.instance != null) {
				CustomProgressBarView.getInstance().dismiss();
			}
			switch (msg.what) {
			// what=1 carries a result: the dialog is closed, then arg1 picks the toast; arg1 0, as
			// sent by oAuthThread and the Sina follow callbacks, shows nothing.
			case 1:
				
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (msg.arg1 == SUCCESS) {
					Toast toast = Toast.makeText(context, "发布成功!", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 110);
					toast.show();
				} else if (msg.arg1 == FILE_NOT_FOUND) {
					Toast toast = Toast.makeText(context, "图片不存在!", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 110);
					toast.show();
				} else if(msg.arg1 == FAILED) {
					Toast toast = Toast.makeText(context, "发布失败!", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 110);
					toast.show();
				} else if(msg.arg1 == LINK_FAILED) {
					Print.d("","","");
					Toast toast = Toast.makeText(context, "获取链接失败!", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 110);
					toast.show();
				} else if(msg.arg1 == SINA_REPRAT_CONTENT || msg.arg1 == SINA_SAME_CONTENT) {
					Toast toast = Toast.makeText(context, "您已经发送过一次了", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 110);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.show();
				} else if(msg.arg1 == SINA_EXPIRED_TOKEN) {
					bindCancle(SINA_BIND);
					Toast toast = Toast.makeText(context, "授权过期，请您重新绑定。", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 110);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.show();
				} else if(msg.arg1 == SINA_IMAGE_TYPE) {
					Toast toast = Toast.makeText(context, "图片类型不符合要求，请重新制作", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 110);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.show();
				} else if(msg.arg1 == SINA_IMAGE_SIZE) {
					Toast toast = Toast.makeText(context, "图片太大，请重新制作", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 110);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.show();
				} else if(msg.arg1 == SINA_CONTENT_NULL) {
					Toast toast = Toast.makeText(context, "请检查图片是否存在。", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 110);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.show();
				} else if(msg.arg1 == SINA_TEXT_TOO_MUCH) {
					Toast toast = Toast.makeText(context, "评论文字太长，删除后重新发送", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 110);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.show();
				} else if(msg.arg1 == SINA_TEXT_TOO_MORE) {
					Toast toast = Toast.makeText(context, "评论文字太长，删除后重新发送", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 110);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.show();
				} else if(msg.arg1 == SINA_CONTAIN_ADVERTISING) {
					Toast toast = Toast.makeText(context, "请不要发送包含广告的信息", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 110);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.show();
				}else if(msg.arg1 == SINA_CONTENT_ILLEGAL) {
					Toast toast = Toast.makeText(context, "请不要发送非法的信息", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 110);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.show();
				}else if(msg.arg1 == QQ_EXPIRED_TOKEN) {
					bindCancle(QQ_BIND);
					Toast toast = Toast.makeText(context, "授权过期，请您重新绑定。", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 110);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.show();
				} else if(msg.arg1 == QQ_PARAMETER_ERROR) {
					Toast toast = Toast.makeText(context, "请检查发送内容是否符合要求。", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 110);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.show();
				} else if(msg.arg1 == QQ_RATE_ERROR) {
					Toast toast = Toast.makeText(context, "请不要频繁发送微博。", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 110);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.show();
				} else if(msg.arg1 == QQ_SERVICE_ERROR) {
					Toast toast = Toast.makeText(context, "服务器未响应，请稍后重试。", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 110);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.show();
				}
				break;
			// what=2 comes from oAuthThread for Sina: the Weibo singleton gets the app key pair
			// and a redirect URL, then opens its authorize dialog, whose result lands in
			// AuthDialogListener.
			case 2:
				Weibo weibo = Weibo.getInstance();
				weibo.setupConsumerConfig(SinaOAuth.CONSUMER_KEY, SinaOAuth.CONSUMER_SECRET);
				weibo.setRedirectUrl("http://sns.whalecloud.com/sina2/callback");
				weibo.authorize(activity, new AuthDialogListener());
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Resets the static OAuth holders of Sina, Renren and QQ; the Sohu holder is rebuilt by each
	 * getSohuUrl call.
	 */
	public static void clearWeibo() {
		SinaOAuth.clear();
		RenrenOAuth.clear();
		QQOAuth.clear();
	}
	
	/**
	 * After this, progressDialog, handler and shpm are null, so no method that shows the dialog,
	 * starts a worker or reads tokens may run on this instance again.
	 */
	public void clear() {
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		handler = null;
		if(shpm     != null) {
			shpm.close();
		}
		shpm	= null;
	}

	
	@Override
	public void show() {
		
	}

	@Override
	public void init() {
		
	}

	/**
	 * Drops the QQ friend lists, passes tokenInfo to ActivityUtil.recover, resets the static OAuth
	 * state and then clears this instance.
	 */
	@Override
	public void destroy() {
		if(intimatelist != null) {
			intimatelist.clear();
			intimatelist = null;
		}
		if(iDolList != null) {
			iDolList.clear();
			iDolList = null;
		}
		ActivityUtil.recover(tokenInfo);
		ActivityUtil.recover(tokenInfo);
		ActivityUtil.recover(tokenInfo);
		clearWeibo();
		clear();
	}

	@Override
	public void removeAllView() {
		
	}
	
	/**
	 * 创建新浪官方微博关注
	 */
	public void creatFriendShipToSina() {
		// When a follow request is sent, its callback closes this dialog through what=1 with arg1
		// 0.
		progressDialog.setMessage("正在添加关注，请稍后.");
		progressDialog.show();
		new CreatFriendShipThreadToSina(handler).start();
	}
	
	/**
	 * 创建腾讯官方微博关注
	 */
	public void creatFriendShipToQQ() {
		// Runs without a dialog; success only sets the isQQFriend flag.
		new creatFriendShipToQQ().start();
	}
	
	
	private class CreatFriendShipThreadToSina extends Thread implements AsyncWeiboRunner.RequestListener {
		
		private Message msg;
		private Handler handler;
		
		public CreatFriendShipThreadToSina(Handler handler) {
			this.handler = handler;
		}
		
		@Override
		public void run() {
			// Any WeiboException is only logged; no message is posted in that case.
			try {
				Print.d("CreatFriendShipThread", "CreatFriendShipThread", "--1--"+String.valueOf(Weibo.getInstance()));
				String str = creatSinaFriendShip(Weibo.getInstance());
				Print.d("CreatFriendShipThread", "CreatFriendShipThread", str);
			} catch (WeiboException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * 创建新浪官方微博关注
		 */
		private String creatSinaFriendShip(Weibo weibo) throws WeiboException {
			// Checks getTempAccessToken; when it is null, the stored SINA_BIND pair is installed
			// as the access token, as in upload. The follow is sent only if a temp token then
			// exists and context is set; otherwise a text with both values is returned and logged.
			String rlt = "成功";
			if(weibo.getTempAccessToken() == null) {
	    		Utility.setAuthorization(new Oauth2AccessTokenHeader());
	    		
	    		weibo = Weibo.getInstance();
	    		
				if(shpm.getTokenInfo(SINA_BIND) != null && shpm.getTokenInfo(SINA_BIND).length > 0
				   && shpm.getTokenInfo(SINA_BIND)[0] != null && shpm.getTokenInfo(SINA_BIND)[0].length() > 0
				   && shpm.getTokenInfo(SINA_BIND)[1] != null && shpm.getTokenInfo(SINA_BIND)[1].length() > 0) {
					AccessToken token = new AccessToken(shpm.getTokenInfo(SINA_BIND)[0], SinaOAuth.CONSUMER_SECRET);
					token.setExpiresIn(shpm.getTokenInfo(SINA_BIND)[1]);
					Print.d("CreatFriendShipThread", "CreatFriendShipThread", "--2->"+shpm.getTokenInfo(SINA_BIND));
					weibo.setAccessToken(token);
				}
			}
			Print.d("CreatFriendShipThread", "CreatFriendShipThread", "--2.5--->"+String.valueOf(context));
    		if(weibo.getTempAccessToken() != null && context != null) {
    			FriendshipsAPI f_API = new FriendshipsAPI(weibo.getTempAccessToken() , context);
    			Print.d("CreatFriendShipThread", "CreatFriendShipThread", "--2.5--->"+weibo.getAccessToken());
    			Print.d("CreatFriendShipThread", "CreatFriendShipThread", "--2.5.1--->"+XIAORENSHUO_ID);
    			f_API.create(XIAORENSHUO_ID, XIAORENSHUO_NAME, this);
    		}else {
    			Print.d("CreatFriendShipThread", "CreatFriendShipThread", "--2.5--->"+weibo.getAccessToken());
    			rlt = "--context--"+String.valueOf(context)+"--weibo.getAccessToken()---"+weibo.getAccessToken();
    		}
    		return rlt;
		}
		
		@Override
		public void onIOException(IOException e) {
			// Each callback sends what=1 with arg1 0, which closes the dialog and
			// CustomProgressBarView without a toast.
			handler.sendEmptyMessage(1);
		}
		
		@Override
		public void onError(WeiboException e) {
			handler.sendEmptyMessage(1);
		}
		
		@Override
		public void onComplete(String response) {
			// Setting isSinaFriend keeps AuthDialogListener from following again.
			shpm.signed("isSinaFriend");
			handler.sendEmptyMessage(1);
		}
	};
	
	/**
	 * Filled by IntimateFriends and handed to the UI through ActivityUtil; destroy clears both
	 * lists.
	 */
	ArrayList<IntimateFriendsInfo> intimatelist = null;
	ArrayList<IntimateFriendsInfo> iDolList = null;
	/**
	 * Fetches QQ close friends for getIntimateFriends and pads the list toward 20 entries with
	 * followed accounts.
	 */
	private class IntimateFriends extends Thread {
		
		public IntimateFriends(){}
		@Override
		public void run() {
			
			Friends_API friend_api = null;
			try {
				friend_api = new Friends_API();
			} catch (Exception e1) {
				if( e1 != null) {
					e1.printStackTrace();
				}
			}
			OAuth oauth = QQOAuth.getQOAuth();
			
			String[] qqToken = shpm.getTokenInfo(QQ_BIND);
			// Runs only with a stored QQ pair, an OAuth object and a current Activity from
			// ActivityUtil; otherwise the thread ends without posting anything.
			if(qqToken != null && oauth != null && qqToken.length >= 1 && ActivityUtil.getActivity() != null) {

				oauth.setOauth_token(qqToken[0]);
				oauth.setOauth_token_secret(qqToken[1]);
				
				Print.d("creatFriendShipToQQ","---OAuth---" , "--1--"+(oauth.getOauth_token() != null));
				Print.d("creatFriendShipToQQ","---OAuth---" , "--2--"+(oauth.getOauth_token_secret() != null));
				
				WifiManager wifiManager = (WifiManager) ActivityUtil.getActivity().getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				int ipAddress = wifiInfo.getIpAddress();
				Configuration.wifiIp = Utils.intToIp(ipAddress);
				Print.d("creatFriendShipToQQ","---OAuth---" , "--3--"+(oauth.getOauth_token() != null));
				Print.d("creatFriendShipToQQ","---OAuth---" , "--4--"+(oauth.getOauth_token_secret() != null));
				
				try {
					if(friend_api != null) {
						// Asks for 20 close friends, the same count that the padding below aims
						// for.
						String intimateStr=friend_api.getIntimateFriends(oauth,"json","20");
						Print.v("","UploadQQThread--->","intimateStr:"+intimateStr);
						intimatelist =new ParserIntimateFriends().personJson(intimateStr);
						
						// 亲密好友不足20个时，用随机的收听对象补足
						if(intimatelist==null || intimatelist.size() < 20) {
							// The followed list is fetched with arguments "40" and "0"; with no
							// close friends it replaces the list whole, otherwise random entries
							// from it are added.
							String IDolStr=friend_api.idollist_s(oauth,"json","40","0");
							Print.v("","UploadQQThread--->","IDolStr:"+IDolStr);
							iDolList =new ParserIntimateFriends().personJson(IDolStr);
							
							Print.v("","UploadQQThread--->","intimatelist:"+intimatelist);
							if(intimatelist!=null && intimatelist.size() > 0 ) {
								if(iDolList!=null) {
									// At most iDolList.size() random draws; a drawn entry is added
									// only if no entry with the same name is present, so repeats
									// are skipped and the list can end below 20. Example: 15
									// friends and 40 followed accounts allow up to 40 draws,
									// stopping once 5 new names are in.
									for(int i = 0; i < iDolList.size() && intimatelist.size()<20; i++) {
										int randomNum = getRandomName(iDolList);
										Print.v("1","UploadQQThread--->","IDolStr:"+randomNum);
										boolean listed = false;
										for(int j = 0; j < intimatelist.size() && !listed; j++) {
											listed = intimatelist.get(j).getName().equals(iDolList.get(randomNum).getName());
										}
										if(!listed) {
											intimatelist.add(iDolList.get(randomNum));
										}
									}
								}
							} else {
								intimatelist = iDolList;
								Print.v("","UploadQQThread--->","--->:"+intimatelist);
							
							}
						}
					}
					// The list, which may be null, goes to ActivityUtil's handler as
					// MESSAGE_WHAT_GET_FRIENDLIST.
					ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), ActivityUtil.MESSAGE_WHAT_GET_FRIENDLIST, intimatelist);
				} catch (Exception e) {
					// Any exception reports LINK_FAILED through this class's handler, which also
					// closes the progress bar shown by getIntimateFriends.
					Message msg = new Message();
					msg = handler.obtainMessage();
					msg.what = 1;
					msg.arg1 = LINK_FAILED;
					handler.sendMessage(msg);
				}
				if(OAuthActivity.instance != null) {
					OAuthActivity.instance.finish();
				}
				
			}
		}
	}

	/**
	 * Follows the QQ account xiaorenershuo using the stored QQ pair and the Wi-Fi address, as
	 * UploadQQThread does.
	 */
	private class creatFriendShipToQQ extends Thread{
		
		public creatFriendShipToQQ(){}
		@Override
		public void run() {
			
			Friends_API friend_api = null;
			try {
				friend_api = new Friends_API();
			} catch (Exception e1) {
				if( e1 != null) {
					e1.printStackTrace();
				}
			}
			OAuth oauth = QQOAuth.getQOAuth();
			String[] qqToken = shpm.getTokenInfo(QQ_BIND);
			if(qqToken != null) {

				oauth.setOauth_token(qqToken[0]);
				oauth.setOauth_token_secret(qqToken[1]);
				
				Print.d("creatFriendShipToQQ","---OAuth---" , "--1--"+(oauth.getOauth_token() != null));
				Print.d("creatFriendShipToQQ","---OAuth---" , "--2--"+(oauth.getOauth_token_secret() != null));
				
				WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				int ipAddress = wifiInfo.getIpAddress();
				Configuration.wifiIp = Utils.intToIp(ipAddress);
				Print.d("creatFriendShipToQQ","---OAuth---" , "--3--"+(oauth.getOauth_token() != null));
				Print.d("creatFriendShipToQQ","---OAuth---" , "--4--"+(oauth.getOauth_token_secret() != null));
				
				try {
					if(friend_api != null) {
						String s=friend_api.add(oauth,"json","xiaorenershuo",Configuration.wifiIp);
						Print.v("","UploadQQThread--->" , "s:"+s);
						// ret 0 marks the follow as done; any exception is ignored and
						// OAuthActivity is still closed.
						int ret_code = parseJSON(s);
						if(ret_code == 0) {
							shpm.signed("isQQFriend");
						}
					}
				} catch (Exception e) {}
				if(OAuthActivity.instance != null) {
					OAuthActivity.instance.finish();
				}
				
			}
		}
	}	
	
	/**
	 * Shows the progress bar before the worker starts; IntimateFriends builds the list and
	 * delivers it.
	 */
	public void getIntimateFriends() {
		CustomProgressBarView.getInstance().setShow((byte)1).show();
		new IntimateFriends().start();
	}
	
	/**
	 * Picks an index with Util.getARandomInt over 0 to size-1; a null list gives 0.
	 */
	private int getRandomName(ArrayList<IntimateFriendsInfo> iDolList ) {
		int randNum = 0;
		if(iDolList != null) {
			randNum = Util.getARandomInt(0, iDolList.size()-1);//随机按规则得到的号
		}
		return randNum;
	}	
}
