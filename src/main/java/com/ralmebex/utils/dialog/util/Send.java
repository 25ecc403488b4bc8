/*
 * Shares one image file through activity intents. sendEmail and sendMMS first target a named
 * compose activity and, when it is not installed, fall back to an implicit ACTION_SEND that any
 * app can handle; sendSMS opens the SMS composer with the path as the message text. Results return
 * to the activity with request code 10 for email and 20 for MMS.
 */
package com.ralmebex.utils.dialog.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.ralmebex.utils.Print;

import java.io.File;

public class Send {
	
	private Activity activity;
	private String path ;
	private Uri imageUri;
	
	public Send(Activity act, String narutoImagePath)
	{
		activity = act;
		path = narutoImagePath;
		// The file URI is built once and shared by both attachment methods.
		imageUri = Uri.fromFile(new File(narutoImagePath));
	}
	
	public void sendEmail()
	{		
		try
		{		//////////////////////附件发送邮件
            Intent it = new Intent(Intent.ACTION_SEND);
            it.putExtra(Intent.EXTRA_STREAM, imageUri);
            it.putExtra("compose_mode", false);
            it.putExtra("exit_on_sent", true);
            // An explicit class name makes startActivityForResult throw ActivityNotFoundException
            // when that activity is absent, which starts the fallback.
            it.setClassName("com.android.email", "com.android.email.activity.MessageCompose");  
            it.setType("image/png");
            activity.startActivityForResult(it, 10);
            Print.e("", "sendEmail---->", "----0----");
	        
		} catch(ActivityNotFoundException e)
		{
			// The fallback drops the compose extras and declares image/jpeg, while the first
			// attempt declared image/png.
			Intent sendMSGIntent=new Intent(Intent.ACTION_SEND);
			 sendMSGIntent.putExtra(Intent.EXTRA_STREAM,imageUri); 
			 sendMSGIntent.setType("image/jpeg");
			 activity.startActivityForResult(sendMSGIntent, 10);
			 Print.e("", "sendMMS---->", "----1----");
		}
	}
	
	public void sendMMS()
	{
		try
		{
			Intent sendMSGIntent=new Intent(Intent.ACTION_SEND);
			sendMSGIntent.putExtra("compose_mode",false);
			sendMSGIntent.putExtra("exit_on_sent",true);
			sendMSGIntent.putExtra(Intent.EXTRA_STREAM,imageUri);
			sendMSGIntent.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
			sendMSGIntent.setType("image/jpeg");
			activity.startActivityForResult(sendMSGIntent, 20);
			
			Print.e("", "sendMMS---->", "----0----");
		} catch(ActivityNotFoundException e)
		{			
            Intent it = new Intent(Intent.ACTION_SEND);
            it.putExtra(Intent.EXTRA_STREAM, imageUri);
            it.putExtra("compose_mode", false);
            it.putExtra("exit_on_sent", true);
            // This fallback keeps the compose extras and declares image/png, while the first
            // attempt declared image/jpeg.
            it.setType("image/png");
            activity.startActivityForResult(it, 20);
		        
			Print.e("", "sendEmail---->", "----1----");
		}
			
		
	}
	
	public void sendSMS()
	{
		// The message body is the file path text; no attachment is added.
		String content = path;
		Intent sendSMSIntent = new Intent(Intent.ACTION_VIEW);
		sendSMSIntent.putExtra("sms_body",content);
		sendSMSIntent.setType("vnd.android-dir/mms-sms");
		activity.startActivity(sendSMSIntent);
	}
}
