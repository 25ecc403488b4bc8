/*
 * Reads an assets database on a background thread and reports to an optional listener. The
 * constructor creates the runnable, and start runs it on a new thread. That thread builds the
 * reader, runs check, closes the reader and calls callBack(null); on an exception it calls
 * error(e, 0) instead. destroy may run while the thread works, so both sides take the lock on this
 * object. The thread closes the reader only if destroy has not already done so.
 * loadFunctionGalleryResource returns a fixed four-item list.
 */
package com.ralmebex.mode;

import android.app.Activity;

import com.ralmebex.main.R;
import com.ralmebex.sql.AssetsDbReadSdcard;
import com.ralmebex.utils.Print;
import com.calnetec.call.CallBackListener;
import com.calnetec.mode.ImageMessage;
import com.braravik.headdata.Screen;

import java.util.ArrayList;

/****
 * 线程操作数据库
 * 
 */
public class DressingRoomLoadResource implements Screen {

	private Activity activity = null;
	/** 回调监听器 */
	CallBackListener callBackListener = null;

	/**
	 * 读取数据库的Thread
	 */
	AssetsDbReadSdcardThread assetsDbReadSdcardThread = null;
	/**
	 * 数据库读取
	 */
	AssetsDbReadSdcard assetsDbReadSdcard = null;

	public DressingRoomLoadResource(Activity activity) {
		this.activity = activity;
		init();

	}

	@Override
	public void init() {
		assetsDbReadSdcardThread = new AssetsDbReadSdcardThread();
	}

	@Override
	public void show() {

	}

	/***
	 * 启动线程
	 */
	public void start() {

		// Each call starts another thread that runs the same runnable and shares the same fields.
		new Thread(assetsDbReadSdcardThread).start();
	}

	/**
	 * 
	 * 加载功能栏资源
	 * 
	 * @param gender 资源的类型，
	 *            男或者女
	 * 
	 */
	public ArrayList<ImageMessage> loadFunctionGalleryResource(String gender) {

		// Items are added in the order rid 0, 10, 2, 12, and callers see that order.
		ArrayList<ImageMessage> temp = new ArrayList<ImageMessage>();

		temp.add(tempImageMessage(R.drawable.hair_un_selected,
				R.drawable.hair_selected, (byte) 0));
		temp.add(tempImageMessage(R.drawable.face_un_selected,
				R.drawable.face_selected, (byte) 10));
		temp.add(tempImageMessage(R.drawable.glasses_un_selected,
				R.drawable.glasses_selected, (byte) 2));
		temp.add(tempImageMessage(R.drawable.expression_un_selected,
				R.drawable.expression_selected, (byte) 12));

		return temp;
	}

	private ImageMessage tempImageMessage(int temId, int sId, byte rid) {
		ImageMessage temp = new ImageMessage();
		temp.setRid(rid);

		return temp;
	}

	public DressingRoomLoadResource setThreadListener(
			CallBackListener callBackListener) {
		this.callBackListener = callBackListener;
		return this;
	}

	@Override
	public void destroy() {
		// Under the lock, any reader the thread has published is closed and cleared; the thread's
		// later identity check then sees null and skips its own close.
		assetsDbReadSdcardThread = null;
		synchronized (this) {
			if (assetsDbReadSdcard != null) {
				assetsDbReadSdcard.close();
			}
			assetsDbReadSdcard = null;
		}

	}

	@Override
	public void removeAllView() {

	}

	/**
	 * 读取数据库的Thread
	 */
	private class AssetsDbReadSdcardThread implements Runnable {
		public AssetsDbReadSdcardThread() {

		}

		@Override
		public void run() {
			try {
				Print.e("", "---AssetsDbReadSdcardThread--->", "----0-->");
				AssetsDbReadSdcard db = new AssetsDbReadSdcard(
						activity.getResources(), activity);
				// Publishing the reader under the lock lets destroy close it while check is still
				// running.
				synchronized (DressingRoomLoadResource.this) {
					assetsDbReadSdcard = db;
				}
				db.check();

				Print.e("", "---AssetsDbReadSdcardThread--->", "----1-->"
						+ callBackListener);
				synchronized (DressingRoomLoadResource.this) {
					// The identity check means the reader is closed once, either here or by
					// destroy, never by both.
					if (assetsDbReadSdcard == db) {
						assetsDbReadSdcard.close();
						assetsDbReadSdcard = null;
					}
				}
				if (callBackListener != null) {
					callBackListener.callBack(null);
				}
			} catch (Exception e) {
				Print.e("", "---AssetsDbReadSdcardThread--->", "----error-->");
				if (callBackListener != null) {
					callBackListener.error(e, 0);
				}
				// After an error the listener is dropped, so a later run reports nothing unless
				// setThreadListener is called again.
				callBackListener = null;
			}
		}
	}

}
