/*
 * Loads images for an ImageMessage from the app's assets or from a file path, choosing the button
 * or original path by ImageType. loadDrawable first checks a map of soft references guarded by its
 * own lock and returns a cached Bitmap at once. On a miss it decodes on a new thread and passes
 * the result to an ImageCallback through a Handler on the calling thread. destroy, removeAllView
 * and close empty that cache, and close also drops resources, after which asset loads give null.
 */
package com.ralmebex.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.ralmebex.disposeimage.ImageDecoder;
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

public class ResourceLoader implements Screen {

	/**
	 * Source of the AssetManager used for "assets" storage; close sets it to null.
	 */
	public Resources	resources;

	/**
	 * Keyed by ImageMessage, so cache hits depend on its equals and hashCode; the collector may
	 * clear soft references under memory pressure, and get then returns null.
	 */
	private HashMap<ImageMessage, SoftReference<Bitmap>>	imageCache	= new HashMap<ImageMessage, SoftReference<Bitmap>>();

	public ResourceLoader(Resources resources) {
		this.resources = resources;
	}

	/**
	 * 加载图片资源，返回Bitmap，若不在缓存中，则会新开线程加载，加载完毕之后通过回调函数返回Bitmap
	 * 
	 * @param imageMessage
	 * @param imageType
	 * @param imageCallback
	 *            回调接口，需自己实现imageLoaded(Bitmap bitmap,ImageMessage
	 *            imgMessage,ImageType type)
	 * @return 缓存中的Bitmap，未缓存时返回null
	 */
	public Bitmap loadDrawable(final ImageMessage imageMessage, final ImageType imageType, final ImageCallback imageCallback) {
		// 如果缓存过就在缓存中取出数据
		synchronized (imageCache) {
			// A key can map to a cleared reference or to a stored null from a failed decode; both
			// cases fall through to a fresh load.
			if (imageCache.containsKey(imageMessage)) {
				SoftReference<Bitmap> softReference = imageCache.get(imageMessage);
				Bitmap bitmap = softReference.get();
				if (bitmap != null) {
					return bitmap;
				}
			}
		}

		// 不在缓存中则需要通过外界(Assets,SDCard)获取,利用线程异步加载数据
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Bitmap) message.obj, imageMessage, imageType);
			}
		};
		// Each miss starts its own thread, so two calls for the same key before the first finishes
		// both decode, and the later put wins.
		new Thread() {
			public void run() {
				Bitmap drawable = loadImage(imageMessage, imageType);
				// 返回数据需要100毫秒
				try {
					// Delivery waits 100 ms after decoding; an interrupt is only printed and the
					// load still completes.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				synchronized (imageCache) {
					imageCache.put(imageMessage, new SoftReference<Bitmap>(drawable));
				}
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		}.start();
		// A miss returns null here; the bitmap, which may itself be null, arrives later through
		// imageCallback.
		return null;
	}

	public Bitmap loadImage(final ImageMessage imageMessage, final ImageType imageType) {
		Bitmap bitmap = null;

		// A null message, or a null or empty storage type, skips every branch and returns null.
		if (imageMessage != null && imageMessage.getStorageType() != null && imageMessage.getStorageType().length() > 0) {
			if (imageMessage.getStorageType().equalsIgnoreCase("assets")) {
				// A load thread may still be here after close() has cleared the field: no image then.
				Resources res = resources;
				if (res == null) {
					return null;
				}
				try {
					InputStream is = res.getAssets().open(imageType == ImageType.BUTTON ? imageMessage.getButtonImagePath() : imageMessage.getOriginalImagePath());
					BufferedInputStream bis = new BufferedInputStream(is, 8 * 1024);
					bitmap = ImageDecoder.decode(bis, imageType);
					bis.close();
					is.close();
				} catch (IOException e) {
					// If the asset cannot be opened or read, the same path is retried with
					// ImageDecoder's path overload; a FileNotFoundException there leaves bitmap
					// null.
					try {
						bitmap = ImageDecoder.decode(imageType == ImageType.BUTTON ? imageMessage.getButtonImagePath() : imageMessage.getOriginalImagePath());
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
				}
			}

			else if (imageMessage.getStorageType().equalsIgnoreCase("SDCard")) {
				try {
					File file = new File(imageType == ImageType.BUTTON ? imageMessage.getButtonImagePath() : imageMessage.getOriginalImagePath());
					FileInputStream fis = new FileInputStream(file);
					BufferedInputStream bis = new BufferedInputStream(fis, 8 * 1024);
					BitmapFactory.Options options = new BitmapFactory.Options();
					// BitmapFactory treats a sample size below 1 as 1, so the image decodes at
					// full size; buttons use RGB_565 at 2 bytes per pixel, others ARGB_8888 at 4.
					options.inSampleSize = 0;
					if (imageType == ImageType.BUTTON) {
						options.inPreferredConfig = Bitmap.Config.RGB_565;
					} else {
						options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					}
					options.inPurgeable = true;
					options.inInputShareable = true;
					// A decode failure gives null from decodeStream; an IOException is swallowed
					// and bitmap stays null.
					bitmap = BitmapFactory.decodeStream(bis, null, options);
					bis.close();
					fis.close();
				} catch (IOException e) {
				}
			}

			else {
				try {
					File file = new File(imageType == ImageType.BUTTON ? imageMessage.getButtonImagePath() : imageMessage.getOriginalImagePath());
					FileInputStream fis = new FileInputStream(file);
					BufferedInputStream bis = new BufferedInputStream(fis, 8 * 1024);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 0;
					if (imageType == ImageType.BUTTON) {
						options.inPreferredConfig = Bitmap.Config.RGB_565;
					} else {
						options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					}
					options.inPurgeable = true;
					options.inInputShareable = true;
					bitmap = BitmapFactory.decodeStream(bis, null, options);
					bis.close();
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}

	/**
	 * Implemented by callers of loadDrawable; it receives the same message and type that were
	 * passed in, so one callback can serve many requests.
	 */
	public interface ImageCallback {
		public abstract void imageLoaded(Bitmap bitmap, ImageMessage imageMessage, ImageType imageType);
	}

	/**
	 * BUTTON selects getButtonImagePath and RGB_565 in file decodes; ORIGINAL selects
	 * getOriginalImagePath and ARGB_8888.
	 */
	public enum ImageType {
		BUTTON, ORIGINAL;
	}

	/**
	 * After close, resources is null, and an asset load still running yields null.
	 */
	public void close() {
		destroy();
		resources = null;
	}

	@Override
	public void show() {

	}

	@Override
	public void init() {

	}

	@Override
	public void destroy() {
		if (imageCache != null) {
			// Clears under the same lock as lookups and load-thread puts; a load still running can
			// put its result back afterwards.
			synchronized (imageCache) {
				imageCache.clear();
			}
		}
	}

	@Override
	public void removeAllView() {
		// Same effect as destroy: only the cache is emptied and resources stays set.
		if (imageCache != null) {
			synchronized (imageCache) {
				imageCache.clear();
			}
		}
	}

}
