/*
 * Encrypts image data with DESCoder and the same fixed key string ImageDecoder uses. One overload
 * turns an existing file into a sibling ".bshn" file; the other compresses a Bitmap to PNG and
 * encrypts it into a given file. Both return true only when the write reached its end, turn every
 * exception into false, and close their streams in finally through closeQuietly.
 */
package org.braravik.cartoonwo.disposeimage;

import android.graphics.Bitmap;
import android.util.Log;

import com.ralmebex.disposeimage.DESCoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件加密
 * 
 */
public class ImageEncoder {

	/**
	 * Ignores null and IOException, so finally blocks can close streams whatever state they
	 * reached, including streams already closed.
	 */
	private static void closeQuietly(Closeable c)
	{
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
		}
	}

	/** Returns true only when the encrypted file was written. */
	public static boolean encodeToFile(File file)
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
			int dot = file.getName().lastIndexOf(".");
			// Cuts the name at the last dot, or keeps all of it when there is none: "a.b.jpg"
			// becomes "a.b.bshn", and "pic" becomes "pic.bshn".
			String name = file.getName().substring(file.getName().lastIndexOf("\\")+1, dot < 0 ? file.getName().length() : dot)+".bshn";
			file = new File(file.getParentFile(), name);
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos,8192);
			while(bis.read(buffer, 0, buffer.length) != -1){
				buffer = DESCoder.encrypt(buffer, "baishunhuanian");
			}
			bos.write(buffer);
			bos.flush();
			bos.close();
			fos.close();
			bis.close();
			fis.close();
			return true;
		} 
		catch (FileNotFoundException e) {
			
		} catch (IOException e) {
			
		}catch(Exception e)
			{
			
			}finally{
				closeQuietly(bos);
				closeQuietly(fos);
				closeQuietly(bis);
				closeQuietly(fis);
				fis = null;
				bis = null;
				bos = null;
				fos = null;
				buffer = null;
			}
		return false;
	}
	 /**
     * 图片加密; true only when the encrypted file was written
     */
    public static boolean encodeToFile(Bitmap b,File file)
    {
    	Log.e("---encodeToFile---->", "--0----->"+b+" = "+file);
    	// Null arguments return false before anything is written.
    	if(null==b||null==file)
    		return false;
		byte[] buffer = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so Bitmap.compress ignores the quality value 80.
			b.compress(Bitmap.CompressFormat.PNG, 80, baos);
			buffer = DESCoder.encrypt(baos.toByteArray(), "baishunhuanian");
			// An existing file at this path is overwritten.
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos,8192);
			bos.write(buffer, 0, buffer.length);
			bos.flush();
			bos.close();
			fos.close();
			baos.close();
			return true;
		}catch(Exception e)
			{
			
			}finally{
				closeQuietly(bos);
				closeQuietly(fos);
				buffer = null;
			}
		return false;
    }
}
