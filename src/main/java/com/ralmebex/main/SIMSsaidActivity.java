/*
 * Launch screen: onCreate checks external storage (present, writable, at least 5 MB free), and on
 * failure shows a tip dialog whose dismissal kills the process. On success it loads the layout,
 * sends the URL request, shows a progress bar and copies stored preference values into Util's
 * static fields. The public runnable picks the next step from the SharedPreferencesManager flags
 * and removes its own pending posts from ActivityUtil's handler. startCourse and startLogin open
 * the next screens and close that progress bar. The options menu offers account switching,
 * feedback and an invite-code request. The static instance is set in onCreate and cleared in
 * onDestroy.
 */
package com.ralmebex.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.ralmebex.course.CourseNewActivity;
import com.ralmebex.customwidget.CustomDialogModuleView;
import com.ralmebex.customwidget.CustomProgressBarView;
import com.ralmebex.getHttpUrl.AllRULRequest;
import com.ralmebex.mode.Suggestion;
import com.ralmebex.mode.SuggestionManager;
import com.ralmebex.register.http.RegisterRequest;
import com.ralmebex.register.mode.UserInfo;
import com.ralmebex.sdcard.SdCard;
import com.ralmebex.speakRoom.SpeakRoomControl;
import com.ralmebex.time.GetInviteCodeRequest;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.LayoutManager;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.SharedPreferencesManager;
import com.ralmebex.utils.Util;
import com.ralmebex.utils.statistics.CollectStatistics;
import com.ralmebex.utils.statistics.UploadStatistics;
import com.calnetec.mode.ImageMessage;
import com.umeng.analytics.MobclickAgent;

import dalvik.system.VMRuntime;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Vector;

import org.braravik.cartoonwo.customwidget.CustomDialogModuleViewTips;

public class SIMSsaidActivity extends Activity
{

	private static final String TAG = "SIMSsaidActivity";
	/**
	 * Set in onCreate before any storage check, so getInstance returns this activity even when
	 * only the storage tip is shown; null again after onDestroy.
	 */
	public static SIMSsaidActivity instance = null;
	/**
	 * Keeps the last non-null saved state passed to onCreate; being static, it keeps an earlier
	 * value when a later onCreate gets null.
	 */
	public static Bundle bundle = null;
	
	/**
	 * Created only on the storage-success path of onCreate, so it stays null when a storage tip is
	 * shown; onDestroy and the account-switch menu item check for that.
	 */
	private SharedPreferencesManager spm = null;
	private UserInfo userInfo = null;
	
	private CustomDialogModuleViewTips tipsCustomDialogView = null;
	
	CustomDialogModuleView showCartoonwoErrorDialog = null;
	
	/**
	 * Picks the next step from stored flags: with neither LOGIN nor VISITOR signed it registers
	 * the device as type 1; otherwise it sends 2060 (the course) and 2038 until COURSE_SIGNED is
	 * set, then 2038 alone.
	 */
	public Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
			
			if(!spm.isSigned(spm.LOGIN)&&!spm.isSigned(spm.VISITOR))
			{
				Print.v(TAG, "---runnable---<>>", "---spm.LOGIN--"+"    1-");
				userInfo = new UserInfo();
				String UUID = Util.getUUID(SIMSsaidActivity.this);
				userInfo.setTelphoneIMEI(UUID);
				userInfo.setType(1);
				new RegisterRequest(userInfo).setType(1).response();
			}
			else if(!spm.isSigned(spm.COURSE_SIGNED))
			{
				Print.v(TAG, "---runnable---<>>", "---spm.COURSE_SIGNED--"+"    1-");
				ActivityUtil.sendUiHandlerMsg(ActivityUtil.MESSAGE_LOGIN_SHOW_JC);
				ActivityUtil.sendUiHandlerMsg(ActivityUtil.UPDATE_LOAD);
			}
			else
			{
				ActivityUtil.sendUiHandlerMsg(ActivityUtil.UPDATE_LOAD);
			}
			// Runs last so any further queued post of this same runnable is dropped; a second
			// pending run cannot repeat registration or resend the messages.
			ActivityUtil.getHandler().removeCallbacks(runnable);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Collects garbage, then sets an 8,388,608-byte (8 * 1024 * 1024) minimum heap and a 0.75
		// target utilization through the Dalvik VMRuntime API.
		System.gc();
		VMRuntime.getRuntime().setMinimumHeapSize(8*1024*1024);
		VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);
		
		// Util's static state is restored before anything in onCreate reads it; the call is made
		// even when the bundle is null.
		Util.readState(savedInstanceState);
		
		Print.i(TAG, "onCreate", ""+savedInstanceState);
		if (savedInstanceState != null) 
		{
			bundle = savedInstanceState;
			Print.i(TAG, "onCreate", "bundle!=null.........:"+bundle);
		}
		
		//------去掉标题栏-----
		ActivityUtil.noTitleBar(this);

		// Assigned before the storage checks, so the storage-tip dialog path also has a live
		// instance.
		instance = this;
		
		//判断sd卡是否存在
		if (!SdCard.isExistsSDCard()) 
		{
			tipsSdCard("SD卡不存在");
		}
		else if (!Environment.getExternalStorageDirectory().canWrite()) 
		{
			tipsSdCard("SD卡不可写");
		} 
		else
		{
			// Integer division by 1,048,576 truncates: 5,242,879 free bytes gives 4, which is
			// below 5 and shows the low-space tip, while 5,242,880 gives 5 and passes.
			if ((getAvailableStore(Environment.getExternalStorageDirectory().getPath()) / (1024 * 1024)) < 5) 
			{
				tipsSdCard("SD卡可用空间不足");
			}
			else 
			{
				
				setContentView(R.layout.bh_speak);
				
				
				// Both loading flags are cleared on each successful start before the URL request
				// goes out.
				Util.loadDataState = false;
				Util.downLoadWordState = false;
				
				Print.v(TAG, "------<>>", "---onCreate--"+"    0-");
				
				AllRULRequest request = new AllRULRequest();
				request.response();
				
				// Progress style 2 only when all three calnetec Util states are zero; any non-zero
				// state selects style 3.
				if((com.calnetec.util.Util.cartoonWoState==0)
						&&(com.calnetec.util.Util.cameraBackState==0)
						&&(com.calnetec.util.Util.payState==0))
				{
					CustomProgressBarView.getInstance().setShow((byte) 2).show();
				}
				else
				{
					CustomProgressBarView.getInstance().setShow((byte) 3).show();
				}
				
				spm = new SharedPreferencesManager(this);
				
				// Each value is read from preferences only when the static field is null or empty,
				// so a value already held in Util takes precedence over the stored one; the six
				// tip flags below follow the same rule.
				if (Util.inviteUserID==null||Util.inviteUserID.length()<=0) 
				{
					Util.inviteUserID = spm.getData("userId");
				}
				Print.v("", "---SIMSsaidActivity--->", "--userId---"+Util.inviteUserID);
				
				
				//用户名
				if (Util.userName==null||Util.userName.length()<=0) 
				{
					Util.userName = spm.getData("userName");
				}
		
				//是否显示换装提示tips
				if(Util.isShowDressingPrompt==null||Util.isShowDressingPrompt.length()<=0)
				{
					Util.isShowDressingPrompt = spm.getData("isShowDressingPrompt");
				}
				
				//是否显示人像提示tips
				if(Util.isShowCartoonmePrompt==null||Util.isShowCartoonmePrompt.length()<=0)
				{
					Util.isShowCartoonmePrompt = spm.getData("isShowCartoonmePrompt");
				}
				
				//是否显示调整提示tips
				if(Util.isShowAdjustmentprompt==null||Util.isShowAdjustmentprompt.length()<=0)
				{
					Util.isShowAdjustmentprompt = spm.getData("isShowAdjustmentprompt");
				}
				
				//是否显示评论提示tips
				if(Util.isShowCommentPrompt==null||Util.isShowCommentPrompt.length()<=0)
				{
					Util.isShowCommentPrompt = spm.getData("isShowCommentPrompt");
				}
				
				//是否显示发送提示tips
				if(Util.isShowSendPrompt==null||Util.isShowSendPrompt.length()<=0)
				{
					Util.isShowSendPrompt = spm.getData("isShowSendPrompt");
				}
				
				//是否显示保存提示tips
				if(Util.isShowSavePrompt==null||Util.isShowSavePrompt.length()<=0)
				{
					Util.isShowSavePrompt = spm.getData("isShowSavePrompt");
				}
				
			}
		}
		
		// Outside the storage checks, so it runs on every path, including the ones that only show
		// a tip.
		MobclickAgent.onError(this);
		
	}
	
	/**
	 * 获取指定路径的可用空间大小
	 * 
	 * @return
	 *            返回可用空间字节数
	 */
	public long getAvailableStore(String filePath) 
	{
		// 取得路径所在文件系统的信息
		StatFs statFs = new StatFs(filePath);
		// 获取block的SIZE
		long blocSize = statFs.getBlockSize();
		// 获取可用BLOCK数量
		long availaBlock = statFs.getAvailableBlocks();
		// 可用空间
		long availableSpare = availaBlock * blocSize;
		// Both factors are longs before multiplying, so 1,000,000 available blocks of 4,096 bytes
		// gives 4,096,000,000 without int overflow.
		return availableSpare;
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		// Writes Util's static state into the bundle that onCreate later hands to Util.readState,
		// then lets SpeakRoomControl add its own state.
		Util.savaState(savedInstanceState);
		Print.i(TAG,"onSaveInstanceState","SIMSSaidActivity........onSaveInstanceState");
		SpeakRoomControl.getInstance().saveStateOfSaidActivity(savedInstanceState);
		
	}
	
	@Override  
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{  
		Print.i(TAG,"onRestoreInstanceState","onRestoreInstanceState...................");
	    super.onRestoreInstanceState(savedInstanceState); 
		
	}
	
	/**
	 * 启动课程
	 */
	public void startCourse()
	{
		//标记课程已经初始化
		spm.signed(spm.COURSE_SIGNED);
		
		// COURSE_SIGNED is stored before the course screen opens, so later runs of the runnable
		// send only UPDATE_LOAD; spm must exist, which holds only after onCreate's success path.
		Intent intent = new Intent();
		intent.putExtra("cartoonwo", (byte) 4);
		intent.setClass(this, CourseNewActivity.class);
		startActivity(intent);
		
		// Closes the progress bar shown in onCreate once the next screen has been started.
		CustomProgressBarView.getInstance().dismiss();
	}
	
	/**
	 * 启动登录界面
	 */
	public void startLogin()
	{		
		Intent intent = new Intent();
		intent.putExtra("cartoonwo", (byte) 6);
		intent.setClass(this, LoginActivty.class);
		startActivity(intent);
		
		CustomProgressBarView.getInstance().dismiss();
	}
	
	/**
	 * 创建菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Item ids 2, 3 and 4 are the cases handled in onOptionsItemSelected; the third argument
		// only sets display order.
		menu.add(0, 2, 0, "切换账号");
		menu.add(0, 3, 1, "意见反馈");
		menu.add(0, 4, 2, "获取邀请码");
		return true;
	}
	
	/**
	 * 监听菜单
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) 
		{
		case 2://切换账号
		{
			// Resets the selection indices, gallery and select types and gender to their defaults
			// before the login screen opens for another account.
			Util._RESOURCE_LAST_FOUCSE_INDEX = -1;
			Util.SELECT_TYPE = 1;
			Util._GALLERY_TYPE = 0;
			Util._RESOURCE_HEAD_INDEX = 0;
			Util._RESOURCE_FEATURE_INDEX = 0;
			Util._RESOURCE_HAIRADO_INDEX = 0;
			Util._RESOURCE_BODY_INDEX = 0;
			Util._RESOURCE_BACKGROUND_INDEX = 0;
			Util._RESOURCE_GLASSES_INDEX = 0;
			Util._RESOURCE_GOATEEANDPLAIT_INDEX = 0;
			Util._RESOURCE_DECORATION_INDEX = 0;
			Util._RESOURCE_EXPRESSION_INDEX = 0;
			Util.gender = "female";
			
			org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD = 0;
			SpeakRoomControl.isTipsSavaHead = false;
			SpeakRoomControl.isShowView = false;
			// Clearing LOGIN means that, if VISITOR is also unsigned, the next run of the runnable
			// registers the device again.
			if(spm!=null) spm.unsigned(spm.LOGIN);
			SpeakRoomControl.isShowView = false;//划掉后不显示提示框
			Intent intent1 = new Intent(this,LoginActivty.class);
			startActivity(intent1);
			break;
		}
		case 3:
		{
			fanKui();
			break;
		}
		
		case 4:
		{
			GetInviteCodeRequest req = new GetInviteCodeRequest();
			req.response();
			// Progress style 1 is shown while the invite-code request runs; it is not dismissed
			// here.
			CustomProgressBarView.getInstance().setShow((byte) 1).show();
			break;
		}
		default:
		{
		break;
		}
		}
		// Every case falls through to the superclass result, so no item is reported as consumed by
		// this method itself.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * 意见反馈
	 */
	CustomDialogModuleView divideDialogModuleView = null;
	CustomDialogModuleView inviteDialogModuleView = null;
	public CustomDialogModuleView fanKui()
	{	
		
		ImageMessage imageMessage = new ImageMessage();

		// A new dialog is built on each call and stored in the field so the listener can dismiss
		// and destroy it.
		divideDialogModuleView = new CustomDialogModuleView(this,8);
		divideDialogModuleView.setText("意见反馈");
		divideDialogModuleView.setRect(0, 0, LayoutManager.w,LayoutManager.h);
		divideDialogModuleView.init();
		
		divideDialogModuleView.add(imageMessage, "发送意见", R.drawable.send,0);
		
		divideDialogModuleView.setOnClickItemListener(new CustomDialogModuleView.CustomDialogModuleOnItemClickListener() {
			
			public void onItemClick(ImageMessage itemMsg, int cmd)
			{
				// Command 0 is the only one handled, matching the single "send" item added with
				// command 0.
				if(cmd==0)
				{
					
					// Checks run in order: network first, then non-empty content; whichever branch
					// runs, the dialog is dismissed at the end.
					if(!isNetWork())
					{
						new AlertDialog.Builder(SIMSsaidActivity.this)
						.setIcon(R.drawable.icon)
						.setTitle("提示")
						.setMessage("提交失败,请确认网络正常可用.")
						.setPositiveButton("确定", null)
						.create().show();
					}
					else if(!itemMsg.getContent().equalsIgnoreCase(""))
					{
						// Copies every static Build field into infos as a string; a field that
						// cannot be read, or whose value is null and so throws on toString, is
						// skipped silently.
						Field[] fields = Build.class.getDeclaredFields();

						for (Field field : fields) 
						{
							try {
								field.setAccessible(true);
								infos.put(field.getName(), field.get(null)
										.toString());
							} catch (Exception e)
							{

							}
						}
						// Build.VERSION is a nested class, so its fields are not among Build's
						// declared fields and are added here by hand.
						infos.put("sdkversion", Build.VERSION.SDK);
						infos.put("osversion", Build.VERSION.RELEASE);

						try
						{
							PackageManager pm = SIMSsaidActivity.this.getPackageManager();
							PackageInfo pi = pm.getPackageInfo(getPackageName(),
									PackageManager.GET_ACTIVITIES);
							// The suggestion is only built and uploaded when package info is
							// returned; a NameNotFoundException skips the upload and the thank-you
							// toast.
							if (pi != null) {
								String versionName = pi.versionName == null ? "null"
										: pi.versionName;
								String versionCode = pi.versionCode + "";

								Suggestion suggestion = new Suggestion();
								
								SharedPreferencesManager shpm = new SharedPreferencesManager(SIMSsaidActivity.this);
								
								suggestion.setAppName("XRS");
								
								suggestion.setIMEI(shpm.getImei(shpm.IMEI));
								// The model comes from the reflected MODEL field; infos is a field
								// reused across submissions, so entries are overwritten rather
								// than cleared.
								suggestion.setModel(infos.get("MODEL"));
								suggestion.setRelease(infos.get("osversion"));
								suggestion.setVersionCode(versionCode);
								suggestion.setVersionName(versionName);
								suggestion.setContent(itemMsg.getContent());
								// A separate SharedPreferencesManager is opened just to read the
								// IMEI and closed before the upload.
								shpm.close();
								SuggestionManager sm = new SuggestionManager();
								sm.upload(suggestion);
								Toast toast = Toast.makeText(SIMSsaidActivity.this, "内容已提交,谢谢您的支持.", Toast.LENGTH_LONG);
								// Centered, then shifted 110 pixels down from the center.
								toast.setGravity(Gravity.CENTER, 0, 110);
								toast.show();
							}
						} 
						catch (PackageManager.NameNotFoundException e)
						{
							if (e != null)
							{
								e.printStackTrace();
							}
						}
					}
					else
					{
						new AlertDialog.Builder(SIMSsaidActivity.this)
						.setIcon(R.drawable.icon)
						.setTitle("提示")
						.setMessage("建议内容不能为空.")
						.setPositiveButton("确定", null)
						.create().show();
					}
					divideDialogModuleView.dismiss();
				}
			}
			
			
			public void onDismiss()
			{
				// Destroying and nulling the field means the next fanKui call builds a fresh
				// dialog.
				divideDialogModuleView.destroy();
				divideDialogModuleView = null;
			}});
		divideDialogModuleView.show();
		
		return divideDialogModuleView;
	}
	
	/**
	 * 意见反馈时收集的设备信息
	 */
	private HashMap<String, String> infos = new HashMap<String, String>();
	
	private boolean isNetWork()
	{
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		// No active network yields null, which counts as offline; otherwise availability decides.
		if(info==null)
		{
			return false;
		}
		else
		{
		    return info.isAvailable();
		}
		
	}
	
	public static SIMSsaidActivity getInstance()
	{
		return instance;
	}

	@Override
	protected void onDestroy() 
	{
		Print.i(TAG,"onDestroy","simssaidActivity........onDestroy.......");
		
		// When LOGIN or COURSE_SIGNED is set, recoverScreen is called in that branch and again by
		// the unconditional call below.
		if(spm!=null&&spm.isSigned(spm.LOGIN))
		{
			ActivityUtil.recoverScreen(SpeakRoomControl.instance);
			
			Print.v("", "---SIMSsaidActivity---<>>", "---onDestroy--"+"    1-");
		}
		else if(spm!=null&&spm.isSigned(spm.COURSE_SIGNED))
		{
			ActivityUtil.recoverScreen(SpeakRoomControl.instance);
			
			Print.v("", "---SIMSsaidActivity---<>>", "---onDestroy--"+"    2-");
		}
		ActivityUtil.recoverScreen(SpeakRoomControl.instance);
		
		// Cleared so getInstance returns null once this activity is gone.
		instance = null;
		System.gc();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back is never passed to super.onKeyDown, so the default back handling done there does
		// not run.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			return false;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 删除文件
	 * @param delpath
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public boolean deletefile(String delpath) throws FileNotFoundException,IOException
	{
		try {
			File file = new File(delpath);
			// A plain file is deleted directly; a directory has each child deleted, recursing into
			// subdirectories, and is removed itself only after its children, as File.delete needs
			// an empty directory. For a/b/c.txt, c.txt goes first, then b, then a.
			if (!file.isDirectory())
			{
				System.out.println("11111111111111111");
				file.delete();

			}
			else if (file.isDirectory())
			{
				System.out.println("22222222222222");
				String[] filelist = file.list();
				for (int i = 0; i < filelist.length; i++)
				{
					File delfile = new File(delpath + "/" + filelist[i]);
					if (!delfile.isDirectory())
					{
						System.out.println("path=" + delfile.getPath());
						System.out.println("absolutepath="+ delfile.getAbsolutePath());
						System.out.println("name=" + delfile.getName());
						delfile.delete();
						System.out.println("删除文件成功");
					}
					else if (delfile.isDirectory())
					{
						deletefile(delpath + "/" + filelist[i]);
					}
				}
				file.delete();

			}

		} catch (FileNotFoundException e) {
			System.out.println("deletefile() Exception:" + e.getMessage());
		}
		// Returns true whatever the individual File.delete calls report.
		return true;
	}
	
	/**
	 * 提示SD卡
	 */

	public void tipsSdCard(String tips)
	{
		// The x value centers a 412-pixel-wide box: with LayoutManager.w of 800, (800 - 412) >> 1
		// gives 194; the box sits at y 205 and is 280 pixels high.
		tipsCustomDialogView = new CustomDialogModuleViewTips(this, 0,(LayoutManager.w-412)>>1,205,412,280);

		tipsCustomDialogView.init();
		tipsCustomDialogView.setText(tips);
		// Both buttons only dismiss the dialog, and onDismiss then kills the process, so either
		// choice ends the app.
		tipsCustomDialogView.add("退出",R.drawable.exit,0);
		tipsCustomDialogView.add("取消",R.drawable.cancel,1);
		tipsCustomDialogView.setOnClickItemListener(new CustomDialogModuleViewTips.CustomDialogModuleTipsOnItemClickListener() 
		{
			
			public void onDismiss()
			{
				tipsCustomDialogView.destroy();
				tipsCustomDialogView = null;
				
				// 退出并杀死进程
				android.os.Process.killProcess(android.os.Process.myPid());
				
			}
			public void onItemClick(org.braravik.cartoonwo.mode.ImageMessage itemMsg, int cmd)
			{
				if(tipsCustomDialogView!=null)
				{
					tipsCustomDialogView.dismiss();
				}
			}
			
		});

		tipsCustomDialogView.show();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		MobclickAgent.onResume(this);
		
	}
	
	@Override
	protected void onStart() 
	{
		Print.i(TAG,"onStart","onstart......................");
		super.onStart();
	}
	
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		Print.i(TAG,"onPause","onPause...........");
	}

	@Override
	protected void onStop()
	{
		Print.i(TAG,"onStop","onStop..............");
		super.onStop();
	}

	private String getMac_Address()
	{
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = null;
		if (wifi.isWifiEnabled()) 
		{
			info = wifi.getConnectionInfo();
		}
			
		return info.getMacAddress();
	}

	private String getAndroid_ID()
	{
		String android_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
		return  android_id;
	}
	
	/**
	 * Records logout, uploads login and head info, marking each as uploaded after its upload call,
	 * then sets a listener whose error and download callbacks both finish the activity and kill
	 * the process, and finally uploads word info before closing both stores.
	 */
	class ExitUploadThread extends Thread
	{

		@Override
		public void run() 
		{
			super.run();
			
			SharedPreferencesManager shpm = new SharedPreferencesManager(SIMSsaidActivity.this);
			
			CollectStatistics cs = new CollectStatistics("BraraVik_Android");
			cs.updateLogoutInfo();
			UploadStatistics us = new UploadStatistics(SIMSsaidActivity.this, "BraraVik_Android",shpm.getImei(shpm.IMEI));
			us.uploadLoginInfo(cs.readLoginInfoList());
			cs.updateLoginUploadInfo();
			us.uploadHeadInfo(cs.readHeadInfo());
			cs.updateHeadUploadInfo();
			us.setListener(new UploadStatistics.UploadStatisticsListener()
			{
				
				public void error()
				{
					Print.e("", " -error- >", " ---- >");
					
					SIMSsaidActivity.this.finish();
					android.os.Process.killProcess(android.os.Process.myPid());
					
				}
				
				public void download()
				{
					Print.e("", " -download- >", " ---- >");
					
					SIMSsaidActivity.this.finish();
					android.os.Process.killProcess(android.os.Process.myPid());
					
				}
			});
			us.uploadWordInfo(cs.readWordInfoList());
			cs.updateWordUploadInfo();
			cs.close();
			shpm.close();
		}
	}
	
	/**
	 * Waits one second, then asks the UI handler to show the login screen.
	 */
	class LoaddingThread extends Thread
	{

		@Override
		public void run() 
		{
			super.run();
			
			try
			{
				sleep(1000);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			
			ActivityUtil.sendUiHandlerMsg(ActivityUtil.MESSAGE_LOGIN_SHOW);
		}
		
	}
	
	/**
	 * Decodes the cartoonwoerror drawable 400 times and keeps every bitmap in a local vector until
	 * run returns.
	 */
	private class IThread extends Thread
	{
		public void run() 
		{
			super.run();
			
			Vector<Bitmap> ve = new Vector<Bitmap>();
			for(int i=0;i<400;i++)
			{
				ve.add(Util.readBitMap(SIMSsaidActivity.instance, R.drawable.cartoonwoerror,true));
			}
		}
	}

}
