/*
 * Holds app-wide state as public static fields that the upload, order and payment screens read and
 * write directly, together with a few helpers. savaState and readState copy five of those fields
 * into and out of an Android Bundle under matching keys, so the two methods must be changed
 * together when a field is added. The three success flags record how far the upload, order and pay
 * sequence has got, and other classes branch on them. The readBitMap overloads decode images from
 * a resource or from a stream the caller supplies.
 */
package org.braravik.cartoonwo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class Util {

	public static final String APP_NAME = "BraraVik_Android";

	public static final String FEMALE = "female";

	public static final String MALE = "male";

	/**
	 * Used as the first argument to Print.e in readState.
	 */
	public static final String STATUS = "11";
	/** 方便更换Http格式 */
	public static final boolean isOpenTest = false;

	/**
	 * Computed once at class load by passing the literal through serverUri. Unlike
	 * httpCartoonwoHead, it is final and savaState does not save it.
	 */
	public static final String xml_HttpHead = com.ralmebex.utils.Util.serverUri("http://203.0.113.1:83/OrdersWebService.asmx");

	/** 手机号码 */
	public static String phoneNumbler = "";
	/** 价格 */
	public static String payPrice = "99";
	/** 用来控制生成几个头像 */
	public static String inviteUserID = "247";
	/** t头像生成存储位置 */
	public static final String fileName = "braravik";

	/** t头像生成存储位置 */
	public static final String rootPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath()
			+ "/" + fileName;

	/** 图片上传路径 */
	public static String up_img_path = "";

	/**
	 * This is a sibling folder of rootPath, not a subfolder: with storage at /sdcard it gives
	 * /sdcard/simstalktemp beside /sdcard/braravik.
	 */
	public static String TempImgRootPath = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/" + (fileName + "temp");;

	/**
	 * With external storage at /sdcard this is /sdcard/braravik/, the same value as
	 * TEMP_BACK_IAMGE.
	 */
	public static final String TEMP_IAMGE = rootPath + "/";

	public static final String TEMP_BACK_IAMGE = rootPath + "/";
	/** 拍照保存路径 */
	public static String TEMP_HEAD_KACHA_CLIP = "";

	/**
	 * Starts as FEMALE, but readState replaces it with whatever the Bundle holds.
	 */
	public static String gender = FEMALE;

	/** dialog_type决定读不读同一个集合类 0--->相册 1--->拍照 */
	public static int dialog_Type = 0;

	/** 女生造型集合 */
	public static int makeMe_Type = 0;

	/** cartoonwo返回的照片 */
	public static Bitmap Crop_PHOTO_FILE_Bitmap = null;

	public static Bitmap PHOTO_FILE_Bitmap = null;

	/** 该值在切换性别时刷新 以免影响到上传头像流程 */
	public static String cartoonwo_avaterImageId = "";

	/** 该值在切换性别时刷新 以免影响到上传头像流程 */
	public static String cartoonwo_avaterImagePath = "";

	/** 照片的URL生成地址 */
	public static String urlTemp = "";

	/** cartoonwo生成的分辨率压缩过的头像url */
	public static String cartoonwo_Url = "";

	/** 完成码: 1091 made, 5001 already existed (passed to the host as HttpData.index) */
	public static int completeCode;

	public static String cartoonwo_FaceId = "";

	public static String cartoonwo_CorrectX = "0";

	public static String cartoonwo_CorrectY = "0";

	public static int cartoonwo_LineID = 0;

	/** 记录当前选中内容 男生，女生 */
	public static final String cartoonwo_Male_CurrentRedLineID = "Clip_Face_1100410_00";

	public static final String cartoonwo_Female_CurrentRedLineID = "Clip_Face_2100410_00";

	/** Cartoonwo上传头像 httpHead headurl 和 getID 静态 */
	public static String httpCartoonwoHead = com.ralmebex.utils.Util.serverUri("http://203.0.113.2/WebAdapterService.asmx");

	public static byte screenType = 0; // 0 代表手机 1代表pad

	/**
	 * Set elsewhere. FillInfoDialog reads this together with placeOrderIsSucceed and
	 * uploadHeadIsSucceed to choose the next step, and savaState writes none of the three to the
	 * Bundle.
	 */
	public static boolean payIsSucceed = false;

	public static boolean placeOrderIsSucceed = false;

	public static boolean uploadHeadIsSucceed = false;

	/** 第一次支付指令的orderID */
	public static String orderID = "";

	/** 卸载用得Bitmap 减少内存 */
	public static final void destroy() {
		// Only the cropped bitmap is passed on; PHOTO_FILE_Bitmap is left untouched.
		ActivityUtil.recover(Crop_PHOTO_FILE_Bitmap);
	}
	/**
	 * @Description 保存信息进入主节下
	 * @param outState
	 */
	public static void savaState(Bundle outState) {
		// A null Bundle writes nothing. Every key written here must match the key readState reads.
		if (outState != null) {
			Log.e("start --->", "onSaveInstanceState");
			if (outState != null) {
				outState.putString("gender", Util.gender);
				outState.putString("httpCartoonwoHead",
						Util.httpCartoonwoHead);
				// This is the other Util class, com.calnetec.util.Util, hence the full name.
				outState.putInt("cartoonWoState", com.calnetec.util.Util.cartoonWoState);
				outState.putString("inviteUserID", Util.inviteUserID);
				outState.putString("TEMP_HEAD_KACHA_CLIP",
						Util.TEMP_HEAD_KACHA_CLIP);
			}
		}
	}

	/**
	 * @Description 读取主节点上得信息
	 * @param savedInstanceState
	 */
	public static void readState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			Log.e("start --->", "readState");

			// Bundle.getString returns null for a missing key, so a Bundle that savaState did not
			// fill leaves these String fields null rather than at their defaults, and getInt below
			// gives 0.
			TEMP_HEAD_KACHA_CLIP = savedInstanceState
					.getString("TEMP_HEAD_KACHA_CLIP");
			gender = savedInstanceState.getString("gender");
			Util.httpCartoonwoHead = savedInstanceState
					.getString("httpCartoonwoHead");
			inviteUserID = savedInstanceState.getString("inviteUserID");
			com.calnetec.util.Util.cartoonWoState = savedInstanceState.getInt("cartoonWoState");
			Print.e(Util.STATUS, "start --->", "readState" + com.calnetec.util.Util.cartoonWoState);
		}

	}

	/**
	 * 以最省内存的方式读取本地资源的图片
	 * 
	 * @param context
	 * @param resId
	 *            要加载的资源ID
	 * @param isWei
	 *            是否以更高的质量加载
	 * @return Bitmap对象
	 */
	public static Bitmap readBitMap(Context context, int resId, boolean isWei) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		if (isWei) {
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		} else {

			// RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888, so a 100 by 100 image needs
			// 20,000 bytes instead of 40,000, at the cost of the alpha channel.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
		}
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// BitmapFactory treats any sample size of 1 or less as 1, so the image is decoded at full
		// resolution.
		opt.inSampleSize = 0;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			// The finally block closes the stream even when decoding throws, and a failure to
			// close is ignored so it cannot hide the decoded result.
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 从输入流读取图片
	 */
	public static Bitmap readBitMap(InputStream is) {
		// Returns null if the data cannot be decoded. The stream is not closed here, so the caller
		// keeps ownership of it.
		return BitmapFactory.decodeStream(is);

	}

}
