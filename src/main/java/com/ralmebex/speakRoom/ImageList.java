/*
 * Keeps a static, shared list of image entries and a static index telling which entry is selected.
 * Each entry is a map with keys bitmap, path and temppath, plus txt and phototext when given.
 * AddImage appends an entry with two timestamped file paths, and the save methods write an entry's
 * bitmap to the file under one of those paths when that file is absent. restoreImageList refills
 * bitmaps from the temp files, and findImageByPosition wraps an entry in an ImageViewBean for
 * readers such as the save thread.
 */
package com.ralmebex.speakRoom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.ralmebex.main.SIMSsaidActivity;
import com.ralmebex.sdcard.SdCard;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.Util;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class ImageList {
	private static final int MAX_VALUE = 5;

	/**
	 * Oldest entry first; AddImage appends at the end, so the last entry is the newest.
	 */
	public static LinkedList<HashMap<String, Object>> list = new LinkedList<HashMap<String, Object>>();

	public static int index = -2;// <0：存储当前本地的头像位置；>=0：存储选择的图片位置

	public static void restoreImageList() {
		if (list != null || list.size() > 0) {
			// Entries whose bitmap is missing are decoded again from their temp file. The first
			// entry with no temp path is removed and the loop stops there, since the iterator
			// cannot go on after a direct list.remove.
			Iterator<HashMap<String, Object>> it = list.iterator();
			while (it.hasNext()) {
				HashMap<String, Object> map = it.next();
				String tempImagePath = (String) map.get("temppath");
				if (tempImagePath != null && tempImagePath.length() > 0) {
					Bitmap bmp = (Bitmap) map.get("bitmap");
					if (bmp == null) {
						bmp = BitmapFactory.decodeFile(tempImagePath);
						map.put("bitmap", bmp);
					}
				} else {
					list.remove(map);
					break;
				}
			}
		}
	}

	public static void saveTempImageInSdcard() {
		if (list != null && list.size() >= 1) {
			// Only the newest entry is handled.
			String tempImagePath = (String) list.get(list.size() - 1).get("temppath");
			if (tempImagePath != null && tempImagePath.length() > 0){
				Bitmap bm = (Bitmap) list.get(list.size() - 1).get("bitmap");
				// A missing or recycled bitmap is decoded again from the temp path before it is
				// written.
				if (bm == null || bm.isRecycled()) {
					bm = BitmapFactory.decodeFile(tempImagePath);
				}
				try {
					File file = new File(Util.tempMinImageFilePath);
					if (!file.exists())
						file.mkdirs();
					File file1 = new File(tempImagePath);
					// An existing temp file is left untouched; only a missing one is written.
					if (!file1.exists()) {
						SdCard.SaveBitmap2SDCard(file1, bm);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				list.remove(list.size() - 1);
			}
		}
	}
	/**
	 * 保存图片时动态添加图片到SDCard
	 * 
	 * @param position
	 */
	public static void saveImageInSdcard(int position) {
		if (list != null && list.size() >= 1) {
			// position must be a valid index, since the exception list.get throws otherwise is not
			// caught here.
			String imagePath = (String) list.get(position).get("path");
			Bitmap bm = (Bitmap) list.get(position).get("bitmap");
			try {
				File file = new File(Util.minImageFilePath);
				if (!file.exists())
					file.mkdirs();
				File file1 = new File(imagePath);
				// 2011 is sent when the file already exists and 2077 after writing it; the media
				// scanner broadcast is skipped while Util.isStartWeiXin is set.
				if (file1.exists()) {
					ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(),
							2011);
				} else {
					SdCard.SaveBitmap2SDCard(file1, bm);
					ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(),
							2077);
					if (!Util.isStartWeiXin) {
						// Asks the media scanner to scan the new file.
						SIMSsaidActivity.getInstance().sendBroadcast(
								new Intent(
										Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
										Uri.fromFile(file1)));
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 向队列中加入图片
	 * 
	 * @param bm
	 * @param txt
	 * @param photo_text
	 */
	public static LinkedList<HashMap<String, Object>> AddImage(Bitmap bm, String txt, String photo_text) {
		Print.e("", "----ImageList ----AddImage--->", "---txt-" + txt + "--bm--->" +bm);
		// The check runs before the add, so the list tops out at six entries. At size 6 the oldest
		// is dropped and the new one makes 6 again, while at size 5 nothing is dropped.
		if (list.size() > MAX_VALUE) {
			list.removeFirst();
		}
		// Both paths are named by the current millisecond time, one under the saved-image folder
		// and one under the temp folder; no file is written yet.
		String imagePath = Util.minImageFilePath + System.currentTimeMillis()	+".png";
		String tempImagePath = Util.tempMinImageFilePath + System.currentTimeMillis() + ".png";
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		Bitmap bitmap = Bitmap.createBitmap(bm);
		map.put("bitmap", bitmap);
		map.put("path", imagePath);
		map.put("temppath", tempImagePath);
		// Empty text is not stored, so findImageByPosition returns null text for that entry.
		if (txt != null && !txt.equalsIgnoreCase("")) {
			map.put("txt", txt);
		}
		Print.d("","photo_text","--List---"+photo_text);
		if(photo_text!=null && photo_text.length()>0){
			map.put("phototext", photo_text);
		}
		list.addLast(map);
		
		return list;
	}

	/**
	 * 从队列中删除图片
	 * 
	 * @param index
	 */
	public static void RemoveImage(int index) {
		if (list != null && list.size() > 0 && list.size() > index) {
			try {
				HashMap<String, Object> map = list.get(index);
				// The map is emptied before removal; a negative index throws inside the try and is
				// only printed.
				map.clear();
				list.remove(index);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置ImageView上的文字
	 * 
	 * @param index
	 * @param txt
	 */
	public static void setText(int index, String txt) {
		if (list != null && list.size() > 0 && list.size() > index) {
			// An index past the end is ignored, and a null txt replaces any earlier text.
			list.get(index).put("txt", txt);
		}
	}

	/**
	 * 根据索引寻找图片
	 * 
	 * @param index
	 * @return
	 */
	public static ImageViewBean findImageByPosition(int index) {
		ImageViewBean imageView = null;
		// An index at or past the end, or any index on an empty list, returns null. A missing
		// "temppath" becomes the string "null" through String.valueOf.
		if (list != null && list.size() > 0 && list.size() > index) {
			try {
				// The bean is created before the list is read, so if reading throws, e.g. for
				// index -1, an empty bean is returned rather than null.
				imageView = new ImageViewBean();
				imageView.setImagePath(String.valueOf(list.get(index).get("temppath")));
				imageView.setBitmap((Bitmap) list.get(index).get("bitmap"));
				imageView.setText((String) list.get(index).get("txt"));
				imageView.setPhoto_Text((String) list.get(index).get("phototext"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return imageView;
	}

}
