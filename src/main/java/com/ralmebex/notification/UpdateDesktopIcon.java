/*
 * Keeps a launcher shortcut's icon in step with a pending-notification count stored in shared
 * preferences. Each change removes the shortcut and installs it again through launcher broadcasts.
 * The new icon is either the plain app icon or a composite that shrinks the icon and puts a
 * notification badge in its top-right corner. toUpdateDesktopIcon() raises the count and shows the
 * badge, while clearIconNum() cancels the status-bar notification, restores the plain icon and
 * resets the count. Both bitmaps are decoded once in the constructor and, together with the
 * context, are handed to ActivityUtil.recover in destroy().
 */
package com.ralmebex.notification;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.ralmebex.main.R;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.SharedPreferencesManager;
import com.braravik.headdata.Screen;

/**
 * <p>
 * Description: 更新桌面图标
 * </p>
 */
public class UpdateDesktopIcon implements Screen {
	private static final String TAG = "NotifacationIconActivity";

	/**
	 * Preference keys: the first holds the count as a decimal string, the second a flag whose
	 * value is UPDATE_ICON_NO or UPDATE_ICON_YES.
	 */
	private static final String UPDATE_ICON_NUMBER = "updateIconNumber";
	private static final String UPDATE_ICON = "update_icon";
	private static final String UPDATE_ICON_NO = "update_icon_no";
	private static final String UPDATE_ICON_YES = "update_icon_yes";

	private Bitmap icon = null;
	private Bitmap notificationIcon = null;
	private String packageName = null;
	/**
	 * Both the install and the uninstall broadcasts target this activity under the same shortcut
	 * name.
	 */
	private final String CLASS_NAME = "com.ralmebex.main.GroupActivity_SIMS";
	private Context context;

	public UpdateDesktopIcon(Context context) {
		this.context = context;
		icon = BitmapFactory.decodeResource(context.getResources(),R.drawable.icon);
		notificationIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_notification);
		packageName = context.getPackageName();
		Print.i("UpdateDesktopIcon", "UpdateDesktopIcon", "packageName:" + packageName);
	}

	/**
	 * 更新桌面图标
	 * 
	 * @param isUpdateIcon 为true时强制更新图标
	 */
	public void toUpdateDesktopIcon(boolean isUpdateIcon) {
		// A missing count starts at 0; a stored value that is not a decimal integer makes parseInt
		// throw.
		int iconNum = 0;
		SharedPreferencesManager sharedPreferences = new SharedPreferencesManager(context);
		if (sharedPreferences.getData(UPDATE_ICON_NUMBER) != null) {
			iconNum = Integer.parseInt(sharedPreferences.getData(UPDATE_ICON_NUMBER));
		}
		// The shortcut is rebuilt when forced, when the flag was never set, or when it reads
		// UPDATE_ICON_NO. For example, a stored count of 2 with no flag reinstalls the badged icon
		// and stores "3". With the flag at UPDATE_ICON_YES and no force, the count is written back
		// unchanged.
		if (isUpdateIcon || sharedPreferences.getData(UPDATE_ICON) == null || sharedPreferences.getData(UPDATE_ICON).equals(UPDATE_ICON_NO)) {
			deleteShortcut();
			installShortCut(icon, (iconNum + 1));
			iconNum = iconNum + 1;
		}
		sharedPreferences.setData(UPDATE_ICON_NUMBER, iconNum + "");
		sharedPreferences.close();
	}

	/**
	 * 清除桌面图标数字
	 */
	public void clearIconNum() {
		// 移除状态栏的通知标志
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(R.drawable.icon);
		SharedPreferencesManager sharedPreferences = new SharedPreferencesManager(context);
		// Only a stored count above zero triggers the rebuild. The flag then becomes
		// UPDATE_ICON_YES, so later unforced toUpdateDesktopIcon() calls leave the shortcut and
		// count as they are.
		if (sharedPreferences != null && sharedPreferences.getData(UPDATE_ICON_NUMBER) != null 
				&& Integer.parseInt(sharedPreferences.getData(UPDATE_ICON_NUMBER)) > 0) {
			deleteShortcut();
			installShortCut(icon, 0);
			sharedPreferences.setData(UPDATE_ICON_NUMBER, "0");
			sharedPreferences.setData(UPDATE_ICON, UPDATE_ICON_YES);
		}
		sharedPreferences.close();
	}

	/**
	 * Any nonzero number selects the badged composite, and the number's value itself is not drawn.
	 * The "duplicate" extra set to false asks the launcher not to add a second copy of the
	 * shortcut.
	 */
	private void installShortCut(Bitmap icon, int number) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.setComponent(new ComponentName(packageName, CLASS_NAME));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, "小人儿说");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

		if (number == 0) {
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
			shortcut.putExtra("duplicate", false);
			context.sendBroadcast(shortcut);
		} else {
			Bitmap bmp = generatorContactCountIcon(icon, notificationIcon);
			// The broadcast is sent only when a bitmap that has not been recycled was produced.
			if (bmp != null && !bmp.isRecycled()) {
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bmp);
				shortcut.putExtra("duplicate", false);
				context.sendBroadcast(shortcut);
			}
		}

	}

	/**
	 * Sends the uninstall broadcast with the same name and launch intent that installShortCut()
	 * builds.
	 */
	private void deleteShortcut() {
		Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		Print.e("", "deleteShortcut", "---deleteShortcut-0-->");
		shortcutIntent.setComponent(new ComponentName(packageName, CLASS_NAME));
		Print.e("", "deleteShortcut", "---deleteShortcut-1-->");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, "小人儿说");
		Print.e("", "deleteShortcut", "---deleteShortcut-2-->");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		Print.e("", "deleteShortcut", "---deleteShortcut-3-->");
		context.sendBroadcast(shortcut);
		Print.e("", "deleteShortcut", "---deleteShortcut-4-->");
	}

	/**
	 * Draws the icon scaled to the full system app icon size, then writes the count in bold black
	 * 16-pixel text. The text starts 18 pixels left of the right edge with its baseline at y 25.
	 */
	private Bitmap generatorContactCountIcon(Bitmap icon, int iconNum) {
		// 初始化画布
		int iconSize = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
		Print.d("", TAG, "the icon size is " + iconSize);
		Bitmap contactIcon = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(contactIcon);

		// 拷贝图片
		Paint iconPaint = new Paint();
		iconPaint.setDither(true);
		iconPaint.setFilterBitmap(true);
		Rect src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		Rect dst = new Rect(0, 0, iconSize, iconSize);
		canvas.drawBitmap(icon, src, dst, iconPaint);

		// 启用抗锯齿和使用设备的文本字距
		Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		countPaint.setColor(Color.BLACK);
		countPaint.setTextSize(16);
		countPaint.setTypeface(Typeface.DEFAULT_BOLD);
		canvas.drawText(iconNum + "", iconSize - 18, 25, countPaint);
		return contactIcon;
	}

	/**
	 * Builds the badged icon on a square canvas of the system app icon size: the app icon fills
	 * the middle three quarters and the badge fills the top-right three-eighths square. With a
	 * 48-pixel size the integer math gives the icon rect (6,6,42,42) and the badge rect
	 * (30,0,48,18).
	 */
	private Bitmap generatorContactCountIcon(Bitmap icon, Bitmap notificationIcon) {
		// 初始化画布
		int iconSize = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
		Print.d("", TAG, "the icon size is " + iconSize);
		Bitmap contactIcon = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(contactIcon);

		// 拷贝图片
		Paint iconPaint = new Paint();
		iconPaint.setDither(true);
		iconPaint.setFilterBitmap(true);
		Rect src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		Print.i(TAG, "", "src" + src);
		Rect dst = new Rect(iconSize * 1 / 8, iconSize * 1 / 8, iconSize * 7 / 8, iconSize * 7 / 8);
		Print.i(TAG, "", "dst:" + dst);
		canvas.drawBitmap(icon, src, dst, iconPaint);

		Rect src2 = new Rect(0, 0, notificationIcon.getWidth(), notificationIcon.getHeight());
		Print.i(TAG, "", "src2:" + src2);
		Rect des2 = new Rect(iconSize * 5 / 8, 0, iconSize, iconSize * 3 / 8);
		Print.i(TAG, "", "des2:" + des2);
		canvas.drawBitmap(notificationIcon, src2, des2, iconPaint);

		return contactIcon;

	}

	@Override
	public void show() {
	}

	@Override
	public void init() {
	}

	@Override
	public void destroy() {
		// Hands both bitmaps decoded in the constructor, and then the context, to
		// ActivityUtil.recover.
		ActivityUtil.recover(icon);
		ActivityUtil.recover(notificationIcon);
		ActivityUtil.recover(context);
	}

	@Override
	public void removeAllView() {

	}

}
