package com.ralmebex.weixin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import com.ralmebex.main.R;
import com.ralmebex.speakRoom.SpeakRoomUi;
import com.ralmebex.time.XmlInfo;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.ResourceLoader;
import com.ralmebex.utils.Util;
import com.calnetec.mode.ImageMessage;
import com.braravik.headdata.DressingRoomResource;
import com.braravik.headdata.Screen;
import java.util.ArrayList;
import java.util.Random;

public class WeiXinSpeakRoomControl implements Screen {
	ArrayList<XmlInfo> xmlInfoCurrentInfos = null;
	public Activity activity = null;//父类
	public WeiXinSpeakRoomUi speakRoomUi = null;//UI
	
	private DressingRoomResource dressingRoomResource = null;//数据
	private ResourceLoader loader = null;//资源加载类
	
	private String inputText = "";//说话内容
	private static boolean isSetDefault = false;//控制是否是默认“我爱吃水煮鱼”
	public static boolean isShowView = false;
	public boolean isSpeak = false;
	public Canvas canvasAll = null;//画布
	public Bitmap bitmapAll = null;
	public Paint paint = null;
	private Bitmap watermarkBitmap = null;
	private boolean isUpdateBody= false;
	private int[][] data_frames = {
			{R.drawable.dialog1_2},
			{R.drawable.dialog2_2},
			{R.drawable.dialog3_2},
			{R.drawable.dialog4_2}};
	public boolean isClick = false;
	public byte lastDecorationIndex=-1;
	public byte lastMakeUpIndex = -1;
	public String makeUpGender = Util.gender;
	private Animation remove_load_image_anim;
	
	public void randomTipsWord(ArrayList<XmlInfo> xmlInfosTemp,boolean isFirstOpen){
		Print.v("", "-randomTipsWord---Util._id--------->", "Util._id = "+Util._id);
		SpeakRoomUi.getInstance().get_imageView_tip_word().setBackgroundDrawable(null);
		// Static, so once the default sentence has been set, later calls on any instance take the
		// random-word branch.
		if(isSetDefault){
			Editable etext = speakRoomUi.get_editText_InputText().getText();
			// Put the cursor at the end of the current text.
			int position = speakRoomUi.get_editText_InputText().length();
			Selection.setSelection(etext, position);
			if(!isFirstOpen){
				LinearLayout.LayoutParams pamms = null;
				// Tip image size and top margin in pixels per screen type; other types share the
				// 111x71 size.
				if(Util.screenType == 1){
					pamms = new LinearLayout.LayoutParams(128, 83);
					pamms.topMargin = 40;
				}else if(Util.screenType == 2){
					pamms = new LinearLayout.LayoutParams(158, 104);
					pamms.topMargin = 60;
				}else if(Util.screenType == 8){
					pamms = new LinearLayout.LayoutParams(111, 71);
					pamms.topMargin = 90;
				}else{
					pamms = new LinearLayout.LayoutParams(111, 71);
					pamms.topMargin = 30;
				}
				if(pamms != null){
					speakRoomUi.get_imageView_tip_word().setLayoutParams(pamms);
				}
				Bitmap bitmapTemp = Util.readBitMap(activity, R.drawable.random_word,false);
				BitmapDrawable bd2 = new BitmapDrawable((bitmapTemp));
				speakRoomUi.get_imageView_tip_word().setBackgroundDrawable(bd2);
				speakRoomUi.get_editText_InputText().setText("");
				speakRoomUi.get_imageView_tip_word().setVisibility(View.VISIBLE);
				speakRoomUi.get_imageView_tip_word().setText("");
			}else{
				speakRoomUi.get_imageView_tip_word().setText("");
			}
		}else{
			if(xmlInfosTemp == null || xmlInfosTemp.size() < 0){
				isSetDefault = true;
				Print.e("", "---randomTipsWord-->", "---0-");
				speakRoomUi.get_editText_InputText().setText("我爱吃水煮鱼");
				speakRoomUi.get_imageView_tip_word().setBackgroundDrawable(null);
			}else{
				
				//找到当前对应的说话提示语
				xmlInfoCurrentInfos = new ArrayList<XmlInfo>();
				for(XmlInfo xmlInfo : xmlInfosTemp){
					Print.e("", "---randomTipsWord-->", Util.hour+"---getFirsthour--"+xmlInfo.getFirsthour()+"--getLasthour---"+xmlInfo.getLasthour());
					// An entry matches when the hour lies in [first hour, last hour); endHour
					// keeps the last hour of the last match. Non-numeric hours throw
					// NumberFormatException.
					if(Util.hour >= Integer.parseInt(xmlInfo.getFirsthour()) && Util.hour < Integer.parseInt(xmlInfo.getLasthour())){
						Util.endHour = Integer.parseInt(xmlInfo.getLasthour());
						Print.e("", "---randomTipsWord-->", xmlInfo.getSentence());
						Print.e("", "---randomTipsWord-->", xmlInfo.getSuggestion());
						xmlInfoCurrentInfos.add(xmlInfo);
					}
				}
				Print.e("", "---xmlInfoCurrentInfos-->", String.valueOf(xmlInfoCurrentInfos.size()));
				if(xmlInfoCurrentInfos != null && xmlInfoCurrentInfos.size() > 0){
					//如果id 大于说话提示语 条数 调用系统的输入语提示
					if(Util._id <= (xmlInfoCurrentInfos.size()-1)){
						XmlInfo currentXmlInfo = xmlInfoCurrentInfos.get(Util._id);
						String tipWordTemp = currentXmlInfo.getSentence().trim();
						speakRoomUi.get_editText_InputText().setText(tipWordTemp);
						if(!isFirstOpen){
							LinearLayout.LayoutParams pamms = null;
							if(Util.screenType == 1){
								pamms = new LinearLayout.LayoutParams(385, 34);
								pamms.topMargin = 40;
							}else if(Util.screenType == 2){
								pamms = new LinearLayout.LayoutParams(540, 47);
								pamms.topMargin = 70;
							}else{
								pamms = new LinearLayout.LayoutParams(339, 25);
								pamms.topMargin = 30;
							}
							if(pamms != null){
								speakRoomUi.get_imageView_tip_word().setLayoutParams(pamms);
							}
							speakRoomUi.get_imageView_tip_word().setVisibility(View.INVISIBLE);
						}else{
							speakRoomUi.get_imageView_tip_word().setText("");
						}
						speakRoomUi.get_imageView_tip_word().setBackgroundDrawable(null);
					}else{
						Editable etext = speakRoomUi.get_editText_InputText().getText();
						int position = speakRoomUi.get_editText_InputText().length();
						Selection.setSelection(etext, position);
						if(!isFirstOpen){
							LinearLayout.LayoutParams pamms = null;
							if(Util.screenType == 1){
								pamms = new LinearLayout.LayoutParams(128, 83);
								pamms.topMargin = 40;
							}else if(Util.screenType == 2){
								pamms = new LinearLayout.LayoutParams(158, 104);
								pamms.topMargin = 60;
							}else{
								pamms = new LinearLayout.LayoutParams(111, 71);
								pamms.topMargin = 30;
							}

							
							if(pamms != null){
								speakRoomUi.get_imageView_tip_word().setLayoutParams(pamms);
							}
							Bitmap bitmapTemp = Util.readBitMap(activity, R.drawable.random_word,false);
							BitmapDrawable bd2 = new BitmapDrawable((bitmapTemp));
							speakRoomUi.get_imageView_tip_word().setBackgroundDrawable(bd2);
							speakRoomUi.get_editText_InputText().setText("");
							speakRoomUi.get_imageView_tip_word().setVisibility(View.VISIBLE);
							speakRoomUi.get_imageView_tip_word().setText("");
						}else{
							speakRoomUi.get_imageView_tip_word().setText("");
						}
					}
					// Increments on every call that found matching tips, including the one that is
					// already past the end.
					Util._id++;//说话提示语 条数叠加
				}
			}
		}
	}
	
	/**
	 * 这里开始绘制文字我们使用解析出来的文字进行绘制
	 */
	private Bitmap GetWordImage()
	{
		Bitmap wordBitmap;
		Bitmap resultBitmap;
		// Returns null for null or empty input; otherwise a bitmap the size of the chosen frame.
		if(inputText != null && inputText != "")
		{
			StringBuffer sb = new StringBuffer(inputText);//用户输入的文字
			int maxRows;//绘制的最大行数
			int maxWordCountPerRow;//每一行的最大字数
			int x;//绘制的起点坐标
			int y;
			int resourceIndex;//资源的索引号
			int rows = 0;//行数
			// Length picks the row budget, the start point and which bubble size from data_frames
			// to draw on.
			if(sb.length() <= 5)
			{
				maxRows = 1;
				maxWordCountPerRow = 5;
				x = 20;
				y = 80;
				resourceIndex = 0;
			}else if(sb.length() <= 15)
			{
				maxRows = 3;
				maxWordCountPerRow = 5;
				x = 22;
				y = 60;
				resourceIndex = 1;	
			}else if(sb.length()<= 20){
				maxRows = 4;
				maxWordCountPerRow = 5;
				x = 22;
				y = 65;
				resourceIndex = 2;
			}else if(sb.length() <= 25)
			{
				maxRows = 5;
				maxWordCountPerRow = 5;
				x = 20;
				y = 68;
				resourceIndex = 3;
			}
			else
			{
				maxRows = 5;
				maxWordCountPerRow = 5;
				x = 20;
				y = 65;
				// Longer input is cut to fit five rows of five: the character at 23 becomes "……",
				// so drawing stops after 23 original characters plus the ellipsis. A 30-character
				// text becomes 31 long, and only its first 25 are drawn.
				sb.replace(23, 24, "……");
				resourceIndex = 3;
			}
			wordBitmap = GetFrameImage(resourceIndex);
			resultBitmap = Bitmap.createBitmap(wordBitmap.getWidth(), wordBitmap.getHeight(), 
								Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(resultBitmap);	
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			Paint paint = new Paint();
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			// Text size 20 fits inside the 25 px row step.
			paint.setTextSize(20);			
			canvas.drawBitmap(wordBitmap, 0, 0, paint);
			//逐行绘制整行的文字
			while(sb.length() > maxWordCountPerRow && rows < maxRows)
			{
				canvas.drawText(sb.substring(0, maxWordCountPerRow),x, rows*25+y, paint);
				sb.delete(0, maxWordCountPerRow);
				rows++;
			}
			//绘制剩余的数目
			if(rows < maxRows)
			{
				canvas.drawText(sb.toString(),x, rows*25+y, paint);
			}
			canvas.save(Canvas.ALL_SAVE_FLAG);	
			canvas.restore();
		}
		else
		{
			resultBitmap = null;
		}
	
		return resultBitmap;
	}

	
	/** 
	* 随机加载气泡
	* 
	* @param addness 气泡大小的索引
	 */
	private Bitmap GetFrameImage(int addness)
	{
		Bitmap frameBitmap;
		Random random = new Random();
		// Picks a random frame for the chosen bubble size; each size has one drawable, so the
		// index is always 0.
		int bound = data_frames[addness].length;
		int index = random.nextInt(bound);
		frameBitmap = Util.readBitMap(ActivityUtil.getActivity(), data_frames[addness][index],false);		
		return frameBitmap;
	}
	
	/**
	 * 随机换资源
	 */
	public void speakRandomTu() {
		speakRoomUi.get_imageView_tip_word().setVisibility(View.VISIBLE);
		speadRemoveAni();

		Util.X = 65;
		Util.Y = 9;
		Util.W =70;
		Util.H = 106;

		// Runs after 1000 ms, so the 200 ms panel swap in speadRemoveAni has already run.
		ActivityUtil.getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				int backIndex = Util.getARandomInt(0,
						dressingRoomResource.getMaleRoleResource()
								.get_imageMessageList_BackGround().size() - 1);
				// Background indices 0 and 1 are never used; folding them into 2 makes index 2
				// more likely than the others.
				if (backIndex == 0 || backIndex == 1) {
					backIndex = 2;
				}
				int bodyIndex = 0;
				if (Util.gender.equalsIgnoreCase("male")) {
					bodyIndex = Util.getARandomInt(0, dressingRoomResource
							.getMaleRoleResource().get_imageMessageList_Body()
							.size() - 1);
				} else {
					bodyIndex = Util.getARandomInt(0, dressingRoomResource
							.getFemaleRoleResource()
							.get_imageMessageList_Body().size() - 1);
				}

				// Drop the buffered background before setting a new one, so showAllLayout cannot
				// fall back to the old bitmap.
				Util._LOG_BACKGROUND = 0;
				ActivityUtil.recover(Util.bufferBackGroundBitmap);
				Util.bufferBackGroundBitmap = null;
				updataBack(backIndex);
				updataLayerShow(5, bodyIndex, null);

				// Empty or whitespace-only input clears the speech bubble.
				if (!(inputText.equalsIgnoreCase(""))
						&& (inputText != null)
						&& (inputText.trim().length() > 0)) {
					updataWord(GetWordImage());
				} else {
					updataWord(null);
				}
				updataBodyHand(null);
				updataExpression(-1, null, false);
				ActivityUtil.sendUiHandlerMsg(2003);
				isClick = false;
			}
		}, 1000L);
	}

	

	public void speadRemoveAni(){
		// Static flag: the first call only sets it; later calls play the removal animation on the
		// grid.
		if (!isShowView) {
			isShowView = true;
		} else {
			speakRoomUi.get_gridView_image().startAnimation(remove_load_image_anim);
		}
		ActivityUtil.getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				speakRoomUi.get_linearLayout_photo_layout().setVisibility(View.VISIBLE);
				startAnim(1);
				speakRoomUi.get_gridView_image().setVisibility(View.INVISIBLE);
				speakRoomUi.get_imageView_Pao().setVisibility(View.VISIBLE);
			}
		}, 200L);
	}
	
	/**
	 * The previous dialog bitmap is recycled before the new one is stored; a null or recycled
	 * argument leaves no dialog.
	 */
	private void updataWord(Bitmap bitmap)
	{
		ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Dialog());
		Print.e("", "------updataWord------>", "---文字----->"+bitmap);
		if(bitmap != null && !bitmap.isRecycled())
		{
			dressingRoomResource.getMaleRoleResource().set_bitmap_Dialog(bitmap);
		}
		else
		{
			dressingRoomResource.getMaleRoleResource().set_bitmap_Dialog(null);
		}
		showAllLayout();//绘制所有的图层

	}

	private void updataDecoration(int id,Bitmap bitmap)
	{	
		Print.e("", "updataExpression", "-更新装饰-->"+bitmap);
		byte index = getIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Decoration(), id);
		// The last index is remembered only outside body updates and speaking; a supplied bitmap
		// resets it to -1.
		if(!isUpdateBody){
			if(!isSpeak){
				lastDecorationIndex = (byte)index;
			}
		}
		if(bitmap != null && !bitmap.isRecycled())
		{
			ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Decoration());
			dressingRoomResource.getMaleRoleResource().set_bitmap_Decoration(bitmap);
			lastDecorationIndex = -1;
		}
		else
		{
			// With no usable bitmap, load the image at the index, but only when the index is
			// inside the list.
			if(!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Decoration(), index))
			{
				ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Decoration());
				ImageMessage rl = dressingRoomResource.getMaleRoleResource().get_imageMessageList_Decoration().get(index);
				dressingRoomResource.getMaleRoleResource().set_bitmap_Decoration(loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
			}
		}
		//记录资源的更新
		Util._RESOURCE_DECORATION_INDEX = (byte)index;		
		showAllLayout();//绘制所有的图层
	}

	public void updataMakeUp(int id,Bitmap bitmap)
	{
		
		byte index;
		// Only the male branch records lastMakeUpIndex from the index; both branches reset it to
		// -1 when a bitmap is supplied.
		if(makeUpGender.equals("male")){
			Print.d("", "Han--updataHair--->", "----"+makeUpGender);
			index = getIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_MakeUp(), id);
			if(!isUpdateBody){
				if(!isSpeak){
					lastMakeUpIndex = (byte)index;
				}
			}
			Print.d("", "Han--updataHair--->", "----"+dressingRoomResource.getMaleRoleResource().get_imageMessageList_MakeUp().size());
			if(!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_MakeUp(), index))
			{
				Print.v("", "----updeteLayerShow-----bitmap->", "---"+bitmap);
				// The old bitmap is recycled only when the index is in range; otherwise it stays
				// in place.
				ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_MakeUp());
				if(bitmap != null && !bitmap.isRecycled())
				{
					dressingRoomResource.getMaleRoleResource().set_bitmap_MakeUp(bitmap);
					lastMakeUpIndex = -1;
				}
				else
				{
					Print.e("", " 制作头像给默认发型 ", "-->"+(int)index);
					ImageMessage rl = dressingRoomResource.getMaleRoleResource().get_imageMessageList_MakeUp().get(index);
					dressingRoomResource.getMaleRoleResource().set_bitmap_MakeUp(loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
				}
			}
		}else{
			index = getIndex(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_MakeUp(), id);
			if(!isOutOf(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_MakeUp(), index))
			{
				ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_MakeUp());
				if(bitmap != null && !bitmap.isRecycled())
				{
					dressingRoomResource.getFemaleRoleResource().set_bitmap_MakeUp(bitmap);
					lastMakeUpIndex = -1;
				}
				else
				{
					ImageMessage rl = dressingRoomResource.getFemaleRoleResource().get_imageMessageList_MakeUp().get(index);
					dressingRoomResource.getFemaleRoleResource().set_bitmap_MakeUp(loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
				}
			}
		}
	
		//记录资源的更新
		Util._RESOURCE_MAKEUP_INDEX = (byte)index;
		showAllLayout();//绘制所有的图层
	}

	/**
	 * Draws the layers onto the shared canvas in order: background, body, dialog, watermark.
	 * Returns the same bitmapAll each time.
	 */
	public Bitmap showAllLayout()
	{
		if((dressingRoomResource.getMaleRoleResource().get_bitmap_BackGround() != null &&
				!dressingRoomResource.getMaleRoleResource().get_bitmap_BackGround().isRecycled())){
			canvasAll.drawBitmap(dressingRoomResource.getMaleRoleResource().get_bitmap_BackGround(), 0, 0, paint);
		}else {
			// When the background is missing or recycled, rebuild it from the logged index and
			// buffer, then draw it only if that worked.
			updataBackTemp(Util._LOG_BACKGROUND,Util.bufferBackGroundBitmap);
			Print.e("", "showAllLayout", " -back---->"+dressingRoomResource.getMaleRoleResource().get_bitmap_BackGround());
			if(dressingRoomResource.getMaleRoleResource().get_bitmap_BackGround() != null 
					&&!dressingRoomResource.getMaleRoleResource().get_bitmap_BackGround().isRecycled()){
				canvasAll.drawBitmap(dressingRoomResource.getMaleRoleResource().get_bitmap_BackGround(), 0, 0, paint);
			}
		}
		canvasAll.drawBitmap(edit_image(), Util.body_Martix, paint);
		if((dressingRoomResource.getMaleRoleResource().get_bitmap_Dialog() != null && !dressingRoomResource.getMaleRoleResource().get_bitmap_Dialog().isRecycled())){
			canvasAll.drawBitmap(dressingRoomResource.getMaleRoleResource().get_bitmap_Dialog(), 
					Util.text_Martix, paint);
		}
		if(watermarkBitmap != null && !watermarkBitmap.isRecycled()){
			// Bottom-aligns the watermark to y = 280; a 40 px tall mark starts at 240.
			canvasAll.drawBitmap(watermarkBitmap, 0, 280-watermarkBitmap.getHeight(), paint);
		}
		return bitmapAll;

	}

}
