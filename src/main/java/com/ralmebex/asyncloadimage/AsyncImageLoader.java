/*
 * Loads drawables from URLs on a background thread and caches them in a map from URL to soft
 * reference, so the garbage collector may reclaim cached images when memory is short. loadDrawable
 * checks the map under its lock and returns a live drawable at once. Otherwise it returns null and
 * starts a thread that fetches the image through loadImageFromUrl and stores it in the map. That
 * thread then posts the drawable to a Handler, which calls the caller's ImageCallback.
 */
package com.ralmebex.asyncloadimage;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.ralmebex.utils.Print;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * 异步加载图片
 */
public class AsyncImageLoader {

	// SoftReference是软引用，是为了更好的为了系统回收变量  
	 private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();  	
	 public interface ImageCallback { 
		 /**
		  *加载图片的回调接口 
		  */
		 public void imageLoaded(ImageView imageView, Drawable imageDrawable, String imageUrl);
	}
	
	/**
	 * 加载图片，若有SoftReference功能就直接拿出来
	 *  若没有就通过handler + thread 加载
	 */
	public Drawable loadDrawable(final ImageView imageView, final String imageUrl,
			final ImageCallback imageCallback) {
		//先从缓存imageCache中查找
		synchronized (imageCache) {
		if (imageCache.containsKey(imageUrl)) {
			final SoftReference<Drawable> softReference = imageCache
					.get(imageUrl);
			//从软引用中拿出Drawable对象
			final Drawable cachedDrawable = softReference.get();
			// Null means the soft reference was cleared, so the code falls through and downloads
			// the image again.
			if (cachedDrawable != null) {
				// 成功拿出则必定是已加载过
				Print.d("AsyncImageLoader","loadDrawable","---2-->"+imageUrl);
				return cachedDrawable;
			}
		}
		}

		// 定义Handler接口
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				// The no-argument Handler binds to the looper of the thread that called
				// loadDrawable, so the callback runs on that thread.
				imageCallback.imageLoaded(imageView,
						(Drawable) message.obj, imageUrl);
			}
		};
		// 创建更新线程,加载网络图片
		new Thread() {
			@Override
			public void run() {

				Drawable drawable =loadImageFromUrl(imageUrl);
				//把新加载的Drawable对象放入SoftReference对象中
				synchronized (imageCache) {
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				}
				//更新message
				Message message = handler.obtainMessage(0, drawable);
				//调用handler handleMessage
				//会让imageView和drawable更新
				handler.sendMessage(message);
			}
		}.start();
		// Null means a download is in progress and the drawable will arrive through the callback.
		return null;

	}

	/**
	 * 根据Url获取网络图片
	 */
	public static Drawable loadImageFromUrl(String url) {

		URL m;
		InputStream i = null;
		Print.d("AsyncImageLoader","loadDrawable","---3-->"+url);
		try {
			// The fixed suffix "/50" is appended to every URL before it is opened.
			m = new URL(url+"/50");
			i = (InputStream) m.getContent();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Drawable d;
		try {
			d = Drawable.createFromStream(i, "src");
		} finally {
			if (i != null) {
				try {
					i.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return d;
	}
	
}
