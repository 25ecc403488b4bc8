/*
 * Resizes clothing and icon bitmaps for the dressing screens and writes bitmaps to storage as PNG
 * files. Screen-relative sizes come from the static width w, scaled from a 480-pixel-wide
 * baseline, so w has to be set before those methods run. Other methods use fixed pixel sizes such
 * as 280 × 280, 144 × 219 or 177 × 269. Each method that takes a bitmap first checks that it is
 * non-null and not recycled, and otherwise returns null or an empty string, or does nothing. Two
 * of the save methods build file names from a second-resolution timestamp followed by a random
 * UUID.
 */
package org.braravik.dress.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class LayoutManager {
	// 获取伸缩后的宽和高
	public static int width = 0;
	public static int height = 0;
	// view的实际宽和高
	public static int w = 0;
	public static int h = 0;
	public static int topBarHeight = 0;

	public static int GetValue(int val) {
		// Maps a length on the 480-pixel baseline to the current width and truncates toward zero:
		// with w = 540 and val = 93, 540 / 480.0 × 93 = 104.625, which is returned as 104.
		return Double.valueOf(w / 480.0 * val).intValue();
	}

	/**
	 * 图片按屏幕宽度比例缩放（以480宽为基准的280*280像素）
	 * 
	 * @param bm
	 * @return
	 */
	public static Bitmap ConvertBitmap(Bitmap bm) {
		// Both sides use the same factor, so the output is square whatever the input's aspect
		// ratio: with w = 720 the result is 420 × 420.
		if (bm != null && !bm.isRecycled()) {
			return Bitmap.createScaledBitmap(bm,
					Double.valueOf(w / 480.0 * 280.0).intValue(),
					Double.valueOf(w / 480.0 * 280.0).intValue(), true);
		} else {
			return null;
		}
	}

	/**
	 * 图片按屏幕宽度比例缩放（以480宽为基准的 val*val 像素），缩放失败时返回原图。
	 * 
	 * @param bm
	 * @return
	 */

	public static Bitmap ConvertBitmap(Bitmap bm, int val) {
		if (bm != null && !bm.isRecycled()) {
			// With w = 320 and val = 150, border is 320 / 480.0 × 150 = 100.
			int border = Double.valueOf(w / 480.0 * val).intValue();
			Log.v("test",val+",w:"+w+",border:"+border);
			// createScaledBitmap rejects a size of 0 or less, which happens when w is still 0; the
			// catch then returns the input bitmap unchanged instead of failing.
			try{
				return Bitmap.createScaledBitmap(bm,border, border, true);
			}catch (Exception e) {
			   return bm;
			}
		} else {
			return null;
		}
	}

	/**
	 * 图片按屏幕宽度比例缩放（以480宽为基准的93*93像素）
	 * 
	 * @param bm
	 * @return
	 */

	public static Bitmap GetFrameBitmap(Bitmap bm) {
		if (bm != null && !bm.isRecycled()) {
			// This local width shadows the static field. It gives 93 × 93 at w = 480 and 139 × 139
			// at w = 720 (139.5 truncated), the same square GetItemBitmap produces.
			int width = Double.valueOf(w / 480.0 * 93.0).intValue();
			return Bitmap.createScaledBitmap(bm, width, width, true);
		} else {
			return null;
		}

	}

	/**
	 * 图片按屏幕宽度比例缩放（以480宽为基准的93*93像素）
	 * 
	 * @param bm
	 * @return
	 */

	public static Bitmap GetItemBitmap(Bitmap bm) {
		if (bm != null && !bm.isRecycled()) {
			int width = Double.valueOf(w / 480.0 * 93.0).intValue();
			return Bitmap.createScaledBitmap(bm, width, width, true);
		} else {
			return null;
		}
	}

	/**
	 * Draws the whole bitmap stretched into the 0,0 to 280,280 area of the caller's canvas with
	 * the caller's paint. The return value is the same input bitmap, or null when it was unusable;
	 * the drawn pixels exist only on the canvas.
	 */
	public static Bitmap getBitmap280(Bitmap bmBitmap, Canvas canvas, Paint paint) {
		if(bmBitmap != null && !bmBitmap.isRecycled()){
		Rect src = new Rect(0, 0, bmBitmap.getWidth(),
				bmBitmap.getHeight());
		RectF dst = new RectF(0, 0, 280, 280);
		canvas.drawBitmap(bmBitmap, src, dst, paint);
		}else{
			bmBitmap = null;
		}
		return bmBitmap;
	}
	
	/**
	 * Returns the new PNG's absolute path, or an empty string when the bitmap is unusable or the
	 * write throws an IOException. albumPath is joined to the name with no separator, so it needs
	 * a trailing one for the file to land inside the folder that mkdirs creates.
	 */
	public static String saveSdCard(Bitmap b, String albumPath, Activity act) {
		if(b != null && !b.isRecycled()){
		String fullPath = "";
		try {

			File fPath = new File(albumPath);
			if (!(fPath.exists()))
				fPath.mkdirs();

			String name1 ="braravik";
			String name = name1 + getSysNowTime() + UUID.randomUUID().toString();

			File f = new File(albumPath + name +".png");
			if (f.exists())
				f.canWrite();

			// The path is taken only after the write succeeds; on failure an empty string is
			// returned.
			saveBitmap2SDCard(f, b,act);
			fullPath = f.getAbsolutePath();

		} catch (IOException ioexception) {

		}
		return fullPath;
		}else{
			return "";
		}
	}

	/**
	 * Writes the bitmap as PNG to f, then passes the file's absolute path and the activity to
	 * Util.scanFile; it does nothing when the bitmap is null or recycled. IOExceptions reach the
	 * caller, and the finally block closes both streams whether or not the write succeeded.
	 */
	public static void saveBitmap2SDCard(File f, Bitmap bitmap, Activity act) throws IOException {
		if(bitmap != null && !bitmap.isRecycled()){
		FileOutputStream fOut = null;
		BufferedOutputStream bos = null;
		try {
			fOut = new FileOutputStream(f);
			bos = new BufferedOutputStream(fOut, 8192);
			// png 压缩
			bitmap.compress(Bitmap.CompressFormat.PNG, 55, bos);
			// Flushing pushes the buffered bytes into the file before the scan call below is given
			// its path.
			bos.flush();
			Util.scanFile(f.getAbsolutePath(), act);
		}catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} finally {
			if (bos != null)
				bos.close();
			if (fOut != null)
				fOut.close();
		}
		}
	}

	/**
	 * Saves under Util.TEMP_IAMGE as filename plus .png after calling Util.creatFolder on that
	 * folder. FileOutputStream truncates an existing file of that name, so reusing a filename
	 * replaces the earlier image.
	 */
	public static void savaBitmapSdCard(String filename, Bitmap bitmap) throws IOException {
		if(bitmap != null && !bitmap.isRecycled()){
		Util.creatFolder(Util.TEMP_IAMGE);
		String path = Util.TEMP_IAMGE + filename + ".png";
		FileOutputStream fOut = null;
		BufferedOutputStream bos = null;
		try {
			fOut = new FileOutputStream(path);
			bos = new BufferedOutputStream(fOut, 8192);
			// png 压缩
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);

			bos.flush();

		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} finally {
			if (bos != null)
				bos.close();
			if (fOut != null)
				fOut.close();
		}
		}

	}
	

	
	public static String getSysNowTime() {
		   Date now = new Date();
		   // The timestamp has second resolution. Callers that need distinct names within one
		   // second append a UUID to it.
		   DateFormat d = new SimpleDateFormat("yyyyMMddHHmmss");
		   return d.format(now);
	}

	/**
	 * Gives the current time as yyyy-MM-dd HH:mm:ss, the readable form, unlike the digits-only
	 * form above.
	 */
	public static String getSysNowTime1() {
		// 当前时间的日期值
		return MessageFormat.format("{0,date,yyyy-MM-dd HH:mm:ss}",
		new java.sql.Date(System.currentTimeMillis()));
	}

	/**
	 * 普通 衣服转换 结构
	 */
	public static Bitmap CommonConvertBitmap2(Bitmap bmBitmap) {
		// Scales the bitmap to 144 × 219 and pins it to the top-left of a transparent 280 × 280
		// ARGB bitmap, which leaves the right 136 and bottom 61 pixels empty.
		if(bmBitmap != null && !bmBitmap.isRecycled()){
		
		Bitmap afterBitmap = Bitmap.createScaledBitmap(bmBitmap, 144, 219,
				true);
		Bitmap rmBitmap = Bitmap.createBitmap(280, 280, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
	    paint.setAntiAlias(true);
	    Canvas canvas = new Canvas(rmBitmap);
	    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
	    canvas.drawBitmap(afterBitmap, 0,0, paint); 
		// createScaledBitmap may return the source itself when the size already matches; the
		// identity check keeps the caller's bitmap from being recycled.
		if (afterBitmap != bmBitmap)
			afterBitmap.recycle();
		return rmBitmap;
		}else{
			return null;
		}
	}

	/**
	 * A plain quotient; the convert methods call ratio(280, 150), about 1.8667, to map 150-based
	 * sizes and offsets onto a 280 canvas.
	 */
	public static float ratio(float bigSide, float smallSide) {
		return bigSide/smallSide;
	}
	
	public static Bitmap CommonConvertBitmap(Bitmap before, int w0, int h0,
			int x, int y) {
		if(before != null && !before.isRecycled()){
		Bitmap after = null;
		float ratio = ratio(280, 150);

		// A bitmap that is 177 wide or 269 tall is scaled straight to w0 × ratio by h0 × ratio.
		// Any other bitmap is first drawn unscaled at the origin of a 144 × 219 bitmap, which
		// crops or pads it, and that copy is scaled instead. With w0 = h0 = 150 either path yields
		// 280 × 280, and w0 = 144 gives 268 because the cast truncates 268.8.
		if (before.getWidth() == 177 || before.getHeight() == 269) {
			after = Bitmap.createScaledBitmap(before, (int) (w0 * ratio),
					(int) (h0 * ratio), true);
		} else {
			Bitmap rmCommBitmap = Bitmap.createBitmap(144, 219,
					Bitmap.Config.ARGB_8888);
			Paint paint = new Paint();
		    paint.setAntiAlias(true);
		    Canvas canvas = new Canvas(rmCommBitmap);
		    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
		    canvas.drawBitmap(before, 0,0, paint); 

			after = Bitmap.createScaledBitmap(rmCommBitmap,
					(int) (w0 * ratio), (int) (h0 * ratio), true);
		}
		return after;
		}else{
			return null;
		}
	}
	
	
	/**
	 * 单件拼接
	 * 
	 * @param before
	 * @param w0
	 * @param h0
	 * @param x
	 * @param y
	 * @return 
	 */
	public static Bitmap CommonConvertBitmap1(Bitmap before, int w0, int h0, int x, int y) {
		if(before != null && !before.isRecycled()){
		float ratio = ratio(280, 150);
		Log.e("LayoutManager--ConvertBitmap--->", "--H:->" + before.getHeight()
				+ "   w = :" + before.getWidth());
		// original keeps the caller's bitmap so that only the scaled copy is recycled afterwards.
		Bitmap original = before;
		before = Bitmap.createScaledBitmap(before, (int) (w0 * ratio),
				(int) (h0 * ratio), true);
		Bitmap rmCommBitmap = Bitmap.createBitmap(280, 280, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
	    paint.setAntiAlias(true);
	    Canvas canvas = new Canvas(rmCommBitmap);
	    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
	    // The offset is scaled like the size: x = 15 and y = 30 place the piece at 28, 56 on the
	    // 280 × 280 canvas.
	    canvas.drawBitmap(before, x * ratio, y * ratio, paint); 
	    if (before != original)
	    	before.recycle();
		return rmCommBitmap;
		}else{
			return null;
		}
	}
	
	/**
	 * 88*88图片 拼接 伸至
	 * 
	 * @param bitmapBefore
	 * @param newWidth
	 * @param newHeight
	 * @return
	 */
	public static Bitmap draw87_87(Bitmap bitmapBefore, int newWidth,
			int newHeight) {

		if (bitmapBefore != null && !bitmapBefore.isRecycled()) {
			int width = bitmapBefore.getWidth();
			int height = bitmapBefore.getHeight();
			// Each axis gets its own factor, so the aspect ratio is not kept: a 160 × 120 icon
			// scaled to 80 × 80 uses 0.5 and about 0.667.
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);

			return Bitmap.createBitmap(bitmapBefore, 0, 0, width, height,
					matrix, true);
		} else {
			return null;
		}
	}

	// 伸缩280像素
	public static Bitmap CommonScaledBitmap_280(Bitmap before) {
		if(before!= null && !before.isRecycled()){
		return Bitmap.createScaledBitmap(before, 280, 280, true);
		}else{
			return null;
		}
	}

	// 伸缩 144*219 像素
	public static Bitmap CommonScaledBitmap_144_219(Bitmap before) {
		if(before != null && !before.isRecycled()){
		return Bitmap.createScaledBitmap(before, 144, 219, true);
		}else{
			return null;
		}
	}

	// 伸缩177 * 269 像素
	public static Bitmap CommonScaledBitmap_177_269(Bitmap before) {
		if(before != null && !before.isRecycled()){
		return Bitmap.createScaledBitmap(before, 177, 269, true);
		}else{
			return null;
		}
	}
	
	//先按144*219　再伸缩至177 * 269 像素
		public static Bitmap CommonScaledBitmapDressing_177_269(Bitmap before) {
			if(before != null && !before.isRecycled()){
			// The 144 × 219 intermediate crops or pads the input at the origin before the stretch
			// to 177 × 269; a 200 × 300 input keeps only its top-left 144 × 219 region.
			Bitmap rmBitmap = Bitmap.createBitmap(144, 219,
					Bitmap.Config.ARGB_8888);
			Paint paint = new Paint();
		    paint.setAntiAlias(true);
		    Canvas canvas = new Canvas(rmBitmap);
		    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
		    canvas.drawBitmap(before, 0,0, paint); 
			return CommonScaledBitmap_177_269(rmBitmap);
			}else{
				return null;
			}
		}
		// 伸缩 144*219 像素
		public static Bitmap commonScaledBitmapDressing_144_219(Bitmap before) {
			if(before != null && !before.isRecycled()){
			return Bitmap.createScaledBitmap(before, 144, 219, true);
			}else{
				return null;
			}
		}

		// 伸缩 472*718像素
		public static Bitmap CommonScaledBitmap_472_718(Bitmap before) {
			if(before != null && !before.isRecycled()){
				
			return Bitmap.createScaledBitmap(before, 472, 718, true);
			}else{
				return null;
			}
		}
	
		/**
		 * 保存icon 缓存
		 * 
		 * @param bmIcon
		 */
		public static String SaveIconSDCard(Bitmap bmIcon, String saveTo, Activity act) {

			if (bmIcon == null || bmIcon.isRecycled() ) {
				return null;
			}
			// Icons are stored at 80 × 80 whatever their source size.
			Bitmap b = draw87_87(bmIcon, 80, 80);
			File f = new File(saveTo);
			if (!(f.exists()))
				f.mkdirs();

			// saveTo is joined to the name with no separator, so it needs a trailing one; mkdirs
			// above creates the folder itself when it is missing.
			File fsave = new File(saveTo +  getSysNowTime() + UUID.randomUUID().toString() +  ".png");

			try {
				/* 打开指定路径文件夹输出流对象 */

				saveBitmap2SDCard(fsave, b, act);

			} catch (IOException ioexception) {
				if (ioexception != null) {
					ioexception.printStackTrace();
				}
				// draw87_87 may return the source unchanged, so on both the failure and success
				// paths only a distinct copy is recycled and the caller's icon stays alive.
				if (b != bmIcon)
					b.recycle();
				return null;
			}
			if (b != bmIcon)
				b.recycle();
			// The path is returned only when the write succeeded.
			return fsave.getAbsolutePath();
		}

}
