/*
 * Opens the dressing room. onCreate tunes the VM heap, publishes the activity through a static
 * field, registers the hosting parent as FunctionDressingControler's callback listener when none
 * is set, and then posts a delayed message that creates the controller. Other code drives the
 * screen by passing message codes through sendUiHandlerMsg to the main-thread handler. That
 * handler shows or dismisses the progress spinner and refreshes the gallery and head display from
 * the static fields headIndex and lastIsCartoonwo and from Util.currentBitmap. onDestroy releases
 * the controller and clears the static instance.
 */
package org.braravik.dress.dressingRoom;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.Toast;

import dalvik.system.VMRuntime;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.braravik.dress.R;
import org.braravik.dress.call.DressingRoomCall;
import org.braravik.dress.customwidget.CustomProgressBarView;
import org.braravik.dress.utils.ActivityUtil;
import org.braravik.dress.utils.Print;
import org.braravik.dress.utils.Util;

/**
 * 
 * <p>
 * Title: DressingRoomActivity.java
 * </p>
 * <p>
 * Description:制作判断入口
 * </p>
 * 
 */
public class DressingRoomActivity extends Activity {

	private static final int MESSAGE_WHAT = 1987;
	/**
	 * These three codes are the what values that handler acts on. Callers pass them as id to
	 * sendUiHandlerMsg.
	 */
	public static final int MESSAGE_WHAT_LOAD_DRESSINGROOM = 2063; //显示DRG
	public static final int MSG_SHOW_ZS = 2043; //显示转圈
	public static final int MSG_UPDATA_GALLERYUI_MATERIAL_DRESSINGROOM = 2064; //更新DRG
	public static final int UPDATE_SELECT_HEAD_GALLERY = 2037;

	/**
	 * Set in onCreate and cleared in onDestroy. It is non-null only while an activity is live.
	 */
	public static DressingRoomActivity instance = null;
	public static boolean isCartoonwo = false;
	/**
	 * Read and reset by the gallery-update case. When true, the next update shows
	 * Util.currentBitmap instead of the entry at headIndex.
	 */
	public static boolean lastIsCartoonwo = false;
	public static int headIndex = 0;

	/**
	 * requestWindowFeature must be called before setContentView, because the window rejects
	 * feature requests once content is set.
	 */
	public static void noTitleBar(Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		// Asks the Dalvik runtime for a heap of at least 8 MiB (8 * 1024 * 1024 bytes) and a
		// target utilization of 75% before any bitmaps are loaded.
		VMRuntime.getRuntime().setMinimumHeapSize(8 * 1024 * 1024);
		VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);
		ActivityUtil.noTitleBar(this);
		// Published before the controller is built, so getInstance and getActivity return this
		// live activity rather than a new object.
		instance = this;
		// The group hosting the room takes the save callback on every path that opens it.
		if (FunctionDressingControler.callBackListener == null && getParent() instanceof DressingRoomCall) {
			FunctionDressingControler.setCallBackListener((DressingRoomCall) getParent());
		}
		Log.e("DressingRoomActivity", " start ");
		setContentView(R.layout.dressing_room_layout);
		// A posted runnable runs only after onCreate returns and the layout is set. Here it runs
		// 50 ms later.
		getHandler().postDelayed(runnable, 50);
	}
	
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			sendUiHandlerMsg(MESSAGE_WHAT_LOAD_DRESSINGROOM);
			Log.d("Han---updataShow->","--2-1->");
			// The runnable is already executing, so this only drops any other pending posts of the
			// same runnable.
			getHandler().removeCallbacks(this);
		}
	};

	/**
	 * When no activity is live, this returns an object made with new, not an activity started by
	 * the system. getActivity behaves identically.
	 */
	public static DressingRoomActivity getInstance() {
		return instance == null ? new DressingRoomActivity() : instance;
	}

	public static DressingRoomActivity getActivity() {
		return instance == null ? new DressingRoomActivity() : instance;
	}

	@Override
	protected void onDestroy() {
		// The controller is released and the static reference cleared, so later lookups never
		// return a destroyed activity.
		ActivityUtil.recover(FunctionDressingControler.instance);
		instance = null;
		System.gc();
		super.onDestroy();
	}

	/**
	 * Deletes a file, or a directory tree depth-first, and keeps going after failures while
	 * returning false if any entry was left behind. For a plain path, a file that is already gone
	 * counts as success because of the exists check. Inside a directory, each child's delete
	 * result counts directly. The directory itself is deleted last, because a non-empty directory
	 * cannot be removed.
	 */
	public boolean deletefile(String delpath) throws FileNotFoundException, IOException {
		boolean ok = true;
		try {

			File file = new File(delpath);
			if (!file.isDirectory()) {
				ok = file.delete() || !file.exists();

			} else if (file.isDirectory()) {
				String[] filelist = file.list();
				for (int i = 0; i < filelist.length; i++) {
					File delfile = new File(delpath + "/" + filelist[i]);
					if (!delfile.isDirectory()) {
						System.out.println("path=" + delfile.getPath());
						System.out.println("absolutepath=" + delfile.getAbsolutePath());
						System.out.println("name=" + delfile.getName());
						if (!delfile.delete())
							ok = false;
						System.out.println("删除文件成功");
					} else if (delfile.isDirectory()) {
						if (!deletefile(delpath + "/" + filelist[i]))
							ok = false;
					}
				}
				if (!file.delete())
					ok = false;
			}

		} catch (FileNotFoundException e) {
			System.out.println("deletefile() Exception:" + e.getMessage());
		}
		return ok;
	}

	public boolean isOnKeyDownClick = false;

	/**
	 * These overloads fill any missing arguments with null and 0, and the forms without a Handler
	 * target handler. All of them end in the five-argument form.
	 */
	public void sendUiHandlerMsg(Handler thread, int id) {
		sendUiHandlerMsg(thread, id, null, 0, 0);

	}

	public void sendUiHandlerMsg(Handler thread, int id, Object obj) {
		sendUiHandlerMsg(thread, id, obj, 0, 0);

	}

	public void sendUiHandlerMsg(Handler thread, int id, Object obj, int what) {
		sendUiHandlerMsg(thread, id, obj, what, 0);

	}

	public void sendUiHandlerMsg(int id) {
		sendUiHandlerMsg(handler, id, null, 0, 0);
	}

	public void sendUiHandlerMsg(int id, Object obj) {
		sendUiHandlerMsg(handler, id, obj, 0, 0);
	}

	public void sendUiHandlerMsg(int id, Object obj, int what) {
		sendUiHandlerMsg(handler, id, obj, what, 0);
	}

	public void sendUiHandlerMsg(int id, Object obj, int what, int what2) {
		sendUiHandlerMsg(handler, id, obj, what, what2);
	}

	/**
	 * A null target is ignored. id becomes what, obj is passed through, and the two ints travel as
	 * arg1 and arg2.
	 */
	public void sendUiHandlerMsg(Handler thread, int id, Object obj, int what, int what_arg) {
		if (thread != null) {
			Message msg = new Message();
			msg.what = id;
			msg.obj = obj;
			msg.arg1 = what;
			msg.arg2 = what_arg;
			thread.sendMessage(msg);
		}
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so it binds to the main Looper
	 * and every case below runs on the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_ZS:
				// The spinner is shown only while Util.downLoadWordState is false.
				if (!Util.downLoadWordState)
					CustomProgressBarView.getInstance().setShow((byte) 1).show();
				break;
			case MESSAGE_WHAT_LOAD_DRESSINGROOM:
				// getInstance is called only while no controller instance exists, so repeated load
				// messages do not touch an existing one.
				if (FunctionDressingControler.instance == null)
					FunctionDressingControler.getInstance();
				break;
			case MSG_UPDATA_GALLERYUI_MATERIAL_DRESSINGROOM:
				Print.v("DressingRoomActivity", "--MSG_UPDATA_GALLERYUI_MATERIAL_DRESSINGROOM-->",
						"    " + headIndex);
				// The material gallery is refreshed with the value 10 before the head display is
				// updated.
				FunctionDressingControler.getInstance().updataDRRGalleryMaterial(10);
				Log.e("---DressingRoomActivity-->",
						"-制作头像进入--gender =" + Util.gender + Util.currentBitmap
								+ lastIsCartoonwo + "--" + headIndex);
				// After a cartoon head was made, the update shows Util.currentBitmap if it exists
				// and is not recycled, and otherwise falls back to headIndex. The flag is then
				// reset, so only this one update takes the path.
				if (lastIsCartoonwo) {
					Print.e("DressingRoomActivity", "-----制作头像进入--->",
							"----headIndex--" + headIndex);
					if (null != Util.currentBitmap
							&& !Util.currentBitmap.isRecycled()) {
						String message = "";
						if (!message.equalsIgnoreCase("")) {
							Toast toast = Toast.makeText(DressingRoomActivity.this, message, Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 110);
							toast.show();
						}
						FunctionDressingControler.getInstance()
								.updataCartoonwoHeadShow(Util.currentBitmap);
					} else {
						FunctionDressingControler.getInstance().updataShow(headIndex);
					}
					lastIsCartoonwo = false;
				} else {
					Print.e("DressingRoomActivity", "-----点击头像进入--->",
							"----headIndex--" + headIndex);
					FunctionDressingControler.getInstance().updataShow(headIndex);
				}
				// Both paths end here: the update is flagged complete and the spinner dismissed.
				Util.isUpdateComplete = true;
				CustomProgressBarView.getInstance().dismiss();
				break;
			default:
				break;
			}

		}
	};

	public Handler getHandler() {
		return handler;
	}
}
