/*
 * Turns DES-encrypted image data back into bitmaps or plain bytes. Every path reads the whole
 * source into memory, passes it to DESCoder.decrypt with one fixed key string, and then either
 * hands the result to BitmapFactory or writes it to disk. Every method swallows its exceptions,
 * and the bitmap methods return null on failure, so callers must null-check. loadDrawable puts a
 * path-keyed soft-reference cache in front of decode(String); the cache is shared between the
 * caller and a loader thread under its own lock, and uncached results arrive later through a
 * Handler callback.
 */
package org.braravik.dress.disposeimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralmebex.disposeimage.DESCoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.braravik.dress.utils.ResourceLoader;

public class ImageDecoder {

	/**
	 * Soft references let the VM reclaim cached bitmaps under memory pressure, so a key that is
	 * present can still yield null. Every access synchronizes on the map itself, because the
	 * loader thread in loadDrawable writes to it.
	 */
	private static HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Reads an encrypted image stream, decrypts it and decodes it as ARGB_4444.
	 *
	 * @param bis
	 * @return the bitmap, or null on failure
	 */
	public static Bitmap decode(InputStream bis) {
		Bitmap bitmap = null;
		byte[] temp = null;
		ByteArrayOutputStream baos = null;
		try {
			// available() is only an estimate, so the loop keeps reading until end of stream
			// whatever the buffer size. The buffer is at least 8 KiB: available() of 3000 gives an
			// 8192-byte buffer.
			temp = new byte[Math.max(bis.available(), 8 * 1024)];
			baos = new ByteArrayOutputStream();
			int len;
			while ((len = bis.read(temp, 0, temp.length)) != -1) {
				baos.write(temp, 0, len);
			}
			// Decryption needs the complete ciphertext, which is why the stream is drained into
			// baos first. The decrypted array then replaces the read buffer.
			temp = DESCoder.decrypt(baos.toByteArray(), "baishunhuanian");
			BitmapFactory.Options options = new BitmapFactory.Options();
			// BitmapFactory treats a sample size below 1 as 1, so the image decodes at full
			// resolution.
			options.inSampleSize = 0;
			// ARGB_4444 uses 2 bytes per pixel instead of the 4 of ARGB_8888, trading colour depth
			// for memory.
			options.inPreferredConfig = Bitmap.Config.ARGB_4444;
			// On older Android versions these two flags let the system purge pixel memory and
			// re-decode it from the shared input array. Newer versions ignore them.
			options.inPurgeable = true;
			options.inInputShareable = true;
			bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length, options);
			baos.close();
			// The caller's stream is closed here only when decoding gets this far. After an
			// exception it is left open.
			bis.close();
		} catch (IOException e) {
		} catch (Exception e) {
		} finally {
			temp = null;
			baos = null;
		}
		return bitmap;
	}

	/**
	 * Buttons are decoded as RGB_565, everything else as ARGB_8888.
	 *
	 * @param bis
	 * @param imageType
	 * @return the bitmap, or null on failure
	 */
	public static Bitmap decode(InputStream bis, ResourceLoader.ImageType imageType) {
		Bitmap bitmap = null;
		byte[] temp = null;
		ByteArrayOutputStream baos = null;
		try {
			temp = new byte[Math.max(bis.available(), 8 * 1024)];
			baos = new ByteArrayOutputStream();
			int len;
			while ((len = bis.read(temp, 0, temp.length)) != -1) {
				baos.write(temp, 0, len);
			}
			temp = DESCoder.decrypt(baos.toByteArray(), "baishunhuanian");
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 0;
			// RGB_565 drops alpha and uses 2 bytes per pixel, so button images must be opaque.
			// Every other type keeps alpha at 4 bytes per pixel.
			if (imageType == ResourceLoader.ImageType.BUTTON) {
				options.inPreferredConfig = Bitmap.Config.RGB_565;
			} else {
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			}
			options.inPurgeable = true;
			options.inInputShareable = true;
			bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length, options);
			baos.close();
			bis.close();
		} catch (IOException e) {
		} catch (Exception e) {
		} finally {
			temp = null;
			baos = null;
		}
		return bitmap;
	}

	/**
	 * decodeToByteArray <br/>
	 *
	 * @param bis
	 * @return the decrypted bytes
	 */
	public static byte[] decodeToByteArray(InputStream bis) {
		// temp is both the read buffer and the result. If decryption throws, the returned array is
		// the raw bytes read. If available() throws, the result is null.
		byte[] temp = null;
		ByteArrayOutputStream baos = null;
		try {
			temp = new byte[Math.max(bis.available(), 8 * 1024)];
			baos = new ByteArrayOutputStream();
			int len;
			while ((len = bis.read(temp, 0, temp.length)) != -1) {
				baos.write(temp, 0, len);
			}
			temp = DESCoder.decrypt(baos.toByteArray(), "baishunhuanian");
			baos.close();
			bis.close();
		} catch (IOException e) {
		} catch (Exception e) {
		} finally {
			baos = null;
		}
		return temp;
	}

	/**
	 *
	 * @param filePath
	 * @param imageCallback
	 * @return the cached bitmap, or null if it is being loaded in the background
	 */
	public static Bitmap loadDrawable(final String filePath, final ImageCallback imageCallback) {
		// 如果缓存过就直接返回缓存的内容
		synchronized (imageCache) {
			// An entry whose bitmap was reclaimed falls through to a fresh background decode
			// instead of returning null.
			if (imageCache.containsKey(filePath)) {
				SoftReference<Bitmap> softReference = imageCache.get(filePath);
				Bitmap bitmap = softReference.get();
				if (bitmap != null) {
					return bitmap;
				}
			}
		}
		// 如果缓存中没有，则开启一个线程解码并缓存，再通过handler回调
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Bitmap) message.obj, filePath);
			}
		};
		new Thread() {
			@Override
			public void run() {
				try {
					// decode returns null on failure, and that null is still cached and delivered.
					// Its reference reads as null, so the next call decodes again.
					Bitmap drawable = decode(filePath);
					synchronized (imageCache) {
						imageCache.put(filePath, new SoftReference<Bitmap>(drawable));
					}
					Message message = handler.obtainMessage(0, drawable);
					handler.sendMessage(message);
				} catch (FileNotFoundException e) {
					if (e != null)
						e.printStackTrace();
				}
			}
		}.start();
		return null;
	}

	/**
	 *
	 * @param filepath
	 * @return the bitmap, or null on failure
	 * @throws FileNotFoundException
	 */
	public static Bitmap decode(String filepath) throws FileNotFoundException {
		File file = new File(filepath);
		Bitmap bitmap = null;
		byte[] temp = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		// Logs every requested path at error level.
		Log.e("--ImageDecoder-->decode-- >", filepath);
		// A missing file is the only failure reported to the caller as an exception. Every other
		// error ends in a null return.
		if (!file.exists())
			throw new FileNotFoundException();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			bis = new BufferedInputStream(fis, 8 * 1024);
			temp = new byte[bis.available()];
			baos = new ByteArrayOutputStream();
			while (bis.read(temp, 0, temp.length) != -1) {
				baos.write(temp);
			}
			temp = DESCoder.decrypt(temp, "baishunhuanian");
			// No Options are passed here, so unlike the stream variants this decodes with
			// BitmapFactory's defaults.
			bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length);
			baos.close();
			bis.close();
			fis.close();
		} catch (IOException e) {
		} catch (Exception e) {
		} finally {
			temp = null;
			baos = null;
			bis = null;
			// fis is closed again here so the file handle is released even when reading or
			// decoding throws. Closing it a second time on success has no effect.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}

	/**
	 * Writes a decrypted copy of the file as a .png beside it.
	 *
	 * @param file
	 */
	public static void decodeToFile(File file) {
		byte[] temp = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(file);
			bis = new BufferedInputStream(fis, 8 * 1024);
			temp = new byte[bis.available()];
			// Takes the part of the name between the last backslash and the last dot, so
			// "cap.bshn" becomes "cap.png" in the same directory. A name with no dot makes
			// substring throw, the exception is swallowed, and no file is created.
			String oldName = file.getName().substring(file.getName().lastIndexOf("\\") + 1, file.getName().lastIndexOf("."));
			String newFileName = oldName + ".png";
			File newFile = new File(file.getParentFile(), newFileName);
			// The output file is created or truncated before any data is read.
			fos = new FileOutputStream(newFile);
			bos = new BufferedOutputStream(fos, 8 * 1024);
			while (bis.read(temp, 0, temp.length) != -1) {
				temp = DESCoder.decrypt(temp, "baishunhuanian");
			}
			bos.write(temp);
			bos.flush();
			bos.close();
			fos.close();
			bis.close();
			fis.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		} finally {
			temp = null;
			bis = null;
			bos = null;
			// Both raw streams are closed here so the handles are released whichever step threw.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Receives the loaded bitmap, which may be null, together with the path passed to
	 * loadDrawable, on the thread that called it.
	 */
	public interface ImageCallback {
		public void imageLoaded(Bitmap imageDrawable, String imageUrl);
	}
}
