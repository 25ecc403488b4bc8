/*
 * Encrypts images with DESCoder and one fixed string. It either writes an encrypted copy of an
 * existing file as a .bshn file beside it, or compresses a Bitmap to PNG and writes the encrypted
 * bytes to a given file. Both return true only after the last write and close, and both close
 * their streams quietly in finally.
 */
package com.ralmebex.disposeimage;

import android.graphics.Bitmap;

import com.ralmebex.utils.Print;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageEncoder {
	
	/**
	 * Skips null and ignores IOException, so cleanup never changes the method's result.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
	
	
	/** Returns true only when the encrypted file was written. */
	public static boolean encodeToFile(File fileTemp) {
		BufferedInputStream bis = null;
		FileInputStream fis = null;
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		byte[] tempbuffer = null;
		File file = null;
		
		try {
			fis = new FileInputStream(fileTemp);
			bis = new BufferedInputStream(fis, 8192);

			tempbuffer = new byte[bis.available()];
			// For example, photo.png gives photo.bshn; a name with no dot, such as photo, keeps
			// its whole name and also gives photo.bshn.
			int dot = fileTemp.getName().lastIndexOf(".");
			String fileHeadName = fileTemp.getName().substring(fileTemp.getName().lastIndexOf("\\") + 1, 
					dot < 0 ? fileTemp.getName().length() : dot)+".bshn";

			file = new File(fileTemp.getParentFile(), fileHeadName);
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos, 8192); 
			
			while (bis.read(tempbuffer, 0, tempbuffer.length) != -1) {
				tempbuffer = DESCoder.encrypt(tempbuffer, "baishunhuanian");
			}
			bos.write(tempbuffer);	
			
			bos.flush();
			bos.close();
			fos.close();
			bis.close();
			fis.close();
			return true;
		}catch (FileNotFoundException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		}
		finally {
			// Closing streams that were already closed on success does no harm; on failure this
			// releases whatever was opened.
			closeQuietly(bos);
			closeQuietly(fos);
			closeQuietly(bis);
			closeQuietly(fis);
			bis = null;
			fis = null;  
			file = null;
			bos = null;
			fos = null;
			tempbuffer = null;
		}
		return false;
	}  
	
	
	
	/** Returns true only when the encrypted file was written. */
	public static boolean encodeToFile(Bitmap bitmap, File fileTemp){
		Print.e("", "---encodeToFile---->","--0----->"+bitmap +" = "+ fileTemp);
		// A null bitmap or a null file returns false without creating anything.
		if (bitmap != null && fileTemp != null) {
			BufferedOutputStream bos = null;
			FileOutputStream fos = null;
			byte[] tempbuffer = null;
			ByteArrayOutputStream baops = null;
			
			try {  
				//压缩图片  
				baops = new ByteArrayOutputStream();
				
				// PNG is lossless, so Android ignores the quality value of 80.
				bitmap.compress(Bitmap.CompressFormat.PNG, 80, baops);
				tempbuffer = DESCoder.encrypt(baops.toByteArray(), "baishunhuanian");
				
				fos = new FileOutputStream(fileTemp);
				bos = new BufferedOutputStream(fos, 8192); 
				
				bos.write(tempbuffer, 0, tempbuffer.length);
				bos.flush();
				bos.close();
				fos.close();
				
				baops.close();
				return true;
			} catch (Exception e) {
			}finally {
				closeQuietly(bos);
				closeQuietly(fos);
				bos = null;
				fos = null;
				tempbuffer = null;
				baops = null;
			}
		}
		return false;
	}  

}
