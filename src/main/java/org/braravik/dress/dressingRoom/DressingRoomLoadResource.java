/*
 * Prepares dressing-room resources. start() runs a background task that builds AssetsDbReadSdcard,
 * runs its check and closes it, then reports callBack(null) or error(e, 0) to the listener.
 * setThreadListener must be called before start() for the result to reach anyone.
 * loadFunctionGalleryResource builds the function-gallery entries from fixed drawable pairs, and
 * destroy closes any database still open.
 */
package org.braravik.dress.dressingRoom;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.calnetec.call.CallBackListener;
import com.calnetec.mode.ImageMessage;
import com.braravik.headdata.Screen;

import java.util.ArrayList;

import org.braravik.dress.R;
import org.braravik.dress.sql.AssetsDbReadSdcard;
import org.braravik.dress.utils.Print;
import org.braravik.dress.utils.Util;

/**
 * 
 * <p>Title: DressingRoomLoadResource.java</p>
 * <p>Description: 制作界面 加载界面资源 、开启动画</p>
 */

public class DressingRoomLoadResource implements Screen {
	private Activity activity = null;// 当前activty
	CallBackListener callBackListener = null;
	AssetsDbReadSdcardThread assetsDbReadSdcardThread = null;
	AssetsDbReadSdcard assetsDbReadSdcard = null;

	public DressingRoomLoadResource(Activity activity) {
		this.activity = activity;
		init();
	}

	@Override
	public void init() {
		assetsDbReadSdcardThread = new AssetsDbReadSdcardThread();
	}

	public void start() {
		new Thread(assetsDbReadSdcardThread).start();
	}

	/**
	 * Returns four entries in a fixed order, with rid values 0, 10, 2 and 12. The drawables are
	 * decoded on the calling thread.
	 */
	public ArrayList<ImageMessage> loadFunctionGalleryResource(String gender) {
		ArrayList<ImageMessage> temp = new ArrayList<ImageMessage>();
		temp.add(tempImageMessage(R.drawable.hair_selected, R.drawable.hair_un_selected,
				(byte) 0));
		temp.add(tempImageMessage(R.drawable.face_selected, R.drawable.face_un_selected,
				(byte) 10));
		temp.add(tempImageMessage(R.drawable.glasses_selected,
				R.drawable.glasses_un_selected,
				(byte) 2));
		temp.add(tempImageMessage(R.drawable.expression_selected,
				R.drawable.expression_un_selected,
				(byte) 12));
		return temp;
	}

	/**
	 * An id of -1 means no drawable. The normal image then falls back to
	 * Util.getloadddingBitmap(), and the selected image reuses the normal one when it exists.
	 * Resources are taken from DressingRoomActivity.getActivity(), so a live activity is needed.
	 */
	private ImageMessage tempImageMessage(int resId, int SelectResId, byte id) {
		ImageMessage temp = new ImageMessage();
		temp.setRid(id);
		if (resId == -1) {
			temp.setMinImage(Util.getloadddingBitmap());
		} else {
			temp.setMinImage(BitmapFactory.decodeResource(DressingRoomActivity.getActivity()
					.getResources(), resId));
		}
		if (SelectResId == -1) {
			if (temp.getMinImage() != null)
				temp.setSelectImage(temp.getMinImage());
			else
				temp.setSelectImage(Util.getloadddingBitmap());
		} else {
			temp.setSelectImage(BitmapFactory.decodeResource(DressingRoomActivity.getActivity()
					.getResources(), SelectResId));
		}
		return temp;
	}

	@Override
	public void show() {

	}

	public DressingRoomLoadResource setThreadListener(CallBackListener callBackListener) {
		this.callBackListener = callBackListener;
		return this;
	}

	private class AssetsDbReadSdcardThread implements Runnable {

		public AssetsDbReadSdcardThread() {
		}

		@Override
		public void run() {
			try {
				assetsDbReadSdcard = new AssetsDbReadSdcard(activity.getResources(), activity);
				assetsDbReadSdcard.check();
				assetsDbReadSdcard.close();
				// Nulling the field after close means destroy() closes only a database this task
				// left open.
				assetsDbReadSdcard = null;
				if (callBackListener != null)
					callBackListener.callBack(null);

			} catch (Exception e) {
				Print.e("", "---AssetsDbReadSdcardThread--->", "----error-1111->");
				if (callBackListener != null)
					callBackListener.error(e, 0);
				// After an error the listener is dropped, so a later start() reports nothing until
				// setThreadListener is called again.
				callBackListener = null;
			}
		}

	}

	@Override
	public void removeAllView() {

	}

	@Override
	public void destroy() {
		assetsDbReadSdcardThread = null;
		if (assetsDbReadSdcard != null)
			assetsDbReadSdcard.close();
		assetsDbReadSdcard = null;
	}
}
