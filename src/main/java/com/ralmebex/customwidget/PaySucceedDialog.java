/*
 * Shows a dialog in R.style.Dialog, built from the pay_succeed_dialog layout, whose button closes
 * it.
 */
package com.ralmebex.customwidget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralmebex.main.R;

/**
 * 支付成功对话框
 */
public class PaySucceedDialog {

	private Context context;
	
	/**
	 * 确定按钮
	 */
	private RelativeLayout pay_ok_btn = null;
	
	private Dialog dialog;
	
	public PaySucceedDialog(Context context) {
		
		this.context = context;
	}
		
	/**
	 * Each call inflates a new view and stores a new Dialog in the field; the button's listener
	 * dismisses whatever dialog the field holds at click time.
	 */
	public void show() {
		View view = LayoutInflater.from(context).inflate(R.layout.pay_succeed_dialog, null);
		dialog = new Dialog(context,R.style.Dialog);//自定义风格，半屏
		dialog.setContentView(view);
		dialog.show();
		
		
		//点击确定关闭对话框
		pay_ok_btn = (RelativeLayout)view.findViewById(R.id.pay_ok_btn);
		pay_ok_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
			}
		});
	}
}
