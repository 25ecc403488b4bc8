/*
 * Holds process-wide static state and helpers for an Android app: display metrics, the device ID,
 * the network type, a message handler, resource teardown and the current time. noTitleBar is the
 * setup call: it stores the activity and Wi-Fi service, measures the screen into LayoutManager and
 * Util, and should run before the helpers that read activity or wm. Other code posts integer
 * message codes, declared near the end, through sendUiHandlerMsg to the shared handler, which
 * shows or hides the progress bar or refocuses the dressing controller. The recover overloads
 * empty arrays and collections and release bitmaps or Screen objects, and destroy resets the
 * cached density and Wi-Fi lock.
 */
package org.braravik.dress.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.calnetec.mode.ImageMessage;
import com.braravik.headdata.HeadResourceMessage;
import com.braravik.headdata.Screen;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.braravik.dress.customwidget.CustomProgressBarView;
import org.braravik.dress.dressingRoom.DressingRoomActivity;
import org.braravik.dress.dressingRoom.FunctionDressingControler;

public class ActivityUtil {
    public static final int NET_WIFI = 0;
    public static final int NET_GPRS = 1;
    public static final int CWJ_HEAP_SIZE = 8388608;
    public static final float TARGET_HEAP_UTILIZATION = 0.75f;
    /**
     * Screen density in dots per inch, filled by noTitleBar and set back to 0 by destroy.
     */
    public static float densityDpi = 0;

    /**
     * Device ID read in noTitleBar; it keeps its initial value until that call runs.
     */
    public static String imei = "";

    /**
     * Taken from DressingRoomActivity.instance when this class is first loaded, so it may be null
     * until noTitleBar or setActivity replaces it; DipToPixels, PixelsToDip and getNetType
     * dereference it without a check.
     */
    private static Activity activity = DressingRoomActivity.instance;
    private static AlertDialog.Builder dialog = null;
    private static boolean isShowDialog = false;

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of whichever thread
     * first initializes this class; handleMessage runs on that thread, which must be the UI thread
     * for the view calls below.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case ActivityUtil.MESSAGE_WHAT_PROGRESSBAR_SHOW:
                    // A positive arg1 picks a progress bar variant by its byte value; arg1 at or
                    // below 0, the default from the shorter sendUiHandlerMsg overloads, uses the
                    // plain instance. The cast keeps only the low byte, so an arg1 of 200 becomes
                    // -56 and takes the variant path with a negative type.
                    int type =  msg.arg1;
                    if(type > 0){
                        CustomProgressBarView.getInstance((byte)type).show();
                    }else{
                        CustomProgressBarView.getInstance().show();
                    }
                    break;
                case ActivityUtil.MESSAGE_WHAT_PROGRESSBAR_DISMISS:
                    // When no progress bar has been created yet, the dismiss message does nothing,
                    // so a dismiss without an earlier show does not create one.
                    if (CustomProgressBarView.instance != null) {
                        CustomProgressBarView.getInstance().dismiss();
                    }
                    break;
                case ActivityUtil.MESSAGE_ANI_RIGHT_MOVE:
                    Print.v("ActivityUtil","MESSAGE_ANI_RIGHT_MOVE","  setBitmapFouce ");
                    // Forwards to the dressing controller singleton on the handler's thread, after
                    // the queued message is delivered.
                    FunctionDressingControler.getInstance().setBitmapFouce();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Reference-counted lock created by getNetType the first time the active network is Wi-Fi, and
     * released by destroy.
     */
    private static WifiManager.WifiLock mWifiLock = null;
    /**
     * Set only by noTitleBar; while it is null, getNetType still updates NET_TYPE but takes no
     * lock.
     */
    private static WifiManager wm = null;
    /**
     * Holds NET_WIFI or NET_GPRS; starts as NET_GPRS and is changed only by getNetType when an
     * active network is available.
     */
    public static int NET_TYPE = NET_GPRS;
    

    /**
     * Must run before the activity's content view is set, because requestWindowFeature is only
     * accepted before that point; it also makes this activity the one the other helpers use.
     */
    public static void noTitleBar(Activity activity) {
        setActivity(activity);
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics dm = new DisplayMetrics();
        // The freshly built DisplayMetrics is replaced at once by the application's own metrics
        // object.
        dm = activity.getApplicationContext().getResources().getDisplayMetrics();
        densityDpi = dm.densityDpi;
        // w and h start as the full pixel size; h is later reduced by the status bar height, while
        // width and height keep the full size.
        LayoutManager.w = dm.widthPixels;
        LayoutManager.h = dm.heightPixels;
        LayoutManager.width = dm.widthPixels;
        LayoutManager.height = dm.heightPixels;
        // Only exact portrait sizes match; for example 720 by 1280 gives type 6, while the same
        // panel reported as 1280 by 720 falls through to type 0.
        if (LayoutManager.width == 540 && LayoutManager.height == 960) {
            Util.screenType = 1;
        } else if (LayoutManager.width == 800 && LayoutManager.height == 1280) {
            Util.screenType = 2;
        } else if (LayoutManager.width == 320 && LayoutManager.height == 480) {
            Util.screenType = 3;
        } else if (LayoutManager.width == 240 && LayoutManager.height == 320) {
            Util.screenType = 4;
        } else if (LayoutManager.width == 640 && LayoutManager.height == 960) {
            Util.screenType = 5;
        } else if (LayoutManager.width == 720 && LayoutManager.height == 1280) {
            Util.screenType = 6;
        } else if (LayoutManager.width == 480 && LayoutManager.height == 854) {
            Util.screenType = 7;
        } else if (LayoutManager.width == 600 && LayoutManager.height == 1024) {
            Util.screenType = 8;
        } else {
            Util.screenType = 0;
        }
        Print.e("", "屏幕类型", " = w " + LayoutManager.width + " h= " + LayoutManager.height + " type = " + (int) Util.screenType + "  dpi  = " + densityDpi);
        // Requires the phone-state permission on the device.
        imei = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

        // Kept for getNetType, which creates the Wi-Fi lock from it.
        wm = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        int statusBarHeight = 0;
        // If any step of the reflection lookup fails, the exception is printed and statusBarHeight
        // stays 0, leaving h at the full screen height.
        try {
            // status bar height is read from the hidden internal dimension resource
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field holds a resource ID, which is then resolved to a pixel size through this
            // activity's resources.
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = activity.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            if (e1 != null) {
                e1.printStackTrace();
            }
        }
        LayoutManager.topBarHeight = statusBarHeight;
        // For example, a 1280-pixel-high screen with a 50-pixel status bar leaves h at 1230 usable
        // pixels, while height stays 1280.
        LayoutManager.h = LayoutManager.h - statusBarHeight;
        Print.e("", "LayoutManager.h", " =  " + LayoutManager.h + " = " + LayoutManager.topBarHeight);

    }

    /**
     * 设置当前屏幕为没有状态栏
     *
     * @param activity 需要设置的activity
     */
    public static void noNotificationBar(Activity activity) {
        Window win = activity.getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Returns whatever was last stored, which can be null before setup.
     */
    public static Activity getActivity() {
        return activity;
    }

    /**
     * Replaces the activity used by DipToPixels, PixelsToDip and getNetType.
     */
    public static void setActivity(Activity activity) {
        ActivityUtil.activity = activity;
    }

    /**
     * 发送消息
     *
     * @param handler
     * @param what
     */
    public static void sendUiHandlerMsg(Handler handler, int what) {
        sendUiHandlerMsg(handler, what, null, 0, 0);
    }

    /**
     * 发送消息
     *
     * @param handler
     * @param what
     * @param obj
     */
    public static void sendUiHandlerMsg(Handler handler, int what, Object obj) {
        sendUiHandlerMsg(handler, what, obj, 0, 0);
    }

    public static void sendUiHandlerMsg(Handler handler, int what, Object obj, int arg1) {
        sendUiHandlerMsg(handler, what, obj, arg1, 0);
    }

    /**
     * The overloads without a Handler parameter all post to this class's own handler; the others
     * post to the caller's handler. Unspecified obj, arg1 and arg2 default to null, 0 and 0.
     */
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

    public static void sendUiHandlerMsg(Handler handler, int what, Object obj, int arg1, int arg2) {
        // A null handler drops the message without error. sendMessage only queues it for the
        // handler's thread, so the work runs later and not inside this call.
        if (handler != null) {
            Message msg = new Message();
            msg.what = what;
            msg.obj = obj;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            handler.sendMessage(msg);

        }
    }

    /**
     * Lets callers post to the same handler, and so the same thread, directly.
     */
    public static Handler getHandler() {
        return handler;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) pixels
     *
     * @param dip
     * @return
     */
    public static int DipToPixels(int dip) {
        // Adds 0.5 before truncating to round to the nearest pixel: at density 1.5, 11 dip is 16.5
        // + 0.5 = 17.0, giving 17 pixels.
        final float SCALE = activity.getResources().getDisplayMetrics().density;
        float valueDips = dip;
        return (int) (valueDips * SCALE + 0.5f);
    }

    public static float PixelsToDip(int Pixels) {
        final float SCALE = activity.getResources().getDisplayMetrics().density;
        // No rounding here: 30 pixels at density 1.5 gives 20.0 dip, and 31 pixels gives about
        // 20.67.
        final float dips = Pixels / SCALE;
        return dips;
    }

    /**
     * 获取网络状态
     */
    public static void getNetType() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // When no network is active, or it is not available, NET_TYPE keeps its previous value.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            String name = info.getTypeName();
            // Any active type other than Wi-Fi, such as mobile data, counts as NET_GPRS.
            if ("WIFI".equalsIgnoreCase(name)) {
                if (wm != null) {
                    if (mWifiLock == null) {
                        mWifiLock = wm.createWifiLock("WifiService");
                        mWifiLock.setReferenceCounted(true);
                    }
                    // The lock is acquired only when not already held, so repeated calls keep its
                    // count at one and the single release in destroy frees it.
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
        if (mWifiLock != null) {
            if (mWifiLock.isHeld()) {
                mWifiLock.release();
            }
        }
    }

    /**
     * Each HeadResourceMessage is destroyed as a Screen, from the end of the list backwards; the
     * list itself is neither cleared nor shortened, so it still holds the destroyed objects.
     */
    public static final void recoverHeadResourceMessage(ArrayList<HeadResourceMessage> headList) {
        if (headList != null) {
            for (int i = headList.size() - 1; i >= 0; i--) {
                if (headList.get(i) != null) {
                    Screen temp = headList.get(i);
                    temp.destroy();
                    temp = null;
                }
            }
            headList = null;
        }
    }

    /** 清除image资源 */
    public static final void recoverImageMessage(ArrayList<ImageMessage> array) {
        if (array != null) {
            for (int i = array.size() - 1; i >= 0; i--) {
                if (array.get(i) != null) {
                    ImageMessage temp = array.get(i);
                    temp.destroy();
                    temp = null;
                }
            }
            array = null;
        }
    }

    /**
     * Zeroes every element in place, last to first; the caller's array keeps its length and then
     * reads all zeros.
     */
    public static final void recover(int[] array) {
        if (array != null) {
            for (int i = array.length - 1; i >= 0; i--) {
                if (array[i] != 0)
                    array[i] = 0;
            }
            array = null;
        }
    }

    public static final void recover(short[] array) {
        if (array != null) {
            for (int i = array.length - 1; i >= 0; i--) {
                if (array[i] != 0)
                    array[i] = 0;
            }
            array = null;
        }
    }

    public static final void recover(byte[] array) {
        if (array != null) {
            for (int i = array.length - 1; i >= 0; i--) {
                if (array[i] != 0)
                    array[i] = 0;
            }
            array = null;
        }
    }

    /**
     * Each row is zeroed and then unlinked, so the caller's outer array ends up holding only null
     * rows.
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

    /**
     * Only the rows are unlinked; their values are not changed.
     */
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
     * Bitmaps are recycled and view groups emptied of children before each slot is cleared; other
     * objects are only unlinked.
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
     * After recycling every bitmap and clearing its slot, asks the runtime for a garbage
     * collection, which it may defer.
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
     * Empties every inner map and then the outer map, so the caller's map is left with no entries.
     */
    public static final void recover(HashMap<String, HashMap<String, String>> array) {
        if (array != null) {
            for (HashMap<String, String> inner : array.values()) {
                if (inner != null) {
                    inner.clear();
                }
            }
            array.clear();
            array = null;
        }
    }

    /**
     * Every element of each list must be a non-null map, since clear is called on each without a
     * check; each list is emptied after its maps.
     */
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

    /**
     * Clears each map but leaves it in the list, so the list keeps its size.
     */
    public static final void recover(ArrayList<HashMap<String, Object>> array) {
        if (array != null) {
            for (int i = array.size() - 1; i >= 0; i--) {
                if (array.get(i) != null) {
                    array.get(i).clear();
                }
            }
            array = null;
        }
    }

    /**
     * Recycles the bitmaps in each row, nulls every cell and then unlinks the row.
     */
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
     * A bitmap that is already recycled is left alone, so calling this twice on one bitmap is
     * allowed.
     */
    public static final void recover(Bitmap bitmap) {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }

    public static final void recoverNotRecy(Bitmap bitmap) {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap = null;
            }
        }
    }

    public static final void recover(Screen screen) {
        if (screen != null) {
            screen.destroy();
            screen = null;
        }
    }

    /**
     * Recycles the drawable's bitmap, so the drawable must not be drawn after this call.
     */
    public static final void recover(BitmapDrawable screen) {
        if (screen != null) {
            recover(screen.getBitmap());
            screen = null;
        }
    }

    /**
     * Destroys each non-null Screen from last to first and nulls its slot.
     */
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

    /** Resets the cached display density and Wi-Fi state. */

    public static final void destroy() {
        {
            densityDpi = 0;
            // Released only if held; since getNetType acquires the counted lock at most once, one
            // release frees it. Lock and manager are then dropped, so noTitleBar must run again
            // before getNetType can take a new lock.
            if (mWifiLock != null && mWifiLock.isHeld()) {
                mWifiLock.release();
            }
            mWifiLock = null;
            wm = null;
        }
    }

    //更新安装信息
    public static final int MESSAGE_UPDATE_NEW_APK = 2069;
    //首页常驻消息
    public static final int MESSAGE_SHOW_HOME = 2070;
    
    /**
     * These codes are Message.what values; only MESSAGE_WHAT_PROGRESSBAR_SHOW,
     * MESSAGE_WHAT_PROGRESSBAR_DISMISS and MESSAGE_ANI_RIGHT_MOVE are handled by this class's
     * handler, and the rest are for other handlers.
     */
    public static final int UPDATE_SELECT_HEAD_IS_SYSTEM = 2015;

    public static final int MESSAGE_ANI_RIGHT_MOVE = 2052;
    public static final int MESSAGE_ANI_DOWN_MOVE = 2053;

    public static final int MESSAGE_ANI_LEFT_MOVE = 2054;
    public static final int MESSAGE_ANI_DOWN_MOVE_OPEN = 2058;
    public static final int MESSAGE_ANI_UP_MOVE = 2055;
    public static final int MESSAGE_ANI_LEFT_MOVE1 = 2056;
    public static final int MESSAGE_ANI_UP_MOVE_OPEN = 2057;

    public static final int MESSAGE_LOGIN_OPERATION_FAILURE = 2051;        //登录失败
    /**
     * Base for the codes derived below; for example PROGRESSBAR_SHOW is 1987 + 3 = 1990 and
     * PROGRESSBAR_DISMISS is 1991. Offsets are not in order, and each new code must stay distinct
     * from the fixed values such as 2015 and 2051 to 2070 that share the same handlers.
     */
    private static final int MESSAGE_WHAT = 1987;
    public static final int MESSAGE_WHAT_EXIT_YES = MESSAGE_WHAT + 1;//退出程序OK
    public static final int MESSAGE_WHAT_EXIT_NO = MESSAGE_WHAT + 2; //退出程序 NO
    public static final int MESSAGE_WHAT_PROGRESSBAR_SHOW = MESSAGE_WHAT + 3;
    public static final int MESSAGE_WHAT_PROGRESSBAR_DISMISS = MESSAGE_WHAT + 4;
    public static final int MSG_UPDATA_GALLERYUI_MATERIAL = MESSAGE_WHAT + 7;
    public static final int MESSAGE_WHAT_HTTP_ERROR_MSG = MESSAGE_WHAT + 6;
    public static final int MESSAGE_WHAT_RANDOMWORD_HTTP_ERROR_MSG = MESSAGE_WHAT + 75;
    public static final int MESSAGE_WHAT_SELECT_EXPERSSION = MESSAGE_WHAT + 76;
    public static final int MESSAGE_WHAT_SHUOTU_HTTP_ERROR = MESSAGE_WHAT + 77;

    public static final int MESSAGE_WHAT_SEND_MANBOKER = MESSAGE_WHAT + 81;
    public static final int MESSAGE_WHAT_ALL_URL = MESSAGE_WHAT + 80;
    public static final int MESSAGE_WHAT_DIALOG_SHOW = MESSAGE_WHAT + 20;            //弹出对话框
    public static final int MESSAGE_WHAT_DIALOG_DISMISS = MESSAGE_WHAT + 21;    //关闭对话框
    public static final int MESSAGE_WHAT_DIALOG_ONITEM = MESSAGE_WHAT + 22;
    public static final int MESSAGE_WHAT_SAVAIMAGE_OK = MESSAGE_WHAT + 19;
    public static final int MESSAGE_WHAT_SHOWMENU = MESSAGE_WHAT + 18;

    public static final int MESSAGE_WHAT_HEAD_HAS = MESSAGE_WHAT + 23;
    public static final int MESSAGE_WHAT_ALBUM_HAS = MESSAGE_WHAT + 24;
    public static final int MESSAGE_WHAT_SETWORD = MESSAGE_WHAT + 17;
    public static final int MESSAGE_WHAT_SHUOTU_UPDATAANI = MESSAGE_WHAT + 26;
    public static final int MESSAGE_WHAT_SHUOTU_UPDATA_HEAD = MESSAGE_WHAT + 27;
    public static final int MESSAGE_LOGIN_SUCCEED = MESSAGE_WHAT + 59;
    public static final int MESSAGE_LOGIN_FAIL = MESSAGE_WHAT + 60;
    public static final int MESSAGE_REGISTER_SUCCEED = MESSAGE_WHAT + 61;
    public static final int MESSAGE_REGISTER_FAIL = MESSAGE_WHAT + 62;
    public static final int MESSAGE_REGISTER_USER_EXIST = MESSAGE_WHAT + 63;
    public static final int MESSAGE_DOWNLOAD_RANDOM_WORD = MESSAGE_WHAT + 57;
    public static final int MESSAGE_WHAT_INVITE_CODE = MESSAGE_WHAT + 58;

    public static final int MESSAGE_LOGIN_SHOW = MESSAGE_WHAT + 72;
    public static final int MESSAGE_LOGIN_SHOW_JC = MESSAGE_WHAT + 73;
    
    public static final int MSG_SHUOTU_DOWNALOAD_RESOURCElIST = MESSAGE_WHAT + 14;        //下载表情列表
    public static final int MSG_SHUOTU_DOWNALOAD_IMAGE = MESSAGE_WHAT + 15;    //下载表情图片
    public static final int MSG_SHUOTU_DOWNALOAD_IMAGE_FINISH = MESSAGE_WHAT + 16;

    public static final int MSG_SELECT_HEAD = MESSAGE_WHAT + 11;

    public static final int MSG_CAMEAE_TO = MESSAGE_WHAT + 9;

    public static final int MSG_DOWNLOAD_POTO = MESSAGE_WHAT + 12;

    public static final int MSG_UPDATA_ANIMATION = MESSAGE_WHAT + 13;

    public static final int MESSAGE_WHAT_NEWHAND = MESSAGE_WHAT + 52;
    public static final int MESSAGE_WHAT_SHUOTU_TIPS_WORD = MESSAGE_WHAT + 53;

    public static final int MSG_NO_INTENT_SECLECT = MESSAGE_WHAT + 54;
    public static final int MSG_DRESSING_ROOM_NO = MESSAGE_WHAT + 55;
    public static final int MSG_SHOW_ZS = MESSAGE_WHAT + 56;
    public static final int UPDATE_LOAD = MESSAGE_WHAT + 51;
    public static final int UPDATE_SELECT_HEAD_GALLERY = MESSAGE_WHAT + 50;
    public static final int MESSAGE_WHAT_HEAD_COMLETE = MESSAGE_WHAT + 78;
    public static final int CLICK_OK_HIGHT_LIGHT = MESSAGE_WHAT + 84;
    public static final int DRESSING_HIGHT_LIGHT = MESSAGE_WHAT + 85;
    public static final int DRESSING_SHOW_HEAD_MAX = MESSAGE_WHAT + 86;
    public static final int UPDATE_SHOW_ALL_LAYOUT = MESSAGE_WHAT + 87;
    public static final int UPDATE_SHOW_DRESSING = MESSAGE_WHAT + 88;

    /**
     * Reads the current local time once and copies it into Util's static fields for other code to
     * read.
     */
    public static final void getTime(){
        Time t = new Time();//重新构造Time对象
        t.setToNow();
        Util.year = t.year;
        // Time counts months from 0, so January is stored as 0 + 1 = 1.
        Util.month = t.month + 1;
        Util.day = t.monthDay;
        Util.hour = t.hour;
    }
}
