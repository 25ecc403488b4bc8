package com.ralmebex.speakRoom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.Selection;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralmebex.customwidget.CustomDialogModuleView;
import com.ralmebex.customwidget.CustomProgressBarView;
import com.ralmebex.main.R;
import com.ralmebex.main.SIMSsaidActivity;
import com.ralmebex.net.ManyThreadHttp;
import com.ralmebex.speak.FirstRequest;
import com.ralmebex.speak.RandowWordRequest;
import com.ralmebex.speakRoom.adapter.ImageMessageAdapter;
import com.ralmebex.time.XmlInfo;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.Util;
import com.ralmebex.utils.statistics.CollectStatistics;
import com.calnetec.call.CallBack;
import com.braravik.headdata.Screen;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class SpeakRoomControl implements Screen{
	public static 		View lastSelectedView=null;//最后点中项
	ArrayList<XmlInfo> xmlInfoCurrentInfos=null;
	public Activity activity=null;
	private boolean isShowToast=true;
	public SpeakRoomUi speakRoomUi=null;
	private String 	inputText= "";
	private boolean isSpeak 		= false;
	private boolean isSetDefault	= false;
	public ImageMessageAdapter imageMessageAdapter	=null;
	private Bitmap lastSelectedViewBackBitmap		=null;//最后点中项的原有bitmap
	CustomDialogModuleView showCartoonwoErrorDialog=null;
	public boolean isClick=false;
	public int lastLayerShowType=-1;
	private ManyThreadHttp manyThreadHttp=null;
	/**
	 * Sends the typed text to statistics off the UI thread and closes the collector afterwards.
	 */
	class CollectStatisticsThread extends Thread{
		public void run() {
			super.run();
			CollectStatistics cs = new CollectStatistics("BraraVik_Android");
	        cs.collectWordInfo(inputText);
	        cs.close();
		}
	}
	public void 	speakTo() {
		lastLayerShowType=-1;
		// Clears the previous critique text before each new request.
		ImageMessageAdapter.tempCriticText="";
		inputText=speakRoomUi.get_editText_InputText().getText().toString().trim();
		// These patterns match the two-character texts "/n" and "/r", not line breaks.
		inputText=inputText.replaceAll("/n", "");
		inputText=inputText.replaceAll("/r", "");
		Util.photo_text=inputText;
		if(imageMessageAdapter==null)imageMessageAdapter=new ImageMessageAdapter(activity, ImageList.list);
		isSpeak=true;
		//是否只是想做头像
		if(Util.isJustMakeHead){
			Util.isJustMakeHead=false;
		Print.d("", "-randomTipsWord---Util._id--------->", "---"+Util.isJustMakeHead);
		}
		if(manyThreadHttp!=null){
			Print.e("", "manyThreadHttp", " --!null- >");
			CallBack.getInstance().destory();
			manyThreadHttp.stop();
			manyThreadHttp=null;
		}
		// The progress bar is shown before the network check, so it is also shown on the
		// random-picture path.
		CustomProgressBarView.getInstance().show();
		ConnectivityManager cManager=(ConnectivityManager)SIMSsaidActivity.getInstance()
				.getSystemService(SIMSsaidActivity.getInstance().CONNECTIVITY_SERVICE);
		NetworkInfo info=cManager.getActiveNetworkInfo();
		if((info==null||!info.isAvailable())&&isShowToast){
			isShowToast=false;
			ActivityUtil.sendUiHandlerMsg(2041);
			ActivityUtil.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isShowToast=true;
				}
			}, 2000);
		}
		if(info!=null)
			Print.e("", "info", "----->"+info.isAvailable());
		else
			Print.e("", "info", "---联网失败-->");
		//如果不联网或没有输入文字
		if(info==null||!info.isAvailable()||inputText==null||inputText.trim().length()<=0){
			speakRandomTu();
			return ;
		}
		if(inputText.length()>0){//统计输入文字
			// The thread reads the inputText field when it runs, not when it is started.
			new CollectStatisticsThread().start();
		}
		Print.v("SpeakRoomControl", "speakTo", "----------> 0"+System.currentTimeMillis() );
		speadRemoveAni();
		Print.v("SpeakRoomControl", "speakTo", "----------> 1"+System.currentTimeMillis() );
		FirstRequest firstRequest=new FirstRequest(inputText,null);
		firstRequest.response();
		firstRequest.destroy();
		
		Print.v("SpeakRoomControl", "speakTo", "----------> 2"+System.currentTimeMillis() );
	}

	public void RemovePhotoAtCameraPhoto(int index){
		ImageList.RemoveImage(index);
	}
	
	public void addPhoto(Bitmap photo, int position) {
		try {
			
			Print.v("SpeakRoomControl", "addPhoto", ""+xmlInfoCurrentInfos);
			LinkedList<HashMap<String, Object>> list =null;
			if(xmlInfoCurrentInfos==null||!(xmlInfoCurrentInfos.size()>0)){
				list=ImageList.AddImage(photo, "", Util.photo_text);
			}else{
				// The position comes from ImageList.list.size(), so it is compared against the
				// topic count. Past the last topic, no suggestion is attached.
				if(position>=xmlInfoCurrentInfos.size()){
					list=ImageList.AddImage(photo, "", Util.photo_text);	
				}else{
					// A pending comment from an expression or head click wins over the topic
					// suggestion. Both flags are reset, so it is attached to one photo only.
					if(Util.isClickEpOrHead==false){
						Print.v("SpeakRoomControl", "addPhoto  0  ", "xmlInfoCurrentInfos.get(position).getSuggestion() "+xmlInfoCurrentInfos.get(position).getSuggestion());
						Print.v("SpeakRoomControl", "addPhoto  0  ", "Util.photo_text "+Util.photo_text);
						Print.v("SpeakRoomControl", "addPhoto  0  ", "xmlInfoCurrentInfos.get(position).getSentence() "+xmlInfoCurrentInfos.get(position).getSentence());
						//输入文字与当前话题的句子相同时才附带建议
						if(Util.photo_text.equalsIgnoreCase(xmlInfoCurrentInfos.get(position).getSentence())) {
							list=ImageList.AddImage(photo, xmlInfoCurrentInfos.get(position).getSuggestion(), Util.photo_text);	
						}else {
							list=ImageList.AddImage(photo, "", Util.photo_text);									
						}
					}else{
						Print.v("SpeakRoomControl", "addPhoto  1  ", "Util.lastCommentText "+Util.lastCommentText);
						list=ImageList.AddImage(photo, Util.lastCommentText, Util.photo_text);									
						Util.isClickEpOrHead=false;
						Util.lastCommentText="";
					}	
				}
			}
			imageMessageAdapter=new ImageMessageAdapter(activity, list);
			speakRoomUi.get_gridView_image().setAdapter(imageMessageAdapter);
			// lastSelectedView is static. Its original background is reloaded only when the cached
			// bitmap is missing or recycled.
			if (lastSelectedView != null) {
					if(lastSelectedViewBackBitmap==null||lastSelectedViewBackBitmap.isRecycled())
						lastSelectedViewBackBitmap=Util.readBitMap(activity,R.drawable.bg380,false);
					lastSelectedView.setBackgroundDrawable(new BitmapDrawable(lastSelectedViewBackBitmap));
				}
			speakRoomUi.get_gridView_image().setSelection(list.size());
			// isLastImage is true only when the returned list has the same size as ImageList.list.
			ImageList.index=list.size()-1;
			if(ImageList.index!=ImageList.list.size()-1){//点击不是最后项
				Util.isLastImage=false;
			}else{
				Util.isLastImage=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 方法说明
	 1、重绘时显示图片列表，并定位到最后一项
	 2、恢复最后点中项的背景
	 3、隐藏页面3个提示小图标
	 */
	public void showPhoto(){
		try {
			Print.e("1", "---showPhoto---------", "--List--Util--"+ImageList.list.size());
			if(ImageList.list!=null&&ImageList.list.size()>0){
			imageMessageAdapter=new ImageMessageAdapter(activity, ImageList.list);
			speakRoomUi.get_gridView_image().setAdapter(imageMessageAdapter);
			if (lastSelectedView != null) {
				if(lastSelectedViewBackBitmap==null||lastSelectedViewBackBitmap.isRecycled())
					lastSelectedViewBackBitmap=Util.readBitMap(activity,R.drawable.bg380,false);
				lastSelectedView.setBackgroundDrawable(new BitmapDrawable(lastSelectedViewBackBitmap));
				}
			speakRoomUi.get_gridView_image().setSelection(ImageList.list.size());
			
			Print.e("SpeakRoomControl","---showPhoto---------","--ImageList.index--00000000000000000000---"+ImageList.index);
			// Unlike addPhoto, which sets size-1, this sets the index one past the last item.
			ImageList.index=ImageList.list.size();
			Print.e("SpeakRoomControl","---showPhoto---------","--ImageList.index--2222222222222222222---"+ImageList.index+"     ImageList.list.size() "+ImageList.list.size());
			showView();
			speakRoomUi.get_image_cartoonme_prompt().setVisibility(View.INVISIBLE);
			speakRoomUi.get_image_send_prompt().setVisibility(View.INVISIBLE);
			speakRoomUi.get_image_Save_Prompt().setVisibility(View.INVISIBLE);
			startAnim(3);
			}
			else
			{
				speakRandomTu();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 文字预览
	 */
	public void setPreviewByText() {	
		Print.e("", "----SetPreviewByText----->", "----");
		Bitmap bm=showAllLayout();
		showBitmap(bm);		
	}
	
	/**
	 * A null or recycled image is replaced by the default avatar, so one photo is always appended.
	 */
	public void showBitmap(Bitmap image) {		
		if(image!=null&&!image.isRecycled()){
			addPhoto(image, ImageList.list.size());
			ImageList.saveTempImageInSdcard();
		}else{
			//图片不存在时加一张默认图片
			Print.e("", "不存在添加 默认图片", "---------->");
			Bitmap bm = BitmapFactory.decodeResource(activity.getResources(), R.drawable.avater);
			addPhoto(bm, ImageList.list.size());
			ImageList.saveTempImageInSdcard();
		}
		speakRoomUi.get_gridView_image().setSelected(true);
	}
	public void setText() {
		Editable et=speakRoomUi.get_editText_InputText().getText();    	  
    	Print.e("", " 输入-setOnClickListener-", "--2-->"+et.toString()); 
    	// Selects all the text so that typing replaces it.
    	Selection.setSelection(et,0,et.length());
	}
	/**
	 *设置提词：刚做完头像时按当前时间段提词，并可点击报错；
	 *否则提词为空时点击随机提词按钮请求随机话题
	 */
	public void setTipWord() {
		Print.d("", "-randomTipsWord--setTipWord--------->", "---"+Util.isJustMakeHead);
		if(Util.isJustMakeHead){//做头像提词启动
			// The decrement here cancels the increment inside randomTipsWord. For example, _id 3
			// becomes 2, topic 2 is shown, and _id is 3 again. At 0 it stays 0, topic 0 is shown,
			// and _id becomes 1.
			if(Util._id>0)Util._id--;
			else{
				Util._id=0;
			}
			randomTipsWord(Util.xmlInfos,true);	
			LinearLayout.LayoutParams ll=null;
			// Size of the tip-sentence strip for screen types 1 and 2; any other type uses the
			// smallest size.
			if(Util.screenType==1){
				ll=new LinearLayout.LayoutParams(385,34);
				ll.topMargin=40;
			}else{
				if(Util.screenType==2){
					ll=new LinearLayout.LayoutParams(540,47);
					ll.topMargin=70;
				}else{
					ll=new LinearLayout.LayoutParams(339,25);
					ll.topMargin=30;
				}
				
			}
			if(ll!=null){
				speakRoomUi.get_imageView_tip_word().setLayoutParams(ll);
			}
			SpeakRoomUi.getInstance().get_imageView_tip_word().setBackgroundResource(R.drawable.result_click);
			SpeakRoomUi.getInstance().get_imageView_tip_word().setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					showCartoonwoErrorDialog();
					Util.isJustMakeHead=false;
					Print.d("", "-randomTipsWord---Util._id--------->", "---"+Util.isJustMakeHead);
					// Same pairing as above: the recursive setTipWord shows the same topic again,
					// now as a plain tip, and replaces this listener.
					if(Util._id>0)Util._id--;
					else{
						Util._id=0;
					}
					setTipWord();
					return false;
				}});
		}else{
			randomTipsWord(Util.xmlInfos,false);
			if(SpeakRoomUi.getInstance().get_imageView_tip_word().getText().length()>0){
				SpeakRoomUi.getInstance().get_imageView_tip_word().setOnTouchListener(null);
			}else{
				SpeakRoomUi.getInstance().get_imageView_tip_word().setOnTouchListener(new View.OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int iAction = event.getAction();
						Bitmap bm;
						BitmapDrawable BitmapDrawable1;
						bm = Util.readBitMap(activity,R.drawable.random_word,false);
							BitmapDrawable1 = new BitmapDrawable(bm);
						// While isClick is set, touches are consumed without changing the look or
						// sending a request.
						if(isClick)return true;
						switch(iAction)
						{
						case MotionEvent.ACTION_DOWN:
								bm = Util.readBitMap(activity,R.drawable.random_word_click,false);
								BitmapDrawable1 = new BitmapDrawable(bm);
								speakRoomUi.get_imageView_tip_word().setBackgroundDrawable(BitmapDrawable1);
								Print.d("", "RandomWord--->", "---->");
								Print.d("", "RandomWord--->", "---->0");
								
								// At most 15 random-word requests are sent, counted in
								// Util.last_RandWordCount. After that only the toast appears.
								if(Util.last_RandWordCount<15){
										CustomProgressBarView.getInstance().setShow((byte)1).show();
										RandowWordRequest re=new RandowWordRequest();
										re.response();
										Util.last_RandWordCount++;
								}else{
									// isShowToast is shared with the no-network message in
									// speakTo, so either message blocks both for 2000 ms.
									if(isShowToast){
										isShowToast=false;
										Toast toast= Toast.makeText(activity, "都说完啦,下次更新话题时间是"+Util.endHour+":"+"00,我将爆料非常有趣的内容，期待您准时收听哦!", Toast.LENGTH_SHORT);
									    toast.setGravity(Gravity.CENTER, 0, 0);	
									    toast.setDuration(300);
								        toast.show();
								        ActivityUtil.getHandler().postDelayed(new Runnable() {
											@Override
											public void run() {
												isShowToast=true;
											}
										}, 2000);
									}
								}
								break;
						case MotionEvent.ACTION_UP:
							Print.d("", "RandomWord--->", "---->1");	
							bm = Util.readBitMap(activity,R.drawable.random_word,false);
							BitmapDrawable1 = new BitmapDrawable(bm);
							speakRoomUi.get_imageView_tip_word().setBackgroundDrawable(BitmapDrawable1);
								
							break;
						}
						//只消费按下事件
						return iAction==MotionEvent.ACTION_DOWN;
					}		
				});
			}
		}
	}

	public void randomTipsWord(ArrayList<XmlInfo> xmlInfos,boolean isFirstOpen){
		Print.v("", "-randomTipsWord---Util._id--------->", "Util._id = "+Util._id);
		// The background is cleared first, and each branch sets its own.
		SpeakRoomUi.getInstance().get_imageView_tip_word().setBackgroundDrawable(null);
		BitmapDrawable  bd=null;
		Bitmap bm=null;
		if(isSetDefault){
			//设置光标
			Editable et=speakRoomUi.get_editText_InputText().getText();    	  
	    	int ii = speakRoomUi.get_editText_InputText().length();
	    	// Puts the cursor at the end of the text.
	    	Selection.setSelection(et, ii);
			if(!isFirstOpen){
				LinearLayout.LayoutParams ll=null;
				if(Util.screenType==1){
					// Size of the random-word button, which differs from the tip-sentence strip.
					ll=new LinearLayout.LayoutParams(128,83);
					ll.topMargin=40;
				}else{
					if(Util.screenType==2){
						ll=new LinearLayout.LayoutParams(158,104);
						ll.topMargin=60;
					}else{
						ll=new LinearLayout.LayoutParams(111,71);
						ll.topMargin=30;
					}
				}
				if(ll!=null){
					speakRoomUi.get_imageView_tip_word().setLayoutParams(ll);
				}
				bm= Util.readBitMap(activity,R.drawable.random_word,false);
				bd = new BitmapDrawable(bm);
				speakRoomUi.get_imageView_tip_word().setBackgroundDrawable(bd);
				speakRoomUi.get_editText_InputText().setText("");
				speakRoomUi.get_imageView_tip_word().setVisibility(View.VISIBLE);
				speakRoomUi.get_imageView_tip_word().setText("");
			}else{
				speakRoomUi.get_imageView_tip_word().setText("");
			}
			
		}else{
			
			// size() is never negative, so only a null list reaches the default branch below.
			if(xmlInfos!=null&&xmlInfos.size()>=0){	
				
				//筛选当前时间段的话题
				xmlInfoCurrentInfos=new ArrayList<XmlInfo>();
				for(XmlInfo xx:xmlInfos){
					Print.e("", "---randomTipsWord-->",Util.hour+"---getFirsthour--"+xx.getFirsthour()+"--getLasthour---"+xx.getLasthour());
					// The window is half-open: with first hour "8" and last hour "12", hours 8 to
					// 11 match and 12 does not. A non-numeric hour text makes parseInt throw.
					// Util.endHour keeps the last hour of the last matching entry and is shown in
					// the "all used up" toast.
					if(Util.hour>=Integer.parseInt(xx.getFirsthour())&&Util.hour<Integer.parseInt(xx.getLasthour())){
						Util.endHour=(Integer.parseInt(xx.getLasthour()));
						Print.e("", "---randomTipsWord-->",xx.getSentence());
						Print.e("", "---randomTipsWord-->",xx.getSuggestion());
						xmlInfoCurrentInfos.add(xx);
					}
				}
				
				Print.e("", "---xmlInfoCurrentInfos-->",xmlInfoCurrentInfos.size()+"");
				if(xmlInfoCurrentInfos!=null&&xmlInfoCurrentInfos.size()>0){
					// Util._id walks through the current topics in order. Once it passes the last
					// one, the input is cleared and the random-word button is shown instead.
					if(Util._id<=xmlInfoCurrentInfos.size()-1){
						XmlInfo xx=xmlInfoCurrentInfos.get(Util._id);
						String sentence=xx.getSentence().trim();
						speakRoomUi.get_editText_InputText().setText(sentence);
						// On first open, the layout and visibility are left as they are, and only
						// the text is cleared.
						if(!isFirstOpen){
							LinearLayout.LayoutParams ll=null;
							if(Util.screenType==1){
								ll=new LinearLayout.LayoutParams(385,34);
								ll.topMargin=40;
							}else{
								if(Util.screenType==2){
									ll=new LinearLayout.LayoutParams(540,47);
									ll.topMargin=70;
								}else{
									ll=new LinearLayout.LayoutParams(339,25);
									ll.topMargin=30;
								}
							}
							if(ll!=null){
								speakRoomUi.get_imageView_tip_word().setLayoutParams(ll);
							}
							speakRoomUi.get_imageView_tip_word().setVisibility(View.INVISIBLE);
						}else{
							speakRoomUi.get_imageView_tip_word().setText("");
						}
						speakRoomUi.get_imageView_tip_word().setBackgroundDrawable(null);
					}else{
						
						//设置光标
						Editable et=speakRoomUi.get_editText_InputText().getText();    	  
				    	int ii = speakRoomUi.get_editText_InputText().length();
				    	Selection.setSelection(et, ii);
						if(!isFirstOpen){
							LinearLayout.LayoutParams ll=null;
							if(Util.screenType==1){
								ll=new LinearLayout.LayoutParams(128,83);
								ll.topMargin=40;
							}else{
								if(Util.screenType==2){
									ll=new LinearLayout.LayoutParams(158,104);
									ll.topMargin=60;
								}else{
									ll=new LinearLayout.LayoutParams(111,71);
									ll.topMargin=30;
								}
							}
							if(ll!=null){
								speakRoomUi.get_imageView_tip_word().setLayoutParams(ll);
							}
							bm= Util.readBitMap(activity,R.drawable.random_word,false);
							bd = new BitmapDrawable(bm);
							speakRoomUi.get_imageView_tip_word().setBackgroundDrawable(bd);
							speakRoomUi.get_editText_InputText().setText("");
							speakRoomUi.get_imageView_tip_word().setVisibility(View.VISIBLE);
							speakRoomUi.get_imageView_tip_word().setText("");
						}else{
							speakRoomUi.get_imageView_tip_word().setText("");
						}
					}
					// This runs whether or not a topic was shown, so _id keeps growing past the
					// end of the list.
					Util._id++;
			}
			}else{
				
				// isSetDefault is set only here and never cleared in this class. From now on every
				// call takes the first branch and shows the random-word button.
				isSetDefault=true;
				Print.e("", "---randomTipsWord-->","---0-");
				speakRoomUi.get_editText_InputText().setText("我爱吃水煮鱼");
				speakRoomUi.get_imageView_tip_word().setBackgroundDrawable(null);
			}
			
		}
	}
}
