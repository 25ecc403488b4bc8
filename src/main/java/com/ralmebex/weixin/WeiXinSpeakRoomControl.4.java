package com.ralmebex.weixin;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import com.ralmebex.disposeimage.ImageDecoder;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.LayoutManager;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.ResourceLoader;
import com.ralmebex.utils.Util;
import com.calnetec.mode.ImageMessage;
import com.braravik.headdata.DressingRoomResource;
import com.braravik.headdata.Screen;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stacks the body, head layers, expression and hand from DressingRoomResource onto one 280x280
 * bitmap, and replaces single layers (background, hand, expression, feature) before recomposing.
 */
public class WeiXinSpeakRoomControl implements Screen
{

	private DressingRoomResource dressingRoomResource = null;// 资源
	private  ResourceLoader loader = null;// 加载图片
	
	public boolean isSpeak=false;
	public Paint paint = null;
	private boolean isUpdateBody = false;

	public static boolean isCompleteHeadPortrait = false;

	Bitmap mix_bitmap = null;
	Canvas mix_canvasAll = null;
	private Bitmap tempBitmap = null;// 面貌
	/**
	 * These stay at -1 until an index has been recorded; updataExpression also resets
	 * lastExpressionIndex to -1 when it is given a bitmap.
	 */
	public byte lastFaceIndex = -1;
	public byte lastExpressionIndex = -1;
	/**
	 * Copied from Util.gender when the instance is created; later changes to Util.gender do not
	 * reach these fields.
	 */
	public String  hairGender     = Util.gender;  
	public String  featureGender  = Util.gender;  
	public String  makeUpGender   = Util.gender;  
	float ratio = LayoutManager.ratio(280, 150);

 


	/**
	 * 将所有图层拼接到一张新的280x280图片上
	 */
	public Bitmap edit_image()
	{
		// A new 280x280 ARGB_8888 bitmap is allocated on every call and replaces mix_bitmap; the
		// earlier one is only dropped, not recycled here.
		mix_bitmap = Bitmap.createBitmap(280, 280, Bitmap.Config.ARGB_8888);
		mix_canvasAll = new Canvas(mix_bitmap);
		initMatrices2();
		
		// The body follows Util.gender, while hair, feature and make-up follow their own gender
		// fields, so one picture can mix layers from both role resources.
		if (Util.gender.equalsIgnoreCase("male"))
		{//男性形象
			
			if (dressingRoomResource.getMaleRoleResource().get_bitmap_Body() != null && !dressingRoomResource.getMaleRoleResource().get_bitmap_Body().isRecycled())
			{
				mix_canvasAll.drawBitmap(LayoutManager.CommonScaledBitmap_280(dressingRoomResource.getMaleRoleResource().get_bitmap_Body()), 0, 0, paint);
			}
		}
		else
		{//女性形象
			
			if (dressingRoomResource.getFemaleRoleResource() .get_bitmap_Body() != null && !dressingRoomResource.getFemaleRoleResource().get_bitmap_Body().isRecycled())
			{
				mix_canvasAll	.drawBitmap(LayoutManager.CommonScaledBitmap_280(dressingRoomResource.getFemaleRoleResource().get_bitmap_Body()), 0, 0, paint);
			}
		}
 
		// isCompleteHeadPortrait is static, so it switches every instance between drawing the head
		// layer by layer and drawing tempBitmap as a finished face.
		if (!isCompleteHeadPortrait)
		{//逐层绘制头部
			// Layers are drawn back to front. The back hair goes first so the face covers it, the
			// hairdo goes after the expression so it covers the face, and the hand goes last over
			// everything.
			if (hairGender.equalsIgnoreCase("male"))
			{//后发
				if (dressingRoomResource.getMaleRoleResource().get_bitmap_HairBottom() != null && !dressingRoomResource.getMaleRoleResource().get_bitmap_HairBottom().isRecycled())
				{
					mix_canvasAll.drawBitmap(LayoutManager.CommonConvertBitmap(dressingRoomResource.getMaleRoleResource().get_bitmap_HairBottom(),Util.W,Util.H,Util.X,Util.Y), getHairMatrix(), paint);
				}
			}
			else if (dressingRoomResource.getFemaleRoleResource().get_bitmap_HairBottom() != null && !dressingRoomResource.getFemaleRoleResource().get_bitmap_HairBottom().isRecycled())
			{
				mix_canvasAll.drawBitmap(LayoutManager.CommonConvertBitmap(dressingRoomResource.getFemaleRoleResource().get_bitmap_HairBottom(),Util.W,Util.H,Util.X,Util.Y), getHairMatrix(), paint);
			}

			if (featureGender.equalsIgnoreCase("male"))
			{//面貌
				if (dressingRoomResource.getMaleRoleResource().get_bitmap_Feature() != null && !dressingRoomResource.getMaleRoleResource().get_bitmap_Feature().isRecycled())
				{
					// ratio is computed once, when the instance is created, from
					// LayoutManager.ratio(280, 150); Util.X and Util.Y are scaled by it to give
					// this layer's offset on the 280x280 canvas.
					mix_canvasAll.drawBitmap(LayoutManager.CommonConvertBitmap(dressingRoomResource.getMaleRoleResource().get_bitmap_Feature(),Util.W,Util.H,Util.X,Util.Y), Util.X * ratio, Util.Y * ratio, paint);
				}
			}
			else if (dressingRoomResource.getFemaleRoleResource().get_bitmap_Feature() != null && !dressingRoomResource.getFemaleRoleResource().get_bitmap_Feature().isRecycled())
			{
				mix_canvasAll.drawBitmap(LayoutManager.CommonConvertBitmap(dressingRoomResource.getFemaleRoleResource().get_bitmap_Feature(),Util.W,Util.H,Util.X,Util.Y), Util.X * ratio, Util.Y * ratio, paint);
			}

			if (makeUpGender.equalsIgnoreCase("male"))
			{//化妆
				if (dressingRoomResource.getMaleRoleResource().get_bitmap_MakeUp() != null && !dressingRoomResource.getMaleRoleResource().get_bitmap_MakeUp().isRecycled())
				{
					mix_canvasAll.drawBitmap(LayoutManager.CommonConvertBitmap(dressingRoomResource.getMaleRoleResource().get_bitmap_MakeUp(),Util.W,Util.H,Util.X,Util.Y), getMakeUpMatrix(), paint);
				}
			}
			else if (dressingRoomResource.getFemaleRoleResource().get_bitmap_MakeUp() != null && !dressingRoomResource.getFemaleRoleResource().get_bitmap_MakeUp().isRecycled())
			{
				mix_canvasAll.drawBitmap(LayoutManager.CommonConvertBitmap(dressingRoomResource.getFemaleRoleResource().get_bitmap_MakeUp(),Util.W,Util.H,Util.X,Util.Y), getMakeUpMatrix(), paint);
			}

			Print.d("", "showAllLayout--Expression", "--1--");
			// Expression, glasses, decoration and hand always come from the male role resource,
			// whatever the gender fields hold.
			if (dressingRoomResource.getMaleRoleResource().get_bitmap_Expression() != null && !dressingRoomResource.getMaleRoleResource().get_bitmap_Expression().isRecycled())
			{//表情
				Print.d("", "showAllLayout--Expression", "--2--");
				mix_canvasAll.drawBitmap(LayoutManager.CommonConvertBitmap(dressingRoomResource.getMaleRoleResource().get_bitmap_Expression(),Util.W,Util.H,Util.X,Util.Y), Util.X * ratio, Util.Y * ratio, paint);// 表情
			}

			if (hairGender.equalsIgnoreCase("male"))
			{//发型
				if (dressingRoomResource.getMaleRoleResource().get_bitmap_Hairdo() != null && !dressingRoomResource.getMaleRoleResource().get_bitmap_Hairdo().isRecycled())
				{
					mix_canvasAll.drawBitmap(LayoutManager.CommonConvertBitmap(dressingRoomResource.getMaleRoleResource().get_bitmap_Hairdo(),Util.W,Util.H,Util.X,Util.Y), getHairMatrix(), paint);
				}
			}
			else if (dressingRoomResource.getFemaleRoleResource().get_bitmap_Hairdo() != null && !dressingRoomResource.getFemaleRoleResource().get_bitmap_Hairdo().isRecycled())
			{
				mix_canvasAll.drawBitmap(LayoutManager.CommonConvertBitmap(dressingRoomResource.getFemaleRoleResource().get_bitmap_Hairdo(),Util.W,Util.H,Util.X,Util.Y), getHairMatrix(), paint);
			}

			if (dressingRoomResource.getMaleRoleResource().get_bitmap_Glasses() != null && !dressingRoomResource.getMaleRoleResource().get_bitmap_Glasses().isRecycled())
			{//眼镜
				mix_canvasAll.drawBitmap(LayoutManager.CommonConvertBitmap(dressingRoomResource.getMaleRoleResource().get_bitmap_Glasses(),Util.W,Util.H,Util.X,Util.Y), getGlassesMatrix(), paint);
			}

			if (dressingRoomResource.getMaleRoleResource().get_bitmap_Decoration() != null && !dressingRoomResource.getMaleRoleResource().get_bitmap_Decoration().isRecycled())
			{//装饰
				mix_canvasAll.drawBitmap(LayoutManager.CommonConvertBitmap(dressingRoomResource.getMaleRoleResource().get_bitmap_Decoration(),Util.W,Util.H,Util.X,Util.Y), getDecorationMatrix(), paint);
			}

			if (dressingRoomResource.getMaleRoleResource().get_bitmap_BodyHand() != null && !dressingRoomResource.getMaleRoleResource().get_bitmap_BodyHand().isRecycled())
			{//手 遮盖在面貌之上
				mix_canvasAll.drawBitmap(LayoutManager.CommonScaledBitmap_280(dressingRoomResource.getMaleRoleResource().get_bitmap_BodyHand()), 0, 0, paint);
			}
		}
		else
		{
			// Without a usable tempBitmap, no face is drawn in this mode; the expression and hand
			// still are.
			if (tempBitmap != null && !tempBitmap.isRecycled() && isCompleteHeadPortrait)
			{//外部传进的面貌 此时已经是完美面貌
				mix_canvasAll.drawBitmap(LayoutManager.CommonConvertBitmap(tempBitmap,Util.W,Util.H,Util.X,Util.Y), Util.X * ratio, Util.Y * ratio, paint);
			}
			Print.d("", "showAllLayout--Expression", "--1--");
			if (dressingRoomResource.getMaleRoleResource().get_bitmap_Expression() != null && !dressingRoomResource.getMaleRoleResource().get_bitmap_Expression().isRecycled())
			{//表情
				Print.d("", "showAllLayout--Expression", "--2--");
				mix_canvasAll.drawBitmap(LayoutManager.CommonConvertBitmap(dressingRoomResource.getMaleRoleResource().get_bitmap_Expression(),Util.W,Util.H,Util.X,Util.Y), Util.X * ratio, Util.Y * ratio, paint);// 表情
			}

	 
			if (dressingRoomResource.getMaleRoleResource().get_bitmap_BodyHand() != null && !dressingRoomResource.getMaleRoleResource().get_bitmap_BodyHand().isRecycled())
			{//手 遮盖在面貌之上
				mix_canvasAll.drawBitmap(LayoutManager.CommonScaledBitmap_280(dressingRoomResource.getMaleRoleResource().get_bitmap_BodyHand()), 0, 0, paint);
			}
		}

		return mix_bitmap;

	}
 

	/**
	 * 更新的动态手
	 */

	private void updataBodyHand(Bitmap bitmap)
	{// 更换图片
		// The current hand is passed to recover before the new bitmap is checked.
		ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_BodyHand());
		Print.e("", "------updataWord------>", "---手----->" + bitmap);

		if (bitmap != null && !bitmap.isRecycled())
		{
			dressingRoomResource.getMaleRoleResource().set_bitmap_BodyHand(bitmap);
		}

		showAllLayout();

	}

	/**
	 * Returns null when the cached background file is missing or reading it throws IOException;
	 * the callers then fall back to a list entry.
	 */
	private Bitmap readTempBack()
	{
		BitmapFactory.Options options = null;
		Bitmap bitmap = null;
		BufferedInputStream bis = null;
		FileInputStream fis = null;
		File folder = new File(Util.TEMP_IAMGE + "back.bshn");
		if (folder.exists())
		{ // 文件存在
			try
			{

				File file = new File(Util.TEMP_IAMGE + "back.bshn");
				fis = new FileInputStream(file);
				bis = new BufferedInputStream(fis, 8192);
				options = new BitmapFactory.Options();
				options.inSampleSize = 0;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				options.inPurgeable = true;
				options.inInputShareable = true;
				bitmap =  ImageDecoder.decode(bis, ResourceLoader.ImageType.ORIGINAL);
				bis.close();
				fis.close();
				try {
					// Blocks the calling thread for 200 ms after the streams are closed.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
			catch (IOException e)
			{
				 
			}
		}
		return bitmap;
	}

	/**
	 * A usable bitmap is taken as the new background directly; otherwise _LOG_BACKGROUND decides
	 * between a list entry and the cached file. The result of showAllLayout is returned.
	 */
	public Bitmap updataBack(int position, Bitmap bitmap)
	{

		if (bitmap != null && !bitmap.isRecycled())
		{// 直接更新该图片
			Print.e("", "updataBack -- >" + position, "--0-->");
			Util.bufferBackGroundBitmap = bitmap;
			dressingRoomResource.getMaleRoleResource().set_bitmap_BackGround(bitmap);
			 
		}
		else if (bitmap != null && !bitmap.isRecycled() || Util._LOG_BACKGROUND != 1)
		{// 不使用缓存背景 则走默认路径
			Print.e("", "updataBack -- >" + position, "--2-->");
			if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround(), position))
			{
				ImageMessage imageMessage = dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround().get(position);
				dressingRoomResource.getMaleRoleResource().set_bitmap_BackGround(loader.loadImage(imageMessage, ResourceLoader.ImageType.ORIGINAL));
				Util._LOG_BACKGROUND = 0;
			}
			else
			{
				if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround(), 1))
				{
					ImageMessage imageMessage = dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround().get(1);
					dressingRoomResource.getMaleRoleResource().set_bitmap_BackGround(loader.loadImage(imageMessage, ResourceLoader.ImageType.ORIGINAL));
					Util._LOG_BACKGROUND = 0;
				}
				
			}
		}
		else
		{// 读取缓存背景
			// Runs when _LOG_BACKGROUND is 1. The flag stays 1 while the cached file decodes; if
			// it does not, entry 1 is loaded and the flag drops to 0. If entry 1 is also out of
			// range, the background stays null with the flag still 1.
			Print.e("", "updataBack -- >" + position, "--1-->");
			Util.bufferBackGroundBitmap = readTempBack();
			dressingRoomResource.getMaleRoleResource().set_bitmap_BackGround(Util.bufferBackGroundBitmap);
			Util._LOG_BACKGROUND = 1;
			if (Util.bufferBackGroundBitmap == null || Util.bufferBackGroundBitmap.isRecycled())
			{
				if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround(), 1))
				{//如果缓存背景为空 则走默认路径 并赋值0  
					ImageMessage imageMessage = dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround().get(1);
					dressingRoomResource.getMaleRoleResource().set_bitmap_BackGround(loader.loadImage(imageMessage, ResourceLoader.ImageType.ORIGINAL));
					Util._LOG_BACKGROUND = 0;
				}
				 
			}
		}
		Print.e("", "updataBack", "-更新背景-->");
		return showAllLayout();
	}

	
	public void updataBackTemp(int position, Bitmap bitmap)
	{

		if (bitmap != null && !bitmap.isRecycled())
		{// 直接更新该图片
			 
			Util.bufferBackGroundBitmap = bitmap;
			dressingRoomResource.getMaleRoleResource().set_bitmap_BackGround(bitmap);
			
		}
		else if (bitmap != null && (!bitmap.isRecycled() || Util._LOG_BACKGROUND != 1))
		{// 走默认路径
			
			if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround(), position))
			{
				ImageMessage imageMessage = dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround().get(position);
				dressingRoomResource.getMaleRoleResource().set_bitmap_BackGround(loader.loadImage(imageMessage, ResourceLoader.ImageType.ORIGINAL));
				Util._LOG_BACKGROUND = 0;
			}
			
		}
		else
		{// 读取缓存背景
			 
			// Same cache-first path as updataBack, but the fallback here is entry 0 and nothing is
			// redrawn afterwards.
			Util.bufferBackGroundBitmap = readTempBack();
			dressingRoomResource.getMaleRoleResource().set_bitmap_BackGround(Util.bufferBackGroundBitmap);
			Util._LOG_BACKGROUND = 1;
			if (Util.bufferBackGroundBitmap == null || Util.bufferBackGroundBitmap.isRecycled())
			{
				
				if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround(), 0))
				{//如果缓存背景为空 则走默认路径 并赋值0  
					ImageMessage imageMessage = dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround().get(0);
					dressingRoomResource.getMaleRoleResource().set_bitmap_BackGround(loader.loadImage(imageMessage, ResourceLoader.ImageType.ORIGINAL));
					Util._LOG_BACKGROUND = 0;
				}
			}
		}
		 
	}

	public void updataExpression(int position, Bitmap bitmap,boolean isReturn)
	{
		byte temp = getIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Expression(), position);
		// The index is recorded only when neither a body update nor speech is in progress, so
		// those changes leave lastExpressionIndex at the earlier recorded choice.
		if (!isUpdateBody)
		{//  更新身体 不记录 改变表情
			if (!isSpeak) {
				lastExpressionIndex = temp;
			}
		}
	 
		if (bitmap != null && !bitmap.isRecycled())
		{
			ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Expression());
			dressingRoomResource.getMaleRoleResource().set_bitmap_Expression(bitmap);
			// A supplied bitmap has no list index, so -1 marks the expression as coming from
			// outside the list.
			lastExpressionIndex=-1;//置-1
		}
		else if (temp == 0)
		{
			ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Expression());
			dressingRoomResource.getMaleRoleResource().set_bitmap_Expression(null);
			 
		}
		else
		{
			if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Expression(), temp))
			{
				ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Expression());
				ImageMessage imageMessage = dressingRoomResource.getMaleRoleResource().get_imageMessageList_Expression().get(temp);
				dressingRoomResource.getMaleRoleResource().set_bitmap_Expression(loader.loadImage(imageMessage, ResourceLoader.ImageType.ORIGINAL));
			}
		}
		
		Bitmap bm=showAllLayout();
		// The composed bitmap is sent to the UI handler as message 2063 only when isReturn is set.
		if (bm!=null&&!bm.isRecycled()&&isReturn) {
			ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(), 2063, bm);
		}
		
		// Recorded even when a supplied bitmap was used or the index was out of range.
		Util._RESOURCE_EXPRESSION_INDEX = (byte) temp;
	}

	private void updataBack(int position)
	{
		updataBack(position, null);
	}
	public void updataFeature(int position, Bitmap bitmap)
	{
		byte temp=0;
		// Compared case-sensitively here, while edit_image ignores case.
		if (featureGender.equals("male")) {//男性
			temp  =  getIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Feature(),  position);
			if (!isUpdateBody)
			{//  更新身体 不记录 改变面貌
				if (!isSpeak) {
					lastFaceIndex = temp;
				}
			}
		 
			// 是不是修改面貌
			if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Feature(), temp))
			{ 
				// Only an in-range index changes the feature. Otherwise the old one stays, but
				// showAllLayout still runs and the index is still recorded.
				ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Feature());
				if (bitmap != null)
				{
					dressingRoomResource.getMaleRoleResource().set_bitmap_Feature(null);// 更新对应资源
					dressingRoomResource.getMaleRoleResource().set_bitmap_Feature(bitmap);// 更新对应资源
				}
				else
				{
					ImageMessage imageMessage = dressingRoomResource.getMaleRoleResource().get_imageMessageList_Feature().get(temp);
					dressingRoomResource.getMaleRoleResource().set_bitmap_Feature(null);// 更新对应资源
					dressingRoomResource.getMaleRoleResource().set_bitmap_Feature(loader.loadImage(imageMessage, ResourceLoader.ImageType.ORIGINAL));
					Print.e("", "updata feature ", "---->" + imageMessage.getResourceId());
				}
				 
				// The feature is merged onto the head of the role chosen by Util.gender, and the
				// result replaces the stored feature, so after this call the feature bitmap
				// already contains the head.
				Bitmap mergeHeadBitamp=null;
				if (Util.gender.equalsIgnoreCase("male")) {
					mergeHeadBitamp = mergeImage(dressingRoomResource.getMaleRoleResource().get_bitmap_Head(), 
							dressingRoomResource.getMaleRoleResource().get_bitmap_Feature(), getMatrix());// 合成
				}else {
					mergeHeadBitamp = mergeImage(dressingRoomResource.getFemaleRoleResource().get_bitmap_Head(), 
							dressingRoomResource.getMaleRoleResource().get_bitmap_Feature(), getMatrix());// 合成
				}
				dressingRoomResource.getMaleRoleResource().set_bitmap_Feature(mergeHeadBitamp);// 更新对应资源
			}
		
		}else {//女性
						temp  =  getIndex(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Feature(),  position);
						if (!isUpdateBody)
						{//  更新身体 不记录 改变面貌
							if (!isSpeak) {
								lastFaceIndex = temp;
							}
						}
					 
						// 是不是修改面貌
						if (!isOutOf(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Feature(), temp))
						{ 
							ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_Feature());
							if (bitmap != null&&!bitmap.isRecycled())
							{
								dressingRoomResource.getMaleRoleResource().set_bitmap_Feature(null);// 更新对应资源
								dressingRoomResource.getFemaleRoleResource().set_bitmap_Feature(bitmap);// 更新对应资源
							}
							else
							{
								ImageMessage imageMessage = dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Feature().get(temp);
								dressingRoomResource.getFemaleRoleResource().set_bitmap_Feature(loader.loadImage(imageMessage, ResourceLoader.ImageType.ORIGINAL));
							}
							 
							Bitmap mergeHeadBitamp=null;
							if (Util.gender.equalsIgnoreCase("male")) {
								mergeHeadBitamp = mergeImage(dressingRoomResource.getMaleRoleResource().get_bitmap_Head(), 
										dressingRoomResource.getFemaleRoleResource().get_bitmap_Feature(), getMatrix());// 合成
							}else {
								mergeHeadBitamp = mergeImage(dressingRoomResource.getFemaleRoleResource().get_bitmap_Head(), 
										dressingRoomResource.getFemaleRoleResource().get_bitmap_Feature(), getMatrix());// 合成
							}
							dressingRoomResource.getFemaleRoleResource().set_bitmap_Feature(mergeHeadBitamp);// 更新对应资源
					 
					}


		}
	 
	 
		showAllLayout();
		Util._RESOURCE_FEATURE_INDEX = (byte) temp;
	}

}
