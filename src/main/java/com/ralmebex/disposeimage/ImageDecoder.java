/*
 * Turns encrypted image data back into usable form. Each path reads all the bytes from a stream or
 * file and passes them through DESCoder.decrypt with one fixed string. The plain bytes then go to
 * BitmapFactory, back to the caller, or into a .png file. loadDrawable adds a cache keyed by path,
 * decodes cache misses on a new thread, and reports the result through a Handler and
 * ImageCallback. Decode failures are swallowed and reach callers as null.
 */
package com.ralmebex.disposeimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.ralmebex.utils.Print;
import com.ralmebex.utils.ResourceLoader;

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

public class ImageDecoder {
	/**
	 * Holds each bitmap through a soft reference, so the system may reclaim it under memory
	 * pressure; callers and decode threads both touch the map, so every access locks on the map
	 * itself.
	 */
	private static HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	
		/** 
		 * 以最省内存的方式读取加密的图片 
		 */  
		public static Bitmap decode(InputStream bis) {  
			byte[] tempbuffer = null;
			ByteArrayOutputStream baops = null;
			Bitmap bitmap = null;
			
			try {  
				tempbuffer = new byte[8192];
				baops = new ByteArrayOutputStream();
				
				int len;
				// Collects the whole stream in chunks of up to 8192 bytes, because decryption
				// needs the complete ciphertext at once.
				while ((len = bis.read(tempbuffer, 0, tempbuffer.length)) != -1) {
					baops.write(tempbuffer, 0, len);
				}   
				
				tempbuffer = DESCoder.decrypt(baops.toByteArray(), "baishunhuanian");
				
				BitmapFactory.Options opt = new BitmapFactory.Options();  
				// BitmapFactory treats any sample size of 1 or less as 1, so the image keeps full
				// resolution.
				opt.inSampleSize = 0;  
				// ARGB_4444 keeps alpha at 2 bytes per pixel, half the size of ARGB_8888.
				opt.inPreferredConfig = Bitmap.Config.ARGB_4444;  
				opt.inPurgeable = true;  
				opt.inInputShareable = true;  
				//获取资源图片  
				bitmap = BitmapFactory.decodeByteArray(tempbuffer, 0, tempbuffer.length, opt);
				
				baops.close();
				bis.close();
			}catch (IOException e) {
			} catch (Exception e) {
			}finally {
				tempbuffer = null;
				baops = null;
			}  
			// The result is null when any step above threw, since every exception is caught, or
			// when BitmapFactory could not decode the bytes.
			return bitmap;
		}  
		

		public static Bitmap decode(InputStream bis, ResourceLoader.ImageType imageType) {  
			byte[] tempbuffer = null;
			ByteArrayOutputStream baops = null;
			Bitmap bitmap = null;
			
			try {  
				tempbuffer = new byte[8192];
				baops = new ByteArrayOutputStream();
				
				int len;
				while ((len = bis.read(tempbuffer, 0, tempbuffer.length)) != -1) {
					baops.write(tempbuffer, 0, len);
				}   
				
				tempbuffer = DESCoder.decrypt(baops.toByteArray(), "baishunhuanian");
				
				BitmapFactory.Options opt = new BitmapFactory.Options();  
				opt.inSampleSize = 0;  
				// Buttons drop alpha and use 2 bytes per pixel; other types keep alpha at 4, so a
				// 100x100 image takes 20000 bytes as a button and 40000 otherwise.
				if (imageType == ResourceLoader.ImageType.BUTTON) {
					opt.inPreferredConfig = Bitmap.Config.RGB_565; 
				}else {	
					opt.inPreferredConfig = Bitmap.Config.ARGB_8888; 
				}
				opt.inPurgeable = true;  
				opt.inInputShareable = true;  
				//获取资源图片  
				bitmap = BitmapFactory.decodeByteArray(tempbuffer, 0, tempbuffer.length, opt);
				
				baops.close();
				bis.close();
			}catch (IOException e) {
			} catch (Exception e) {
			}finally {
				tempbuffer = null;
				baops = null;
			}  
			return bitmap;
		}  

  
		/**
		 * Runs the same read and decrypt steps as decode but returns the plain bytes instead of
		 * building a Bitmap.
		 */
		public static byte[] decodeToByteArray(InputStream bis) {  
			byte[] tempbuffer = null;
			ByteArrayOutputStream baops = null;
			
			try {  
				tempbuffer = new byte[8192];  
				baops = new ByteArrayOutputStream();
				
				int len;
				while ((len = bis.read(tempbuffer, 0, tempbuffer.length)) != -1) {
					baops.write(tempbuffer, 0, len);
				}   
				
				tempbuffer = DESCoder.decrypt(baops.toByteArray(), "baishunhuanian");
				
				baops.close();
				bis.close();
				}catch (IOException e) {
				} catch (Exception e) {
				}finally {
					baops = null;
				}  
				return tempbuffer;
		}  
		
		
		/**
		 * Returns the cached Bitmap at once if the soft reference still holds one. Otherwise it
		 * returns null, decodes on a new thread and delivers the result later through
		 * imageCallback. A cleared reference, or a null that was cached earlier, counts as a miss
		 * and is decoded again.
		 */
		public static Bitmap loadDrawable(final String filePath, final ImageCallback imageCallback) {  
	        synchronized (imageCache) {
	        if (imageCache.containsKey(filePath)) {  
	            SoftReference<Bitmap> softReference = imageCache.get(filePath);  
	            Bitmap bitmap = softReference.get();  
	            if (bitmap != null) { 
	                return bitmap;  
	            }  
	        }  
	        }
	        // The Handler binds to the calling thread's Looper, so the caller needs one;
	        // imageLoaded then runs on that thread, not on the decode thread.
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
	                	Bitmap bitmap = decode(filePath);  
	                	synchronized (imageCache) {
	                		imageCache.put(filePath, new SoftReference<Bitmap>(bitmap));  
	                	}
	                    Message message = handler.obtainMessage(0, bitmap);  
	                    handler.sendMessage(message);  
	                } catch (FileNotFoundException e) {  
	                	// A missing file sends no message, so imageLoaded is never called for this
	                	// request.
	                	if(e != null){
	                		 e.printStackTrace();  
	                	}
	                }  
	            }  
	        }.start();  
	        return null;  
	    }  

		
		/**
		 * Unlike the stream overloads, this one throws FileNotFoundException when the file is
		 * missing; any failure after the file opens gives null.
		 */
		public static Bitmap decode(String filepath)  throws FileNotFoundException{
			File fileTemp = new File(filepath);
			BufferedInputStream bis = null;
			FileInputStream fis = null;
			byte[] tempbuffer = null;
			ByteArrayOutputStream baops = null;
			Bitmap bitmap = null;
			
			Print.e("", "--ImageDecoder-->decode-- >", filepath);
			if (fileTemp.exists()) {
				try {
					fis = new FileInputStream(fileTemp);
					bis = new BufferedInputStream(fis, 8192);

					tempbuffer = new byte[bis.available()];  
					baops = new ByteArrayOutputStream();
					
					while (bis.read(tempbuffer, 0, tempbuffer.length) != -1) {
						baops.write(tempbuffer);
					}   
					
					tempbuffer = DESCoder.decrypt(tempbuffer, "baishunhuanian");

					bitmap = BitmapFactory.decodeByteArray(tempbuffer, 0, tempbuffer.length);
					
					baops.close();
					bis.close();
					fis.close();
				}catch (IOException e) {
				} catch (Exception e) {
				}finally {
					// Closes the file stream again on every path, so it is released even when an
					// exception skipped the closes above.
					try { if (fis != null) fis.close(); } catch (IOException e) { }
					bis = null;
					fis = null;  
					tempbuffer = null;
					baops = null;
				}
				return bitmap;
			} else {
				throw new FileNotFoundException();
			}	
		}  
		
		
		/**
		 * Writes the decrypted content of fileTemp to a .png file in the same directory; failures
		 * are only printed.
		 */
		public static void decodeToFile(File fileTemp) {
			BufferedInputStream bis = null;
			FileInputStream fis = null;
			FileOutputStream fos = null;
			BufferedOutputStream bos = null;
			File fileHead = null;
			byte[] tempbuffer = null;
			
			try {
				fis = new FileInputStream(fileTemp);
				bis = new BufferedInputStream(fis, 8192);

				tempbuffer = new byte[bis.available()];
				// Takes the part of the name after any backslash and before the last dot, so
				// a.bshn becomes a.png; a name without a dot makes substring throw, and no output
				// file is created.
				String fileHeadName = fileTemp.getName().substring(fileTemp.getName().lastIndexOf("\\") + 1, 
						fileTemp.getName().lastIndexOf("."))+".png";

				fileHead = new File(fileTemp.getParentFile(), fileHeadName);
				fos = new FileOutputStream(fileHead);
				bos = new BufferedOutputStream(fos, 8192); 
			
				while (bis.read(tempbuffer, 0, tempbuffer.length) != -1) {
					tempbuffer = DESCoder.decrypt(tempbuffer, "baishunhuanian");
				}
				bos.write(tempbuffer);

				bos.flush();
				bos.close();
				fos.close();
				bis.close();
				fis.close();
			}catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				bis = null;
				fis = null;  
				
				bos = null;
				fos = null;
				tempbuffer = null;
			}
		}  


			
			/**
			 * Receives the decoded Bitmap, which may be null, together with the file path that was
			 * requested.
			 */
			public interface ImageCallback {  
				public void imageLoaded(Bitmap imageDrawable, String oa);  
			} 
}
