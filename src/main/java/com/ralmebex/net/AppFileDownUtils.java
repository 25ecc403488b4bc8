/*
 * Runs one HTTP download on its own thread: it opens the connection, copies the body into the
 * target file in 8 KB chunks, and closes the file, stream and connection whether the copy ends
 * normally or fails. Any error is only logged, so the starter of the thread gets no result or
 * signal.
 */
package com.ralmebex.net;

import android.app.Activity;
import android.os.Handler;

import com.ralmebex.utils.Print;
import com.ralmebex.utils.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载应用文件: a thread that downloads the file at url into Util.rootPath as name + ".apk".
 */
public class AppFileDownUtils extends Thread {
	private String url;
	private String name;

	public AppFileDownUtils(Activity activity, Handler handler, String url, String name) {
		this.url = url;
		this.name = name;
	}

	@Override
	public void run() {
		try {
			// Creates the folder first; mkdirs returns false when the folder already exists, and
			// that is ignored.
			new File(Util.rootPath).mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(20 * 1000);
			InputStream is = conn.getInputStream();
			OutputStream os;
			try {
				os = new BufferedOutputStream(new FileOutputStream(new File(Util.rootPath, name + ".apk")), 8192);
			} catch (IOException e) {
				is.close();
				conn.disconnect();
				throw e;
			}
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = is.read(buffer)) != -1) {
					os.write(buffer, 0, n);
				}
			} finally {
				os.close();
				is.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			Print.e("", "AppFileDownUtils", "download failed: " + e);
		}
	}
}
