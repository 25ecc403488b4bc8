/*
 * Runs an in-app WebView login for the QQ, Renren or Sohu weibo services and saves the access
 * token each one returns. The caller passes "webViewUrl" and "weibo_name" as intent extras, and
 * the name decides which WebViewClient watches the page loads. Each client shows a progress dialog
 * when a page starts and adds a countdown task to a shared Timer. The Handler turns that countdown
 * into a timeout notice, and the dialog and timer are dropped when the page finishes. When a
 * callback URL carries the verifier or token, the matching client finishes the token exchange,
 * shows a toast and calls turnToPro, which closes the screen.
 */
package com.ralmebex.utils.weibooauth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ralmebex.disposeimage.SHAencode;
import com.ralmebex.main.R;
import com.ralmebex.register.http.RegisterRequest;
import com.ralmebex.register.mode.UserInfo;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.SharedPreferencesManager;
import com.renren.api.connect.android.Renren;
import com.tencent.weibo.api.User_API;
import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.Configuration;
import com.tencent.weibo.utils.OAuthClient;
import com.tencent.weibo.utils.Utils;
import com.weibo.net.Weibo;

import java.util.Timer;
import java.util.TimerTask;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds the WebView, dialog, timer and preferences as fields so that the inner client classes can
 * reach them, and onDestroy releases all of them.
 */
public class OAuthActivity extends Activity {
    
	private SharedPreferencesManager shpm;
	private WebView web;
	private String oauthUrl;
	private WebViewClient wvc = null;
	
	private String weibo_name;
	/**
	 * Read by the Renren client as a guard before handling a token URL; no shown code sets it to
	 * true.
	 */
	private boolean isProgress = false;
	
	/**
	 * 进度条
	 * */
	private ProgressDialog progressDialog;
	/**
	 * Shared by every page load: a client makes a new Timer only when this is null, and any code
	 * that cancels it sets it back to null.
	 */
	private Timer timer = null;
	
	/**
	 * Set at the end of onCreate, so it points at the most recently created instance.
	 */
	public static OAuthActivity instance = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.webtobind);
		progressDialog = new ProgressDialog(this);
		timer = new Timer();
		
		progressDialog.setTitle("提示");
		progressDialog.setMessage("页面加载中...");
		
		shpm = new SharedPreferencesManager(this);
		// Both extras are read with getExtras(), so starting this activity without any extras
		// makes onCreate throw.
		oauthUrl = this.getIntent().getExtras().getString("webViewUrl");
		Print.e("","------OAuthActivity----->","url:"+oauthUrl);
		weibo_name = this.getIntent().getExtras().getString("weibo_name");
		Print.e("", "------OAuthActivity----->", "weibo_name:" + weibo_name);

		initWebView(oauthUrl);
		instance = this;
	}
	
	/**
	 * A URL is loaded only when weibo_name is "qq", "renren" or "sohu"; for "sina" or any other
	 * name wvc stays null and the WebView stays empty.
	 */
	private void initWebView(String url) {
		
		web = (WebView) findViewById(R.id.sim_web);
		Print.e("", "------OAuthActivity----initWebView->", R.id.sim_web+"");
		// Clearing the cache and turning on JavaScript lets each login page load fresh and run its
		// own scripts.
		web.clearCache(true);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setSupportZoom(true);
		web.getSettings().setBuiltInZoomControls(true);

		// sina 不设置 WebViewClient
		if(!"sina".equals(weibo_name)){
			if("qq".equals(weibo_name)){
				wvc = new QQWebViewClient();
			}else if("renren".equals(weibo_name)){
				wvc = new RenrenWebViewClient();
			}else if("sohu".equals(weibo_name)){
				wvc = new SohuWebViewClient();
			}
		}
		
		if(wvc != null){
			web.setWebViewClient(wvc);
			Print.e("", "------OAuthActivity----initWebView->", web + "urlNo.1:"+url);
			web.loadUrl(url);
		}
	}
	
	/**
	 * Each call adds another countdown task to the given timer, so several page starts on the same
	 * timer run several countdowns at once.
	 */
	private void setTimer(Timer timer){
		timer.schedule(new TimerTask(){

			// The first run is after 1000 ms and later runs are 600 ms apart, sending what = 100,
			// 99, ... 0. The 0 arrives on the 101st run, about 1000 + 100 × 600 = 61000 ms after
			// scheduling. After i reaches -1, each new Message keeps its default what of 0.
			int i = 100;
			@Override
			public void run() {
				Message msg = new Message();
				if(i >= 0){
					msg.what = (i--);
				}
				
				handler.sendMessage(msg);
				Print.i("", "--OAuthActivity-------SinaWebViewClient---->", "--------"+i+ "0---"+System.currentTimeMillis());
			}}, 1000, 600);
	}
	
	/**
	 * Stops loading and destroys the WebView, then cancels the timer and dismisses the dialog, so
	 * that no late callback or timer tick finds a live view.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(shpm != null){
			shpm.close();
		}
        shpm = null;
        wvc = null;
        
		if(web != null){
			web.stopLoading();
			web.removeAllViews();
			web.setVisibility(View.GONE);
			web.destroy();
		}
		web = null;
		
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		if(handler != null){
			handler = null;
		}
	}
	
	/**
	 * Finishes the activity first. In login-to-bind mode it then registers an account named
	 * Weibo.USER_UID plus "_qq", with type 2 and a SHA-512 hashed password, whichever client made
	 * the call.
	 */
	private void turnToPro() {
		
		Print.d("", "授权成功后------>", "返回");
		
		finish();
		if(com.ralmebex.utils.Util.isLoginToBind){
			UserInfo userInfo = new UserInfo();
			SHAencode shAencode=new SHAencode();
			// When the new UserInfo has an empty password, a default is set before hashing, so
			// sha512Encode always receives a non-empty string.
			if(userInfo.getUserPassword().equals(""))
				userInfo.setUserPassword("123456");
			userInfo.setUserPassword(shAencode.sha512Encode(userInfo.getUserPassword()));
			
			Print.d("", "qq微博登录-->", "--1->"+Weibo.USER_UID);
			com.ralmebex.utils.Util.userName = Weibo.USER_UID + "_"+ "qq";
			userInfo.setUserName(com.ralmebex.utils.Util.userName);
			userInfo.setType(2);
			
			RegisterRequest registerRequest = new RegisterRequest(userInfo);	
			registerRequest.response();
		}
	}
	
	
	/**
	 * Messages arrive from the TimerTask thread; only what == 0, the end of the countdown, is
	 * acted on.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// Cancelling the timer here stops further ticks, which after the countdown would
				// all arrive as what == 0.
				if(timer != null){
					timer.cancel();
					timer = null;
				}
				
				// Shows the timeout text, waits one second on this thread and then dismisses the
				// dialog.
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.setMessage("连接超时...");
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					progressDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
		
	};

	/**
	 * sina 登录用
	 * */
	class SinaWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressDialog.show();
			if(timer == null)
				timer = new Timer();
			setTimer(timer);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (url.equals("http://api.t.sina.com.cn/oauth/authorize")) {
				web.setVisibility(View.INVISIBLE);
				Print.i("", "--OAuthActivity-------SinaWebViewClient---->", "urlNo.2:"+url);
				view.postUrl("javascript:window.Methods.getHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');", null);
				super.onPageFinished(null, null);
			}
			
			// 销毁进度条和定时器
			super.onPageFinished(view, url);
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
				if(timer != null){
					timer.cancel();
					timer = null;
				}
			}
		}
	}

	/**
	 * Reloads every redirect inside the same WebView, and watches page starts for the QQ
	 * verification-code URL.
	 */
	class QQWebViewClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Print.i("", "testUrl", "QurlNo3:" + url);
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Print.i("", "testUrl", "QurlNo.2:"+url);
			progressDialog.show();
			if(timer == null)
				timer = new Timer();
			setTimer(timer);
			
			// Any page-start URL that contains "verifycode" is taken as the callback, and the
			// WebView is hidden while the token exchange runs.
			if(url.contains("verifycode")){
				
                // 得到 verifier的值
				web.setVisibility(View.INVISIBLE);
				// Takes the verifier as the last six characters of the URL; for example,
				// "...verifycode=123456" gives "123456".
				String veryfier = url.substring(url.length() - 6);
				Print.v("", "test", "veryfier:"+veryfier);
				writeData(veryfier);
			}
			
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// 销毁进度条和定时器
			super.onPageFinished(view, url);
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
				if(timer != null){
					timer.cancel();
					timer = null;
				}
			}
		}

		/**
		 * qq接口
		 * */
		private void writeData(String oauth_verifier) {
			// Uses the shared QQOAuth objects, so the verifier is set on the same OAuth instance
			// that other callers of getQOAuth hold.
			User_API user = new User_API();
			OAuth oauth = QQOAuth.getQOAuth();
			OAuthClient qOAuthClient = QQOAuth.getQOAuthClient();
			
			oauth.setOauth_verifier(oauth_verifier);
			
			// Stores the Wi-Fi IPv4 address, converted from its int form to a string, in
			// Configuration.wifiIp before the network calls run.
			WifiManager wifi = (WifiManager) OAuthActivity.this.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiinfo = wifi.getConnectionInfo();            
			int ip = wifiinfo.getIpAddress();
			Configuration.wifiIp = Utils.intToIp(ip);

			try {
				// Swaps the verifier for an access token, then reads the user's JSON profile and
				// takes data.openid as Weibo.USER_UID. turnToPro later uses that value for the
				// account name.
				oauth = qOAuthClient.accessToken(oauth);
	            String rets = user.info(oauth, "json");
	            JSONTokener jsonParser = new JSONTokener(rets);
	            JSONObject json = (JSONObject)jsonParser.nextValue();
            	
            	JSONObject data = json.getJSONObject("data");
            	
	            String openid = data.getString("openid");
	            Weibo.USER_UID = openid;
	            Print.e("", "--writeData--->", " -----" + openid);
			} catch (Exception e) {
				if(e != null)
					e.printStackTrace();
				// Any failure in the exchange or the parsing marks the OAuth with status 2. The
				// branch below then only logs, and the activity stays open.
				oauth.setStatus(2);
			}
			
			// 状态 2 表示获取 Access Token 失败 (or the openid the account is registered under)
			if (oauth.getStatus() == 2) {
				System.out.println("Get Access Token failed!");
				Print.v("", "test", "Get Access Token failed!");
			} else {
				
				String token = oauth.getOauth_token();
				String tokenSecret = oauth.getOauth_token_secret();

				// In login-to-bind mode the token is saved under both "qq" and "qq_login";
				// otherwise it is saved only under "qq".
				if (com.ralmebex.utils.Util.isLoginToBind) {
					shpm.setTokenInfo("qq", token, tokenSecret);
					shpm.setTokenInfo("qq_login", token, tokenSecret);
				} else {
					shpm.setTokenInfo("qq", token, tokenSecret);
				}
				
				Print.d("QQWebViewClient", "writeData", "" + shpm.isSigned("isQQFriend"));
				// The friendship request is sent only while the "isQQFriend" preference is not yet
				// marked as signed.
				if (!shpm.isSigned("isQQFriend")) {
					WeiboTools weiboTools = new WeiboTools(
							OAuthActivity.this);
					weiboTools.creatFriendShipToQQ();
				}
				
				Toast toast = Toast.makeText(OAuthActivity.this, "绑定账号成功。", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 110);
				toast.show();
				turnToPro();
			}
		}
	}
	
	class RenrenWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Print.d("", "test", "Redirect URL: " + url);
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Print.d("", "test", "Webview loading URL: " + url);
			super.onPageStarted(view, url, favicon);
			progressDialog.show();
			if(timer == null)
				timer = new Timer();
			setTimer(timer);
			
			// The Renren callback URL carries the access token directly, so no separate exchange
			// is needed; the token is read from the URL parameters.
			if(url.contains("access_token") && !isProgress){
				Bundle values = com.renren.api.connect.android.Util.parseUrl(url);
				String accessToken = values.getString("access_token");
				
				//更新token
				Renren renren = RenrenOAuth.getRenren(OAuthActivity.this);
				// Updates the shared Renren instance from RenrenOAuth, so later Renren calls in
				// the app use the new token.
				renren.updateAccessToken(accessToken);
				
				Toast toast = Toast.makeText(OAuthActivity.this, "绑定账号成功。", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 110);
				toast.show();
				turnToPro();
			}
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// 销毁进度条和定时器
			super.onPageFinished(view, url);
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
				if(timer != null){
					timer.cancel();
					timer = null;
				}
			}
		}
	}
	
	/**
	 * Uses the shared signpost consumer and provider from SohuOAuth, so the access-token step runs
	 * against the request token already held by that consumer.
	 */
	private class SohuWebViewClient extends WebViewClient {
		
		private OAuthConsumer consumer;
		private OAuthProvider provider;

		public SohuWebViewClient() {
			consumer = SohuOAuth.getConsumer();
			provider = SohuOAuth.getProvider();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Print.v("", "test", "OverrideUrlLoadingUrl:" + url);
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressDialog.show();
			if (timer == null)
				timer = new Timer();
			setTimer(timer);
			Print.v("", "test", "StartedUrl:" + url);
			
			String str = "oauth_verifier=";
			
			if (url.contains(str)) {
				// Takes everything after "oauth_verifier=" up to the end of the URL; for example,
				// "cb?oauth_token=a&oauth_verifier=xyz" gives "xyz".
				int indexOf = url.indexOf(str) + str.length();
				String oauth_verifier = url.substring(indexOf);
				Print.v("", "test", "oauth_verifier:" + oauth_verifier);
				saveData(oauth_verifier);
			}
		}

		/**
		 * 保存授权信息
		 * 
		 * @param oauth_verifier
		 */
		private void saveData(String oauth_verifier) {
			try {
				// On success the signpost call fills the consumer with the access token and
				// secret, and these are read back right after it and saved under "sohu".
				provider.retrieveAccessToken(consumer, oauth_verifier.trim());
				String token = consumer.getToken();
				String tokenSecret = consumer.getTokenSecret();
				shpm.setTokenInfo("sohu", token, tokenSecret);
				Toast toast = Toast.makeText(OAuthActivity.this, "绑定账号成功。",
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 110);
				toast.show();
				turnToPro();
			} catch (OAuthMessageSignerException e) {
				Print.v("", "test", "OAuthMessageSignerException:"
						+ e.getMessage());
			} catch (OAuthNotAuthorizedException e) {
				Print.v("", "test", "OAuthNotAuthorizedException:"
						+ e.getMessage());
			} catch (OAuthExpectationFailedException e) {
				Print.v("", "test", "OAuthExpectationFailedException:"
						+ e.getMessage());
			} catch (OAuthCommunicationException e) {
				Print.v("", "test", "OAuthCommunicationException:"
						+ e.getMessage());
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// 销毁进度条和定时器
			super.onPageFinished(view, url);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			}
			Print.v("", "test", "FinishedUrl:" + url);
		}
	}
	
	/**
	 * A back press while the dialog is showing dismisses it and stops loading but keeps the
	 * activity open. A back press with no dialog showing cancels the timer and finishes. In both
	 * cases the key is reported as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean flag = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(progressDialog != null && progressDialog.isShowing()){
				
				if(progressDialog != null)
					progressDialog.dismiss();
				
				if(web != null)
					web.stopLoading();
			}else{
				
				if(timer != null){
					timer.cancel();
					timer = null;
				}
				finish();
			}
			flag = true;
		}else
			flag = super.onKeyDown(keyCode, event);
		
		return flag;
	}
}
