/*
 * Encrypts data with DESCoder and the same key string the decoder uses. One path encrypts an
 * existing file's bytes into a sibling file with a .bshn extension. The other compresses a bitmap
 * to PNG, encrypts it and writes it to a given file. Both swallow every exception and report the
 * outcome only through their boolean result.
 */
package org.braravik.dress.disposeimage;

import android.graphics.Bitmap;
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

public class ImageEncoder {

	/**
	 * Writes an encrypted copy of the file as a .bshn beside it.
	 *
	 * @param file
	 * @return true only when the copy was written
	 */
	public static boolean encodeToFile(File file) {
		byte[] temp = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			FileInputStream fis = new FileInputStream(file);
			bis = new BufferedInputStream(fis, 8 * 1024);
			temp = new byte[bis.available()];
			int dot = file.getName().lastIndexOf(".");
			// A name with no dot is kept whole, so "photo" and "photo.png" both give "photo.bshn".
			// The backslash search starts the name after any backslash it contains.
			String oldName = file.getName().substring(file.getName().lastIndexOf("\\") + 1, dot < 0 ? file.getName().length() : dot);
			String newFileName = oldName + ".bshn";
			File newFile = new File(file.getParentFile(), newFileName);
			// Opening the output before reading creates or truncates the target even if encryption
			// later fails.
			FileOutputStream fos = new FileOutputStream(newFile);
			bos = new BufferedOutputStream(fos, 8 * 1024);
			while (bis.read(temp, 0, temp.length) != -1) {
				temp = DESCoder.encrypt(temp, "baishunhuanian");
			}
			bos.write(temp);
			bos.flush();
			bos.close();
			fos.close();
			bis.close();
			fis.close();
			// The finally block still runs after this return. On the exception paths it closes
			// whichever buffered streams exist, which releases the file handles beneath them.
			return true;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		} finally {
			if (bis != null) try { bis.close(); } catch (IOException e) {}
			if (bos != null) try { bos.close(); } catch (IOException e) {}
			temp = null;
			bis = null;
			bos = null;
		}
		return false;
	}
	
	/**
	 * Compresses the bitmap as PNG, encrypts it and writes it to the file.
	 *
	 * @param bm
	 * @param file
	 * @return true only when the file was written
	 */
	public static boolean encodeToFile(Bitmap bm,File file){
		Log.e("---encodeToFile---->", "--0----->"+bm+" = "+file);
		// A null bitmap or file returns false without touching the disk.
		if(bm!=null&&file!=null){
			byte[] temp = null;
			FileOutputStream fos = null;
			try{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so the encoder ignores the quality value 80.
				bm.compress(Bitmap.CompressFormat.PNG, 80, baos);
				temp = DESCoder.encrypt(baos.toByteArray(), "baishunhuanian");
		        // The target is opened only after compression and encryption succeed, so a failure
		        // there leaves an existing file untouched.
		        fos = new FileOutputStream(file);
		        BufferedOutputStream bos = new BufferedOutputStream(fos, 8*1024);
		        bos.write(temp,0,temp.length);
		        bos.flush();
		        bos.close();
		        fos.close(); 
		        baos.close();
		        return true;
			}catch(Exception e){}
			finally{
				if (fos != null) try { fos.close(); } catch (IOException e) {}
				temp = null;
			}
		}
		return false;
	}

}
