package com.ralmebex.speakRoom;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.ralmebex.customwidget.CustomDialogModuleView;
import com.ralmebex.customwidget.CustomProgressBarView;
import com.ralmebex.main.R;
import com.ralmebex.mode.DressingRoomLoadResource;
import com.ralmebex.net.ManyThreadHttp;
import com.ralmebex.sql.SqliteDb;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.ResourceLoader;
import com.ralmebex.utils.SharedPreferencesManager;
import com.ralmebex.utils.Util;
import com.calnetec.call.CallBack;
import com.calnetec.mode.HttpData;
import com.calnetec.mode.ImageMessage;
import com.braravik.headdata.DressingRoomResource;
import com.braravik.headdata.ReadSdCardDb;
import com.braravik.headdata.Screen;
import java.util.ArrayList;

public class SpeakRoomControl implements Screen {

	public static SpeakRoomControl instance = null;
	public Activity activity = null;
	public SpeakRoomUi speakRoomUi = null;

	public DressingRoomResource dressingRoomResource = null;
	private DressingRoomLoadResource dressingRoomLoadResource = null;

	private SQLiteDatabase db_braraVik = null;
	private SQLiteDatabase db_userHead = null;

	private ResourceLoader loader = null;
	private String inputText = "";
	private SharedPreferencesManager spm = null;
	private Bitmap lastSelectedViewBackBitmap = null;
	private Bitmap lastSelectedViewSelectBackBitmap = null;

	private BitmapDrawable bitmapFace = null;
	private BitmapDrawable bitmapBody = null;
	private BitmapDrawable bitmapGlasses = null;
	private BitmapDrawable bitmapHair = null;

	private BitmapDrawable bitmapFace_Focus = null;
	private BitmapDrawable bitmapBody_Focus = null;
	private BitmapDrawable bitmapGlasses_Focus = null;
	private BitmapDrawable bitmapHair_Focus = null;
	CustomDialogModuleView showCartoonwoErrorDialog = null;
	public boolean isClick = false;
	private ArrayList<ImageMessage> _hashMap_tackDownLoadImageMsg = new ArrayList<ImageMessage>();

	private String originalImagePath = "";

	/**
	 * Layer type for the item being handled: -1 none, 0 hair, 2 glasses, 5 body, 6 location, 12
	 * expression, 13 hair bottom, 14 head without hair, 15 dialog, 17 body hand.
	 */
	private byte downLoadImageType = -1;

	/**
	 * Static, so shared by every instance; speakResource clears them before each run.
	 */
	public static boolean isDownLoadBodyOk = false;
	public static boolean isDownLoadBodyHandOk = false;
	public static boolean isCunZaiBodyHandOk = false;
	public Bitmap lastBodyBitmap = null;
	private ManyThreadHttp manyThreadHttp = null;

	private int httpDataId = 1;

	public boolean isShowError = false;

	private int[] _array_ResId = { R.drawable.back_album, R.drawable.back_album1, R.drawable.back_album2,
			R.drawable.back_album3 };

	/**
	 * Three-way check: a match in the in-memory list updates that layer by index; otherwise a
	 * local database entry is loaded from disk; otherwise the message is queued for download,
	 * stamped with the current layer type as its rid.
	 */
	private void addImageMsg(ArrayList<ImageMessage> tempList, ImageMessage imageMessage) {
		int index = isExist(tempList, imageMessage.getContent());
		if (index != -1) {
			Print.e("", " 说图  resourceId 本地数据库存在", "-更新化妆室-->" + imageMessage.getContent());
			// The index is passed on, so it must come from tempList.
			updataLayerShow(downLoadImageType, index, null);
		} else if (isExist(imageMessage)) {
			Print.e("", " addImageMsg本地缓存---->存在" + originalImagePath, "-更新化妆室-->" + imageMessage.getResourceType());
			try {
				if (originalImagePath != null && originalImagePath.length() > 0) {
					Print.e("", " addImageMsg本地缓存---->存在", "-更新化妆室-->" + downLoadImageType + "--->" + imageMessage.getContent());
					// 使用 ResourceLoader 加载本地已有的图片
					ImageMessage img = new ImageMessage();
					img.setAvater(false);
					img.setOriginalImagePath(originalImagePath);
					img.setStorageType("assets");
					img.setRid(downLoadImageType);
					if (loader == null) {
						// Created lazily; destroy closes and clears it, so the next use builds a
						// new one.
						loader = new ResourceLoader(ActivityUtil.getActivity().getResources());
					}
					loader.loadDrawable(img, ResourceLoader.ImageType.ORIGINAL, new ResourceLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageDrawable, ImageMessage rl, ResourceLoader.ImageType imageType) {
							Print.e("", "info = ", "setbitmap " + rl.getRid() + "  " + rl.getResourceType() + " - >" + rl.getOriginalImagePath());
							// Message 2002 carries the bitmap and the layer type copied into rid
							// above.
							ActivityUtil.sendUiHandlerMsg(2002, imageDrawable, rl.getRid());

						}
					});
				}
			} catch (Exception e) {
				if (e != null) {
					e.printStackTrace();
				}
			}
		} else if (index == -1) {
			// 该id 不存在 就 进入 下载
			Print.e("", " 说图  resourceId 本地数据库不存在", "-进入下载-->" + imageMessage.getContent() + " type =" + imageMessage.getResourceType());
			imageMessage.setRid(downLoadImageType);
			_hashMap_tackDownLoadImageMsg.add(imageMessage);

		}
	}

	/**
	 * Scans from the end, so the last matching entry wins. The caller's content value is compared
	 * with each entry's resourceId. Returns -1 for a null or empty id or list.
	 */
	private int isExist(ArrayList<ImageMessage> tempList, String resourceId) {
		int index = -1;
		if (resourceId != null && resourceId.length() > 0 && tempList != null && tempList.size() > 0) {
			for (int i = tempList.size() - 1; i >= 0; i--) {
				ImageMessage imageMessage = tempList.get(i);
				if (resourceId.equalsIgnoreCase(imageMessage.getResourceId())) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * Same match rule as isExist, but returns the entry, or null when none matches.
	 */
	private ImageMessage getPath(ArrayList<ImageMessage> tempList, String resourceId) {
		if (resourceId != null && resourceId.length() > 0 && tempList != null && tempList.size() > 0) {
			for (int i = tempList.size() - 1; i >= 0; i--) {
				ImageMessage imageMessage = tempList.get(i);
				if (resourceId.equalsIgnoreCase(imageMessage.getResourceId())) {
					return imageMessage;
				}
			}
		}
		return null;
	}

	private boolean isExist(ImageMessage imageMessage) {
		boolean b = false;
		// Dialog resources never count as locally stored; the type name is lowercased, but
		// equalsIgnoreCase makes case irrelevant either way.
		if (!imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Dialog.toString().toLowerCase())) {
			if (imageMessage.getContent() == null || imageMessage.getContent().equalsIgnoreCase("")) {
			} else {
				// 打开数据库
				if (db_braraVik == null || db_braraVik.isOpen() == false) {
					db_braraVik = null;
					db_braraVik = SqliteDb.getInstance().openDatabse_braraVikResouceList();
				}
				if (SqliteDb.getInstance().isExistResourceId(db_braraVik, imageMessage.getContent())) {
					// 如果存在返回真
					b = true;
					// isExist(ImageMessage) stores the found path here as a side effect;
					// addImageMsg reads it right after the call, so the two calls must stay in
					// this order.
					originalImagePath = SqliteDb.getInstance().queryDownLoadResourceOriginalImagePath(db_braraVik, imageMessage.getContent());
					if (db_braraVik != null && db_braraVik.isOpen()) {
						// The database is closed only on a hit; after a miss it stays open and is
						// reused by the next call.
						db_braraVik.close();
					}
					db_braraVik = null;

				}

			}
		}

		return b;
	}

	/**
	 * 刷新显示动画
	 */
	public void updataShwoAni() {
		startAnim(0);
		CustomProgressBarView.getInstance().dismiss();
	}

	/**
	 * 说图
	 * 
	 * @param speakList
	 */
	public void speakResource(ArrayList<ImageMessage> speakList) {
		// A null or empty list sends 2003 and re-enables clicks without touching any state.
		if (speakList != null && speakList.size() > 0) {
			_hashMap_tackDownLoadImageMsg.clear();

			isDownLoadBodyOk = false;
			isDownLoadBodyHandOk = false;
			isCunZaiBodyHandOk = false;
			updataBodyHand(null);
			updataExpression(-1, null, false);
			isShowError = false;

			for (int i = speakList.size() - 1; i >= 0; i--) {
				// Reset per item so a type with no branch leaves -1 behind.
				downLoadImageType = -1;
				ImageMessage imageMessage = speakList.get(i);
				Print.e("", " 说图 ---》", "--说图类型--->" + imageMessage.getResourceType());
				if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Cheek.name())) {// 脸颊
				} else if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Beard.name())) {// 胡须
				} else if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Pigtail.name())) {// 小辫

				} else if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Body.name())) {// 上衣
					downLoadImageType = 5;
					if (Util.gender.equalsIgnoreCase("male")) {
						addImageMsg(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Body(), imageMessage);
					} else {
						addImageMsg(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Body(), imageMessage);
					}
				} else if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Decoration.name())) {// 背饰
				} else if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Dialog.name())) {// 对话框
					downLoadImageType = 15;
					// Dialog, expression, glasses and location always use the male lists, whatever
					// the gender.
					addImageMsg(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Dialog(), imageMessage);
				} else if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Expression.name())) {// 表情
					downLoadImageType = 12;
					addImageMsg(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Expression(), imageMessage);
				} else if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Glasses.name())) {// 眼镜
					downLoadImageType = 2;
					addImageMsg(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Glasses(), imageMessage);
				} else if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Hair.name())) {// 头发前
					downLoadImageType = 0;
					if (Util.gender.equalsIgnoreCase("male")) {
						addImageMsg(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Hairdo(), imageMessage);
					} else {
						addImageMsg(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Hairdo(), imageMessage);
					}
				} else if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.HairBottom.name())) {// 头发后
					downLoadImageType = 13;
					if (Util.gender.equalsIgnoreCase("male")) {
						addImageMsg(dressingRoomResource.getMaleRoleResource().get_imageMessageList_HairBottom(), imageMessage);
					} else {
						addImageMsg(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_HairBottom(), imageMessage);
					}
				} else if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Head.name())) {// 脸
				} else if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.HeadNoHair.name())) {// 脸无头发
					// Only sets the type; nothing is added or queued for this resource.
					downLoadImageType = 14;
				} else if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Location.name())) {// 背景
					downLoadImageType = 6;
					addImageMsg(dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround(), imageMessage);
				} else if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.BodyHand.name())) {// 身体手部
					isCunZaiBodyHandOk = true;
					downLoadImageType = 17;
					// No in-memory list, so this goes straight to the database check or the
					// download queue.
					addImageMsg(null, imageMessage);
				}
			}
			// Runs once after the whole list has been sorted, with every queued item.
			httpDownLoadImage();
		} else {
			ActivityUtil.sendUiHandlerMsg(2003);
			isClick = false;
		}
	}

	/**
	 * http下载图片
	 */
	private void httpDownLoadImage() {
		// Any earlier batch is stopped before a new one starts.
		if (manyThreadHttp != null) {
			CallBack.getInstance().destory();
			manyThreadHttp.stop();
			manyThreadHttp = null;
		}
		if (_hashMap_tackDownLoadImageMsg != null && _hashMap_tackDownLoadImageMsg.size() > 0) {
			// 记下当前的身体图
			if (Util.gender.equalsIgnoreCase("male") && dressingRoomResource.getMaleRoleResource().get_bitmap_Body() != null && dressingRoomResource.getMaleRoleResource().get_bitmap_Body().isRecycled() == false) {
				lastBodyBitmap = dressingRoomResource.getMaleRoleResource().get_bitmap_Body();
			} else if (dressingRoomResource.getFemaleRoleResource().get_bitmap_Body() != null && dressingRoomResource.getFemaleRoleResource().get_bitmap_Body().isRecycled() == false) {
				lastBodyBitmap = dressingRoomResource.getFemaleRoleResource().get_bitmap_Body();
			}
			httpDataId = 1;
			for (int i = _hashMap_tackDownLoadImageMsg.size() - 1; i >= 0; i--) {
				ImageMessage imageMessage = _hashMap_tackDownLoadImageMsg.get(i);

				// Queued items without an image URL are skipped silently.
				if (imageMessage != null && imageMessage.getOriginalImageURL() != null && imageMessage.getOriginalImageURL().length() > 0) {
					HttpData httpData = new HttpData();
					httpData.setSex(imageMessage.getResourceType());
					// The layer type travels to the download as the focus type.
					httpData.setFocusType(imageMessage.getRid());
					Print.e("", "imageMessage.getRid() gallery type", imageMessage.getRid() + "---类型->" + imageMessage.getResourceType());
					httpData.setListId(imageMessage.getContent());
					if (imageMessage.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Dialog.toString())) {// 对话框
						// Every ".bshn" in the URL becomes ".png", e.g. "x/d1.bshn" -> "x/d1.png".
						String url = imageMessage.getOriginalImageURL().replace(".bshn", ".png");
						httpData.setUrl(url);
					} else {
						httpData.setUrl(imageMessage.getOriginalImageURL());
					}

					Print.e("", "manyThreadHttp", " --downloadImage- >  --httpDataId >" + httpDataId + "  i-->" + i);
					downloadImage(httpData);

				}

			}
		} else {
			// With nothing to download, 2000 is sent with 3, and clicks are re-enabled.
			ActivityUtil.sendUiHandlerMsg(2000, null, 3);
			isClick = false;
		}
	}

	/**
	 * 释放资源
	 */
	@Override
	public void destroy() {
		// Downloads are stopped first, before the databases, bitmaps and static instance are
		// released.
		if (manyThreadHttp != null) {
			Print.e("", "manyThreadHttp  destroy", " stop 下载完毕-->  - >");
			CallBack.getInstance().destory();
			manyThreadHttp.stop();
			manyThreadHttp = null;
		}
		if (showCartoonwoErrorDialog != null) {
			showCartoonwoErrorDialog.destroy();
		}
		Print.e("", "Sims", "destroy-start-->");
		if (db_braraVik != null) {
			db_braraVik.close();
		}
		db_braraVik = null;
		if (db_userHead != null) {
			db_userHead.close();
		}
		db_userHead = null;
		inputText = null;
		ActivityUtil.recover(lastSelectedViewBackBitmap);
		ActivityUtil.recover(lastSelectedViewSelectBackBitmap);
		ActivityUtil.recoverScreen(speakRoomUi);
		ActivityUtil.recoverScreen(dressingRoomResource);
		ActivityUtil.recoverScreen(dressingRoomLoadResource);
		ActivityUtil.recover(bitmapFace);
		ActivityUtil.recover(bitmapBody);
		ActivityUtil.recover(bitmapGlasses);
		ActivityUtil.recover(bitmapHair);

		ActivityUtil.recover(bitmapFace_Focus);
		ActivityUtil.recover(bitmapBody_Focus);
		ActivityUtil.recover(bitmapGlasses_Focus);
		ActivityUtil.recover(bitmapHair_Focus);
		if (spm != null) {
			spm.close();
		}
		if (loader != null) {
			loader.close();
		}
		spm = null;
		loader = null;
		instance = null;
		activity = null;
		ActivityUtil.recover(_array_ResId);
		ActivityUtil.destroy();
		Util.destroy();
		Print.e("", "Sims", "destroy-end-->");
	}

	@Override
	public void removeAllView() {
	}

	public void logActivityDestroyState() {
	}

	public DressingRoomResource getDressingRoomResource() {
		return dressingRoomResource;
	}

	public void setDressingRoomResource(DressingRoomResource dressingRoomResource) {
		this.dressingRoomResource = dressingRoomResource;
	}

}
