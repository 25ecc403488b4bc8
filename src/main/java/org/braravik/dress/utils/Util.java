/*
 * Holds app-wide state as static fields: gallery type codes, selected resource indices, gender
 * choices, flags and storage paths under external storage. The static helpers decode bitmaps from
 * resources, streams or files, pick bounded random integers, check email text and ask the media
 * scanner to index a file. savaState and readState copy a chosen subset of these statics, and some
 * of LayoutManager's, to and from a Bundle under matching keys. All this state is shared mutable
 * data that any class can change.
 */
package org.braravik.dress.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.braravik.dress.R;

public class Util {
	public static final String DBVERSION = "2.1.0.0921";
	public static final String APP_NAME = "BraraVik_Android";

	/**
	 * Gallery type codes for _GALLERY_TYPE; the values are not contiguous, jumping from 6 to 10
	 * and skipping 11.
	 */
	public static final byte _GALLERY_HAIRADO = 0;
	public static final byte _GALLERY_GOATEEANDPLAIT = 1;
	public static final byte _GALLERY_GLASSES = 2;
	public static final byte _GALLERY_DECORATION = 3;
	public static final byte _GALLERY_HEAD = 4;
	public static final byte _GALLERY_BODY = 5;
	public static final byte _GALLERY_BACKGROUND = 6;
	public static final byte _GALLERY_FEATURE = 10;
	public static final byte _GALLERY_EXPRESSION = 12;
	public static final byte _GALLERY_HAIRBOTTOM = 13;
	public static final byte _GALLERY_HEADNOHAIR = 14;
	public static final byte _GALLERY_DIALOG = 15;
	public static final byte _GALLERY_HEAD_FORMWORK = 16;
	public static final byte _GALLERY_BODYHAND = 17;
	public static final byte _GALLERY_MAKEUP = 18;

	public static final int randWordMaxCount = 15;

	public static final int headCount = 50;
	public static Matrix body_Martix = new Matrix();

	public static String isShowDressingPrompt = ""; // 是否显示提示框

	public static String isShowCommentPrompt = ""; // 是否显示提示框
	public static String isShowAdjustmentprompt = "";
	/* 标示头是否可以保存 */
	public static boolean headCanBeSaved = false;
	/* 标示创建全身像后是否可以直接保存头 */
	public static boolean headCanBeSaved2 = false;
	public static boolean headLastSaved = false;
	public static boolean isDressingUpdata = false; // 装扮更新
	public static final int DRESSINGROOM_HEADALLX = 66;
	public static final int DRESSINGROOM_HEADALLY = 27;
	public static String userName = "";
	public static String inviteUserID = "";
	public static Bitmap currentBitmap = null;// 用来保存服装锁定时当前装扮的图片信息
	public static String PHOTO_ID = "";
	/**
	 * Computed once at class load from the external storage directory; the path constants below
	 * are built on it.
	 */
	public static final String rootPath = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/" + "braravik";
	public static final String AlbumRootPath = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/braraVikAlbum/";// 相册目录
	public static String TempImgRootPath = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/"
			+ "simstalktemp";
	public static final String fileName = "braravik";
	public static int _id = 0;// 当前装扮在数据库中保存的ID
	public static boolean isCanSaveHead = false;
	public static int firstIn = 0;// 第一次打开应用程序
	public static boolean isMakeHead = false;// 捏脸是否成功
	public static boolean isCanSaveOther = false;
	public static byte _RESOURCE_LAST_FOUCSE_INDEX = -1;
	public static byte SELECT_TYPE = 1;

	public static byte _GALLERY_TYPE = 0;
	public static byte _RESOURCE_HEAD_INDEX = 0;
	public static byte _RESOURCE_FEATURE_INDEX = 0;
	public static byte _RESOURCE_HAIRADO_INDEX = 0;
	public static byte _RESOURCE_BODY_INDEX = 0;
	public static byte _RESOURCE_BACKGROUND_INDEX = 0;
	public static byte _RESOURCE_GLASSES_INDEX = 0;
	public static byte _RESOURCE_GOATEEANDPLAIT_INDEX = 0;
	public static byte _RESOURCE_DECORATION_INDEX = 0;
	public static byte _RESOURCE_EXPRESSION_INDEX = 0;
	public static byte _RESOURCE_MAKEUP_INDEX = 0;
	public static int _LOG_CARTOONWO_HEAD = 0;
	public static int _LOG_BACKGROUND = 0;
	// 头像原图路径
	public static final String HeadOriginalPath = rootPath + "/" + "HeadOriginal"
			+ "/";
	// 头像本地路径
	public static final String HeadFolderPath = rootPath + "/" + "Head" + "/";
	public static boolean isSave = false;
	public static boolean currentHeadHasSave = true; // 当前头像是否已保存，初始头是默认的
	public static boolean isJustMakeHead = false; // 用户是否刚刚捏完脸，标示是否跟换了头像

	/**
	 * Same string as sqliteFilePath: rootPath followed by a slash.
	 */
	public static final String TEMP_IAMGE = rootPath + "/";// 在Root目录下面缓存图片的目录,所有的没有指定目录的文件都存放在这个地方。
	public static Bitmap loadddingBitmap = null;

	/**
	 * 创建文件目录
	 * 
	 * @return void
	 */
	public static void creatFolder(String fileFolder) {
		// mkdirs also creates missing parents; its result is ignored, and an existing path, even a
		// file, is left alone.
		File fileFolder_ = new File(fileFolder);
		if (!fileFolder_.exists()) {
			fileFolder_.mkdirs();
		}
	}

	/**
	 * 创建位图
	 * 
	 * @return Bitmap
	 */
	public static Bitmap createImage(InputStream stream) {
		Bitmap bmp = null;
		// An OutOfMemoryError while decoding is caught, so the caller gets null instead of a
		// crash; undecodable data also gives null.
		try {
			bmp = BitmapFactory.decodeStream(stream);
			if (bmp == null) {
				bmp = null;
			}
		} catch (OutOfMemoryError e) {
		}
		return bmp;
	}

	/**
	 * Loads lazily and reloads after the cached bitmap is recycled; with no current activity it
	 * returns null and retries on the next call.
	 */
	public static Bitmap getloadddingBitmap() {
		if (loadddingBitmap == null || loadddingBitmap.isRecycled()) {
			loadddingBitmap = Util.getBitmap(R.drawable.bh_load);
		}
		return loadddingBitmap;
	}

	public static final String sqliteFilePath = rootPath + "/";

	public static String gender = "female";
	/**
	 * These copies take gender's value at class load; later changes to gender do not update them.
	 */
	public static String lastGender = gender;
	public static String hairGender = gender;
	public static String featureGender = gender;
	public static String makeUpGender = gender;
	public static String cartoonwo_avaterImageId = "";

	public static final String _CHEEK_FOLDER_ = rootPath + "/cheek/";
	public static final String _ORIGINAL_FOLDER_ = rootPath + "/headoriginal/";
	public static final String COMPLETE_PORTRAIT_PATH = rootPath+ "/completePortrait/";
	public static byte onCreateType = 0;

	/**
	 * Returns null when ActivityUtil reports no activity, so callers must handle null.
	 */
	public static final Bitmap getBitmap(int resId) {
		Activity activity = ActivityUtil.getActivity();
		if (activity == null)
			return null;
		return BitmapFactory.decodeResource(activity.getResources(), resId);
	}

	public static final Random rand = new Random();

	/**
	 * Masking the sign bit makes the value non-negative before the modulo: nextInt -5 becomes
	 * 2147483643, and with m 10 the result is 3. Gives 0 to m-1; m 0 throws ArithmeticException.
	 */
	public static final int getARandomInt(int m) {
		return (rand.nextInt() & 0x7fffffff) % m;
	}

	/**
	 * Inclusive range n to m: with n 3 and m 5 the modulo spans 3 values, giving 3, 4 or 5. Needs
	 * m >= n.
	 */
	public static final int getARandomInt(int n, int m) {
		return (rand.nextInt() & 0x7fffffff) % (m - n + 1) + n;
	}

	/**
	 * The fields keep their references, so getloadddingBitmap depends on its isRecycled check to
	 * reload.
	 */
	public static final void destroy() {
		ActivityUtil.recover(loadddingBitmap);
		ActivityUtil.recover(currentBitmap);
	}

	/**
	 * isWei true decodes with alpha in ARGB_8888; false uses RGB_565 at half the memory. The
	 * finally closes the raw stream even if decoding throws.
	 */
	public static Bitmap readBitMap(Context context, int resId,boolean isWei) {
		BitmapFactory.Options opt = new BitmapFactory.Options();

		opt.inPreferredConfig = isWei ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;

		opt.inPurgeable = true;// 同时设置才会有效
		opt.inInputShareable = true;// 当系统内存不足时可以回收
		opt.inSampleSize = 0;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	public static Bitmap readBitMap(InputStream is) {

		return BitmapFactory.decodeStream(is);
	}
	/**
	 * A fixed 2/3 ratio that ignores screen density: 36 becomes 24.
	 */
	public static float PxToDip(float oldNum) {
		float newNum = 0;
		newNum = (oldNum * 16)/24;
		return newNum;
	}

	public static boolean emailFormat(String email) {
		boolean tag = true;
		// Requires a dotted part after "@": "a.b@c-d.com" matches, "a@b" does not; matches() tests
		// the whole string.
		final String pattern1 = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		final Pattern pattern = Pattern.compile(pattern1);
		final Matcher mat = pattern.matcher(email);
		// A null email throws NullPointerException.
		if (!mat.matches()) {
			tag = false;
		}
		return tag;
	}

	/**
	 * <p>
	 * 启动android内部的多媒体程序
	 * </p>
	 * 
	 * @param fileName
	 *            String 路径
	 * @return void
	 */
	public static void scanFile(String fileName, Activity activity) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.parse("file://" + fileName));
		activity.sendBroadcast(intent);
	}

	public static boolean isClickSaveButton = false;
	public static boolean isUpdateComplete = false; // 判断设备当前版本是否为最新版本

	/**
	 * Keys must stay identical to those in readState; a null bundle writes nothing.
	 */
	public static void savaState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			Print.e("", "start --->", "onSaveInstanceState");

			savedInstanceState.putByte("GALLERY", _GALLERY_TYPE);
			savedInstanceState
					.putInt("LOG_CARTOONWO_HEAD", _LOG_CARTOONWO_HEAD);
			savedInstanceState.putInt("w", LayoutManager.w);
			savedInstanceState.putInt("h", LayoutManager.h);
			savedInstanceState.putInt("width", LayoutManager.width);
			savedInstanceState.putInt("height", LayoutManager.height);
			savedInstanceState.putInt("_LOG_BACKGROUND", _LOG_BACKGROUND);
			savedInstanceState.putString("gender", gender);
			savedInstanceState.putString("userName", userName);

			savedInstanceState.putBoolean("isUpdateComplete", isUpdateComplete);
			savedInstanceState.putString("cartoonWoOriginalImagePath",
					com.calnetec.util.Util.cartoonWoOriginalImagePath);
		}
	}

	/**
	 * A key missing from the bundle yields 0, false or null, so gender and userName can become
	 * null here.
	 */
	public static void readState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			Log.e("start --->", "readState");
			_GALLERY_TYPE = savedInstanceState.getByte("GALLERY");
			_LOG_CARTOONWO_HEAD = savedInstanceState
					.getInt("LOG_CARTOONWO_HEAD");
			LayoutManager.w = savedInstanceState.getInt("w");
			LayoutManager.h = savedInstanceState.getInt("h");
			LayoutManager.width = savedInstanceState.getInt("width");
			LayoutManager.height = savedInstanceState.getInt("height");
			_LOG_BACKGROUND = savedInstanceState.getInt("_LOG_BACKGROUND");
			gender = savedInstanceState.getString("gender");
			userName = savedInstanceState.getString("userName");

			isUpdateComplete = savedInstanceState
					.getBoolean("isUpdateComplete");
			com.calnetec.util.Util.cartoonWoOriginalImagePath = savedInstanceState
					.getString("cartoonWoOriginalImagePath");
		}
	}

	/**
	 * Returns null when the path does not exist or reading fails; decodes in ARGB_8888 at full
	 * size.
	 */
	public static Bitmap readTempBitmap(String url) {
		Bitmap bitmap = null;
		File fileFolder_ = new File(url);
		if (fileFolder_.exists()) {
			FileInputStream fis = null;
			BufferedInputStream bis = null;
			try {
				File file = new File(url);
				fis = new FileInputStream(file);
				bis = new BufferedInputStream(fis, 8192);

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 0;

				options.inPreferredConfig = Bitmap.Config.ARGB_8888;

				options.inPurgeable = true;// 同时设置才会有效
				options.inInputShareable = true;// 当系统内存不足时可以回收

				bitmap = BitmapFactory.decodeStream(bis, null, options);

				bis.close();
				fis.close();
				try {
					// Blocks the calling thread for 100 ms after each successful read.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} catch (IOException e) {
			}
		}
		return bitmap;
	}

	public static int year = 2012;
	public static int month = 2012;
	public static int day = 2012;
	public static int hour = 2012;
	public static int endHour = 12;
	public static byte screenType = 0;// 当前屏幕方向
	public static int TIP_WORD_TEXT_COLOR = 0;
	/**
	 * The gender fields are compared against these values; the initial "female" equals FEMALE.
	 */
	public static final String MALE = "male";
	public static final String FEMALE = "female";
	public static boolean loadDataState = false;
	public static boolean downLoadWordState = false;
	public static int last_RandWordCount = 0;
	public static boolean isCommentEditTextFocus = false;
	public static boolean isFullHead = false;
}
