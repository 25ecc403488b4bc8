/*
 * Scales, composes and saves Android bitmaps for layouts designed around a 480-pixel-wide screen.
 * Static fields hold the screen size, and the w-based helpers turn design units into pixels, so w
 * must be assigned before they are called. The other helpers scale to fixed pixel sizes, or paint
 * a source onto a new transparent ARGB_8888 bitmap at its origin and then scale the result. The
 * save methods write PNGs through buffered streams, and saveSdCard and SaveIconSDCard go through
 * saveBitmap2SDCard, which asks Util to scan the file after a successful write.
 */
package com.ralmebex.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class LayoutManager
{
  public static int width = 0;  
  public static int height = 0;   
  /**
   * The width that 480-unit design sizes are scaled to. While it is 0, every w-based size below
   * becomes 0.
   */
  public static  int w = 0;
  public static int h = 0;   
  public static int topBarHeight = 0;
  
    
  /**
   * Multiplies by w/480 and truncates. With w at 720, 280 becomes 420 and 93 becomes 139.
   */
  public static int GetValue(int val){
	 return  (int)(val*((double)w/480));
  }
  
  public static Bitmap ConvertBitmap(Bitmap bm)
  {
	  if(bm == null||bm.isRecycled())
	  {
		 return null;
	  }
	  // A square 280 design units wide. createScaledBitmap rejects a zero size, so this throws
	  // while w is 0.
	  int border = (int)(((double)w / 480)*280);
	  
	  return Bitmap.createScaledBitmap(bm, border, border, true);
  }
 
  public static Bitmap ConvertBitmap(Bitmap bm,int val)
  {
	  if(bm == null||bm.isRecycled())
	  {
		 return null;
	  }
	  
	  
	  // Same sizing as the one-argument form, with a size the caller chooses. Any failure, such as
	  // a zero border, returns the source unscaled instead of throwing.
	  int border = (int)(((double)w / 480)*val);
	  Print.v("", "test", val+",w:"+w+",border:"+border);
	  try {
		return Bitmap.createScaledBitmap(bm, border, border, true);
	} catch (Exception e) {
		return bm;
	}
  }
  
  public static Bitmap GetFrameBitmap(Bitmap bm)
  {
	  if(bm == null||bm.isRecycled())
	  {
		 return null;
	  }
	  
	  
	  // 93 design units, which is 139 pixels when w is 720. GetItemBitmap computes the same size.
	  int border = (int)(((double)w / 480)*93);
	  
	  return Bitmap.createScaledBitmap(bm, border, border, true);
  }
  
  public static Bitmap GetItemBitmap(Bitmap bm)
  {
	  if(bm == null||bm.isRecycled())
	  {
		 return null;
	  }
	  
	  
	  int border = (int)(((double)w / 480)*93);
	  
	  return Bitmap.createScaledBitmap(bm, border, border, true);
  }
  
  
  public static Bitmap getBitmap280(Bitmap bmBitmap, Canvas canvas,  Paint paint)
  {
	  if(bmBitmap == null||bmBitmap.isRecycled())
	  {
		  return null;
	  }
	  
	   // Stretches the whole source into a 280x280 area at the canvas origin, in raw canvas units
	   // rather than w-scaled ones. It returns the source itself, not the drawn canvas content.
	   Rect rect = new Rect(0, 0,bmBitmap.getWidth(), bmBitmap.getHeight());  
	   RectF rectf = new RectF( 
			     					0,
			     					0,
						     		280 ,
						     		280);
	   canvas.drawBitmap(bmBitmap, rect, rectf, paint);
	   return bmBitmap;
  }
  
  public static String saveSdCard(Bitmap bm, String albumPath_,Activity activity)
  {
	  // Returns an empty string, never null, for a missing or recycled bitmap or a failed write.
	  if(bm == null||bm.isRecycled())
	  {
		 return "";
	  }
	  
	  String absolutePath = "";
	  
	  try{
		  File folder = new File(albumPath_) ;
		  if(!folder.exists())
		  {
			  folder.mkdirs();
		  }

		 // The name joins a prefix, a second-resolution timestamp and a random UUID, so saves
		 // within the same second still get distinct names. The folder path is concatenated with
		 // no separator, so albumPath_ must end with one.
		 String  bitName = "braravik"+getSysNowTime() + UUID.randomUUID().toString();	
		 
		 File file = new File(albumPath_ + bitName +".png");
		 
		 if(file.exists())
		 {
			 file.canWrite();
		 }
		 
		 // The path is taken before writing and is cleared below if the write fails.
		 absolutePath = file.getAbsolutePath();
		 saveBitmap2SDCard(file, bm,activity);
	  }
	  catch(IOException ex)
	  {
		 absolutePath = "";
		 
	  }
	  return absolutePath;
  }
  
  /**
   * PNG is lossless, so the quality value 55 has no effect. Open, write and close errors reach
   * the caller.
   */
  public static void saveBitmap2SDCard(File file, Bitmap bm,Activity activity) throws IOException {  
	  
	  if(bm == null||bm.isRecycled())
	  {
		 return;
	  }
      
    // Both streams are closed in finally even when compress or flush throws, and the original
    // exception is then rethrown.
    FileOutputStream fos = null;  
    BufferedOutputStream bos = null;  
    
    try {  
        fos = new FileOutputStream(file);  
        bos = new BufferedOutputStream(fos,8192);  
        bm.compress(Bitmap.CompressFormat.PNG, 55, bos);  
        

      	
        bos.flush();  
    }catch (FileNotFoundException e) {  
    	throw e;
    }catch (IOException e) {  
    	throw e;
    }finally{  
    	
    	if(bos != null)
    	{
    		bos.close();  
    	}
    	 if(fos != null)
    	{
    		fos.close();  
    	}
  
    }
    // Reached only after a successful write, because every IOException above is rethrown.
    Util.scanFile(file.getAbsolutePath(), activity);
    
  }  
  
/**
* 保存文件至SDcard临时图片目录，PNG压缩质量为80
* 
* @param filename
* @param bm  
*/
 public static void savaBitmapSdCard(String filename, Bitmap bm) throws IOException{
	 if(bm == null||bm.isRecycled())
	  {
		 return ;
	  }
	 
	 // Writes to Util.TEMP_IAMGE as filename plus .png. Any file with that name is truncated and
	 // replaced, and no media scan follows.
	 Util.creatFolder(Util.TEMP_IAMGE);
	 String file = (Util.TEMP_IAMGE + filename + ".png");
 
     FileOutputStream fos = null;  
     BufferedOutputStream bos = null;  
 
        try {  
            fos = new FileOutputStream(file);  
            bos = new BufferedOutputStream(fos,8192);  
            bm.compress(Bitmap.CompressFormat.PNG, 80, bos);  
            bos.flush();  
        }catch (FileNotFoundException e) {  
        	throw e;
        }catch (IOException e) {  
            	throw e;
        }finally{  
        	
        	if(bos != null)
        	{
        		bos.close();  
        	}
        	 if(fos != null)
        	{
        		fos.close();  
        	}
        
        }
      
    }
  
  public static String getSysNowTime(){ 
      Date now = new Date(); 
      // Local time as 14 digits, so two calls within the same second return the same string.
      DateFormat f = new SimpleDateFormat("yyyyMMddHHmmss"); 
      
      return f.format(now); 
  }  
  
  public static String getSysNowTime1(){ 
	  
      // The current time as yyyy-MM-dd HH:mm:ss, formatted through MessageFormat's date subformat.
      return MessageFormat.format("{0,date,yyyy-MM-dd HH:mm:ss}",new Object[]{new java.sql.Date(System.currentTimeMillis())});   
  }  
  
  public static Bitmap CommonConvertBitmap2(Bitmap bm)
  {
	  Bitmap DrawBitmap = null ;
	  Bitmap ScaledBitmap=null;
	  if(bm == null||bm.isRecycled())
	  {
		  return null;
	  }

	   // Stretches the source to 144x219 and places it at the top-left of a transparent 280x280
	   // bitmap, leaving the rest empty. The scaled copy is recycled once its pixels have been
	   // drawn.
	   ScaledBitmap = Bitmap.createScaledBitmap(bm, 144, 219, true);
	   
	   DrawBitmap = Bitmap.createBitmap(280,280, Bitmap.Config.ARGB_8888);
	   
	   Paint paint = new Paint();
	   
	   paint.setAntiAlias(true);
	   
	   Canvas canvas = new Canvas(DrawBitmap);
	   
	   canvas.setDrawFilter(new PaintFlagsDrawFilter(0,  
				 Paint.ANTI_ALIAS_FLAG |Paint.FILTER_BITMAP_FLAG ));
	  
	  
	   canvas.drawBitmap(ScaledBitmap, 0, 0, paint);
	   
	   ScaledBitmap.recycle();
	 
	   return DrawBitmap; 
  }
  
  public static float ratio(float a,float b)
  {
	  return a/b;
  }
  
  public static Bitmap CommonConvertBitmap(Bitmap bm,int w,int h,int x,int y)
  {
	  Bitmap DrawBitmap = null ;
	  if(bm == null||bm.isRecycled())
	  {
		  return null;
	  }
	  // 280/150, about 1.867, converts sizes from a 150-unit frame to a 280-unit one. Here w and h
	  // are the parameters, which shadow the static fields.
	  float ratio=ratio(280, 150);
	  // If either dimension matches 177 or 269, the source is scaled directly; for example, w 150
	  // and h 228 give 280x425. Otherwise the source is drawn unscaled onto a 144x219 canvas,
	  // which crops or pads it, and that canvas is scaled the same way.
	  if(bm.getWidth() == 177||bm.getHeight() == 269)
	  {
		   
		   return Bitmap.createScaledBitmap(bm, (int)(w*ratio), (int)(h*ratio), true);

	  }
	  else
	  {
		  
		   DrawBitmap = Bitmap.createBitmap(144,219, Bitmap.Config.ARGB_8888);
		   
		   Paint paint = new Paint();
		   
		   paint.setAntiAlias(true);
		   
		   Canvas canvas = new Canvas(DrawBitmap);
		   
		   canvas.setDrawFilter(new PaintFlagsDrawFilter(0,  
					 Paint.ANTI_ALIAS_FLAG |Paint.FILTER_BITMAP_FLAG ));
		  
		  
		   canvas.drawBitmap(bm, 0, 0, paint);
		   
		   return Bitmap.createScaledBitmap(DrawBitmap, (int)(w*ratio), (int)(h*ratio), true);
	  }
  }
  
  public static Bitmap CommonConvertBitmap1(Bitmap bm,int w,int h,int x,int y)
  {
	  Bitmap DrawBitmap = null ;
	  Bitmap ScaledBitmap=null;
	  if(bm == null||bm.isRecycled())
	  {
		  return null;
	  }
	  float ratio=ratio(280, 150);
	  Print.e("", "LayoutManager--ConvertBitmap--->", "--H:->"+bm.getHeight()+"   w = :"+bm.getWidth());
	   // Scales the size by the 280/150 ratio and scales the offset by it too. For example, x 30
	   // and y 15 place the image at 56, 28 on the 280x280 canvas.
	   ScaledBitmap = Bitmap.createScaledBitmap(bm, (int)(w*ratio), (int)(h*ratio), true);
	   
	   DrawBitmap = Bitmap.createBitmap(280,280, Bitmap.Config.ARGB_8888);
	   
	   Paint paint = new Paint();
	   
	   paint.setAntiAlias(true);
	   
	   Canvas canvas = new Canvas(DrawBitmap);
	   
	   canvas.setDrawFilter(new PaintFlagsDrawFilter(0,  
				 Paint.ANTI_ALIAS_FLAG |Paint.FILTER_BITMAP_FLAG ));
	  
	  
	   canvas.drawBitmap(ScaledBitmap,  x*ratio,  y*ratio, paint);
	   
	   ScaledBitmap.recycle();
	 
	   return DrawBitmap; 
  }
  
  public static Bitmap draw87_87(Bitmap bitmapBefore,int newWidth,int newHeight)
  {
	  
	  if(bitmapBefore == null||bitmapBefore.isRecycled())
	  {
		  return null;
	  }
	  
	  // These locals shadow the static width and height. Each axis scales on its own, so 160x120
	  // to 80x80 uses factors 0.5 and about 0.667.
	  int width = bitmapBefore.getWidth();
      int height = bitmapBefore.getHeight();
      float scaleWidth = ((float) newWidth) / width;
      float scaleHeight = ((float) newHeight) / height;
      Matrix matrix = new Matrix();
      matrix.postScale(scaleWidth, scaleHeight);
      return Bitmap.createBitmap(bitmapBefore, 0, 0, width, height, matrix, true);
  }
  
  public static Bitmap CommonScaledBitmap_280(Bitmap bm)
  {
	  if(bm == null||bm.isRecycled())
	  {
		  return null;
	  }
	  
	   return Bitmap.createScaledBitmap(bm, 280, 280, true);
  }
  
  public static Bitmap CommonScaledBitmap_144_219(Bitmap bm)
  {
	  if(bm == null||bm.isRecycled())
	  {
		  return null;
	  }

	  return Bitmap.createScaledBitmap(bm, 144, 219, true);
  }
  
  
  public static Bitmap CommonScaledBitmap_177_269(Bitmap bm)
  {
	  if(bm == null||bm.isRecycled())
	  {
		  return null;
	  }

	  return Bitmap.createScaledBitmap(bm, 177, 269, true);
  }
  
  
  public static Bitmap CommonScaledBitmapDressing_177_269(Bitmap bm)
  {
	  Bitmap DrawBitmap = null ;
	  if(bm == null||bm.isRecycled())
	  {
		  return null;
	  }

	  // Crops or pads the source to 144x219 at its own pixel scale, then stretches that result to
	  // 177x269.
	  DrawBitmap = Bitmap.createBitmap(144,219, Bitmap.Config.ARGB_8888);
	  
	  Paint paint = new Paint();
	   
	   paint.setAntiAlias(true);
	   
	   Canvas canvas = new Canvas(DrawBitmap);
	   
	   canvas.setDrawFilter(new PaintFlagsDrawFilter(0,  
				 Paint.ANTI_ALIAS_FLAG |Paint.FILTER_BITMAP_FLAG ));
	  
	  
	   canvas.drawBitmap(bm, 0, 0, paint);
	   
	  return CommonScaledBitmap_177_269(DrawBitmap);
  }
  
  public static Bitmap commonScaledBitmapDressing_144_219(Bitmap bm){
	  
		 if(bm == null||bm.isRecycled())
		  {
			  return null;
		  }

		  return Bitmap.createScaledBitmap(bm, 144, 219, true);
		  
	}
  
  
  
  public static Bitmap CommonScaledBitmap_472_718(Bitmap bm)
  {
	  if(bm == null||bm.isRecycled())
	  {
		  return null;
	  }

	  return Bitmap.createScaledBitmap(bm, 472, 718, true);
  }
  /**
   * 存储头像
   * @param bmIcon
   * @param path_
   * @param activity
   * @return
   */
  public static String SaveIconSDCard(Bitmap bmIcon, String path_,Activity activity)
  {
	  if(bmIcon == null||bmIcon.isRecycled())
	  {
		 return null;
	  }
	  String absolutePath = null;
	  
	  // The icon is reduced to 80x80 before saving.
	  Bitmap bitmap = draw87_87(bmIcon, 80, 80);
	  
		  File saveDir = new File(path_);
		  if(!saveDir.exists())
		  {
			  saveDir.mkdirs();
		  }
		  
		 // The name is only the timestamp, so two icons saved within the same second share one
		 // path and the later write replaces the earlier file.
		 File file = new File(path_ +getSysNowTime()+".png");
		 
		 
		 try {
			saveBitmap2SDCard(file, bitmap,activity);
		} catch (IOException e) {
			if(e !=null)
			{
				e.printStackTrace();
			}
			
		}
		 // A separate 80x80 copy exists only for saving and is recycled whether or not the write
		 // succeeded.
		 if(bitmap != bmIcon)
		 {
			 bitmap.recycle();
		 }
		 bitmap = null;
		 
		 
		  // The path is returned even when the write failed, because the exception is only
		  // printed.
		  absolutePath= file.getAbsolutePath();
		    
	  	return absolutePath;
  }
  
  
}
