package com.ralmebex.weixin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralmebex.customwidget.CustomDialogModuleView;
import com.ralmebex.customwidget.CustomProgressBarView;
import com.ralmebex.main.R;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.LayoutManager;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.ResourceLoader;
import com.ralmebex.utils.SharedPreferencesManager;
import com.ralmebex.utils.Util;
import com.ralmebex.utils.dialog.util.Send;
import com.ralmebex.utils.weibooauth.SendManboker;
import com.ralmebex.utils.weibooauth.SendWeixin;
import com.ralmebex.utils.weibooauth.WeiboTools;
import com.calnetec.mode.ImageMessage;
import com.braravik.headdata.DressingRoomResource;
import com.braravik.headdata.Screen;
import java.util.ArrayList;

/**
 * 个性发言室控制类
 * 
 */
public class WeiXinSpeakRoomControl implements Screen {

	public Activity activity = null;

	/** 发言室页面 UI类 */
	public WeiXinSpeakRoomUi speakRoomUi = null;

	/** 个性换装资源类 */
	private DressingRoomResource dressingRoomResource = null;
	/** 资源加载类 */
	private ResourceLoader loader = null;

	public boolean isSpeak = false;
	/** 首选项 保存类 */
	private SharedPreferencesManager spm = null;
	/**
	 * Copied from Util.gender when this object is built; a later change to Util.gender is not seen
	 * here.
	 */
	public String hairGender = Util.gender;
	/** 是否更新身体 **/
	private boolean isUpdateBody = false;

	public boolean isClick = false;

	public int lastLayerShowType = -1;

	/** 上次的眼镜编号 */
	public byte lastGlassIndex = -1;
	/** 上次的发型编号 */
	public byte lastHairIndex = -1;

	private AnimationDrawable send_weibo_anim, cartoonmewo_me_anim;
	/** 分享的windwo窗口 */
	private CustomDialogModuleView sendCustomDialogView = null;

	/** 开始加载动画 */
	private AnimationDrawable loadDraw, paoDraw, eyeDraw,
			defaultImageDraw;

	/** 显示的动画类型 */
	private byte animType = 0;

	public void updataHair(int selectIndex, Bitmap bitmap) {
		byte index = 0;
		// 男
		if (hairGender.equals("male")) {
			index = getIndex(
					dressingRoomResource.getMaleRoleResource()
							.get_imageMessageList_Hairdo(), selectIndex);
			// The remembered hair choice is written only outside speaking and body updates, so a
			// change made in those states does not overwrite it.
			if (!isUpdateBody && !isSpeak) {
				lastHairIndex = index;

			}
			if (!isOutOf(
					dressingRoomResource.getMaleRoleResource()
							.get_imageMessageList_Hairdo(), index)) {
				Print.v("",
						"----updeteLayerShow-----bitmap->",
						"---" + bitmap);

				// Both old hair layers are released before any new one is set, even when only the
				// hairdo is replaced by the passed bitmap.
				ActivityUtil.recover(dressingRoomResource.getMaleRoleResource()
						.get_bitmap_Hairdo());
				ActivityUtil.recover(dressingRoomResource.getMaleRoleResource()
						.get_bitmap_HairBottom());
				if (bitmap != null) {
					dressingRoomResource.getMaleRoleResource()
							.set_bitmap_Hairdo(bitmap);

				} else {
					Print.e("", " 制作头像给默认发型 ", "-->" + index);
					ImageMessage rl = (ImageMessage) dressingRoomResource.getMaleRoleResource()
							.get_imageMessageList_Hairdo().get(index);
					// 给默认发型
					dressingRoomResource.getMaleRoleResource()
							.set_bitmap_Hairdo(
									loader.loadImage(rl,
											ResourceLoader.ImageType.ORIGINAL));
					// 底座
					if (!isOutOf(dressingRoomResource.getMaleRoleResource()
							.get_imageMessageList_HairBottom(), index)) {
						rl = (ImageMessage) dressingRoomResource.getMaleRoleResource()
								.get_imageMessageList_HairBottom().get(index);
						dressingRoomResource.getMaleRoleResource()
								.set_bitmap_HairBottom(
										loader.loadImage(rl,
												ResourceLoader.ImageType.ORIGINAL));
					}
				}

				Print.e("", "imageType ", " x= " + Util.X + " y = "
						+ Util.Y);
			}
		} else {
			index = getIndex(dressingRoomResource.getFemaleRoleResource()
					.get_imageMessageList_Hairdo(), selectIndex);

			if (!isUpdateBody && !isSpeak) {
				lastHairIndex = index;

			}
			if (!isOutOf(
					dressingRoomResource.getFemaleRoleResource()
							.get_imageMessageList_Hairdo(), index)) {
				ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource()
						.get_bitmap_Hairdo());
				ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource()
						.get_bitmap_HairBottom());
				if (bitmap != null) {
					dressingRoomResource.getFemaleRoleResource()
							.set_bitmap_Hairdo(bitmap);
				} else {

					ImageMessage rl = (ImageMessage) dressingRoomResource
							.getFemaleRoleResource()
							.get_imageMessageList_Hairdo().get(index);
					// 给默认发型

					dressingRoomResource.getFemaleRoleResource()
							.set_bitmap_Hairdo(
									loader.loadImage(rl,
											ResourceLoader.ImageType.ORIGINAL));
					Print.e("", " 制作头像给默认发型 ", "-->");
					// 底座
					if (!isOutOf(
							dressingRoomResource.getFemaleRoleResource()
									.get_imageMessageList_HairBottom(), index)) {
						rl = (ImageMessage) dressingRoomResource.getFemaleRoleResource()
								.get_imageMessageList_HairBottom().get(index);
						dressingRoomResource.getFemaleRoleResource()
								.set_bitmap_HairBottom(
										loader.loadImage(rl,
												ResourceLoader.ImageType.ORIGINAL));
					}
				}

			}
		}
		showAllLayout();
		// Stored even when the index fell outside the list and no layer was changed.
		Util._RESOURCE_HAIRADO_INDEX = index;
	}

	public void updataGlasses(int selectIndex, Bitmap bitmap) {
		// Glasses always come from the male resource lists, whatever hairGender is.
		byte index = (byte) (getIndex(
				dressingRoomResource.getMaleRoleResource()
						.get_imageMessageList_Glasses(), selectIndex));
		if (!isUpdateBody && !isSpeak) {
			lastGlassIndex = index;

		}
		Print.e("", "眼镜--------->", "-0---->"
				+ index);
		if (!isOutOf(
				dressingRoomResource.getMaleRoleResource()
						.get_imageMessageList_Glasses(), index)) {
			ActivityUtil.recover(dressingRoomResource.getMaleRoleResource()
					.get_bitmap_Glasses());

			if (bitmap != null) {
				dressingRoomResource.getMaleRoleResource().set_bitmap_Glasses(
						bitmap);
			} else {
				ImageMessage rl = (ImageMessage) dressingRoomResource.getMaleRoleResource()
						.get_imageMessageList_Glasses().get(index);
				// 默认

				dressingRoomResource.getMaleRoleResource().set_bitmap_Glasses(
						loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
			}
		}
		showAllLayout();
		Util._RESOURCE_GLASSES_INDEX = index;
	}

	/**
	 * 显示选择衣着窗口
	 */
	public void showSelectDressingDialog() {

		WeiXinCusPopuwindow cusPopuwindow = new WeiXinCusPopuwindow(activity,
				R.layout.experssion_layout, 1);
		cusPopuwindow.init();
	}

	/**
	 * 显示做我窗口
	 */
	public void showMakeMeDialog() {
		WeiXinCusPopuwindow cusPopuwindow = new WeiXinCusPopuwindow(activity,
				R.layout.head_layout, 2);
		cusPopuwindow.init();
	}

	/**
	 * 显示分享菜单
	 */
	public void showSendMenu(ImageMessage imageMessage, int lastLayerShowType) {
		final WeiboTools tools = new WeiboTools(activity);
		// Each item's last argument is the cmd the listener switches on, so a label and its case
		// must be changed together. Items appear in the order they are added, not in cmd order.
		sendCustomDialogView = new CustomDialogModuleView(10, 0, 0,
				LayoutManager.w, LayoutManager.h);
		ImageMessage tempObj = new ImageMessage();
		tempObj.setFilePath(imageMessage.getFilePath());
		// The WeiboTools instance travels inside the message, and the listener gets it back
		// through getObject.
		tempObj.setObject(tools);
		tempObj.setContainingText(imageMessage.getContainingText());
		tempObj.setOn_Photo_Text(imageMessage.getOn_Photo_Text());
		sendCustomDialogView.init();
		sendCustomDialogView.setText("发送");

		sendCustomDialogView.add(tempObj, "新浪微博", R.drawable.icon_sina, 0);
		sendCustomDialogView.add(tempObj, "微信好友", R.drawable.icon_weixin, 6);
		sendCustomDialogView.add(tempObj, "微信朋友圈", R.drawable.icon_weixin, 7);
		sendCustomDialogView.add(tempObj, "腾讯微博", R.drawable.icon_qq, 2);
		sendCustomDialogView.add(tempObj, "人人网", R.drawable.icon_renren, 1);
		sendCustomDialogView.add(tempObj, "发送到官网", R.drawable.icon_guanwang, 3);

		sendCustomDialogView.add(tempObj, "电子邮件", R.drawable.bg_email, 5);// 电子邮件
		sendCustomDialogView.add(tempObj, "彩信", R.drawable.send, 4);
		sendCustomDialogView
				.setOnClickItemListener(new CustomDialogModuleView.CustomDialogModuleOnItemClickListener() {

					@Override
					public void onItemClick(ImageMessage itemMsg, int cmd) {
						WeiboTools tools = (WeiboTools) itemMsg.getObject();
						String imagePath_ = itemMsg.getFilePath();
						String containingText = itemMsg.getContainingText();
						String photo_text = itemMsg.getOn_Photo_Text();
						WeiboTools.imageMsg = itemMsg;
						Print.e("", "----SendDialog--->", imagePath_
								+ "--content->" + containingText);
						switch (cmd) {
						case 0:// 新浪
							if (tools != null && tools.isSinaBinded()) {
								Print.d("", "photo_text", "---" + photo_text);
								tools.uploadStatusToSina(containingText,
										imagePath_, photo_text);
							}
							break;
						case 1:// 人人
							if (tools != null && tools.isRenrenBinded()) {
								tools.uploadStatusToRenren(containingText,
										imagePath_);
							}
							break;
						case 2:// qq
							if (tools != null && tools.isQQBinded()) {
								tools.uploadStatusToQQ(containingText,
										imagePath_);
							}
							break;
						case 3:
							if (tools != null) {
								new SendManboker();
							}
							break;
						case 4:
							Send sendTouch = new Send(activity, imagePath_);
							sendTouch.sendMMS();
							Print.d("", "SendTouch", "点击彩信");
							break;
						case 5:
							Send sendTouch2 = new Send(activity, imagePath_);
							sendTouch2.sendEmail();
							Print.d("", "SendTouch", "点击电子邮件");
							break;
						case 6:
							SendWeixin sw = new SendWeixin(activity);
							if (sw.isWeixinInstalled()) {
								Print.e("", "SendTouch", "点击发送微信---0----");
							} else {
								Toast.makeText(activity, "未安装微信",
										Toast.LENGTH_SHORT).show();
							}
							break;
						case 7:
							SendWeixin sw1 = new SendWeixin(activity);
							if (sw1.isWeixinInstalled()) {
								if (sw1.isTimelineSupported()) {
									Print.e("", "SendTouch", "点击发送微信---1----");
								} else {
									Toast.makeText(
											activity,
											"当前微信版本不支持，请下载最新版微信",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(activity, "未安装微信",
										Toast.LENGTH_SHORT).show();
							}
							break;
						default:
							break;
						}
						// The dialog closes after every cmd, including unknown ones.
						if (null != sendCustomDialogView) {
							sendCustomDialogView.dismiss();
						}
					}

					@Override
					public void onDismiss() {
						isClick = false;
						// The field is cleared here, so the null check above stops a second
						// dismiss on a destroyed dialog.
						sendCustomDialogView.destroy();
						sendCustomDialogView = null;
					}
				});
		sendCustomDialogView.show();

	}

	/***
	 * 显示不同的动画
	 * 
	 * @param typeIndex
	 *            , 0: 眨眼睛 1:讲话 2:恢复眨眼睛 3:初始化动画 4:发微博的动画 5:小萌我的动画
	 */
	public void startAnim(int typeIndex) {
		animType = (byte) typeIndex;
		switch (animType) {
		case 0:

			speakRoomUi.get_gridView_image().setVisibility(View.VISIBLE);
			speakRoomUi.get_imageView_Pao().setVisibility(View.INVISIBLE);

			// 头像眨眼睛 动画帧
			speakRoomUi.get_button_person_ok().setBackgroundResource(
					R.anim.animation_list_3);
			// eyeDraw and loadDraw both take the same background drawable. Stopping loadDraw
			// therefore stops the blink, and the start below restarts it.
			eyeDraw = (AnimationDrawable) speakRoomUi.get_button_person_ok()
					.getBackground();
			loadDraw = (AnimationDrawable) speakRoomUi.get_button_person_ok()
					.getBackground();

			if (loadDraw != null && loadDraw.isRunning()) {

				loadDraw.stop();
				loadDraw = null;
			}

			Print.e("", "---startAnim---->", "----eyeDraw-->" + eyeDraw);
			if (eyeDraw != null)
				eyeDraw.start();
			break;
		case 1:
			speakRoomUi.get_gridView_image().setVisibility(View.INVISIBLE);
			speakRoomUi.get_imageView_Pao().setVisibility(View.VISIBLE);

			eyeDraw = (AnimationDrawable) speakRoomUi.get_button_person_ok()
					.getBackground();
			// The bubble animation starts only when the blink was running. Otherwise only the
			// mouth frames play.
			if (eyeDraw != null && eyeDraw.isRunning()) {
				// 暂停动画帧
				eyeDraw.stop();
				Print.d("", "eyeDraw", "" + eyeDraw.isRunning());
				// 嘴巴动动画帧
				speakRoomUi.get_button_person_ok().setBackgroundResource(
						R.anim.animation_list_2);
				loadDraw = (AnimationDrawable) speakRoomUi
						.get_button_person_ok().getBackground();
				loadDraw.start();

				// paoDraw is cached until case 2 clears it, so the next speak reads the bubble
				// background again.
				if (paoDraw == null) {
					paoDraw = (AnimationDrawable) speakRoomUi
							.get_imageView_Pao().getBackground();
				}
				paoDraw.start();
			} else {
				// 嘴巴动动画帧
				speakRoomUi.get_button_person_ok().setBackgroundResource(
						R.anim.animation_list_2);
				loadDraw = (AnimationDrawable) speakRoomUi
						.get_button_person_ok().getBackground();
				loadDraw.start();
			}

			break;
		case 2:
			// 开启眨眼睛
			speakRoomUi.get_imageView_Pao().setVisibility(View.INVISIBLE);
			// 头像眨眼睛 动画帧
			speakRoomUi.get_button_person_ok().setBackgroundResource(
					R.anim.animation_list_3);
			eyeDraw = (AnimationDrawable) speakRoomUi.get_button_person_ok()
					.getBackground();
			// Unlike case 0, this has no null check, so the resource must be an animation list.
			eyeDraw.start();
			if (paoDraw != null) {
				paoDraw.stop();
				paoDraw = null;
			}
			break;
		case 3:// 初始化动画

			// 先将View设置为动画帧的背景
			speakRoomUi.get_imageView_default_back().setVisibility(
					View.VISIBLE);
			speakRoomUi.get_imageView_default_back().setBackgroundResource(R.anim.back);
			// Fetched only when null. The delayed stop clears it, so the next init reads the new
			// background.
			if (defaultImageDraw == null) {
				defaultImageDraw = (AnimationDrawable) speakRoomUi
						.get_imageView_default_back().getBackground();
				
			}
			defaultImageDraw.start();

			speakRoomUi.get_imageView_Pao().setVisibility(View.INVISIBLE);
			// After 500 ms the start-up frames are hidden, blinking begins, the progress bar
			// closes and the panel shows. The prompt animation, 4 or 5, is queued for a further
			// 500 ms.
			ActivityUtil.getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// 停止动画
					speakRoomUi.get_imageView_default_back().setVisibility(
							View.INVISIBLE);

					if (defaultImageDraw != null) {
						defaultImageDraw.stop();
						defaultImageDraw = null;
					}

					ActivityUtil.getHandler().postDelayed(new Runnable() {

						@Override
						public void run() {
							// A non-empty cartoon prompt flag picks the weibo animation; null or
							// empty picks the cartoon animation.
							if (Util.isShowCartoonmePrompt != null
									&& Util.isShowCartoonmePrompt.length() > 0) {
								// 显示微博动画
								startAnim(4);
								if (Util.isShowSendPrompt != null) {
									Util.isShowSendPrompt.length();
								}
							} else {
								// 显示小萌我的动画
								startAnim(5);
							}
						}
					}, 500);

					startAnim(0);
					CustomProgressBarView.getInstance().dismiss();
					// 显示通知面板
					showView();
					speakRoomUi.get_button_send_background().setVisibility(
							View.VISIBLE);

				}
			}, 500);

			break;

		case 4:

			// 显示试用微博
			speakRoomUi.get_imageView_send().setBackgroundResource(
					R.anim.send_weibo_anim);
			send_weibo_anim = (AnimationDrawable) speakRoomUi
					.get_imageView_send().getBackground();
			send_weibo_anim.start();

			// After 7350 ms the frames stop and the static selector is put back. A second start
			// within that time replaces the field, so the first callback stops the newer drawable.
			ActivityUtil.getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (send_weibo_anim != null) {
						send_weibo_anim.stop();
						send_weibo_anim = null;
					}
					// 改回图片
					speakRoomUi
							.get_imageView_send()
							.setBackgroundResource(R.drawable.send_weibo_selector);

				}
			}, 7350);

			break;
		case 5:// 显示背景动画
			speakRoomUi.get_imageView_me().setBackgroundResource(
					R.anim.cartoonmewo_me_anim);
			cartoonmewo_me_anim = (AnimationDrawable) speakRoomUi
					.get_imageView_me().getBackground();
			cartoonmewo_me_anim.start();

			ActivityUtil.getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (cartoonmewo_me_anim != null) {
						cartoonmewo_me_anim.stop();
						cartoonmewo_me_anim = null;
					}
					// 改回图片
					speakRoomUi.get_imageView_me().setBackgroundResource(
							R.drawable.cartoonmewo_me_selector);
				}
			}, 7350);

			break;
		default:
			break;
		}
	}

	/**
	 * 设置图片
	 * 
	 * @param imgList
	 * @param index
	 * @param view
	 */
	public void setImage(ArrayList<ImageMessage> imgList, int index,
			ImageView view) {
		// Returns without change for a null or empty list, or when index is not below the size.
		if (imgList == null || imgList.size() <= 0 || imgList.size() <= index) {
			return;
		}
		// Nothing is loaded until both the view and the loader exist.
		if (view != null && loader != null) {
			ImageMessage rl = imgList.get(index);

			view.setImageBitmap(loader.loadImage(rl,
					ResourceLoader.ImageType.ORIGINAL));
		}
	}

	/***
	 * 默认加载图片
	 */
	public void defaultShow() {
		updataShow(0);
	}

	/**
	 * 更新出图
	 */
	public void updataShow() {
		updataShow(1);
	}

	/**
	 * 根据图片更新显示
	 * 
	 * @param type
	 */
	public void updataShow(int type) {
		// 1.0. 设置提示文字的大小
		LinearLayout.LayoutParams params = null;
		// Screen types 1 and 2 have their own sizes; every other value uses the smallest one.
		if (Util.screenType == 1) {
			params = new LinearLayout.LayoutParams(128, 83);
			params.topMargin = 40;
		} else if (Util.screenType == 2) {
			params = new LinearLayout.LayoutParams(158, 104);
			params.topMargin = 60;
		} else {
			params = new LinearLayout.LayoutParams(111, 71);
			params.topMargin = 30;
		}
		if (params != null) {
			speakRoomUi.get_imageView_tip_word().setLayoutParams(params);
		}
		Bitmap bitmap = Util
				.readBitMap(activity, R.drawable.random_word, false);
		BitmapDrawable drawable = new BitmapDrawable(bitmap);

		speakRoomUi.get_imageView_tip_word().setBackgroundDrawable(drawable);
		// 2.0. 显示Random word
		speakRoomUi.get_imageView_tip_word().setVisibility(View.VISIBLE);

		// Reset on every refresh, before any layer is redrawn.
		lastLayerShowType = -1;
		// Type 1, the no-argument call, keeps the current head. Any other type restores the head
		// index saved under "headIndex".
		if (type != 1) {
			String temp = "";
			if (spm != null) {
				temp = spm.getData("headIndex");
			} else {
				// The preferences manager is created lazily. With no activity, temp stays empty
				// and the head falls back to 0.
				if (activity != null) {
					spm = new SharedPreferencesManager(activity);
					temp = spm.getData("headIndex");
				}
			}
			Print.d("WeiXinSpeakRoomControl", "test", "出图时读取到的头像索引值：" + temp);
			int headIndex = 0;
			if (temp != null && temp.trim().length() > 0) {
				// The key is read a second time rather than reusing temp. A saved value that is
				// not an integer makes parseInt throw.
				headIndex = Integer.parseInt(spm.getData("headIndex"));
				Print.d("WeiXinSpeakRoomControl", "test", "读到了：" + headIndex);
			} else {
				Print.d("WeiXinSpeakRoomControl", "test", "没读到：" + headIndex);
			}
			updataLayerShow(4, headIndex, null);
		}

		// These layers are redrawn after the head for every type.
		updataLayerShow(10, 0, null);

		updataLayerShow(6, 2, null);

		updataLayerShow(5, 0, null);

	}

	/**
	 * Wraps selectIndex onto the list by modulo, so any int maps to a slot, e.g. size 5 and index
	 * 7 give 2. A null or empty list gives 0. A negative selectIndex gives a negative remainder,
	 * which is clamped to 0. Only remainders of 0..127 fit the byte; larger ones turn negative in
	 * the cast and also end as 0.
	 */
	private byte getIndex(ArrayList<ImageMessage> imgList, int index) {
		byte in = 0;
		if (imgList != null && imgList.size() > 0) {
			in = (byte) (index % imgList.size());
			if (in <= 0) {
				in = 0;
			}
		}
		return in;
	}

}
