/*
 * Lets the user position and orient the photo held in Util.PHOTO_FILE_Bitmap through a Crop
 * object, then starts producing the cartoon head. Dragging on the image, the zoom buttons and the
 * rotate buttons each change the crop, redraw it and store it in Util.Crop_PHOTO_FILE_Bitmap. The
 * next arrow asks for a gender, and if a network is available a DealWithPhotoThread is started
 * with this activity and the handler. The handler turns that work's messages into progress text,
 * error dialogs or completion. When downLoadBitmapOk is called, the head is written to a file and
 * delivered through the CartoonWo listener or shared statics, then this screen and StartCartoonwo
 * close.
 */
package org.braravik.cartoonwo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calnetec.call.CartoonWoCallBackListener;
import com.calnetec.mode.HttpData;

import dalvik.system.VMRuntime;

import java.io.File;

import org.braravik.cartoonwo.customwidget.CustomDialogModuleViewTips;
import org.braravik.cartoonwo.customwidget.CustomDialogModuleViewTips.CustomDialogModuleTipsOnItemClickListener;
import org.braravik.cartoonwo.customwidget.CustomModuleView;
import org.braravik.cartoonwo.customwidget.CustomModuleView.CustomModuleOnItemClickListener;
import org.braravik.cartoonwo.disposeimage.ImageEncoder;
import org.braravik.cartoonwo.mode.ImageMessage;
import org.braravik.cartoonwo.utils.ActivityUtil;
import org.braravik.cartoonwo.utils.Print;
import org.braravik.cartoonwo.utils.Util;

/**
 * 头像位置调整界面
 */
public class Adjustposition extends Activity implements CartoonWoCallBackListener{

    /**
     * Set in onCreate and returned by getInstance; the handler's dialogs and downLoadBitmapOk use
     * it as the context to build dialogs or to finish the screen.
     */
    public static Adjustposition instance = null;
	private ProgressDialog progress;
	
    
    private ImageButton btnPlus;
    private ImageButton btnMinus;
        
    private ImageButton btnRL;
    private ImageButton btnRR;
    
    private  ImageView iv;
    private Crop crop;
    
    /**
     * Set true when a gender is chosen or the error dialog's item is pressed; cleared by the back
     * key and by error.
     */
    private boolean isClick=false;
    
    /**
     * Dismissed and cleared in onDestroy; no shown code assigns it.
     */
    private CustomModuleView adjustDialog=null;
    private  ImageButton  _imageView_TitleImage=null;//标题左边导航箭头
    private  RelativeLayout  _layout_dialogtitleImageback=null;//标题左边导航箭头
    private  RelativeLayout  _layout_dialogtitleImageNext=null;//标题右边导航箭头
    /**
     * Created by showCartoonwoErrorDialog and destroyed and cleared when that dialog is dismissed.
     */
    private CustomModuleView showCartoonwoErrorDialog=null;

    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate; it pairs with Util.savaState in onSaveInstanceState so
		// shared Util values come back when the activity is recreated.
		Util.readState(savedInstanceState);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Dalvik heap tuning for bitmap work: an 8 MB minimum heap (8*1024*1024 = 8,388,608 bytes)
		// and a 75% utilization target.
		VMRuntime.getRuntime().setMinimumHeapSize(8*1024*1024);
		VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);
		 Print.e("--->", "  --- >0", "--0>");
		instance=this;
		setContentView(R.layout.cartoonwo_adjustposition);
		Print.e("--->", "  --- >0", "--1>");
		_imageView_TitleImage=(ImageButton) this.findViewById(R.id.dialogtitleImage);
		Print.e("--->", "  --- >0", "--2>");
		_layout_dialogtitleImageback=(RelativeLayout) this.findViewById(R.id.dialogtitleImageback);
		
		  
		// The arrow image and its surrounding layout both act as back, sending KEYCODE_BACK
		// through onKeyDown; the null event is fine because onKeyDown only reads keyCode.
		_imageView_TitleImage.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Adjustposition.this.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			}
		});
		
		_layout_dialogtitleImageNext=(RelativeLayout) this.findViewById(R.id.dialogItemNext);
		
		// The right arrow leads to the gender choice, which starts the photo work.
		_layout_dialogtitleImageNext.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Adjustposition.this.seleGender();
			}
		});
		
		_layout_dialogtitleImageback.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Adjustposition.this.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			}
		});
	
		_imageView_TitleImage.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Adjustposition.this.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			}
		});
		
	    Print.e("--->", "  --- >0", "--3>");
	    
		btnRL=(ImageButton)findViewById(R.id.l_btn);
	    btnRR=(ImageButton)findViewById(R.id.r_btn);
	   
	    btnPlus=(ImageButton)findViewById(R.id.plus_btn);
	    btnMinus=(ImageButton)findViewById(R.id.minus_btn);
	    iv=(ImageView)findViewById(R.id.example);
	        
	    // The crop starts from the shared photo, and one SetScaled(true, false) call (the same
	    // call the plus button makes) runs before the first display.
	    crop=new Crop();
        Log.v("Util.PHOTO_FILE_Bitmap", "Util.PHOTO_FILE_Bitmap" + Util.PHOTO_FILE_Bitmap);
        
        crop.setCurrentBitmap(Util.PHOTO_FILE_Bitmap);
        crop.SetScaled(true, false);
        iv.setImageBitmap(crop.getCurrentBitmap());
        iv.setLongClickable(true);
        
		iv.setOnTouchListener(new OnTouchListener() {

			// Return false leaves the event unconsumed, so the view's own handling, including long
			// click, still runs after the crop is updated.
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				// A second finger going down is treated like the first touch and restarts the drag
				// start point.
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					Log.v("MotionEvent.ACTION_DOWN", "----->");
					crop.SetClickStart(event.getX(), event.getY());
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					Log.v("MotionEvent.ACTION_UP", "----->");
					crop.SetClickEnd(event.getX(), event.getY());
					break;

				case MotionEvent.ACTION_MOVE:
					Log.v("MotionEvent.ACTION_MOVE", "----->");
					crop.SetClickMoved(event.getX(), event.getY());
					break;
				}

				// Runs for every action, including ones the switch ignores, so the view and
				// Util.Crop_PHOTO_FILE_Bitmap always match the crop's latest bitmap.
				iv.setImageBitmap(crop.getCurrentBitmap());

				Util.Crop_PHOTO_FILE_Bitmap = crop.getCurrentBitmap();
				return false;
			}

		});
			    
	    Print.e("--->", "  --- >0", "--4");
	    // Publishes the initial crop so choosing a gender without touching the image still leaves
	    // a bitmap in Util.Crop_PHOTO_FILE_Bitmap.
	    Util.Crop_PHOTO_FILE_Bitmap = crop.getCurrentBitmap();
	    setdAjustpositionOnClickListener();
	    
	}
	/**
	 * Each of the four buttons makes one Crop call and then refreshes the view and the shared
	 * cropped bitmap in the same way the touch handler does.
	 */
	private void setdAjustpositionOnClickListener(){
		Print.e("--->", "  --- >0", "--58>");
        btnPlus.setLongClickable(true);
        btnMinus.setLongClickable(true);
        btnRL.setLongClickable(true);
        btnRR.setLongClickable(true);
        
        btnPlus.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				crop.SetScaled(true, false);
           		iv.setImageBitmap(crop.getCurrentBitmap());
           		Util.Crop_PHOTO_FILE_Bitmap = crop.getCurrentBitmap();
			}
		});
        
        btnMinus.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				 crop.SetScaled(false, false);
	             	iv.setImageBitmap(crop.getCurrentBitmap());
	             	Util.Crop_PHOTO_FILE_Bitmap = crop.getCurrentBitmap();
			}
		});
        
        btnRL.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				crop.SetRotated(true);
           	 	iv.setImageBitmap(crop.getCurrentBitmap());
           	 	Util.Crop_PHOTO_FILE_Bitmap = crop.getCurrentBitmap();
			}
		});
        
        btnRR.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				 crop.SetRotated(false);
            	 iv.setImageBitmap(crop.getCurrentBitmap());
            	 Util.Crop_PHOTO_FILE_Bitmap = crop.getCurrentBitmap();
			}
		});
         		
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		Util.savaState(savedInstanceState);
	}
	
	CustomDialogModuleViewTips selectDialogView = null;
	/**
	 * Shows a 412 by 280 tips dialog with two items whose ids map to a gender; for example, with
	 * ActivityUtil.w = 800 the left edge is (800 - 412) >> 1 = 194.
	 */
	public void seleGender() {
		selectDialogView = new CustomDialogModuleViewTips(this, 0,
				(ActivityUtil.w - 412) >> 1, (ActivityUtil.h - 310) >> 1, 412, 280);
		selectDialogView.init();
		selectDialogView.setText("请选择性别：");
		selectDialogView.add("男士", R.drawable.male, 0);
		selectDialogView.add("女士", R.drawable.female, 1);
		selectDialogView
				.setOnClickItemListener(new CustomDialogModuleTipsOnItemClickListener() {
					public void onDismiss() {
						// The dialog is destroyed and its reference cleared on dismissal, so a
						// later seleGender call builds a new one.
						if (selectDialogView != null) {
							selectDialogView.destroy();
							selectDialogView = null;
						}
					}

					public void onItemClick(ImageMessage im, int id) {
						// Any id other than 0 or 1 leaves Util.gender unchanged, but the head is
						// still requested.
						switch (id) {
						case 0:
							Util.gender = "male";
							break;
						case 1:
							Util.gender = "female";
							break;
						}
						isClick = true;
						if (selectDialogView != null) {
							selectDialogView.dismiss();
						}
						// The dialog is dismissed before the request so the progress or no-network
						// dialog appears alone.
						downLoadHead();
					}
				});
		selectDialogView.show();
	}
	
	private  void downLoadHead(){
		
		// A null active network or one that is not available goes to the retry dialog instead of
		// starting the thread.
		ConnectivityManager cManager=(ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info=cManager.getActiveNetworkInfo();
		if(info!=null&&info.isAvailable()){
			// The progress dialog is created once and reused; the handler's later messages set its
			// text and show or dismiss it.
			if (progress == null) {
				progress = new ProgressDialog(this);
			}
			progress.setTitle("提示");
			progress.setCancelable(false);
			DealWithPhotoThread dealWithPhotoThread=new DealWithPhotoThread(Adjustposition.this,handler,0);
			dealWithPhotoThread.start();
		}else{
			AlertDialog.Builder dialog = new AlertDialog.Builder(Adjustposition.this);
			dialog.setIcon(R.drawable.icon);
			dialog.setTitle("提示");
			dialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Confirming resets state through error, which also destroys any
						// DealWithPhotoThread instance still registered.
						error(null,0);
						isClick=false;
					}
				});
			dialog.setMessage("网络没有连接或网速太慢，到网速好的地方再试试！");
			dialog.show();
		}
	}
	
	public static  Adjustposition getInstance(){
		return instance;
	}
	 
	private boolean isOnKeyDownClick=false;
    /**
     * Only the first back press acts: it returns to StartCartoonwo and finishes this screen, and
     * isOnKeyDownClick blocks repeats while finishing. Every other key returns false without
     * calling super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean back =false;
		if (keyCode == KeyEvent.KEYCODE_BACK&&!isOnKeyDownClick) {
			isClick=false;
			 isOnKeyDownClick=true;
			Intent intent = new Intent(this,StartCartoonwo.class);
			startActivity(intent);
			finish();			
			back=true;
		}
		return back;
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses any dialogs still owned by this activity and drops the handler reference
		// before the activity is torn down.
		if(progress!=null){
			progress.dismiss();
		}
		if(adjustDialog!=null){
			adjustDialog.dismiss();
		}
		adjustDialog=null;
		if(selectDialogView!=null){
			selectDialogView.dismiss();
		}
		selectDialogView=null;
		handler=null;
		super.onDestroy();
	}
	
	/**
	 * Codes 1111 and 1112 are handled directly by what; every other what goes to the default
	 * branch, where arg1 picks the kind of update.
	 */
	private final  int MESSAGE_WHAT_COME_SIMS=1111;
	private final  int MESSAGE_WHAT_COME_NO=1112;
	
	
	/**
	 * Failure codes matched in the arg1 == 1 branch to choose a message and dialog.
	 */
	private final int timeout=4040;
	private final int sendback=8090;
	private final int imgBlack=4001;
	private final int error=0;
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_WHAT_COME_SIMS:
				comeInSims();
				progress.dismiss();
				break;
			case MESSAGE_WHAT_COME_NO:
				break;
			default:
				// arg1 1 is a failure, 2 a progress text update, 3 a message dialog; any other
				// arg1 just closes the progress dialog.
				if (msg.arg1 == 1) {
					if(progress!=null){
						progress.dismiss();
					}
					String title="上传失败：";
					String message="";
					switch (msg.what) {
					case error:
						message="上传中出现异常！";
						break;
					case imgBlack:
						message="图片过黑！";
						break;
					case sendback:
						message="图片不符合要求！";
						break;
					case timeout:
						message="上传超时！";
						break;
					}
					// A too-dark image shows the full-screen error dialog with type 1 and a
					// rejected image shows type 0; timeouts and every other code get an
					// AlertDialog. For example, what = 4040 gives the title "上传失败：" with the
					// message "上传超时！".
					if(msg.what==imgBlack){
						error(null,0);
						showCartoonwoErrorDialog(1);
					}else if(msg.what==sendback){
						error(null,0);
						showCartoonwoErrorDialog(0);
					}else if(msg.what==timeout){
						AlertDialog.Builder timeoutDialog = new AlertDialog.Builder(Adjustposition.getInstance());
						timeoutDialog.setTitle(title);
						timeoutDialog.setMessage(message);
						timeoutDialog.setIcon(R.drawable.icon);
						timeoutDialog.setNegativeButton("确定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								error(null,0);
							}
						});
						timeoutDialog.show();
					}else{
						AlertDialog.Builder timeoutDialog = new AlertDialog.Builder(Adjustposition.getInstance());
						timeoutDialog.setTitle(title);
						timeoutDialog.setMessage(message);
						timeoutDialog.setIcon(R.drawable.icon);
						timeoutDialog.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										error(null,0);
									}
								});
						timeoutDialog.show();
					}
					
				} else if (msg.arg1 == 2) {
					String message = "";
					if(msg.obj!=null){
						message = msg.obj.toString();
					}
					// Hiding before setMessage and showing again makes the new text appear on the
					// existing dialog; the show is wrapped so a failure is only printed.
					progress.hide();
					progress.setMessage( message);
					try {
						if(progress!=null){
							progress.show();
						}
					} catch (Exception e) {
						if(e!=null){
							e.printStackTrace();
						}
					}
				} else if (msg.arg1 == 3) {
					// The text in msg.obj goes into an alert whose confirm button resets state
					// through error.
					progress.dismiss();
					String message = "";
					if(msg.obj!=null){
						message = msg.obj.toString();
					}
					AlertDialog.Builder careateBuilerDialog = new AlertDialog.Builder(Adjustposition.getInstance());
					careateBuilerDialog.setIcon(R.drawable.icon);
					careateBuilerDialog.setTitle("提示");
					careateBuilerDialog.setPositiveButton(
						"确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								error(null,0);
							}
						});
					careateBuilerDialog.setMessage(message);
					try {
						careateBuilerDialog.show();
					} catch (Exception e) {
						if(e!=null){
							e.printStackTrace();
						} 
					}
				}else{
					progress.dismiss();
				}
				break;
			}
		}
	};
	
	/**
	 * Required by CartoonWoCallBackListener; nothing is done with the data here.
	 */
	public void callBack(HttpData data) {
		
	}

	public void downLoadBitmapOk(Bitmap bitmap) {
		// Only a non-null, unrecycled bitmap is written to the head file, but the completion
		// message and result delivery below happen in both cases.
		if (bitmap != null && !bitmap.isRecycled()) { // 可利用
			Log.e("downLoadBitmapOk", "w = " + bitmap.getWidth() + "  h " + bitmap.getHeight());
			ImageEncoder.encodeToFile(bitmap,
					new File(Util.TEMP_IAMGE + "head" + ".bshn"));
		}
		// Sent through the handler so comeInSims and closing the progress dialog run on the
		// handler's thread.
		Message msg = new Message();
		msg.what = MESSAGE_WHAT_COME_SIMS;
		msg.obj = Util.TEMP_IAMGE + "head" + ".bshn";
		handler.sendMessage(msg);
		//是否有回调的接口
		if(CartoonWo.cartoonWoCallBackListener!=null){
			// Bundles the head file path, gender, avatar id, completion code and
			// Util.TEMP_HEAD_KACHA_CLIP for the caller's listener.
			HttpData httpData=new HttpData();
			httpData.setUrl(Util.TEMP_IAMGE + "head" + ".bshn");
			httpData.setSex(Util.gender);
			httpData.setObj(Util.cartoonwo_avaterImageId);
			httpData.setIndex(Util.completeCode);
			httpData.setListId(Util.TEMP_HEAD_KACHA_CLIP);
			try{
				CartoonWo.cartoonWoCallBackListener.callBack(httpData);	
			}catch (Exception e) {
				e.printStackTrace();
				if(instance !=null){
					instance.finish();
				}
				if(StartCartoonwo.instance!=null){
					StartCartoonwo.instance.finish();
				}
			}
			
		}else{
			// Without a listener, results are left in com.calnetec.util.Util statics, with
			// cartoonWoState set to 1, before both screens close.
			com.calnetec.util.Util.cartoonWoOriginalImagePath=Util.TEMP_HEAD_KACHA_CLIP;
			com.calnetec.util.Util.cartoonwo_avaterImageId=Util.cartoonwo_avaterImageId;
			com.calnetec.util.Util.cartoonWoGender=Util.gender;
			com.calnetec.util.Util.cartoonWoImagePath=Util.TEMP_IAMGE + "head" + ".bshn";
			com.calnetec.util.Util.cartoonWoCompleteCode=Util.completeCode;
			com.calnetec.util.Util.cartoonWoState=1;
			if(instance !=null){
				instance.finish();
			}
			if(StartCartoonwo.instance!=null){
				StartCartoonwo.instance.finish();
			}	
		}
	}
	
	public void comeInSims(){
		
	}	
	
	/**
	 * The exception and status arguments are not read; it only clears isClick and destroys the
	 * current DealWithPhotoThread instance, if one is registered.
	 */
	public void error(Exception e, int status) {
		Log.e("adjustpo --downLoadBitmapOk", "-----error---lastGender--- >");
		Log.e("adjustpo --downLoadBitmapOk", "-----error------ >" + Util.gender);
		isClick=false;
		if(DealWithPhotoThread.getInstance()!=null){
			DealWithPhotoThread.getInstance().destroy();
		}
	}
	/**
	 * Builds a full-screen dialog whose text depends on dialog_type, also stored in
	 * Util.dialog_Type: 1 shows "图片太黑", any other value "制作失败". Its single "重新制作" item returns to
	 * StartCartoonwo; dismissing it resets state through error and destroys the dialog.
	 */
	public void showCartoonwoErrorDialog(int dialog_type) {
		Util.dialog_Type=dialog_type;
		Log.e("showCartoonwoErrorDialog", " ----0-------- >");
		showCartoonwoErrorDialog = new CustomModuleView(this, 11, 0, 0,ActivityUtil.w, ActivityUtil.h);
		showCartoonwoErrorDialog.init();
		if(Util.dialog_Type ==1){
			showCartoonwoErrorDialog.setText("图片太黑");
		}else {
			showCartoonwoErrorDialog.setText("制作失败");
		}
		
		showCartoonwoErrorDialog.add("重新制作", R.drawable.cartoonworeset, 0);
		
		showCartoonwoErrorDialog.setOnClickItemListener(new CustomModuleOnItemClickListener() {
			
			public void onDismiss() {
				   Log.e("showCartoonwoErrorDialog", " ----2-------- >");
				   error(null,0);
				   Log.e("showCartoonwoErrorDialog", " ---3-------- >");
		    	 if(showCartoonwoErrorDialog!=null){
		    		 showCartoonwoErrorDialog.destroy();
			    	 showCartoonwoErrorDialog=null;
		    	 }
				
			}
			
			public void onItemClick(ImageMessage im, int id) {
				   Log.e("showCartoonwoErrorDialog", " ---1------- >");
				   isClick=true;
					switch (id) {
					    // Only a default case exists, so every item id restarts StartCartoonwo and
					    // finishes this screen.
					    default:
					    	Intent intent = new Intent(Adjustposition.this, StartCartoonwo.class);
							startActivity(intent);
					    	if(showCartoonwoErrorDialog!=null){
					    		showCartoonwoErrorDialog.dismiss();
					    	}
							finish();
							break;
					}	
				
			}
		});
		showCartoonwoErrorDialog.show();
	}
}
