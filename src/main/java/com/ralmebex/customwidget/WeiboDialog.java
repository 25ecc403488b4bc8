/*
 * Shows a full-screen dialog with three account-binding rows, keyed "sina", "qq" and "renren" when
 * passed to WeiboTools. init sets each row's icon to bound or unbound from WeiboTools. A tap
 * re-checks that state. For a bound account, the user confirms and bindCancle is called; otherwise
 * showDialog offers to start oAuthWeibo when a network is up. Both confirmations and the back
 * button tear the screen down through distroy, and show rebuilds it through init afterwards.
 */
package com.ralmebex.customwidget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralmebex.main.R;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.weibooauth.WeiboTools;

public class WeiboDialog{

	/** 绑定微博的布局 **/
	private LinearLayout weibo_Bind_Dialog;

	private Dialog dialog = null;

	/** 新浪微博绑定 **/
	private LinearLayout bindSina;

	/** qq微博绑定 **/
	private LinearLayout bindQQ;

	/** 人人网绑定 **/
	private LinearLayout bindRenren;

	private ImageButton weibo_title_goback;
	
	private ImageView bindSinaImageView;
	
	private ImageView bindQQImageView;
	
	private ImageView bindRenrenImageView;
	
	/**
	 * Static, so every instance shares it and each new construction replaces it. The listener,
	 * showDialog and the network check all use it.
	 */
	private static Context context;
	
	private LayoutInflater mInflater = null;
	
	/**
	 * Field initializers, including tools = null and listener, run before this body. The listener
	 * therefore exists when init registers it, and the tools value set in init is kept.
	 */
	public WeiboDialog(Context context) {
		WeiboDialog.context = context;
		init();
	}
	
	
	
    /**
     * Creates the dialog, inflates the binding layout, attaches the shared listener to the three
     * rows and the back button, and sets each icon from the current binding state before setting
     * the content.
     */
    private void init() {
    	
    	dialog = new Dialog(context,R.style.Dialog_Fullscreen); 
    	
    	mInflater = LayoutInflater.from(context);
		
		weibo_Bind_Dialog = (LinearLayout) mInflater.inflate(R.layout.weibo_bing_view, null);
				
		bindSina = (LinearLayout) weibo_Bind_Dialog.findViewById(R.id.bind_sina);

		bindQQ = (LinearLayout) weibo_Bind_Dialog.findViewById(R.id.bind_qq);

		bindRenren = (LinearLayout) weibo_Bind_Dialog.findViewById(R.id.bind_renren);

		weibo_title_goback = (ImageButton) weibo_Bind_Dialog.findViewById(R.id.click_to_back_bt);

		bindSinaImageView = (ImageView) weibo_Bind_Dialog.findViewById(R.id.bind_sina_iamgeview);

		bindQQImageView = (ImageView) weibo_Bind_Dialog.findViewById(R.id.bind_qq_iamgeview);

		bindRenrenImageView = (ImageView) weibo_Bind_Dialog.findViewById(R.id.bind_renren_imageview);

		bindSina.setOnClickListener(listener);

		bindQQ.setOnClickListener(listener);

		bindRenren.setOnClickListener(listener);
		
		weibo_title_goback.setOnClickListener(listener);
		
		tools = new WeiboTools(context);

		if (tools.isSinaBinded()) {
			
			bindSinaImageView.setImageResource(R.drawable.has_bund);
	
		} else {
			
			bindSinaImageView.setImageResource(R.drawable.un_bund);
			
		}
		
		if (tools.isQQBinded()) {
		
			bindQQImageView.setImageResource(R.drawable.has_bund);
			
		} else {
			
			bindQQImageView.setImageResource(R.drawable.un_bund);
			
		}
		
		if (tools.isRenrenBinded()) {
		
			bindRenrenImageView.setImageResource(R.drawable.has_bund);
			
		} else {
			
			bindRenrenImageView.setImageResource(R.drawable.un_bund);
			
		}
    	
    	dialog.setContentView(weibo_Bind_Dialog);
    	
	}
    
    /**
     * Clears and drops the layout, then dismisses and drops the dialog. The null checks make
     * repeated calls harmless, and show calls init again afterwards.
     */
    public void distroy(){
    	if(weibo_Bind_Dialog != null){
    		weibo_Bind_Dialog.removeAllViews();
    		weibo_Bind_Dialog = null;
    	}
    	if(dialog != null){
    		dialog.dismiss();
    		dialog = null;
    	}
    }

	private WeiboTools tools = null;
	
    /**
     * One listener serves all four clickable views and branches on the view id. Any exception is
     * logged, not thrown.
     */
    View.OnClickListener listener = new View.OnClickListener(){

		@Override
		public void onClick(View v){
			// A new builder is made on each tap, so each confirmation starts with no leftover
			// buttons or message.
			AlertDialog.Builder weibo_Dialog = null;
			try{
			
				weibo_Dialog = new AlertDialog.Builder(context);
				
				switch (v.getId()) {
				
				case R.id.click_to_back_bt:
					if(dialog != null){
						distroy();
					}
					break;

				case R.id.bind_sina:
					Print.d("", "Child", "----->0"+String.valueOf(bindSinaImageView));
					// Binding state is read again at tap time rather than taken from init, and the
					// icon is refreshed to match before asking anything.
					if (tools != null) {
						if (tools.isSinaBinded()) {
							if (bindSinaImageView != null) {
								bindSinaImageView
										.setImageResource(R.drawable.has_bund);
								
							}
							weibo_Dialog.setIcon(R.drawable.icon);
							weibo_Dialog.setTitle("提示");
							weibo_Dialog.setMessage("确定要取消对新浪微博的绑定?");
							weibo_Dialog.setNegativeButton("取消", null);
							weibo_Dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,int whichButton)
										{
											// Here dialog is the callback's DialogInterface
											// parameter, which hides the field. This code closes
											// the binding screen before cancelling the "sina"
											// binding.
											if(dialog != null){
												distroy();
											}
											tools.bindCancle("sina");
										}

									});
							weibo_Dialog.show();

						} else {
						
							if (bindSinaImageView != null) {
								bindSinaImageView
										.setImageResource(R.drawable.un_bund);
							}

							showDialog("您还没有绑定新浪微博，是否立即绑定?", "sina",
									tools);

						}

					}

					break;

				// Follows the same flow as the "sina" row but uses the "qq" key.
				case R.id.bind_qq:
					Print.d("", "Child", "----->1"+String.valueOf(bindQQImageView));
					if (tools != null) {

						if (tools.isQQBinded()) {
							if (bindSinaImageView != null) {
								bindQQImageView.setImageResource(R.drawable.has_bund);
							}
							weibo_Dialog.setIcon(R.drawable.icon);
							weibo_Dialog.setTitle("提示");
							weibo_Dialog.setMessage("确定要取消对腾讯微博的绑定?");
							weibo_Dialog.setNegativeButton("取消", null);
							weibo_Dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,int whichButton)
										{
											if(dialog != null){
												distroy();
											}
											tools.bindCancle("qq");
										}

									});
							weibo_Dialog.show();
						} else {

							if (bindSinaImageView != null) {
								bindQQImageView.setImageResource(R.drawable.un_bund);
							}

							showDialog("您还没有绑定腾讯微博，是否立即绑定?", "qq",tools);
						}

					}

					break;

				case R.id.bind_renren:
					if (tools != null) {
						// This row has its own try, so a failure here is logged inside the case.
						try {
							if (tools.isRenrenBinded()) {
								if (bindRenrenImageView != null) {
									bindRenrenImageView.setImageResource(R.drawable.has_bund);
								}

								weibo_Dialog.setIcon(R.drawable.icon);
								weibo_Dialog.setTitle("提示");
								weibo_Dialog.setMessage("确定要取消对人人网的绑定?");
								weibo_Dialog.setNegativeButton("取消", null);
								weibo_Dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog,int whichButton)
											{
												if(dialog != null){
													distroy();
												}
												tools.bindCancle("renren");
											}

										});
								weibo_Dialog.show();

							} else {
								if (bindRenrenImageView != null) {
									bindRenrenImageView.setImageResource(R.drawable.un_bund);
								}

								showDialog("您还没有绑定人人网，是否立即绑定?", "renren",tools);
							}
						} catch (Exception e) {
							Print.e("错误", "绑定微博", "1111");
						}
					}

					break;
					
				default:
					
					break;
				}

			} catch (Exception e) {
				Print.e("错误", "绑定微博", "1111");
			}
			
		}
    	
    };
	
	
	/**
	 * Asks whether to bind now. On confirm it closes the binding screen, then reads the active
	 * network from ConnectivityManager. If a network is present and available, it calls oAuthWeibo
	 * with the given key. Otherwise it dismisses the prompt, closes the shared progress bar and
	 * shows a network failure toast. Exceptions in the callback are logged.
	 */
	private void showDialog(String message,final String weiboName,final WeiboTools tools) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(context);

		dialog.setIcon(R.drawable.icon);

		dialog.setTitle("提示");

		dialog.setMessage(message);

		dialog.setNegativeButton("取消", null);

		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						try {
							if (tools != null) {
								if(dialog != null){
									distroy();
								}
								ConnectivityManager cManager;
						        NetworkInfo info;
						        cManager=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
						        info=cManager.getActiveNetworkInfo();
						        // A null NetworkInfo means there is no active network, so this
						        // takes the failure branch.
						        if (info != null && info.isAvailable()){
									tools.oAuthWeibo(weiboName);
						        	
						        }else{
						        	if(dialog != null){
										dialog.dismiss();
									}
						        	CustomProgressBarView.getInstance().dismiss();
						        	Toast toast2 = Toast.makeText(context, "网络连接失败！", 0);
									toast2.setGravity(Gravity.CENTER, 0, 110);
									toast2.setDuration(300);
									toast2.show();
						        }
								 
								
							}
						} catch (Exception e) {
							Print.e("---", "----", "----->");
						}
					}
					
				});

		dialog.show();

	}
	
	/**
	 * After distroy the dialog is null, so init rebuilds the views, listeners and icons before
	 * showing.
	 */
	public void show(){
		if(dialog != null){
			dialog.show();
		}else{
			init();
			dialog.show();
		}
	}
	
}
