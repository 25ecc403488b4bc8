/*
 * Reads encrypted image data, decrypts it with DESCoder and a fixed key string, and returns a
 * Bitmap or raw bytes, or writes the plain data to a file. The stream methods read everything into
 * memory, decrypt the whole array, then decode it. loadDrawable adds a path-keyed cache of soft
 * references and a background thread that calls decode(String) and posts the result back through a
 * Handler. Most failures are swallowed and show up as a null result.
 */
package org.braravik.cartoonwo.disposeimage;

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

/**
 * 根据文件内容解密成文件
 * 
 */
public class ImageDecoder {
    /**
     * Keyed by file path; soft references let the collector reclaim bitmaps under memory pressure.
     * Each access synchronizes on the map because worker threads write to it.
     */
    private static HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * Runs on the thread that called loadDrawable; result may be null when decoding failed.
     */
    public interface ImageCallback {
		public void imageLoaded(Bitmap result, String name);
	}
    /**
     * Same as decode(InputStream) but asks for ARGB_4444, which uses 2 bytes per pixel instead of
     * 4 and keeps less color depth.
     */
    public static Bitmap decode1(InputStream bis)
    {
		Bitmap result = null;
		byte[] buffer = null;
		try {
			// Chunk size is at least 8192 bytes; available() is only an estimate, and the loop
			// reads until end of stream anyway.
			buffer = new byte[Math.max(bis.available(), 8192)];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int count;
			while((count = bis.read(buffer, 0, buffer.length)) != -1){
				baos.write(buffer, 0, count);
			}
			// The same variable holds first the full encrypted data, then the decrypted data.
			buffer = baos.toByteArray();
			buffer = DESCoder.decrypt(buffer, "baishunhuanian");
			BitmapFactory.Options options = new BitmapFactory.Options();
			// BitmapFactory treats values below 1 as 1, so the image is decoded at full size.
			options.inSampleSize = 0;
			options.inPreferredConfig = Bitmap.Config.ARGB_4444;
			options.inPurgeable = true;
			options.inInputShareable = true;
			result = BitmapFactory.decodeByteArray(buffer, 0,buffer.length, options);
			// Closes the caller's stream, so the caller cannot read from it afterwards.
			baos.close();
			bis.close();
		} catch (IOException e) {
			
		}catch(Exception e)
		{
			
		}finally{
			buffer = null;
		}
		return result;
    }
    /**
     * 图片解码
     * @return 返回图片
     */
    public static Bitmap decode(InputStream bis)
    {
		Bitmap result = null;
		byte[] buffer = null;
		try {
			buffer = new byte[Math.max(bis.available(), 8192)];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int count;
			while((count = bis.read(buffer, 0, buffer.length)) != -1){
				baos.write(buffer, 0, count);
			}
			buffer = baos.toByteArray();
			buffer = DESCoder.decrypt(buffer, "baishunhuanian");
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 0;
			options.inPreferredConfig =Bitmap.Config.ARGB_8888;
			options.inPurgeable = true;
			options.inInputShareable = true;
			result = BitmapFactory.decodeByteArray(buffer, 0,buffer.length, options);
			baos.close();
			bis.close();
		} catch (IOException e) {
			
		}catch(Exception e)
		{
			
		}finally{
			buffer = null;
		}
		return result;
    }

    /**
     * Reads and decrypts like decode but returns the bytes without building a Bitmap.
     */
    public static byte[] decodeToByteArray(InputStream bis)
    {
		byte[] buffer = null;
		try {
			buffer = new byte[Math.max(bis.available(), 8192)];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int count;
			while((count = bis.read(buffer, 0, buffer.length)) != -1){
				baos.write(buffer, 0, count);
			}
			buffer = DESCoder.decrypt(baos.toByteArray(), "baishunhuanian");
			baos.close();
			bis.close();
		} catch (IOException e) {
			
		}catch(Exception e)
		{
			
		}
		return buffer;
    }
    /**
     * On a cache hit, returns the bitmap at once and never calls the callback. On a miss, returns
     * null and delivers the bitmap later through imageCallback.
     */
    public static Bitmap loadDrawable(final String filePath,final ImageCallback imageCallback){  
        SoftReference<Bitmap> softReference;
        synchronized (imageCache) {
            softReference = imageCache.get(filePath);
        }
        // A hit needs both a map entry and a referent the collector has not cleared.
        if (softReference != null) {  
            Bitmap drawable = softReference.get();  
            if (drawable != null) {  
                return drawable;  
            }  
        }  
        // The no-argument Handler binds to the calling thread's Looper, so the caller needs one,
        // and imageLoaded runs there.
        final Handler handler=new Handler(){
            @Override
            public void handleMessage(Message message) {  
                imageCallback.imageLoaded((Bitmap)message.obj, filePath);  
            }  
        };  
        new Thread(){
            @Override  
            public void run() {  

                   try {
					Bitmap drawable = decode(filePath);
					synchronized (imageCache) {
						// A null result is cached too; its referent is null, so the next request
						// decodes again.
						imageCache.put(filePath, new SoftReference<Bitmap>(drawable));
					}
					
					Message message = handler.obtainMessage(0, drawable);
					
					handler.sendMessage(message);
				} catch (FileNotFoundException e) {
					if(e!=null)
						e.printStackTrace();
				}
                   
            }}.start();
        return null;  
    } 
    
    /**
     * 图片解码
     * @param filepath 
     * @return 返回图片
     * @throws FileNotFoundException 
     */
    public static Bitmap decode(String filepath) throws FileNotFoundException
    {
		File file = new File(filepath);
		Bitmap result = null;
		Log.e("--ImageDecoder-->decode-- >", filepath);
		if(file.exists())
		{
			FileInputStream fis = null;
			BufferedInputStream bis = null;
			byte[] buffer = null;
			try {
				fis = new FileInputStream(file);
				bis = new  BufferedInputStream(fis,8192);
				buffer = new byte[bis.available()];
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				while(bis.read(buffer, 0, buffer.length) != -1){
					baos.write(buffer);
				}
				buffer = DESCoder.decrypt(buffer, "baishunhuanian");
				result = BitmapFactory.decodeByteArray(buffer, 0,buffer.length);
				baos.close();
				bis.close();
				fis.close();
			} catch (IOException e) {
				
			}catch(Exception e)
			{
				
			}finally{
				// Closes the file stream again on every path; closing an already-closed
				// FileInputStream does nothing.
				if (fis != null) {
					try { fis.close(); } catch (IOException e) { }
				}
				fis = null;
				bis = null;
				buffer = null;
			}
		}else{
			
			throw new FileNotFoundException();
		}
		return result;
    }
    
    /**
     * 将加密文件解密成文件
     * @param file
     */
    public static void decodeToFile(File file)
    {
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		byte[] buffer = null;
		try {
			fis = new FileInputStream(file);
			bis = new  BufferedInputStream(fis,8192);
			buffer = new byte[bis.available()];
			String name = file.getName().substring(file.getName().lastIndexOf("\\")+1, file.getName().lastIndexOf("."))+".png";
			file = new File(file.getParentFile(), name);
			// Creates the target file, or truncates it if it already exists.
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos,8192);
			while(bis.read(buffer, 0, buffer.length) != -1){
				buffer = DESCoder.decrypt(buffer, "baishunhuanian");
			}
			bos.write(buffer);
			bos.flush();
			bos.close();
			fos.close();
			bis.close();
			fis.close();
		} catch (FileNotFoundException e) {
			
		} catch (IOException e) {
			
		}catch(Exception e)
		{
			
		}finally{
			if (fis != null) { try { fis.close(); } catch (IOException e) { } }
			if (fos != null) { try { fos.close(); } catch (IOException e) { } }
			fis = null;
			bis = null;
			bos = null;
			fos = null;
			buffer = null;
		}
    }
}
