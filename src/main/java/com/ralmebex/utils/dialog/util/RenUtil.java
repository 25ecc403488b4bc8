/*
 * Finds an image's row in the external MediaStore images table by its file path and returns the
 * images content URI with that row id appended. The first getImageUri call clears filePath, so a
 * later call queries for the string "null".
 */
package com.ralmebex.utils.dialog.util;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;

public class RenUtil 
{
	String filePath;
	Activity activity;
	
	public RenUtil(Activity act, String path)
	{
		activity = act;
		filePath = path;
	}
	
	public String getImageUri()
	{
		String path = filePath;
		 
	    if (this.filePath != null)
	    	filePath=null;
	    
	    String[] projection = new String[] { MediaStore.Images.ImageColumns._ID,MediaStore.Images.ImageColumns.DATA };
	    String imagesPath;
	    String selection = MediaStore.Images.ImageColumns.DATA + "=?";
	    String[] selectionArgs = new String[] { String.valueOf(path) };
	    String imagesId = "";
	    try
	    {
		    Cursor cursor = activity.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,projection, selection, selectionArgs, null);
		    // Only the first matching row is used; with no match imagesId stays empty.
		    if (cursor.getCount() >0)
		    {
		    	cursor.moveToFirst();
				imagesId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
		    }
		    
		    // Cursors from managedQuery are left to the activity from API 14 on and are closed
		    // here only below it.
		    if (Integer.parseInt(Build.VERSION.SDK)<14)
		    	cursor.close();
	    	
	    }catch (NumberFormatException e)
	    {
	    	e.printStackTrace();
	    }
	    
	    // With no match the result ends in "/", which SetContactPhoto checks; otherwise it ends in
	    // the row id.
	    imagesPath = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
	    imagesPath += "/"+imagesId;
	    
		return imagesPath;
	}
	
	public static void destroy(Dialog alert)
	{
		alert.cancel();
	}
}
