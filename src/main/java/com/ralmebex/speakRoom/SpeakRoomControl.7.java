package com.ralmebex.speakRoom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import com.ralmebex.customwidget.CustomProgressBarView;
import com.ralmebex.main.R;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.ResourceLoader;
import com.ralmebex.utils.SharedPreferencesManager;
import com.ralmebex.utils.Util;
import com.ralmebex.utils.weibooauth.WeiboTools;
import com.calnetec.mode.ImageMessage;
import com.braravik.headdata.DressingRoomResource;
import com.braravik.headdata.HeadResourceMessage;
import com.braravik.headdata.Screen;
import java.util.ArrayList;

public class SpeakRoomControl implements Screen {
	/**
	 * UI控件
	 */
	public Activity activity = null;
	public SpeakRoomUi speakRoomUi = null;
	/**
	 * 发型镜像
	 */
	String fontType = "";

	public DressingRoomResource dressingRoomResource = null;
	private ResourceLoader loader = null;
	private SharedPreferencesManager spm = null;
	// 动画类型
	private byte animType = 0;
	public int lastLayerShowType = -1;// 最后一种显示层的类型
	public byte lastHairIndex = -1;
	// 记录各属性的性别
	public String hairGender = Util.gender;
	public String featureGender = Util.gender;
	public String makeUpGender = Util.gender;

	/**
	 * 动画
	 */
	private AnimationDrawable eyeDraw;
	private AnimationDrawable loadDraw;
	private AnimationDrawable paoDraw;
	private AnimationDrawable defaultImageDraw;
	
	// 临时记录选中头像的位移距离
	private float tempHairX = 0;
	private float tempHairY = 0;
	private float tempGlassesX = 0;
	private float tempGlassesY = 0;
	private float tempMakeUpX = 0;
	private float tempMakeUpY = 0;
	private float tempDecorationX = 0;
	private float tempDecorationY = 0;

	/*
	 * 卡通我动画
	 */
	private AnimationDrawable cartoonmewo_me_anim;

	/*
	 * 发微博动画
	 */
	private AnimationDrawable send_weibo_anim;

	/**
	 * Asks for confirmation first. Cancel just closes the dialog, and OK checks connectivity
	 * before starting authorization.
	 */
	private void showDialog(String msg, final String nickName,
			final WeiboTools weiboTools) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("提示");
		builder.setMessage(msg);

		// 取消button
		builder.setNegativeButton("取消", null);

		// 确定按钮
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				boolean flag = false;
				ConnectivityManager cManager = (ConnectivityManager) activity
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				// getActiveNetworkInfo returns null when no network is active, which is treated as
				// offline.
				NetworkInfo info = cManager.getActiveNetworkInfo();
				if (info != null) {
					flag = info.isAvailable();
				}
		
				// Weibo authorization is attempted only with a usable network. Otherwise a
				// centered toast is shown instead.
				if (flag) {
					Print.e("showDialog", "showDialog 0 ", "showDialog");
					if (weiboTools != null) {
						weiboTools.oAuthWeibo(nickName);
					}
				} else {
					Print.e("showDialog", "showDialog 0 ", "showDialog");
					Toast toast1 = null;
					toast1 = Toast.makeText(activity,
							"网络连接失败！", Toast.LENGTH_SHORT);
					toast1.setGravity(Gravity.CENTER, 0, 110);
					toast1.setDuration(300);
					toast1.show();
				}

			}
		});
		builder.show();

	}

	/**
	 * 开始动画
	 */
	public void startAnim(int animType) {
		this.animType = (byte) animType;

		switch (this.animType) {
		case 0:
			speakRoomUi.get_gridView_image().setVisibility(View.VISIBLE);
			speakRoomUi.get_imageView_Pao().setVisibility(View.INVISIBLE);
			speakRoomUi.get_button_person_ok().setBackgroundResource(
					R.anim.animation_list_3);

			// Both fields read the background that was just set, so they point to the same
			// drawable. Stopping loadDraw here halts it only until eyeDraw.start() below.
			eyeDraw = (AnimationDrawable) speakRoomUi.get_button_person_ok()
					.getBackground();

			loadDraw = (AnimationDrawable) speakRoomUi.get_button_person_ok()
					.getBackground();
			if (loadDraw != null && loadDraw.isRunning()) {
				loadDraw.stop();
				loadDraw = null;
			}
			Print.e("", "---startAnim---->", "----eyeDraw-->" + eyeDraw);
			if (eyeDraw != null) {
				eyeDraw.start();
			}
			break;
		case 1:
			speakRoomUi.get_gridView_image().setVisibility(View.INVISIBLE);
			speakRoomUi.get_imageView_Pao().setVisibility(View.VISIBLE);
			eyeDraw = (AnimationDrawable) speakRoomUi.get_button_person_ok()
					.getBackground();
			// The bubble animation starts only when the eye animation was running. Otherwise only
			// the load animation is switched on and paoDraw stays as it was.
			if (eyeDraw != null && eyeDraw.isRunning()) {
				eyeDraw.stop();
				Print.d("", "eyeDraw", String.valueOf(eyeDraw.isRunning()));

				speakRoomUi.get_button_person_ok().setBackgroundResource(
						R.anim.animation_list_2);
				loadDraw = (AnimationDrawable) speakRoomUi.get_button_person_ok()
						.getBackground();
				loadDraw.start();
				// The bubble drawable is read once and reused until case 2 clears it.
				if (paoDraw == null) {
					paoDraw = (AnimationDrawable) speakRoomUi.get_imageView_Pao()
							.getBackground();
				}
				paoDraw.start();
			} else {
				speakRoomUi.get_button_person_ok().setBackgroundResource(
						R.anim.animation_list_2);
				loadDraw = (AnimationDrawable) speakRoomUi.get_button_person_ok()
						.getBackground();
				loadDraw.start();
			}
			break;
		case 2:
			speakRoomUi.get_imageView_Pao().setVisibility(View.INVISIBLE);
			speakRoomUi.get_button_person_ok().setBackgroundResource(
					R.anim.animation_list_3);

			// No null check here. A background that is not an AnimationDrawable fails at the cast
			// with ClassCastException.
			eyeDraw = (AnimationDrawable) speakRoomUi.get_button_person_ok()
					.getBackground();
			eyeDraw.start();
			if (paoDraw != null) {
				paoDraw.stop();
				paoDraw = null;
			}
			break;
			
		case 3:
			// 默认底图
			speakRoomUi.get_imageView_default_back().setVisibility(View.VISIBLE);
			speakRoomUi.get_imageView_default_back().setBackgroundResource(
					R.anim.back);
			
				// The drawable is cleared again in the delayed task, so the next call re-reads the
				// freshly set background.
				if (defaultImageDraw == null) {
					defaultImageDraw = (AnimationDrawable) speakRoomUi
							.get_imageView_default_back().getBackground();
				}
				defaultImageDraw.start();
				speakRoomUi.get_imageView_Pao().setVisibility(View.INVISIBLE);

				// Two chained delays run from here: after 500 ms the default backdrop is hidden,
				// 500 ms later the prompts appear, and they are hidden 8000 + 500 ms after the
				// backdrop, so they stay up for about 8000 ms.
				ActivityUtil.getHandler().postDelayed(new Runnable() {
					public void run() {
						speakRoomUi.get_imageView_default_back().setVisibility(
								View.INVISIBLE);
						if (defaultImageDraw != null) {
							defaultImageDraw.stop();
							defaultImageDraw = null;
						}

						ActivityUtil.getHandler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								
								// A null or empty flag means the prompt has not been shown yet.
								// The cartoon-me prompt takes priority, and the send and save
								// prompts appear only once it has been seen.
								if (Util.isShowCartoonmePrompt == null
										|| Util.isShowCartoonmePrompt.length() <= 0) {
									startAnim(5);
									speakRoomUi.get_image_cartoonme_prompt()
											.setVisibility(View.VISIBLE);
								} else {
									startAnim(4);
									if (Util.isShowSendPrompt == null
											|| Util.isShowSendPrompt.length() <= 0) {
		                                speakRoomUi.get_image_send_prompt()
												.setVisibility(View.VISIBLE);
									}
									if (Util.isShowSavePrompt == null
											|| Util.isShowSavePrompt.length() <= 0) {
		                                speakRoomUi.get_image_Save_Prompt()
												.setVisibility(View.VISIBLE);
									}

								}
							}
						}, 500);
						
						ActivityUtil.getHandler().postDelayed(new Runnable() {
							public void run() {
								speakRoomUi.get_image_cartoonme_prompt()
										.setVisibility(View.INVISIBLE);
								speakRoomUi.get_image_send_prompt().setVisibility(
										View.INVISIBLE);
								speakRoomUi.get_image_Save_Prompt().setVisibility(
										View.INVISIBLE);
							}

						}, 8000 + 500);
						// The eye animation and the rest of the view are restored right away, not
						// after the prompts. The two posts above are only queued at this point and
						// run later.
						startAnim(0);
						CustomProgressBarView.getInstance().dismiss();
						if (!Util.isJustMakeHead) {
							setTipWord();
						}
						showView();
						
						speakRoomUi.get_button_send_background().setVisibility(View.VISIBLE);
					}
				}, 500);
				break;	
			

		case 4:
			speakRoomUi.get_imageView_send().setBackgroundResource(
					R.anim.send_weibo_anim);
			send_weibo_anim = (AnimationDrawable) speakRoomUi
					.get_imageView_send().getBackground();
			send_weibo_anim.start();
			// After 7350 ms the one-shot send animation is replaced by the normal selector
			// drawable.
			ActivityUtil.getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (send_weibo_anim != null) {
						send_weibo_anim.stop();
						send_weibo_anim = null;
					}
					speakRoomUi.get_imageView_send().setBackgroundResource(R.drawable.send_weibo_selector);
				}
			}, 7350);
			break;
		case 5:

			speakRoomUi.get_imageView_me().setBackgroundResource(
					R.anim.cartoonmewo_me_anim);
			cartoonmewo_me_anim = (AnimationDrawable) speakRoomUi
					.get_imageView_me().getBackground();
			cartoonmewo_me_anim.start();

			// Same as the send animation: after 7350 ms the view falls back to its selector
			// drawable.
			ActivityUtil.getHandler().postDelayed(new Runnable() {

						@Override
						public void run() {
							if (cartoonmewo_me_anim != null) {
								cartoonmewo_me_anim.stop();
								cartoonmewo_me_anim = null;
							}
							speakRoomUi.get_imageView_me().setBackgroundResource(R.drawable.cartoonmewo_me_selector);
						}
					}, 7350);

			break;

		default:
			break;
		}
	}
	public void setImage(ArrayList<ImageMessage> imageMessageList, int index,ImageView imageView) {
		
		// Nothing happens unless the index is below the list size, the view exists and a loader
		// has been set.
		if (imageMessageList != null && imageMessageList.size() > 0&& imageMessageList.size() >index && imageView !=null) {
			
			if (loader != null) {

			ImageMessage resouceMsg = imageMessageList.get(index);

					imageView.setImageBitmap(loader.loadImage(resouceMsg, ResourceLoader.ImageType.ORIGINAL));

			}

		}
		
	}
	
	
	
	public void defaultShow() {
		updataShow(0);

	}

	public void updataShow() {
		updataShow(1);
	}

	public void updataShow(int type) {

		byte mindex = 0;
		byte dindex = 0;
		
		// The last shown layer type is reset before the layers are redrawn below.
		lastLayerShowType = -1;


		// Type 1 keeps the current head layer. Any other type restores it from the "headIndex"
		// preference, defaulting to 0 when that is missing or blank. A non-numeric value makes
		// parseInt throw NumberFormatException.
		if (type != 1) {
			String headIndex = "";
			if (spm != null) {
				headIndex = spm.getData("headIndex");
			}
			int hi=0;
			
				if (headIndex != null && headIndex.trim().length() > 0) {
					hi = Integer.parseInt(spm.getData("headIndex"));
				} else {
					hi = 0;
				}

			updataLayerShow(4, hi, null);
		}

		updataLayerShow(10, mindex, null);
		updataLayerShow(6, 2, null);

		updataLayerShow(5, dindex, null);

	}

	private byte getIndex(
			ArrayList<ImageMessage> imageMessageList, int curIndex) {
		byte index = 0;
		if (imageMessageList != null && imageMessageList.size() > 0) {
			index = (byte) (curIndex % imageMessageList.size());
			// Java's remainder keeps the sign, e.g. -3 % 5 is -3, so negative input is clamped to
			// 0. Positive input wraps, e.g. 7 with 5 items gives 2. A null or empty list gives 0.
			if (index <= 0) {
				index = 0;
			}
		}
		return index;
	}

	/**
	 * headMsg must not be null. Each part with a missing resource, where selectIndex gives -1,
	 * leaves its layer unchanged, but the offsets above are still recorded.
	 */
	private void updataHeadLayout(HeadResourceMessage headMsg) {
		int index = -1;
		Print.e("", "---FunctionDressingControler---updataCartoonwoHeadShow--->","----1--");
		if(headMsg.getGlasses()!=null){
			// Offsets are rescaled before being stored, e.g. x 177 becomes 144 and y 269 becomes
			// 219. The matrix call below still receives the raw x and y.
			tempGlassesX=headMsg.getGlasses().getX()*144f/177f;
			tempGlassesY=headMsg.getGlasses().getY()*219f/269f ;
			Print.i("SpeakRoomControl1", "","GlassesX:"+tempGlassesX+"...tempGlassesY:"+tempGlassesY);
			index = selectIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Glasses(), headMsg.getGlasses().getContent());
			
			if (index != -1) {
					// A scale of 0 leaves the matrix untouched and only logs it. The layer is
					// still updated with the found index.
					if(headMsg.getGlasses().getSacle()==0){
						  Print.i("", "headMsg.getScale", "headMsg.getScale:"+headMsg.getGlasses().getSacle());
					}else{
					setMatrices(this.getGlassesMatrix(),headMsg.getGlasses().getSacle(),headMsg.getGlasses().getX(),headMsg.getGlasses().getY() );
				    Print.i("", "headMsg.getScale", "default....headMsg.getScale:"+headMsg.getGlasses().getSacle());
					}
				updataLayerShow(2, index, null);
			}
		}else{
			tempGlassesX=0;
			tempGlassesY=0;
		}

	
		if(headMsg.getHair()!=null){
			tempHairX=headMsg.getHair().getX()*144f/177f;
			tempHairY=headMsg.getHair().getY() *219f/269f ;
			Print.i("SpeakRoomControl1", "","hairX:"+tempHairX+"...y:"+tempHairY);

			Util.hairGender =headMsg.getHair().getGender();
			if(Util.hairGender==null||Util.hairGender.length()<=0){
				Util.hairGender = Util.gender;
			}
			// An empty gender falls back to Util.gender. The result is written to both the shared
			// Util field and this instance. Any value other than "male", in any case, selects the
			// female list.
			hairGender = Util.hairGender;
			if(Util.hairGender.equalsIgnoreCase("male")){
				index = selectIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Hairdo(), headMsg.getHair().getContent());
			}else{
				index = selectIndex(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Hairdo(), headMsg.getHair().getContent());
			}
				
			Print.e("", " 选中发型 ", "------------>" + index+"--" +headMsg.getHair().getContent());
	
			
			if (index != -1) {
				if (headMsg.getHair().getSacle() == 0) {
					Print.i("", "headMsg.getScale", "headMsg.getScale:"+headMsg.getHair().getSacle());
				} else {
					setMatrices(getHairMatrix(),headMsg.getHair().getSacle(), headMsg.getHair().getX(), headMsg.getHair().getY());
					Print.i("", "headMsg.getScale", "default....headMsg.getScale:"+headMsg.getHair().getSacle());
				}
				/**
				 * 发型镜像
				 */
				Print.i("1111", "headMsg.getFontType", " 发型镜像"+headMsg.getHair().getFontType());
				// A null font type keeps the previous mirror setting. Only a missing hair part
				// clears it to "".
				if(headMsg.getHair().getFontType()!=null){
					fontType=headMsg.getHair().getFontType();
				}
				
				lastHairIndex = (byte) index;

				updataLayerShow(0, index, null);
			}
		}else{
			fontType="";
			tempHairX=0;
			tempHairY=0;
			Print.i("SpeakRoomControl1", "","gethair==null........hairX:"+tempHairX+"...y:"+tempHairY);
		}
		
		// 脸型
		if (headMsg.getCheck()!= null) {
			Util.featureGender = headMsg.getCheck().getGender();
			if(Util.featureGender==null||Util.featureGender.length()<=0){
				Util.featureGender = Util.gender;
			}
			featureGender = Util.featureGender;
			if(Util.featureGender.equalsIgnoreCase("male")){
				index = selectIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Feature(), headMsg.getCheck().getContent());
			}else{
				index = selectIndex(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Feature(), headMsg.getCheck().getContent());
			}
			Print.e("", " 选中脸型 ", "------------>" + index);
			if (index != -1) {
				updataLayerShow(10, index, null);
			}

		}
		
		// 表情
		if (headMsg.getExpression() != null) {
			// Expression, glasses and decoration are always looked up in the male resource lists,
			// whatever the gender.
			index = selectIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Expression(), headMsg.getExpression().getContent());
			Print.e("", " 选中表情 ", "------------>" + index);
			if (index != -1) {
				updataLayerShow(12, index, null);
			}
		}
		

		if(headMsg.getDecoration()!=null){
			tempDecorationX=headMsg.getDecoration().getX()*144f/177f;
			tempDecorationY =headMsg.getDecoration().getY()*219f/269f ;

			index = selectIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Decoration(), headMsg.getDecoration().getContent());
			Print.e("", " 选中装饰品 ", "------------>" + index);
			if (index != -1) {
				if(headMsg.getDecoration().getSacle()==0){
					  Print.i("", "headMsg.getScale", "headMsg.getScale:"+headMsg.getDecoration().getSacle());
				}else{
				setMatrices(getDecorationMatrix(),headMsg.getDecoration().getSacle(), headMsg.getDecoration().getX(), headMsg.getDecoration().getY());
				Print.i("", "headMsg.getScale", "default....headMsg.getScale:"+headMsg.getDecoration().getSacle());
				}
				updataLayerShow(3, index, null);
			}

		}else{
			tempDecorationX=0;
			tempDecorationY=0;
		}
		
		// 化妆品
		if(headMsg.getMakeup()!=null){
			tempMakeUpX=headMsg.getMakeup().getX()*144f/177f ;
			tempMakeUpY =headMsg.getMakeup().getY()*219f/269f ;
			Print.i("SpeakRoomControl1", "","tempMakeUpX:"+tempMakeUpX+"...tempMakeUpY:"+tempMakeUpY);
			Util.makeUpGender = headMsg.getMakeup().getGender();
			if(Util.makeUpGender==null||Util.makeUpGender.length()<=0){
				Util.makeUpGender = Util.gender;
			}
			makeUpGender = Util.makeUpGender;
			if(Util.makeUpGender.equalsIgnoreCase("male")){
				index = selectIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_MakeUp(), headMsg.getMakeup().getContent());
			}else{
				index = selectIndex(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_MakeUp(), headMsg.getMakeup().getContent());
			}
			Print.e("", " 选中化妆品 ", "------------>" + index);	
			if (index != -1) {
				if(headMsg.getMakeup().getSacle()==0){
					  Print.i("", "headMsg.getScale", "headMsg.getScale:"+headMsg.getMakeup().getSacle());
				}else{
				setMatrices(getMakeUpMatrix(),headMsg.getMakeup().getSacle(), headMsg.getMakeup().getX(), headMsg.getMakeup().getY());
				Print.i("", "headMsg.getScale", "default....headMsg.getScale:"+headMsg.getMakeup().getSacle());
				}
				updataLayerShow(18, index, null);
			}
		}else{
			tempMakeUpX=0;
			tempMakeUpY=0;
		}
	}
	
}
