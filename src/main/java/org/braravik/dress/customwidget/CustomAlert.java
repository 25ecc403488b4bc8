/*
 * Keeps one toast on screen for a chosen time by re-showing it on the main looper every 3300 ms
 * until a timer thread cancels it. setText changes the message, showToast starts the loop, and
 * stopToast ends it.
 */
package org.braravik.dress.customwidget;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class CustomAlert {

	private Context context = null;

	// 这个toast非常关键。
	// 这是容纳整个效果的容器，所有需要定时消失的提示内容都靠它。
	private Toast toast = null;

	// 这个handle也非常关键。
	// 这是保证定时（定时执行的message放在这个handle的队列中）的唯一句柄。
	private Handler handler = null;

	// 你要执行的内容
	private Runnable toastThread = new Runnable() {
		public void run() {
			toast.show();
			// Re-posting itself keeps the toast visible; e.g. showToast(10000) shows it at 0,
			// 3300, 6600 and 9900 ms, then stopToast runs at about 10000 ms.
			handler.postDelayed(toastThread, 3300);
		}
	};

	// 构造函数中初始化这两个句柄
	public CustomAlert(Context c) {
		context = c;
		handler = new Handler(context.getMainLooper());
		toast = Toast.makeText(context, "", 1);
	}

	// 设置你要显示的内容
	public void setText(String text) {
		toast.setText(text);
	}

	public void showToast(final long length) {
		handler.post(toastThread);

		Thread tt = new Thread() {

			public void run() {

				try {
					sleep(length);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				stopToast();
			}

		};
		tt.start();
	}

	public void stopToast() {
		handler.removeCallbacks(toastThread);
		toast.cancel();
	}
}
