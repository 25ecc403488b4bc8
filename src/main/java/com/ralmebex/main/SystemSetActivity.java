/*
 * Runs a settings screen whose rows open the bind and background dialogs, the course and help
 * screens, feedback, or a login/logout action, and whose label shows the sign-in state read from
 * the VISITOR and LOGIN preference flags. The activity registers itself as LoginActivty's static
 * loginCall only when none is set, and clears it on destroy only if it is still the registered
 * one. Logout goes through a confirmation dialog: with a network it shows a progress bar and sends
 * a type-1 RegisterRequest; without one it switches the flags to VISITOR, drops provider tokens
 * and fires the callback directly. loginCallBackLisener then updates the label and, for a visitor,
 * resets shared user and dressing-room state.
 */
package com.ralmebex.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmebex.course.CourseNewActivity;
import com.ralmebex.customwidget.BackgroundSetupDialog;
import com.ralmebex.customwidget.CustomProgressBarView;
import com.ralmebex.customwidget.WeiboDialog;
import com.ralmebex.mode.LoginCall;
import com.ralmebex.register.http.RegisterRequest;
import com.ralmebex.register.mode.UserInfo;
import com.ralmebex.speakRoom.ImageList;
import com.ralmebex.speakRoom.SpeakRoomControl;
import com.ralmebex.utils.LayoutManager;
import com.ralmebex.utils.SharedPreferencesManager;
import com.ralmebex.utils.Util;
import com.ralmebex.utils.weibooauth.RenrenOAuth;
import com.ralmebex.utils.weibooauth.WeiboTools;

import java.util.LinkedList;
import java.util.Timer;

import org.braravik.cartoonwo.customwidget.CustomDialogModuleViewTips;
import org.braravik.cartoonwo.mode.ImageMessage;
import org.braravik.cartoonwo.utils.Print;
import org.braravik.dress.dressingRoom.DressingRoomActivity;
import org.braravik.dress.dressingRoom.FunctionDressingControler;

/**
 * Implements LoginCall so LoginActivty can notify this screen through its static loginCall after a
 * login or logout completes.
 */
public class SystemSetActivity extends Activity implements LoginCall{
	private LinearLayout bindLinearLayout ;//绑定布局
	private LinearLayout system_setup_layout ;//系统设置布局
	private LinearLayout teach_layout ;//更多教程
	private LinearLayout help_layout ;//使用帮助
	private LinearLayout suggest_layout ;//意见反馈
	private LinearLayout invite_code_layout;// 邀请码
	/**
	 * Preference store for the VISITOR and LOGIN sign-in flags and user data; the click listener
	 * and the callback rebuild it if it is null.
	 */
	private SharedPreferencesManager spm = null;
	/**
	 * Both dialogs are created on the first tap of their row and reused on later taps.
	 */
	private WeiboDialog bindWeiboDialog = null ;	
	private BackgroundSetupDialog backSetupDialog = null ;
	private boolean isShowToast = true;
	/** 登录或者注销 */
	private TextView tv_loginOrCancel = null;
	
	/**
	 * Views must be looked up before the shared listener is attached, and the label is set once
	 * here from the current flags.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_set_view);
		
		spm = new SharedPreferencesManager(this);// 初始化用户数据
		
		bindLinearLayout = (LinearLayout) findViewById(R.id.bindLinearLayout);
		system_setup_layout = (LinearLayout) findViewById(R.id.system_setup_layout);
		teach_layout = (LinearLayout) findViewById(R.id.teacher_layout);
		help_layout = (LinearLayout) findViewById(R.id.help_layout);
		suggest_layout = (LinearLayout) findViewById(R.id.suggest_Layout);
		invite_code_layout = (LinearLayout) findViewById(R.id.invite_code_layout);
		
		tv_loginOrCancel = (TextView) findViewById(R.id.tv_loginOrCancel);
		
		bindLinearLayout.setOnClickListener(listener);
		system_setup_layout.setOnClickListener(listener);
		teach_layout.setOnClickListener(listener);
		help_layout.setOnClickListener(listener);
		suggest_layout.setOnClickListener(listener);
		invite_code_layout.setOnClickListener(listener);
		//初始化登录回调接口 
		if(LoginActivty.loginCall == null){
			LoginActivty.setLoginCall(this) ;
		}
		// 初始化用户数据
		if(spm == null)
		{
			spm = new SharedPreferencesManager(this);
		}
		// VISITOR is tested first, so if both flags are set the login label wins; if neither is
		// set the label keeps its layout text.
		if (spm.isSigned(spm.VISITOR))// 判断是否登录
		{
			tv_loginOrCancel.setText("登录");
		} else if (spm.isSigned(spm.LOGIN)) {
			tv_loginOrCancel.setText("注销");
		} 
	}
	
	/**是否取消注销*/	 
	private CustomDialogModuleViewTips tipsIsCanCelCustomDialogView = null;
	
	@Override
	protected void onDestroy() {
		// Identity check so destroying this screen never clears a callback that another screen
		// registered.
		if(LoginActivty.loginCall == this){
			LoginActivty.setLoginCall(null) ;
		}
		super.onDestroy();
	}
	
	/**提示用户是否注销相关信息*/
	public void tipsCanCelCustomDialog(){
		// x is half the width left after 412, y half of h minus 310; for w = 800 and h = 480 the
		// dialog is placed at (194, 85) with size 412 by 280.
		tipsIsCanCelCustomDialogView = new CustomDialogModuleViewTips(this,0, (LayoutManager.w-412)>>1,(LayoutManager.h-310)>>1, 412,280);
		tipsIsCanCelCustomDialogView.init();
		tipsIsCanCelCustomDialogView.setText("是否注销?");
		// The last argument of each add is the cmd value later received by onItemClick: 0 for
		// confirm, 1 for cancel.
		tipsIsCanCelCustomDialogView.add("确定", R.drawable.exit, 0);
		tipsIsCanCelCustomDialogView.add("取消", R.drawable.cancel, 1);
		tipsIsCanCelCustomDialogView.setOnClickItemListener(new CustomDialogModuleViewTips.CustomDialogModuleTipsOnItemClickListener(){
			public void onItemClick(ImageMessage itemMsg, int cmd) {
				switch (cmd) {
					case 0:
						//首先判断有门有网络 
						ConnectivityManager cManager = (ConnectivityManager)SIMSsaidActivity.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo info = cManager.getActiveNetworkInfo();
						if (info!=null&&info.isAvailable()) {
							//先将登录用户的数据传上去
							CustomProgressBarView.getInstance((byte)1).show();
							// isLoginToBind is cleared on both the online and offline paths.
							Util.isLoginToBind = false ;
							UserInfo userInfo = new UserInfo();
							// The request carries the device UUID as its IMEI field and type 1 on
							// both the user info and the request.
							String UUID = Util.getUUID(SystemSetActivity.this);
							userInfo.setTelphoneIMEI(UUID);
							userInfo.setType(1);
							new RegisterRequest(userInfo).setType(1).response();
						}else {
							//注销系统
							Util.isLoginToBind = false ;
							// LOGIN is cleared before VISITOR is set so that the callback fired
							// below sees the visitor state.
							spm.unsigned(spm.LOGIN);
							spm.signed(spm.VISITOR);
							// Tokens are removed only for providers that report a login binding;
							// Renren is logged out through its own OAuth helper.
							WeiboTools tools = new WeiboTools(SystemSetActivity.this);
							if(tools.isSinaLoginBinded()){
								spm.removeToken("sina_login");
							}
							if(tools.isQQLoginBinded()){
								spm.removeToken("qq_login");
							}
							if(tools.isRenrenBinded()){
								RenrenOAuth.getRenren(SystemSetActivity.this).logout(SystemSetActivity.this);
							}
							// Goes through the static registration, which may be this screen or
							// whichever screen registered first.
							if(LoginActivty.loginCall != null){
								LoginActivty.loginCall.loginCallBackLisener();
							}
						}
						break;
					case 1:
						break;
				}
				// Either button dismisses the dialog; onDismiss then destroys it and nulls the
				// field, so the next logout prompt builds a new one.
				if(tipsIsCanCelCustomDialogView!=null){
					tipsIsCanCelCustomDialogView.dismiss();
				}	
			}		
			@Override
			public void onDismiss() {
				tipsIsCanCelCustomDialogView.destroy();
				tipsIsCanCelCustomDialogView = null;
			}
		});
		tipsIsCanCelCustomDialogView.show();			
	}
	
	/**
	 * Dispatches on the clicked view's id; each layout row from onCreate has one case.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = null ;
			switch(v.getId()){
			
			case R.id.bindLinearLayout:
				if (bindWeiboDialog == null) {
					bindWeiboDialog = new WeiboDialog(SystemSetActivity.this);
				}
				bindWeiboDialog.show();
			break;
			
			case R.id.system_setup_layout:
				if (backSetupDialog == null) {
					backSetupDialog = new BackgroundSetupDialog(SystemSetActivity.this);
				}
				backSetupDialog.show();
			break;
			
			case R.id.teacher_layout:
				intent = new Intent(SystemSetActivity.this, CourseNewActivity.class);
				// The byte cast stores a Byte extra, so the receiving activity has to read it as a
				// byte, not an int.
				intent.putExtra("cartoonwo", (byte)3);
				startActivity(intent);
				
			break;
			
			case R.id.help_layout:
				intent = new Intent(SystemSetActivity.this, HelpActivity.class);
				startActivity(intent);
			break;
			
			case R.id.suggest_Layout:
				// Feedback is delegated to the SIMSsaidActivity singleton rather than handled
				// here.
				SIMSsaidActivity.getInstance().fanKui();
			break;
			
			// This row acts as login/logout: a visitor is sent to LoginActivty and the method
			// returns; a logged-in user gets the confirmation dialog; with neither flag set
			// nothing happens.
			case R.id.invite_code_layout:
				if(spm == null){
					spm = new SharedPreferencesManager(SystemSetActivity.this);
				}
				if(spm.isSigned(spm.VISITOR)){
					Intent loginIntent = new Intent();
					loginIntent.setClass(SystemSetActivity.this,LoginActivty.class);
					startActivity(loginIntent);
					return ;
				}
				if (spm.isSigned(spm.LOGIN)) {
					tipsCanCelCustomDialog();
				} 
			break;
			}
		}
	};
	
	
	/**重写注销监听接口 */
	public void loginCallBackLisener() {
		if(spm == null){
			spm = new SharedPreferencesManager(SystemSetActivity.this);
		}
		if(spm.isSigned(spm.VISITOR)){
			Print.v("SystemSetActivity", "loginCallBackLisener", "----注销后返回---spm.VISITOR-");
			// The stored visitor name becomes both the user name and the invite user id, is
			// written back under "userName" and "userId", and is mirrored into the dress Util.
			Util.userName = spm.getData("visitorUserName");// 获取用户
			Util.inviteUserID = Util.userName;
			spm.setData("userName",Util.userName);// 将用户ID写入xml文件
			spm.setData("userId", Util.inviteUserID);
			org.braravik.dress.utils.Util.userName = Util.userName;
			
			// The feed refresh and dressing-room reset below run only while a GroupActivity_SIMS
			// instance exists.
			if(GroupActivity_SIMS.instance != null){// 汇聚界面
				GroupActivity_SIMS.isHomeUpdata = true;// 是否更新界面
				GroupActivity_SIMS.instance.readDbHeadData();// 更新汇聚界面的除我以外的信息
				
				// Every link in the chain is checked before its head list is replaced.
				if (SpeakRoomControl.instance != null && SpeakRoomControl.getInstance().dressingRoomResource != null && SpeakRoomControl.getInstance().dressingRoomResource.getMaleRoleResource() != null) {
					Print.e("SpeakRoomControl 头像数量", "loginCallBackLisener 0 = ",""+SpeakRoomControl.getInstance().dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head().size());
					// The head list is taken from com.calnetec.util.Util's resource. The get(0) below
					// needs that list to be non-empty.
					SpeakRoomControl.getInstance().dressingRoomResource.getMaleRoleResource().set_imageMessageList_Head(com.calnetec.util.Util.dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head());
					Print.e(" SpeakRoomControl头像数量", "loginCallBackLisener 1 = ",""+SpeakRoomControl.getInstance().dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head().size());
					
					// Gender comes from the first head entry; a null entry or an empty gender
					// falls back to male.
					com.calnetec.mode.ImageMessage headMsg = SpeakRoomControl.getInstance().getDressingRoomResource().getMaleRoleResource().get_imageMessageList_Head().get(0);
					if (headMsg != null && headMsg.getGender() != null && headMsg.getGender().length() > 0) {
						Util.gender = headMsg.getGender();
						// lastGender is the opposite of gender: "male" or "MALE" gives "female",
						// any other value gives "male".
						Util.lastGender = Util.gender.equalsIgnoreCase("male") ? "female" : "male";
					} else {
						Util.gender = "male";
						Util.lastGender = "female";
					}
					org.braravik.dress.utils.Util.gender = Util.gender;
					
					Print.e("loginCallBackLisener ", "loginCallBackLisener 性别 = ", ""+Util.gender);
				}
				// The same head-list replacement is applied to FunctionDressingControler when its
				// resource chain is present.
				if (FunctionDressingControler.instance != null && FunctionDressingControler.getInstance().dressingRoomResource != null && FunctionDressingControler.getInstance().dressingRoomResource.getMaleRoleResource() != null) {
					Print.e("FunctionDressingControler 头像数量", "loginCallBackLisener 0 = ",""+FunctionDressingControler.getInstance().dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head().size());
					FunctionDressingControler.getInstance().dressingRoomResource.getMaleRoleResource().set_imageMessageList_Head(com.calnetec.util.Util.dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head());
					Print.e("FunctionDressingControler 头像数量", "loginCallBackLisener 1 = ",""+FunctionDressingControler.getInstance().dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head().size());
				}
				// 重置换装界面记录的上次选择
				SpeakRoomControl.getInstance().lastHeadIndex = 0; 
				SpeakRoomControl.getInstance().lastGlassIndex = -1;
				SpeakRoomControl.getInstance().lastHairIndex = -1;
				SpeakRoomControl.getInstance().lastDecorationIndex = -1;
				SpeakRoomControl.getInstance().lastFaceIndex = -1;
				SpeakRoomControl.getInstance().lastBearIndex = -1;
				SpeakRoomControl.getInstance().lastExpressionIndex = -1;
				SpeakRoomControl.getInstance().lastMakeUpIndex = -1;
				Util._RESOURCE_HEAD_INDEX = 0;
				DressingRoomActivity.headIndex = 0;
				// The index is stored as the string "0" so later reads of "headIndex" match the
				// reset.
				spm.setData("headIndex", DressingRoomActivity.headIndex+"");
				org.braravik.dress.utils.Util._RESOURCE_HEAD_INDEX = 0;
				// 如果有更新没有使用 请主动使用一下
				if(ImageList.list.size() > 0){
					SpeakRoomControl.getInstance().setHeadIndexUpdataShow(0);
				}
			}
			// Label reset and progress bar dismissal happen even when GroupActivity_SIMS is
			// absent.
			tv_loginOrCancel.setText("登录");
			if(CustomProgressBarView.instance!=null){
				CustomProgressBarView.getInstance().dismiss();
			}
		}else if(spm.isSigned(spm.LOGIN)){
			// A completed login only switches the label to the logout text.
			Print.v("SystemSetActivity", "loginCallBackLisener", "----登录后返回---spm.LOGIN-");
			tv_loginOrCancel.setText("注销");
		}
	}
	
	/**
	 * Puts the static state in Util, the dress Util and SpeakRoomControl back to starting values:
	 * flags false, resource indices 0, focus index -1, female gender.
	 */
	private void defaultState(){
		Util._LOG_BACKGROUND = (byte)0; // 默认的背景
		org.braravik.dress.utils.Util.headCanBeSaved = false; // 点击确定按钮保存卡通人的选中状态
		org.braravik.dress.utils.Util.headCanBeSaved2 = false; // 点击保存头像按钮 提示Toast 新头像可以添加 卡通人状态已定
		org.braravik.dress.utils.Util.headLastSaved = false; // 记录上一次显示是否保存
		Util.isSelectHead = false;// 是否选择说话界面的头像进入到换装界面
		Util.isDelectWord = false;// 活动销毁标记
		Util.isCanSaveHead = false;// 活动销毁标记对话框点击遮盖按钮时注意  isCanSaveOther 变量的变化
		Util.isMakeHead = false;// 当前已经点击制作头像按钮标记
		Util.isCanSaveOther = false;// 随机词是否可用意思背景隐藏
		Util._RESOURCE_LAST_FOUCSE_INDEX = -1;// 上一次选中的索引 特别指从头像换装界面中选中的索引  保存后这个索引不使用
		Util._GALLERY_TYPE = (byte)0;// 换装至头像模式
		org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD = (byte)0; // 是否使用制作的头像标记
		Util.isSave = false;// 背景是否改变过
		Util.currentHeadHasSave = true;// 当前头像没有保存 显示保存按钮
		Util.isKaCha = false;// 首次换装界面更换
		
		Util.SELECT_TYPE = 1;// 当前显示的是头像界面
		
		/** 人物头 */
		Util._RESOURCE_HEAD_INDEX = 0;
		/** 人物 脸 脸谱*/
		Util._RESOURCE_FEATURE_INDEX = 0;
		
		/** 头  女生*/
		Util._RESOURCE_HAIRADO_INDEX = 0;
		
		/** 身体 观察*/
		Util._RESOURCE_BODY_INDEX = 0;
		
		/** 背景 */
		Util._RESOURCE_BACKGROUND_INDEX = 0;
		
		/** 服饰 配饰 眼镜 */
		Util._RESOURCE_GLASSES_INDEX = 0;
		
		/** 耳饰 胡须 */
		Util._RESOURCE_GOATEEANDPLAIT_INDEX = 0;
		
		/** 特效 */
		Util._RESOURCE_DECORATION_INDEX = 0;
		
		/** 表情 */
		Util._RESOURCE_EXPRESSION_INDEX = 0;
		
		Util.dialog_Type = 0;// 表示当前是制作界面
		Util.gender = "female";// 当前卡通人性别女生
		// All gender fields follow gender, so they all start as female.
		Util.lastGender = Util.gender;
		Util.hairGender = Util.gender;
		Util.featureGender = Util.gender;
		Util.makeUpGender = Util.gender;
		
		org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD = (byte)0; // 是否使用默认头像| 制作头像
		Util._LOG_BACKGROUND = (byte)0; // 默认的背景
		Util.xmlInfos = null;
		Util.httpCartoonwoHead = "";// 上传给服务器的键值对数据
		SpeakRoomControl.isTipsSavaHead = false;// 是否已经显示过保存选中的头像
		Util.downLoadWordState = false;// 词下载完成标记
		SpeakRoomControl.isShowView = false;// 缺省页面是否是使用中
		Util.loadDataState = false;// 词是否下载完毕
		Util.last_RandWordCount = 0;// 记录上一次随即词现实的个数
		Util.isClickSaveButton = false;//是否有点击保存按钮
		// A fresh empty list makes the ImageList size check in loginCallBackLisener skip its head
		// update.
		ImageList.list = new LinkedList<>();//更新表情列表
		Util.api = null;//SNS分享
		Util.bundle = null ;//sns分享参数
		// 数据版本更新 | 刷新包更新
		if(SpeakRoomControl.instance != null && SpeakRoomControl.instance.imageMessageAdapter != null && SpeakRoomControl.instance.speakRoomUi.get_gridView_image() != null){
			SpeakRoomControl.instance.speakRoomUi.get_gridView_image().setAdapter(SpeakRoomControl.instance.imageMessageAdapter);
		}
		if(SpeakRoomControl.instance != null)
		{
			SpeakRoomControl.instance.speakRoomUi.get_linearLayout_photo_layout().setVisibility(View.INVISIBLE);
			SpeakRoomControl.instance.speakRoomUi.get_image_OK_HightLight().setVisibility(View.VISIBLE);
			SpeakRoomControl.instance.speakRoomUi.get_imageView_bh_prompt().setVisibility(View.VISIBLE);
			SpeakRoomControl.instance.isHightLight = true;
			// A new Timer is stored in instance.timer and passed to setTimer within the same
			// expression.
			SpeakRoomControl.instance.setTimer(SpeakRoomControl.instance.timer = new Timer());
			SpeakRoomControl.instance.speakRoomUi.get_button_send_background().setVisibility(View.INVISIBLE);
			Util.isShowCartoonmePrompt = null;//是否显示过Cartoonme 第一次进入系统提示
		}
	}
	
}
