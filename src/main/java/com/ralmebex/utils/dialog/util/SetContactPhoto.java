/*
 * Starts the system attach-data flow for a picture with request code 10, preferring its MediaStore
 * content URI and falling back to a plain file URI when RenUtil finds no row.
 */
package com.ralmebex.utils.dialog.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import com.ralmebex.utils.Print;

public class SetContactPhoto {
	
	String mPicPath;
	Activity activity;
	Intent intent;
	
	public SetContactPhoto(String picPath, Activity act) 
	{
		mPicPath = picPath;
		activity  = act;		
	}
	
	public void setContact()
	{
		String path = new RenUtil(activity, mPicPath).getImageUri();
		
		intent = new Intent(Intent.ACTION_ATTACH_DATA);
	    intent.addCategory(Intent.CATEGORY_DEFAULT);
	    Print.i("", "info", ""+path);
	    Print.i("", "info", " data"+Uri.parse(path));
	    
	    // A trailing "/" means RenUtil found no MediaStore row, so the file path is used as it is.
	    Uri data = path.endsWith("/") ? Uri.fromFile(new File(mPicPath)) : Uri.parse(path);
	    intent.setData(data);
	   
        // May throw ActivityNotFoundException, let's handle it here. 
        try 
        {
            // Having no handler for the intent is caught and only printed.
            activity.startActivityForResult(intent, 10);
        } catch (ActivityNotFoundException e) { 
            if (e != null) { 
                e.printStackTrace(); 
            } 
        } 
		
		// The intent is kept only for the duration of the call.
		intent = null;
	}
}
