/*
 * Loads bitmaps for ImageMessage entries and keeps them in a memory cache of soft references.
 * loadDrawable answers from the cache when it can; otherwise it starts a worker thread that runs
 * loadImage, stores the result and posts it to a Handler. The Handler then calls the ImageCallback
 * on the thread that made the request. loadImage picks the source from the storage type: the asset
 * manager (with a path-decode fallback) or a plain file path. close, destroy and removeAllView
 * empty the cache, and close also drops the Resources, which only the asset branch needs.
 */
package org.braravik.dress.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.calnetec.mode.ImageMessage;
import com.braravik.headdata.Screen;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.braravik.dress.disposeimage.ImageDecoder;

public class ResourceLoader implements Screen {

	/**
	 * Keyed by the ImageMessage alone, so a BUTTON and an ORIGINAL load of the same message share
	 * one entry and the later put replaces the earlier. Soft references let the garbage collector
	 * reclaim bitmaps under memory pressure; the entry then stays with a cleared reference. Every
	 * access locks the map itself.
	 */
	private HashMap<ImageMessage, SoftReference<Bitmap>> imageCache = new HashMap<ImageMessage, SoftReference<Bitmap>>();

	public Resources resources;


	public ResourceLoader(Resources resources) {
		this.resources = resources;
	}

	/**
	 * @param imageMessage
	 *            图像信息（存储类型及图片路径）
	 * @param imageType
	 *            加载按钮图还是原图
	 * @param imageCallback
	 *            回调方法，这里是图像加载完成后调用回调方法
	 * @return 如果图像在缓存中已经存在就返回这个图像，否则返回null，等待回调方法调用
	 */
	public Bitmap loadDrawable(final ImageMessage imageMessage,
			final ImageType imageType, final ImageCallback imageCallback) {
		// The lock covers only the lookup, so decoding never runs while other threads wait on the
		// cache.
		synchronized (imageCache) {
			if (imageCache.containsKey(imageMessage)) {
				SoftReference<Bitmap> softReference = imageCache.get(imageMessage);
				Bitmap bitmap = softReference.get();
				// A cleared reference, or a cached failed load (a reference to null), falls
				// through to a fresh load.
				if (bitmap != null) {
					return bitmap;
				}
			}
		}
		// new Handler() binds to the calling thread's Looper, so loadDrawable must be called on a
		// thread that has one, such as the UI thread; the callback runs on that thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Bitmap) message.obj, imageMessage,
						imageType);
			}
		};
		// Each uncached request starts its own thread; nothing merges concurrent requests for the
		// same key.
		new Thread() {
			public void run() {
				Bitmap bitmap2 = loadImage(imageMessage, imageType);
				synchronized (imageCache) {
					// A null result is cached too; the next request sees a null referent and
					// reloads.
					imageCache.put(imageMessage, new SoftReference<Bitmap>(bitmap2));
				}
				// The bitmap travels in message.obj with what 0 and may be null, so callbacks must
				// accept null.
				Message message = handler.obtainMessage(0, bitmap2);
				handler.sendMessage(message);
			}
		}.start();
		// Null here means the bitmap will arrive through the callback, not that loading failed.
		return null;
	}

	/**
	 * 按存储类型加载图片
	 */
	public Bitmap loadImage(ImageMessage imageMessage, ImageType imageType) {
		// A null message or an empty storage type yields null without touching storage.
		if (imageMessage == null || imageMessage.getStorageType() == null
				|| imageMessage.getStorageType().length() <= 0) {
			return null;
		}
		Bitmap bitmap = null;
		// 表示从assets 里面读取图片，失败时按路径解码
		if (imageMessage.getStorageType().equalsIgnoreCase("assets")) {

			InputStream is = null;
			BufferedInputStream bis = null;
			// A load thread may still be here after close() has cleared the field: no image then.
			Resources res = resources;
			if (res == null) {
				return null;
			}
			try {
				is = res
						.getAssets()
						.open(imageType == ImageType.BUTTON ? imageMessage
								.getButtonImagePath() : imageMessage
								.getOriginalImagePath());
				// An 8192-byte buffer cuts the number of small reads the decoder makes on the
				// asset stream.
				bis = new BufferedInputStream(is, 8192);
				bitmap = ImageDecoder.decode(bis, imageType);

				bis.close();
				is.close();

			} catch (IOException e) {

				// Any IOException from opening or reading the asset retries the same path through
				// ImageDecoder's path-based decode; a missing file there is only printed, and
				// bitmap keeps whatever it held.
				try {
					bitmap = ImageDecoder
							.decode(imageType == ImageType.BUTTON ? imageMessage
									.getButtonImagePath() : imageMessage
									.getOriginalImagePath());
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}

			} finally {
				// Runs on every path, so streams opened before a failure are closed; a second
				// close after the explicit ones is swallowed.
				closeQuietly(bis);
				closeQuietly(is);
			}
		}
		// 读取SDCard中的图片
		else if (imageMessage.getStorageType().equalsIgnoreCase("SDCard")) {
			File file = null;
			FileInputStream fis = null;
			BufferedInputStream bis = null;
			try {
				// The image type picks the path: BUTTON reads the button image, anything else the
				// original.
				file = new File(imageType == ImageType.BUTTON ? imageMessage
						.getButtonImagePath() : imageMessage
						.getOriginalImagePath());
				fis = new FileInputStream(file);
				bis = new BufferedInputStream(fis, 8192);

				BitmapFactory.Options options = new BitmapFactory.Options();
				// BitmapFactory treats a sample size below 1 as 1, so the image decodes at full
				// size.
				options.inSampleSize = 0;
				// RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888; a 100x100 button takes
				// 20,000 bytes instead of 40,000, but loses alpha.
				if (imageType == ImageType.BUTTON) {
					options.inPreferredConfig = Bitmap.Config.RGB_565;
				} else {
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				}

				options.inPurgeable = true;// 同时设置才会有效
				options.inInputShareable = true;// 当系统内存不足时可以回收

				bitmap = BitmapFactory.decodeStream(bis, null, options);

				bis.close();
				fis.close();
			} catch (IOException e) {
				// A missing file makes FileInputStream throw FileNotFoundException, an
				// IOException, so bitmap stays null.
				e.printStackTrace();
			}
		}
		// 其他存储类型同样按文件路径读取
		else {
			File file = null;
			FileInputStream fis = null;
			BufferedInputStream bis = null;
			try {
				// Decodes exactly like the SDCard branch; every storage type other than assets and
				// SDCard, compared ignoring case, ends here.
				file = new File(imageType == ImageType.BUTTON ? imageMessage
						.getButtonImagePath() : imageMessage
						.getOriginalImagePath());
				fis = new FileInputStream(file);
				bis = new BufferedInputStream(fis, 8192);

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 0;
				if (imageType == ImageType.BUTTON) {
					options.inPreferredConfig = Bitmap.Config.RGB_565;
				} else {
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				}

				options.inPurgeable = true;// 同时设置才会有效
				options.inInputShareable = true;// 当系统内存不足时可以回收

				bitmap = BitmapFactory.decodeStream(bis, null, options);

				bis.close();
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Null-safe, and swallows the IOException so cleanup cannot hide the method's result.
	 */
	private static void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 回调接口，因为资源文件的加载使用线程，所以需要使用回调函数，通知UI界面更新
	 */
	public interface ImageCallback {
		/**
		 * Called on the requesting thread's Looper with the decoded bitmap, or null when loading
		 * failed.
		 */
		void imageLoaded(Bitmap bitmap, ImageMessage imageMessage,
				ImageType imageType);
	}

	/**
	 * Selects both which path of the ImageMessage is read and, for file decoding, the pixel
	 * format.
	 */
	public enum ImageType {
		BUTTON, // 表示加载小按钮上面的图片
		ORIGINAL // 表示加载原图
	}

	/**
	 * Clears the cache and resources; an asset load still running afterwards yields null.
	 */
	public void close() {
		destroy();
		// After this, asset loads return null, while file-path loads keep working because they
		// never use resources.
		resources = null;
	}

	/**
	 * Same effect as destroy: empties the cache but keeps resources.
	 */
	public void removeAllView() {

		if (imageCache != null) {
			synchronized (imageCache) {
				imageCache.clear();
			}
		}
	}

	/**
	 * Screen callback with no work to do here.
	 */
	public void show() {

	}

	public void destroy() {

		if (imageCache != null) {
			synchronized (imageCache) {
				imageCache.clear();
			}
		}
	}

	/**
	 * Screen callback with no work; the cache needs no setup beyond its field initializer.
	 */
	public void init() {

	}

}
