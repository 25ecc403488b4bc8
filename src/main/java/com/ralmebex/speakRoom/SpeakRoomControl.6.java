package com.ralmebex.speakRoom;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.ralmebex.customwidget.CustomDialogModuleView;
import com.ralmebex.customwidget.CustomProgressBarView;
import com.ralmebex.main.R;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.LayoutManager;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.ResourceLoader;
import com.ralmebex.utils.ResourceLoader.ImageType;
import com.ralmebex.utils.Util;
import com.ralmebex.utils.dialog.util.Send;
import com.ralmebex.utils.dialog.util.SetContactPhoto;
import com.ralmebex.utils.weibooauth.SendManboker;
import com.ralmebex.utils.weibooauth.SendWeixin;
import com.ralmebex.utils.weibooauth.WeiboTools;
import com.calnetec.mode.ImageMessage;
import com.braravik.headdata.DressingRoomResource;
import com.braravik.headdata.Screen;
import java.io.File;
import java.util.Iterator;
import java.util.List;
import org.braravik.cartoonwo.customwidget.CustomDialogModuleViewTips;
import org.braravik.dress.utils.MirrorController;

public class SpeakRoomControl implements Screen {
	public Activity activity = null;
	public DressingRoomResource dressingRoomResource = null;
	private ResourceLoader loader = null;
	private boolean isSpeak = false; // 是否说话
	private boolean isUpdateBody = false;
	private CustomDialogModuleViewTips sendCustomExpandableListDialogView = null;

	public boolean isClick = false;
	private CustomDialogModuleView  sendCustomDialogView = null;

	String fontType="";    			//字体是否镜像
	public byte lastGlassIndex = -1; // 记录最后眼镜的索引
	public byte lastHairIndex = -1; // 记录最后一个发型的索引
	public String hairGender = Util.gender; // 发型对应的男女

	public void updataHair(int imageIndex, Bitmap bitmap) {

		Print.d("", "updataHair    bitmap", bitmap + " : bitmap is null ");
		byte index = 0;
		// Any value other than "male" takes the female branch, and a null hairGender throws here.
		if (hairGender.equals("male")) {
			index = getIndex(dressingRoomResource.getMaleRoleResource()
					.get_imageMessageList_Hairdo(), imageIndex);
			// The index is recorded only when both isUpdateBody and isSpeak are false, so a hair
			// change made while either flag is set leaves lastHairIndex at the earlier choice.
			if(!isUpdateBody&&!isSpeak)
			lastHairIndex = (byte) index;// 记录最后一个发型的索引

			if (!isOutOf(dressingRoomResource.getMaleRoleResource()
					.get_imageMessageList_Hairdo(), index)) {

				Print.v("", "----updeteLayerShow-----bitmap->", "---" + bitmap);
				// Both the hairdo and hair-bottom bitmaps are passed to ActivityUtil.recover
				// before replacement, but a caller-supplied bitmap below only sets the hairdo
				// layer; the hair-bottom layer is reloaded only in the default branch.
				ActivityUtil.recover(dressingRoomResource.getMaleRoleResource()
						.get_bitmap_Hairdo());
				ActivityUtil.recover(dressingRoomResource.getMaleRoleResource()
						.get_bitmap_HairBottom());

				if (bitmap != null) {
					Print.d("", "getFontType",
							"--"
									+ dressingRoomResource
											.getMaleRoleResource()
											.get_imageMessageList_Hairdo()
											.get(index).getFontType() + "--");

					// Only the text "true", ignoring surrounding whitespace, selects the mirrored
					// image from createReflectionImageWithOrigin; null or any other text uses the
					// bitmap as is.
					if (fontType != null && fontType.trim().equals("true")){
						dressingRoomResource.getMaleRoleResource()
								.set_bitmap_Hairdo(
										MirrorController
												.createReflectionImageWithOrigin(bitmap));
					} else {
						dressingRoomResource.getMaleRoleResource()
								.set_bitmap_Hairdo(bitmap);
					}
				} else {
					Print.e("", " 制作头像给默认发型 ", "-->" + index + Util.gender
							+ Util.gender);
					ImageMessage rl = dressingRoomResource
							.getMaleRoleResource()
							.get_imageMessageList_Hairdo().get(index);
					Print.d("1111","getFontType","--"+fontType+"--");

					if (fontType != null && fontType.trim().equals("true")){
						dressingRoomResource
								.getMaleRoleResource()
								.set_bitmap_Hairdo(
										MirrorController
												.createReflectionImageWithOrigin(loader
														.loadImage(
																rl,
																ImageType.ORIGINAL)));
					} else {
						dressingRoomResource
								.getMaleRoleResource()
								.set_bitmap_Hairdo(
										loader.loadImage(rl,
												ImageType.ORIGINAL));
					}
					// The hair-bottom list is indexed with the hairdo index and checked
					// separately, since it can be shorter; when out of range the hair-bottom layer
					// is left without a new bitmap.
					if (!isOutOf(dressingRoomResource.getMaleRoleResource()
							.get_imageMessageList_HairBottom(), index)) {
						ImageMessage rlBottom = dressingRoomResource
								.getMaleRoleResource()
								.get_imageMessageList_HairBottom().get(index);
						if (fontType != null && fontType.trim().equals("true")){
							dressingRoomResource
									.getMaleRoleResource()
									.set_bitmap_HairBottom(
											MirrorController
													.createReflectionImageWithOrigin(loader
															.loadImage(
																	rlBottom,
																	ImageType.ORIGINAL)));
						} else {
							dressingRoomResource.getMaleRoleResource()
									.set_bitmap_HairBottom(
											loader.loadImage(rlBottom,
													ImageType.ORIGINAL));
						}

					}
				}
				Print.e("", "imageType ", " x= " + Util.X + " y = " + Util.Y);
			}
		} else {
			index = getIndex(dressingRoomResource.getFemaleRoleResource()
					.get_imageMessageList_Hairdo(), imageIndex);
			if(!isUpdateBody&&!isSpeak)
			lastHairIndex = (byte) index;// 记录最后一个发型的索引

			if (!isOutOf(dressingRoomResource.getFemaleRoleResource()
					.get_imageMessageList_Hairdo(), index)) {
				ActivityUtil.recover(dressingRoomResource
						.getFemaleRoleResource().get_bitmap_Hairdo());
				ActivityUtil.recover(dressingRoomResource
						.getFemaleRoleResource().get_bitmap_HairBottom());

				if (bitmap != null) {
					if (fontType != null && fontType.trim().equals("true")) {
						dressingRoomResource.getFemaleRoleResource()
								.set_bitmap_Hairdo(
										MirrorController
												.createReflectionImageWithOrigin(bitmap));
					} else {
						dressingRoomResource.getFemaleRoleResource()
								.set_bitmap_Hairdo(bitmap);
					}
				} else {
					ImageMessage rl = dressingRoomResource
							.getFemaleRoleResource()
							.get_imageMessageList_Hairdo().get(index);
					if (fontType != null && fontType.trim().equals("true")){
						dressingRoomResource
								.getFemaleRoleResource()
								.set_bitmap_Hairdo(
										MirrorController
												.createReflectionImageWithOrigin(loader
														.loadImage(
																rl,
																ImageType.ORIGINAL)));
					} else {
						dressingRoomResource
								.getFemaleRoleResource()
								.set_bitmap_Hairdo(
										loader.loadImage(rl,
												ImageType.ORIGINAL));
					}
					Print.e("", " 制作头像给默认发型 ", "-->" + Util.gender + Util.gender);
					if (!isOutOf(dressingRoomResource.getFemaleRoleResource()
							.get_imageMessageList_HairBottom(), index)) {
						ImageMessage rlBottom = dressingRoomResource
								.getFemaleRoleResource()
								.get_imageMessageList_HairBottom().get(index);
						if (fontType != null && fontType.trim().equals("true")){
							dressingRoomResource
									.getFemaleRoleResource()
									.set_bitmap_HairBottom(
											MirrorController
													.createReflectionImageWithOrigin(loader
															.loadImage(
																	rlBottom,
																	ImageType.ORIGINAL)));
						} else {
							dressingRoomResource
									.getFemaleRoleResource()
									.set_bitmap_HairBottom(
											loader.loadImage(rlBottom,
													ImageType.ORIGINAL));
						}
					}
				}
			}
		}
		showAllLayout();
		// Stored even when isOutOf skipped the swap, so this index can name a hairstyle whose
		// bitmap was never set.
		Util._RESOURCE_HAIRADO_INDEX = (byte) index;// 记录当前更换的发型索引
	}

	// 更换眼镜
	public void updataGlasses(int imageIndex, Bitmap bitmap) {
		byte index = 0;
		 index = getIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Glasses(),imageIndex);
			if(!isUpdateBody&&!isSpeak)
			lastGlassIndex = (byte) index;// 记录最后眼镜的索引
		 Print.e("", "眼镜--------->","-0---->"+index);

		// Glasses always come from the male role resource, whatever hairGender holds.
		if(!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Glasses(),
				index)){
			ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Glasses());
			if (bitmap != null) {
				dressingRoomResource.getMaleRoleResource().set_bitmap_Glasses(bitmap);
			} else {
				ImageMessage rl = dressingRoomResource.getMaleRoleResource().
						get_imageMessageList_Glasses().get(index);
				dressingRoomResource.getMaleRoleResource().set_bitmap_Glasses(
						loader.loadImage(rl,
								ImageType.ORIGINAL));
			}
		}
		showAllLayout();
		Util._RESOURCE_GLASSES_INDEX = (byte) index;// 记录当前更换的眼镜索引
	}




	public void showSelectDressingDialog() {
		CusPopuwindow window = new CusPopuwindow(this.activity, R.layout.experssion_layout, 1);
		window.init();
	}

	public void showMakeMeDialog()
	{
		CusPopuwindow window = new CusPopuwindow(this.activity, R.layout.head_layout, 2);
		window.init();
	}

	public void showSavaMenu(org.braravik.cartoonwo.mode.ImageMessage itemMsg, final int lastLayerShowType){
		// Centers a 412-wide dialog: with w = 1080, x = (1080 - 412) >> 1 = 334. The vertical
		// offset uses 310 while the height is 280; with h = 1920, y = (1920 - 310) >> 1 = 805.
		sendCustomExpandableListDialogView = new CustomDialogModuleViewTips(activity, 0,
				(LayoutManager.w - 412) >> 1,
				(LayoutManager.h - 310) >> 1,
				412,280);
		sendCustomExpandableListDialogView.init();
		sendCustomExpandableListDialogView.setText("将图片:");
		sendCustomExpandableListDialogView.add(itemMsg, "保存", R.drawable.sava, 0);
		sendCustomExpandableListDialogView.add(itemMsg, "设为通讯录头像", R.drawable.avater, 1);
		sendCustomExpandableListDialogView.show();
		sendCustomExpandableListDialogView.setOnClickItemListener(new CustomDialogModuleViewTips.CustomDialogModuleTipsOnItemClickListener() {
			@Override
			public void onItemClick(org.braravik.cartoonwo.mode.ImageMessage itemMsg, int position) {
				// Positions 0 and 1 match the ids given to add above: 0 saves, 1 sets the contact
				// photo.
				switch (position){
					case 0:
						CustomProgressBarView.getInstance().setShow((byte)1).show();
						new SavaImageThread(lastLayerShowType);

						break;
					case 1:
						if(itemMsg != null){
							SetContactPhoto set =  new SetContactPhoto(itemMsg.getFilePath(),
									activity);
							set.setContact();

						}
						break;
					default:

						break;
				}
				if (sendCustomExpandableListDialogView != null)
					sendCustomExpandableListDialogView.dismiss();
			}
			@Override
			public void onDismiss() {
				if (sendCustomExpandableListDialogView != null)
					sendCustomExpandableListDialogView.destroy();
				// Cleared here so the null check in onItemClick skips dismiss once the dialog is
				// gone.
				sendCustomExpandableListDialogView = null;
			}
		});
	}
	public void showSendMenu(final ImageMessage imageMessage, int lastLayerShowType){
		final WeiboTools tools = new WeiboTools(activity);
		sendCustomDialogView = new CustomDialogModuleView(0x0a, 0, 0, LayoutManager.w, LayoutManager.h);
		// The WeiboTools instance rides in the object slot of this copy; the cast in onItemClick
		// depends on every added item being this tempObj.
		final ImageMessage tempObj = new ImageMessage();
		tempObj.setFilePath(imageMessage.getFilePath());
		tempObj.setObject(tools);
		tempObj.setContainingText(imageMessage.getContainingText());
		tempObj.setOn_Photo_Text(imageMessage.getOn_Photo_Text());
		sendCustomDialogView.init();
		sendCustomDialogView.setText("发送");
		// The add order sets the display order; the last argument is the command matched in the
		// switch below, so codes and display order differ.
		sendCustomDialogView.add(tempObj, "腾讯微博", R.drawable.icon_qq, 0x02);
		sendCustomDialogView.add(tempObj, "微信好友", R.drawable.icon_weixin, 0x06);
		sendCustomDialogView.add(tempObj, "微信朋友圈", R.drawable.icon_weixin, 0x07);
		sendCustomDialogView.add(tempObj, "新浪微博", R.drawable.icon_sina, 0x00);
		sendCustomDialogView.add(tempObj, "人人网", R.drawable.icon_renren, 0x01);
		sendCustomDialogView.add(tempObj, "发送到官网", R.drawable.icon_guanwang, 0x03);
		sendCustomDialogView.add(tempObj, "电子邮件", R.drawable.bg_email, 0x05);
		sendCustomDialogView.add(tempObj, "彩信", R.drawable.send, 0x04);

		sendCustomDialogView.setOnClickItemListener(new CustomDialogModuleView.CustomDialogModuleOnItemClickListener() {

			@Override
			public void onItemClick( ImageMessage itemMsg, int cmd) {
				final WeiboTools tools = (WeiboTools)itemMsg.getObject();
				final String imagePath_ =  itemMsg.getFilePath();
				final String containingText = itemMsg.getContainingText();
				final String photo_text = itemMsg.getOn_Photo_Text();

				// Stored in the static field before dispatch, so it holds the last clicked item
				// for the whole class.
				WeiboTools.imageMsg = itemMsg;
				Print.e("", "----SendDialog--->", imagePath_ + "--content->" + containingText);

				switch (cmd) {
					case 0x00:
						if (tools!=null) {
							if (tools.isSinaBinded()) {
								Print.d("", "photo_text", "---" + photo_text);
								tools.uploadStatusToSina(containingText, imagePath_,photo_text);
							} else {
								showDialog("您还没有绑定新浪微博，是否立即绑定?", "sina", tools);
							}
						}


						break;

					case 0x01:
						if (tools!=null) {
							if (tools.isRenrenBinded()) {
								tools.uploadStatusToRenren(containingText, imagePath_);

							} else {
								showDialog("您还没有绑定人人网，是否立即绑定?", "renren", tools);
							}
						}

						break;

					case 0x02:
						if (tools!=null) {
							if (tools.isQQBinded()) {
								tools.getIntimateFriends();
							} else {
								showDialog("您还没有绑定腾讯微博，是否立即绑定?", "qq", tools);
							}
						}
						break;

					case 0x03:
						if (tools!=null) {
							SendManboker sendManboker = new SendManboker();
							//将图片发送到官网
							sendCurrentBitmapToManboker(itemMsg, sendManboker);
						}
						break;
					case 0x04:
						Send mms = new Send(activity, imagePath_);
						mms.sendMMS();
						Print.d("", "SendTouch", "点击彩信");
						break;
					case 0x05:
						Send email = new Send(activity, imagePath_);
						email.sendEmail();
						Print.d("", "SendTouch", "点击电子邮件");
						break;
					case 0x06:
						SendWeixin weixin = new SendWeixin(activity);
						if (weixin.isWeixinInstalled()) {
							Print.e("", "SendTouch", "点击发送微信---0----");
							sendCurrentBitmapToWeixin(imagePath_, weixin, false);
						} else {
							// Duration 0 is Toast.LENGTH_SHORT.
							Toast.makeText(activity, "未安装微信", 0).show();
						}
						break;
					case 0x07:
						SendWeixin weixinFriends = new SendWeixin(activity);
						if (weixinFriends.isWeixinInstalled()) {
							// Posting to the timeline needs both an installed client and timeline
							// support; each failure shows its own toast.
							if (weixinFriends.isTimelineSupported()) {
								Print.e("", "SendTouch", "点击发送微信---1----");
								sendCurrentBitmapToWeixin(imagePath_, weixinFriends, true);
							} else {
								Toast.makeText(activity, "当前微信版本不支持，请下载最新版微信", 0).show();
							}
						} else {
							Toast.makeText(activity, "未安装微信", 0).show();
						}
						break;
					default:
						break;
				}

				if (sendCustomDialogView != null) {
					sendCustomDialogView.dismiss();
				}
			}

			@Override
			public void onDismiss() {
				// Resets isClick and drops the dialog, so a later showSendMenu builds a fresh one.
				isClick = false;
				sendCustomDialogView.destroy();
				sendCustomDialogView = null;
			}
		});
		// Shown only after the listener is attached, so no click can arrive without a handler.
		sendCustomDialogView.show();

	}

	private boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;

		List<PackageInfo> packList = context.getPackageManager()
				.getInstalledPackages(0);

		for (Iterator<PackageInfo> iterator = packList.iterator(); iterator
				.hasNext();) {
			PackageInfo pack = iterator.next();
			String packageName_ = pack.packageName;

			// Matches by substring, so any installed package whose name contains the given text
			// counts; null or empty text returns false.
			if (packageName_.contains(packageName))
				return true;
		}
		return false;
	}

	private void sendCurrentBitmapToManboker(final ImageMessage itemMsg, final SendManboker sendManboker)
	{
		final String path = itemMsg.getFilePath();
		Bitmap bitmap = itemMsg.getMaxImage();
		dialogShow();
		// An in-memory image is sent only if it has not been recycled; otherwise the file at path
		// is loaded and sent from the callback. Unlike the WeChat path, loader is not created
		// here, so a null loader with no usable bitmap sends nothing.
		if(bitmap!= null && !bitmap.isRecycled()){
			sendManboker.response(bitmap);
		}else if(path != null && loader != null){
			try {
				File fileFolder_ = new File(path);
				// A missing file sends nothing and gives no message.
				if (fileFolder_.exists()) {
					ImageMessage img = new ImageMessage();
					// The file is loaded from storage as a BUTTON-type image through its button
					// path, with the result delivered to the callback.
					img.setStorageType("SDCard");
					img.setAvater(true);
					img.setButtonImagePath(path);

					loader.loadDrawable(img,
							ResourceLoader.ImageType.BUTTON,
							new ResourceLoader.ImageCallback() {
								public void imageLoaded(Bitmap imageDrawable,
														ImageMessage imageMessage,
														ImageType imageType) {
									sendManboker.response(imageDrawable);
								}
							});
				}
			} catch (Exception e) {
				if (e!=null) {
					e.printStackTrace();
				}

			}
		}
	}

	//发送Image到微信
	private void sendCurrentBitmapToWeixin(String path,final SendWeixin sendWeixin,final boolean isTimeLineOrNot){
		// Created on first use, so the WeChat send works even when the loader was never set.
		if (loader==null) {
			loader = new ResourceLoader(activity.getResources());
		}
		if(path != null && loader != null){
			try {
				File fileFolder_ = new File(path);
				if (fileFolder_.exists()) {
					ImageMessage img = new ImageMessage();
					img.setStorageType("SDCard");
					img.setAvater(true);
					img.setButtonImagePath(path);

					loader.loadDrawable(img,
							ResourceLoader.ImageType.BUTTON,
							new ResourceLoader.ImageCallback() {
								public void imageLoaded(Bitmap imageDrawable,
														ImageMessage imageMessage,
														ImageType imageType) {
									sendWeixin.sendImage(imageDrawable,isTimeLineOrNot);
								}
							});
				}
			} catch (Exception e) {
				if (e!=null) {
					e.printStackTrace();
				}

			}
		}
	}

}
