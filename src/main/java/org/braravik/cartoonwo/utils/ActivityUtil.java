/*
 * Keeps process-wide static state: the current Activity, display width and usable height, density,
 * device id, network type and a Wi-Fi lock, plus helpers that free arrays, maps, bitmaps and
 * Screen objects. noTitleBar must run first in an Activity, because it stores the Activity that
 * DipToPixels, PixelsToDip and getNetType read, fills the size fields and the Wi-Fi manager, then
 * calls getNetType. A single static Handler receives order results sent through the
 * sendUiHandlerMsg overloads and moves UploadPhotoUIActivity or CartoonWo to the next step.
 * destroy releases the Wi-Fi lock and drops the manager.
 */
package org.braravik.cartoonwo.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;

import com.calnetec.mode.HttpData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.braravik.cartoonwo.CartoonWo;
import org.braravik.cartoonwo.mode.ImageMessage;
import org.braravik.cartoonwoForPay.UploadPhotoUIActivity;

public class ActivityUtil {
	/**
	 * Set by noTitleBar or setActivity; until then DipToPixels, PixelsToDip and getNetType
	 * dereference null and throw.
	 */
	private static Activity activity = null;
	public static String imei = "";
	public static int w = 0, h = 0, topBarHeight = 0;
	private static final int MESSAGE_WHAT = 4105;

	public static final int MESSAGE_WHAT_PLACE_ORDER_SUCCEED = 4106;
	public static final int MESSAGE_WHAT_PLACE_ORDER_FIELD = 4107;
	public static final int MESSAGE_WHAT_EDIT_ORDER_SUCCEED = 4108;
	public static final int MESSAGE_WHAT_EDIT_ORDER_FIELD = 4109;
	public static final int NET_WIFI = 0;
	public static final int NET_GPRS = 1;
	/**
	 * Stays NET_GPRS until getNetType sees an available Wi-Fi network; a missing or unavailable
	 * network leaves the last value in place.
	 */
	public static int NET_TYPE = NET_GPRS;

	public static float densityDpi;
	/**
	 * The no-argument constructor binds this Handler to the Looper of the thread that first loads
	 * this class, so that thread must have a Looper, normally the main thread, and handleMessage
	 * runs there.
	 */
	private static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Records success in Util.placeOrderIsSucceed before asking the upload activity, if
			// one exists, to start payment.
			case MESSAGE_WHAT_PLACE_ORDER_SUCCEED:
				Util.placeOrderIsSucceed = true;
				Print.e("ActivityUtil", "MESSAGE_WHAT_PLACE_ORDER_SUCCEED",
						"进入支付流程");

				if (UploadPhotoUIActivity.getInstance() != null) {
					UploadPhotoUIActivity.getInstance().comeToPay();
				}
				break;
			case MESSAGE_WHAT_PLACE_ORDER_FIELD:
				Util.placeOrderIsSucceed = false;
				if (UploadPhotoUIActivity.getInstance() != null) {
					UploadPhotoUIActivity.getInstance().messageToOrderFailed();
				}

				break;
			// Recycles the crop bitmap first, then either hands the gender with id 1 to the
			// registered callback or, with no callback, sets payState to 1; in both cases the
			// CartoonWo instance is destroyed last.
			case MESSAGE_WHAT_EDIT_ORDER_SUCCEED:

				recover(Util.Crop_PHOTO_FILE_Bitmap);

				if (CartoonWo.cartoonWoCallBackListener != null) {
					HttpData httpData = new HttpData();
					httpData.setSex(Util.gender);
					httpData.setId(1);

					CartoonWo.cartoonWoCallBackListener.callBack(httpData);
				}
				else{
					com.calnetec.util.Util.payState = 1;

				}
				Print.v("ActivityUtil", "MESSAGE_WHAT_EDIT_ORDER_SUCCEED",
						"返回主页");
				CartoonWo.getInstance().destory();

				break;
			}
		}
	};

	public static void noTitleBar(Activity activity) {
		// requestWindowFeature only works before the Activity adds its content, so call noTitleBar
		// before setContentView.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setActivity(activity);

		DisplayMetrics dm = new DisplayMetrics();

		dm = activity.getApplicationContext().getResources()
				.getDisplayMetrics();
		densityDpi = dm.densityDpi;

		// The exact width and height choose Util.screenType: 720x1280 gives 6 and 480x854 gives 7,
		// while an unlisted size such as 1080x1920 gives 0. The match uses the full height, before
		// the status bar is subtracted.
		w = dm.widthPixels;
		h = dm.heightPixels;

		// 按分辨率划分屏幕类型
		if (w == 540 && h == 960) {
			Util.screenType = 1;
		} else if (w == 800 && h == 1280) {
			Util.screenType = 2;
		} else if (w == 320 && h == 480) {
			Util.screenType = 3;
		} else if (w == 240 && h == 320) {
			Util.screenType = 4;
		} else if (w == 640 && h == 960) {
			Util.screenType = 5;
		} else if (w == 720 && h == 1280) {
			Util.screenType = 6;
		} else if (w == 480 && h == 854) {
			Util.screenType = 7;
		} else if (w == 600 && h == 1024) {
			Util.screenType = 8;
		} else {
			Util.screenType = 0;
		}
		Print.e("", "屏幕类型", " = w " + w + " h= " + h + " type = " + (int) Util.screenType
				+ "  dpi  = " + densityDpi);

		TelephonyManager telephonyManager = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		imei = telephonyManager.getDeviceId();

		// wm must be set before getNetType runs below, or no Wi-Fi lock can be created.
		wm = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);

		int sbar = getSbarH(activity);

		// From here on h is the height below the status bar: a 1280-pixel display with a 50-pixel
		// bar leaves 1230.
		h = h - sbar;

		Print.e("", "LayoutManager.h", " =  " + h + " = " + h);
		getNetType();
	}

	/**
	 * Reads the status_bar_height resource id by reflection from the platform's internal R.dimen
	 * class and converts it to pixels; any exception is printed and the result is 0, which leaves
	 * h at the full display height.
	 */
	public static int getSbarH(Activity pActivity) {

		int sbar = 0;

		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			sbar = pActivity.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
		Print.e("", "getSbarH", "------sbar---->" + sbar);

		return sbar;
	}

	public static Activity getActivity() {
		return activity;
	}

	public static void setActivity(Activity activity) {
		ActivityUtil.activity = activity;
	}

	/**
	 * Each overload fills the omitted values with null or 0 and forwards to the five-argument
	 * form; the overloads without a Handler use the static handler, whose switch acts only on the
	 * three order-result codes.
	 */
	public static void sendUiHandlerMsg(Handler handler, int what) {
		sendUiHandlerMsg(handler, what, null, 0, 0);
	}

	public static void sendUiHandlerMsg(Handler handler, int what, Object obj) {
		sendUiHandlerMsg(handler, what, obj, 0, 0);
	}

	public static void sendUiHandlerMsg(Handler handler, int what, Object obj,
			int arg1) {
		sendUiHandlerMsg(handler, what, obj, arg1, 0);
	}

	public static void sendUiHandlerMsg(int what) {
		sendUiHandlerMsg(handler, what, null, 0, 0);
	}

	public static void sendUiHandlerMsg(int what, Object obj) {
		sendUiHandlerMsg(handler, what, obj, 0, 0);
	}

	public static void sendUiHandlerMsg(int what, Object obj, int arg1) {
		sendUiHandlerMsg(handler, what, obj, arg1, 0);
	}

	public static void sendUiHandlerMsg(int what, Object obj, int arg1, int arg2) {
		sendUiHandlerMsg(handler, what, obj, arg1, arg2);
	}

	/**
	 * @param handler
	 *            :Handler类型 需要传入的handler what:int 类型 需要传入handlerMessage.what
	 *            obj:Object 类型 需要传入handlerMessage.obj arg1:int 类型
	 *            需要传入handlerMessage.arg1 arg2:int 类型 需要传入handlerMessage.arg2
	 */
	public static void sendUiHandlerMsg(Handler handler, int what, Object obj,
			int arg1, int arg2) {
		// A null handler drops the message without error; sendMessage only queues it, so handling
		// happens later on the handler's thread.
		if (handler != null) {
			Message msg = new Message();
			msg.what = what;
			msg.obj = obj;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			handler.sendMessage(msg);
		}
	}

	public static Handler getHandler() {
		return handler;
	}

	/**
	 * Adds 0.5 before truncating to round to the nearest pixel: with density 1.5, 3 dip gives 4.5
	 * + 0.5, so 5 pixels.
	 */
	public static int DipToPixels(int dip) {
		final float SCALE = activity.getResources().getDisplayMetrics().density;
		float valueDips = dip;

		return (int) (valueDips * SCALE + 0.5f);
	}

	/**
	 * Returns an unrounded float: with density 1.5, 5 pixels give about 3.33 dip.
	 */
	public static float PixelsToDip(int Pixels) {
		final float SCALE = activity.getResources().getDisplayMetrics().density;
		float dips = Pixels / SCALE;
		return dips;
	}

	private static WifiManager.WifiLock mWifiLock = null;
	private static WifiManager wm = null;

	/**
	 * Looks only at the active network; a type name matching WIFI, ignoring case, sets NET_WIFI
	 * and takes the Wi-Fi lock when wm is known, and any other available type sets NET_GPRS.
	 */
	public static void getNetType() {

		ConnectivityManager cm = (ConnectivityManager) ActivityUtil
				.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = cm.getActiveNetworkInfo();

		if (info != null && info.isAvailable()) {
			String typeName = info.getTypeName();

			if ("WIFI".equalsIgnoreCase(typeName)) {
				// The lock is created once and acquired only while it is not already held.
				if (wm != null) {
					if (mWifiLock == null) {
						mWifiLock = wm.createWifiLock("WifiService");
						// A reference-counted lock needs one release per acquire; the isHeld check
						// below keeps the count at one, so the single release in destroy frees it.
						mWifiLock.setReferenceCounted(true);
					}
					if (!mWifiLock.isHeld()) {
						mWifiLock.acquire();
					}
				}

				NET_TYPE = NET_WIFI;
			} else {
				NET_TYPE = NET_GPRS;
			}

		}

	}

	private void resleaseWIFI() {
		mWifiLock = wm.createWifiLock(null);

		if (mWifiLock != null && mWifiLock.isHeld()) {
			mWifiLock.release();
		}
	}

	public static final int CWJ_HEAP_SIZE = 8 * 1024 * 1024; // 8m
	public static final float TARGET_HEAP_UTILIZATION = 0.75f;

	/**
	 * 描述: 销毁列表中的每个 ImageMessage
	 */
	public static final void recoverImageMessage(ArrayList<ImageMessage> array) {

		// Null elements are skipped, and the list keeps its elements after their destroy calls.
		if (array != null) {
			for (int i = array.size() - 1; i >= 0; i--) {
				if ((array.get(i) != null)) {
					final ImageMessage temp = array.get(i);
					temp.destroy();
				}
			}

		}
	}

	/**
	 * Zeroes every element in place; the caller's array keeps its length and holds only zeros
	 * afterwards.
	 */
	public static final void recover(int[] array) {
		if (array != null) {
			for (int i = array.length - 1; i >= 0; i--) {
				if (array[i] != 0) {
					array[i] = 0;
				}
			}
			array = null;
		}
	}

	public static final void recover(short[] array) {
		if (array != null) {
			for (int i = array.length - 1; i >= 0; i--) {
				if (array[i] != 0) {
					array[i] = 0;
				}
			}
			array = null;
		}
	}

	public static final void recover(byte[] array) {
		if (array != null) {
			for (int i = array.length - 1; i >= 0; i--) {
				if (array[i] != 0) {
					array[i] = 0;
				}
			}
			array = null;
		}
	}

	/**
	 * Each row is zeroed and then replaced with null, so the outer array keeps its length but
	 * holds only null rows.
	 */
	public static final void recover(int[][] array) {
		if (array != null) {
			for (int i = array.length - 1; i >= 0; i--) {
				if (array[i] != null) {
					for (int j = array[i].length - 1; j >= 0; j--) {
						if (array[i][j] != 0) {
							array[i][j] = 0;
						}
					}
					array[i] = null;
				}
			}
			array = null;
		}
	}

	public static final void recover(long[] array) {
		if (array != null) {
			for (int i = array.length - 1; i >= 0; i--) {
				if (array[i] != 0) {
					array[i] = 0;
				}
			}
			array = null;
		}
	}

	public static final void recover(long[][] array) {
		if (array != null) {
			for (int i = array.length - 1; i >= 0; i--) {
				if (array[i] != null) {
					for (int j = array[i].length - 1; j >= 0; j--) {
						if (array[i][j] != 0) {
							array[i][j] = 0;
						}
					}
					array[i] = null;
				}
			}
			array = null;
		}
	}

	public static final void recover(boolean[] array) {
		if (array != null) {
			array = null;
		}
	}

	public static final void recover(boolean[][] array) {
		if (array != null) {
			for (int i = array.length - 1; i >= 0; i--) {
				if (array[i] != null) {
					array[i] = null;
				}
			}
			array = null;
		}
	}

	/**
	 * Bitmap elements are recycled and ViewGroup elements emptied of child views before the slot
	 * is nulled; other objects are only dropped from the array.
	 */
	public static final void recover(Object[] array) {
		if (array != null) {
			for (int i = array.length - 1; i >= 0; i--) {
				if (array[i] != null) {

					if (array[i] instanceof Bitmap) {
						((Bitmap) array[i]).recycle();
					} else if (array[i] instanceof ViewGroup) {
						((ViewGroup) array[i]).removeAllViews();
					}

					array[i] = null;
				}
			}
			array = null;
		}
	}

	/**
	 * Recycles and nulls each bitmap, then requests garbage collection once, after the loop.
	 */
	public static final void recover(Bitmap[] array) {
		if (array != null) {
			for (int i = array.length - 1; i >= 0; i--) {
				if (array[i] != null) {
					array[i].recycle();
					array[i] = null;
				}
			}
			array = null;
			System.gc();
		}
	}

	/**
	 * Inner maps are cleared before the outer one, so any other reference to an inner map also
	 * sees it empty.
	 */
	public static final void recover(HashMap<String, HashMap<String, String>> array) {
		if (array != null) {
			for (HashMap<String, String> value : array.values()) {
				if (value != null) {
					value.clear();
				}
			}
			array.clear();
		}
	}

	public static final void recover(ArrayList<HashMap<String, Object>>[] array) {
		if (array != null) {
			for (int i = array.length - 1; i >= 0; i--) {
				if (array[i] != null) {

					for (int j = 0; j < array[i].size(); j++) {
						array[i].get(j).clear();
					}

					array[i].clear();
				}
			}
			array = null;
		}
	}

	public static final void recover(ArrayList<HashMap<String, Object>> array) {
		if (array != null) {
			for (int i = array.size() - 1; i >= 0; i--) {
				if (array.get(i) != null) {
					array.get(i).clear();
				}
			}
		}
	}

	public static final void recover(Object[][] array) {
		if (array != null) {
			for (int i = array.length - 1; i >= 0; i--) {
				if (array[i] != null) {
					for (int j = array[i].length - 1; j >= 0; j--) {
						if (array[i][j] != null) {
							if (array[i][j] instanceof Bitmap) {
								((Bitmap) array[i][j]).recycle();
							}
						}

						array[i][j] = null;
					}
					array[i] = null;
				}
			}
			array = null;
		}
	}

	/**
	 * The isRecycled check makes repeated calls with the same bitmap harmless, which
	 * ImageMessage.destroy relies on.
	 */
	public static final void recover(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public static final void recoverNotRecy(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
		}
	}

	/**
	 * Delegates to the Screen's own destroy; for an ImageMessage that clears its fields and
	 * recycles its bitmaps.
	 */
	public static final void recover(Screen screen) {
		if (screen != null) {
			screen.destroy();
		}
	}

	public static final void recover(BitmapDrawable screen) {
		if (screen != null) {
			recover(screen.getBitmap());
		}
	}

	public static final void recover(Screen[] array) {
		if (array != null) {
			for (int i = array.length - 1; i >= 0; i--) {
				if (array[i] != null) {
					array[i].destroy();
					array[i] = null;
				}
			}
			array = null;
		}
	}

	/**
	 * Releases the Wi-Fi lock only if held, then drops it and wm, so getNetType creates no new
	 * lock until noTitleBar sets wm again; w, h, imei and the stored Activity are kept.
	 */
	public static final void destroy() {

		densityDpi = 0;
		if (mWifiLock != null && mWifiLock.isHeld()) {
			mWifiLock.release();
		}
		mWifiLock = null;

		wm = null;
	}
}
