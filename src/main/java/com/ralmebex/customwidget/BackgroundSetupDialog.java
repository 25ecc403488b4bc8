/*
 * Offers four skins in a full-screen dialog, and each option shows either a selected or an
 * unselected marker bitmap. init decodes both markers, inflates the layout, wires one shared click
 * listener and marks the option that matches Util.skin_current. A click moves the marker away from
 * the previous skin, which is read from Util.skin_current (this class never assigns it). It then
 * calls setCurrentID, which forwards the index to SpeakRoomControl.updateSkin. distroy empties the
 * layout and dismisses the dialog, and show rebuilds everything through init once the dialog is
 * gone.
 */
package com.ralmebex.customwidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralmebex.main.R;
import com.ralmebex.speakRoom.SpeakRoomControl;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.Util;

/**
 * 背景管理对话框
 * 
 */
public class BackgroundSetupDialog {
	/**
	 * Each instance keeps its own context, which any later init call uses.
	 */
	private Context context;//上下文
	private int currentID=0;//当前皮肤的id号
	private Dialog dialog = null;//背景管理对话框
	private LayoutInflater mInflater = null;	
	
	private LinearLayout background_setup_dialog;
	private ImageButton background_title_goback;//返回按钮
	
	private LinearLayout btn_china_red;//中国红
	private LinearLayout btn_cherry_pink;//樱花粉
	private LinearLayout btn_europe_gray;//欧洲灰
	private LinearLayout btn_hawaii;//夏威夷
	
	private ImageView image_china_red;//中国红
	private ImageView image_cherry_pink;//樱花粉
	private ImageView image_europe_gray;//欧洲灰
	private ImageView image_hawaii;//夏威夷
	
	private Bitmap un_select_bitmap;//未被选择
	private Bitmap select_bitmap;//已经选择
	
	public BackgroundSetupDialog(Context context)
	{
		this.context = context;
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init()
	{
		// Both marker bitmaps are decoded again on every init call, including the rebuild started
		// from show.
		un_select_bitmap=Util.readBitMap(context, R.drawable.un_selected, false);
		select_bitmap=Util.readBitMap(context, R.drawable.has_selected, false);
		Print.d("","--Han---Dialog-->","--1-->"+un_select_bitmap);
		Print.d("","--Han---Dialog-->","--2-->"+select_bitmap);
		 dialog = new Dialog(context,  R.style.Dialog_Fullscreen);//自定义风格，全屏
	
		mInflater = LayoutInflater.from(context);							
		//加载小布局
		background_setup_dialog = (LinearLayout) mInflater.inflate(R.layout.background_setup_view, null);
		background_title_goback=(ImageButton) background_setup_dialog.findViewById(R.id.background_click_to_back_bt);
		
		btn_china_red=(LinearLayout)background_setup_dialog.findViewById(R.id.btn_china_red);//中国红
		btn_cherry_pink=(LinearLayout)background_setup_dialog.findViewById(R.id.btn_cherry_pink);//樱花粉
		btn_europe_gray=(LinearLayout)background_setup_dialog.findViewById(R.id.btn_europe_gray);//欧洲灰
		btn_hawaii=(LinearLayout)background_setup_dialog.findViewById(R.id.btn_hawaii);//夏威夷
		
		// listener is a field initializer, so it is already set when the constructor calls init.
		btn_china_red.setOnClickListener(listener);
		btn_cherry_pink.setOnClickListener(listener);
		btn_europe_gray.setOnClickListener(listener);
		btn_hawaii.setOnClickListener(listener);
		
		background_title_goback.setOnClickListener(listener);
		
		image_china_red=(ImageView)background_setup_dialog.findViewById(R.id.image_china_red);//中国红
		image_cherry_pink=(ImageView)background_setup_dialog.findViewById(R.id.image_cherry_pink);//樱花粉
		image_europe_gray=(ImageView)background_setup_dialog.findViewById(R.id.image_europe_gray);//欧洲灰
		image_hawaii=(ImageView)background_setup_dialog.findViewById(R.id.image_hawaii);//夏威夷
		
		//记录当前是那种皮肤，就在那个位置显示已经选择的状态
		if(Util.skin_current==0)
		{
			// A Util.skin_current outside 0 to 3 matches no branch and leaves the markers as the
			// layout supplies them.
			image_china_red.setImageBitmap(select_bitmap);
			image_cherry_pink.setImageBitmap(un_select_bitmap);
			image_europe_gray.setImageBitmap(un_select_bitmap);
			image_hawaii.setImageBitmap(un_select_bitmap);
		}else if(Util.skin_current==1)
		{
			image_china_red.setImageBitmap(un_select_bitmap);
			image_cherry_pink.setImageBitmap(select_bitmap);
			image_europe_gray.setImageBitmap(un_select_bitmap);
			image_hawaii.setImageBitmap(un_select_bitmap);
		}else if(Util.skin_current==2)
		{
			image_china_red.setImageBitmap(un_select_bitmap);
			image_cherry_pink.setImageBitmap(un_select_bitmap);
			image_europe_gray.setImageBitmap(select_bitmap);
			image_hawaii.setImageBitmap(un_select_bitmap);
		}else if(Util.skin_current==3)
		{
			image_china_red.setImageBitmap(un_select_bitmap);
			image_cherry_pink.setImageBitmap(un_select_bitmap);
			image_europe_gray.setImageBitmap(un_select_bitmap);
			image_hawaii.setImageBitmap(select_bitmap);
		}
		
		
		// The content is attached only after every marker is set, so the dialog first appears with
		// the right selection.
		dialog.setContentView(background_setup_dialog);
	}
	
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId())
			{
				case R.id.background_click_to_back_bt://返回按钮
					// distroy sets dialog to null, so a second tap on the back button does
					// nothing.
					if(dialog!=null)//如果已经删除，则就不再删除了
						distroy();
				break;
				case R.id.btn_china_red://中国红
					if(Util.skin_current!=0)//如果本来就是中国红，则就不进入这里了。
					{
						// Only the previous skin's marker is reset, because the other options are
						// already unselected. With Util.skin_current at 2, tapping this option
						// selects it and unselects the third option.
						image_china_red.setImageBitmap(select_bitmap);
						//还原曾经的状态
						//归零以前的老状态
						if(Util.skin_current==1)//之前是樱花粉
						{
							//所有的都是未选中，除了本按钮
							image_cherry_pink.setImageBitmap(un_select_bitmap);
						}else if(Util.skin_current==2)//之前是欧洲灰
						{
							//所有的都是未选中，除了本按钮
							image_europe_gray.setImageBitmap(un_select_bitmap);
						}else if(Util.skin_current==3)//之前是夏威夷
						{
							//所有的都是未选中，除了本按钮
							image_hawaii.setImageBitmap(un_select_bitmap);
						}
					}
					
					// This runs even when this skin was already selected, so
					// SpeakRoomControl.updateSkin is called on every tap of an option.
					setCurrentID(0);//当前为皮肤1
				break;
				case R.id.btn_cherry_pink://樱花粉
					if(Util.skin_current!=1)//如果本来就是樱花粉，则就不进入这里了。
					{
						// Same pattern as the first option: mark this one, then reset only the
						// marker of the skin held in Util.skin_current.
						image_cherry_pink.setImageBitmap(select_bitmap);
						
						//还原曾经的状态,归零以前的老状态
						if(Util.skin_current==0)//之前是中国红
						{
							//所有的都是未选中，除了本按钮
							image_china_red.setImageBitmap(un_select_bitmap);
						}else if(Util.skin_current==2)//之前是欧洲灰
						{
							//所有的都是未选中，除了本按钮
							image_europe_gray.setImageBitmap(un_select_bitmap);
						}else if(Util.skin_current==3)//之前是夏威夷
						{
							//所有的都是未选中，除了本按钮
							image_hawaii.setImageBitmap(un_select_bitmap);
						}
					}
					setCurrentID(1);//当前为皮肤2
				break;
				case R.id.btn_europe_gray://欧洲灰
					if(Util.skin_current!=2)//如果本来就是欧洲灰，则就不进入这里了。
					{
						image_europe_gray.setImageBitmap(select_bitmap);
						
						//还原曾经的状态,归零以前的老状态
						if(Util.skin_current==0)//之前是中国红
						{
							//所有的都是未选中，除了本按钮
							image_china_red.setImageBitmap(un_select_bitmap);
						}else if(Util.skin_current==1)//之前是樱花粉
						{
							//所有的都是未选中，除了本按钮
							image_cherry_pink.setImageBitmap(un_select_bitmap);
						}else if(Util.skin_current==3)//之前是夏威夷
						{
							//所有的都是未选中，除了本按钮
							image_hawaii.setImageBitmap(un_select_bitmap);
						}
					}
					setCurrentID(2);//当前为皮肤3
				break;
				case R.id.btn_hawaii://夏威夷
					if(Util.skin_current!=3)//如果本来就是夏威夷，则就不进入这里了。
					{
						image_hawaii.setImageBitmap(select_bitmap);
						
						//还原曾经的状态,归零以前的老状态
						if(Util.skin_current==0)//之前是中国红
						{
							//所有的都是未选中，除了本按钮
							image_china_red.setImageBitmap(un_select_bitmap);
						}else if(Util.skin_current==1)//之前是樱花粉
						{
							//所有的都是未选中，除了本按钮
							image_cherry_pink.setImageBitmap(un_select_bitmap);
						}else if(Util.skin_current==2)//之前是欧洲灰
						{
							//所有的都是未选中，除了本按钮
							image_europe_gray.setImageBitmap(un_select_bitmap);
						}
					}
					setCurrentID(3);//当前为皮肤4
				break;
			}
			
		}
	};
	
	
	/**
	 * 选择的是那种皮肤？
	 * 0:china red
	 * 1:cherry pink
	 * 2:europe gray
	 * 3:hawaii
	 */
	public void setCurrentID(int id)
	{
		// The id is not range-checked here; it is stored and passed unchanged to skinchanged.
		this.currentID=id;
		skinchanged(id);
		
	}
	
	
	/**
	 * 皮肤改变
	 */
	private void skinchanged(int id)
	{
		SpeakRoomControl.getInstance().updateSkin(id);
	}
	
	
	/**
	 * 删除对象
	 */
	public void distroy()
	{
		
		// The layout is emptied and dropped before the dialog is dismissed. Each reference is set
		// to null, so the checks in the listener and in show see the object as torn down.
		if(background_setup_dialog != null) {
			background_setup_dialog.removeAllViews();//清空小布局
			background_setup_dialog = null;
		}
		if(dialog != null)//小界面删除
		{
			dialog.dismiss();
			dialog=null;
		}
		
	}
	
	
	/**
	 * 显示状态
	 */
	public void show()
	{
		// After distroy the dialog is null, so init builds a new dialog and marks the option for
		// the current Util.skin_current before it is shown.
		if(dialog!=null)
			dialog.show();
		else//如果为空，则就需要初始化
		{
			init();
			dialog.show();
		}
	}
	
}
