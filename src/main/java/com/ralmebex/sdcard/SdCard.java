package com.ralmebex.sdcard;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SD 卡: whether external storage is mounted, and writing a bitmap to it as PNG.
 */
public class SdCard {

	public static boolean isExistsSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Writes the bitmap as PNG into the file (its folder must exist). A null or recycled bitmap
	 * writes nothing, as in LayoutManager.saveBitmap2SDCard.
	 */
	public static void SaveBitmap2SDCard(File file, Bitmap bm) throws IOException {
		if (bm == null || bm.isRecycled()) {
			return;
		}
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file), 8192);
		try {
			bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.flush();
		} finally {
			bos.close();
		}
	}
}
