/*
 * Produces a left-right mirrored copy of a bitmap, logging and returning null for a null or
 * recycled input.
 */
package org.braravik.dress.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 说明：发型的镜像，用作控制左右镜像
 */
public class MirrorController {
	/**
	 * 生成原图镜像
	 * @param originImageBit
	 * @return
	 */
	public static Bitmap createReflectionImageWithOrigin(Bitmap originImageBit) { 
		if(originImageBit != null && !originImageBit.isRecycled()){ 
			int width = originImageBit.getWidth();  
			int height = originImageBit.getHeight();  
			Matrix matrix = new Matrix();  
			// A vertical flip followed by a 180° turn about the centre nets out to a horizontal
			// mirror.
			matrix.preScale(1, -1);   
			matrix.postRotate(180, width /2, height /2);
			// 创建反射图片
			return Bitmap.createBitmap(originImageBit, 0, 0, width, height, matrix, false);
		}else {
			Print.d("", "bitmap == null", "要翻转的发型为空！！！！！");
			return null ;
		} 
	}  
}
