package com.ralmebex.speakRoom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralmebex.customwidget.CustomDialogModuleView;
import com.ralmebex.main.GroupActivity_SIMS;
import com.ralmebex.main.R;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.LayoutManager;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.ResourceLoader;
import com.ralmebex.utils.Util;
import com.calnetec.mode.ImageMessage;
import com.braravik.headdata.DressingRoomResource;
import com.braravik.headdata.Screen;
import java.util.Random;
import org.braravik.cartoonwo.CartoonWo;

/**
 * Controls the speaking screen. It composes background, body, speech frame and watermark into one
 * picture.
 */
public class SpeakRoomControl implements Screen
{
	public static SpeakRoomControl instance = null;
	private Animation remove_load_image_anim;
	public SpeakRoomUi speakRoomUi = null;
	public DressingRoomResource dressingRoomResource = null;
	private String inputText = "";
	
	private Bitmap bitmapAll = null;

	CustomDialogModuleView showCartoonwoErrorDialog = null;

	public boolean isClick = false;

	/**
	 * -1 means no list entry is selected.
	 */
	public byte lastBearIndex = -1;
	public byte lastDecorationIndex = -1;
	public byte lastMakeUpIndex = -1;

	/**
	 * Captured once from Util.gender when the object is built.
	 */
	public String makeUpGender = Util.gender;

	/** 错误对话框 **/
	public void showCartoonwoErrorDialog()
	{
		showCartoonwoErrorDialog = new CustomDialogModuleView(activity,
				11, 0, 0, LayoutManager.w, LayoutManager.h);
		showCartoonwoErrorDialog.init();
		showCartoonwoErrorDialog.setText("制作失败");
		showCartoonwoErrorDialog.add("重新制作", R.drawable.cartoonworeset, 0);
		showCartoonwoErrorDialog
				.setOnClickItemListener(new CustomDialogModuleView.CustomDialogModuleOnItemClickListener() {

					@Override
					public void onDismiss()
					{
						// Destroys and drops the dialog so the next error builds a fresh one.
						if (showCartoonwoErrorDialog != null) {
							showCartoonwoErrorDialog.destroy();
							showCartoonwoErrorDialog = null;
						}
					}

					@Override
					public void onItemClick(ImageMessage itemMsg, int cmd)
					{
						switch (cmd) {

						case 0: {
							CartoonWo.getInstance().start(ActivityUtil.getActivity(), 0);
							CartoonWo.getInstance().setCartoonWoCallBackListener(
									GroupActivity_SIMS.instance);
							CartoonWo.getInstance().setURI(Util.httpCartoonwoHead);
							CartoonWo.getInstance().setUserID(Util.inviteUserID);
							// 数据重置
							lastBearIndex = -1;
							lastDecorationIndex = -1;
							lastFaceIndex = -1;
							lastGlassIndex = -1;
							lastHairIndex = -1;
							lastExpressionIndex = -1;
							lastMakeUpIndex = -1;
							defaultAvater();
							break;
						}

						default:
							break;
						}
					}
				});
		showCartoonwoErrorDialog.show();
	}

	private boolean isUpdateBody = false;

	/** 生成说话的文字', 包括对话框 跟文字的合成. **/
	private Bitmap GetWordImage()
	{
		Bitmap wordBitmap;
		Bitmap bm = null;

		if (inputText == null || inputText == "") {
			wordBitmap = null;
		} else {

			int MAX_WORDCOUNT = 1;
			int MAX_WORDCOUNT_IN_EVERYROW = 5;
			int x = 20;
			int y = 80;
			byte size = 0;

			StringBuffer strBuff = new StringBuffer(inputText);
			if (strBuff.length() <= 5) {
				// 一行
				MAX_WORDCOUNT = 1;
				MAX_WORDCOUNT_IN_EVERYROW = 5;
				x = 20;
				y = 80;
				size = 0;
			} else if (strBuff.length() <= 15) {
				// 三行
				MAX_WORDCOUNT = 3;
				MAX_WORDCOUNT_IN_EVERYROW = 5;
				x = 22;
				y = 60;
				size = 1;
			} else if (strBuff.length() <= 20) {
				// 四行
				MAX_WORDCOUNT = 4;
				MAX_WORDCOUNT_IN_EVERYROW = 5;
				x = 22;
				y = 65;
				size = 2;
			} else if (strBuff.length() <= 25) {
				// 五行
				MAX_WORDCOUNT = 5;
				MAX_WORDCOUNT_IN_EVERYROW = 5;
				x = 20;
				y = 68;
				size = 3;
			} else {
				// 五行
				MAX_WORDCOUNT = 5;
				MAX_WORDCOUNT_IN_EVERYROW = 5;
				x = 20;
				y = 65;
				size = 3;
				// Text longer than 25 characters is cut to five rows. The character at index 23
				// becomes two "…" characters, so the last row shows characters 20–22 and then
				// "……". Anything after that is never drawn.
				strBuff.replace(23, 24, "……");
			}
			wordBitmap = GetFrameImage(size);
			// 构建画布
			bm = Bitmap.createBitmap(wordBitmap.getWidth(), wordBitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			// 创建画布
			Canvas canvas = new Canvas(bm);
			// 设置抗拒齿功能
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
					| Paint.FILTER_BITMAP_FLAG));
			// 创建画笔
			Paint paint = new Paint();
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			// 设置画笔大小
			paint.setTextSize(20);
			// 设置背景
			canvas.drawBitmap(wordBitmap, 0, 0, paint);
			int i = 0;

			// Draws five characters per row, each row 25 px below the last, starting at y. For
			// example, 12 characters in the three-row layout gives rows of 5 and 5 from the loop,
			// then the last 2 at y+50.
			while (strBuff.length() > MAX_WORDCOUNT_IN_EVERYROW && i < MAX_WORDCOUNT) {
				canvas.drawText(strBuff.substring(0, MAX_WORDCOUNT_IN_EVERYROW), x, i
						* (25) + y, paint);
				strBuff.delete(0, MAX_WORDCOUNT_IN_EVERYROW);
				i++;
			}
			// Whatever is left, up to five characters, goes on the next row. Once all rows are
			// used, the remainder is dropped.
			if (i < MAX_WORDCOUNT) {
				canvas.drawText(strBuff.toString(), x, i * (25) + y, paint);
			}
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}
		return bm;
	}

	// 说话 + 说话框 + map <值>
	private int[][] data_frames = { { R.drawable.dialog1_2 }, { R.drawable.dialog2_2 },
			{ R.drawable.dialog3_2 }, { R.drawable.dialog4_2 } };

	/**
	 * 图形对话框 0 1 2 3
	 * 
	 * @param size
	 *            说话字数 = size 0-5个字,一行1-15个字,三行 15-20个字,四行 20-25个字,五行
	 * @return 对话框图形
	 */
	private Bitmap GetFrameImage(int size)
	{
		Random random = new Random();
		// Each row of data_frames holds one drawable, so the random pick is always 0. Adding
		// drawables to a row makes it choose among them.
		int maxValue = data_frames[size].length;
		int x = random.nextInt(maxValue);
		return Util.readBitMap(ActivityUtil.getActivity(), data_frames[size][x], false);
	}

	public void speakRandomTu()
	{
		speakRandomTu(null);
	}

	/**
	 * 随机戴卸载的语音动画
	 * 
	 * @param bitmap
	 *            背景图形
	 */
	public void speakRandomTu(final Bitmap bitmap)
	{

		speakRoomUi.get_imageView_tip_word().setVisibility(ImageView.VISIBLE);
		speadRemoveAni();

		// Set before the delayed task that draws the new picture.
		Util.X = 65;
		Util.Y = 9;
		Util.W = 70;
		Util.H = 106;

		ActivityUtil.getHandler().postDelayed(new Runnable() {
			@Override
			public void run()
			{
				int backGroundPosition = 0;
				int bodyPosition;

				if (Util.gender.equalsIgnoreCase("male")) {
					bodyPosition = Util.getARandomInt(
							0, dressingRoomResource.getMaleRoleResource()
									.get_imageMessageList_Body().size() - 1);
				} else {
					bodyPosition = Util.getARandomInt(
							0, dressingRoomResource.getFemaleRoleResource()
									.get_imageMessageList_Body().size() - 1);
				}
				// 第一步判断Bitmap是否可以使用
				if (bitmap == null || bitmap.isRecycled()) {
					backGroundPosition = Util.getARandomInt(
							0, dressingRoomResource.getMaleRoleResource()
									.get_imageMessageList_BackGround().size() - 1);
					// Indices 0 and 1 are never used as a random background. Both map to 2, which
					// makes 2 twice as likely as any other index.
					if (backGroundPosition == 0 || backGroundPosition == 1) {
						backGroundPosition = 2;
					}

					// 释放原来缓存里面的数据
					Util._LOG_BACKGROUND = 0;
					ActivityUtil.recover(Util.bufferBackGroundBitmap);
					Util.bufferBackGroundBitmap = null;

					updataBack(backGroundPosition);
					updataLayerShow(5, bodyPosition, null);
					if (inputText.equalsIgnoreCase("") || inputText == null
							|| inputText.trim().length() <= 0) {
						updataWord(null);
					} else {
						updataWord(GetWordImage());
					}
				} else {
					// 第二步 使用传入的背景 Bitmap
					updataBack(backGroundPosition, bitmap);
					updataLayerShow(5, bodyPosition, null);
					if (inputText.equalsIgnoreCase("") || inputText == null
							|| inputText.trim().length() <= 0) {
						updataWord(null);
					} else {
						updataWord(GetWordImage());
					}
				}
				// 释放 手  ，表情 Bitmap
				updataBodyHand(null);
				updataExpression(-1, null, false);
				// 重画 Canvas
				ActivityUtil.sendUiHandlerMsg(2003);
				// isClick is cleared only after the redraw message has been sent, a full second
				// after the call.
				isClick = false;
			}
		}, 1000);
	}

	/** 显示语音合成界面 **/
	public static boolean isShowView = false;
	public Activity activity = null;

	public void speadRemoveAni()
	{
		Print.v("SpeakRoomControl", "speadRemoveAni", "----------> 0" + System.currentTimeMillis());
		// The first call only hides the prompt and sets the static flag. Later calls play the
		// remove animation on the grid instead.
		if (!isShowView) {
			speakRoomUi.get_imageView_bh_prompt().setVisibility(ImageView.GONE);
			isShowView = true;
		} else {
			// 展开
			speakRoomUi.get_gridView_image().startAnimation(remove_load_image_anim);
		}
		ActivityUtil.getHandler().postDelayed(new Runnable() {
			@Override
			public void run()
			{
				speakRoomUi.get_linearLayout_photo_layout().setVisibility(View.VISIBLE);
				Print.v("SpeakRoomControl", "speadRemoveAni", "----------> 1");
				startAnim(1);
				// INVISIBLE, unlike GONE, keeps the grid's space in the layout.
				speakRoomUi.get_gridView_image().setVisibility(GridView.INVISIBLE);
				speakRoomUi.get_imageView_Pao().setVisibility(ImageView.VISIBLE);
			}
		}, 200);

		Print.v("SpeakRoomControl", "speadRemoveAni", "----------> 2" + System.currentTimeMillis());
	}

	private void updataWord(Bitmap bitmap)
	{
		// 释放
		ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Dialog());
		Print.e("", "------updataWord------>", "---文字----->" + bitmap);
		// If the caller passes the bitmap this slot already holds, it was recycled just above, so
		// the slot ends up null.
		if (bitmap == null || bitmap.isRecycled()) {
			dressingRoomResource.getMaleRoleResource().set_bitmap_Dialog(null);
		} else {
			dressingRoomResource.getMaleRoleResource().set_bitmap_Dialog(bitmap);
		}
		showAllLayout();
	}

	private void updataDecoration(int id, Bitmap bitmap)
	{
		Print.e("", "updataExpression", "-更新装饰-->" + bitmap);
		byte index = getIndex(dressingRoomResource.getMaleRoleResource()
				.get_imageMessageList_Decoration(), id);
		// The last chosen list index is remembered only outside body updates and speaking. A
		// bitmap supplied by the caller resets it to -1, meaning no list entry.
		if (!isUpdateBody && !isSpeak) {
			lastDecorationIndex = (byte) index;
		}
		// With no usable bitmap and an id outside the list, the current decoration bitmap is kept.
		// The out-of-range index is still written to Util.
		if (bitmap == null || bitmap.isRecycled()) {
			if (!isOutOf(
					dressingRoomResource.getMaleRoleResource().get_imageMessageList_Decoration(),
					index)) {
				ActivityUtil
						.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Decoration());
				ImageMessage rl = (ImageMessage) dressingRoomResource.getMaleRoleResource()
						.get_imageMessageList_Decoration().get(index);
				// 获取bitmap
				dressingRoomResource.getMaleRoleResource().set_bitmap_Decoration(
						loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
			}
		} else {
			ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Decoration());
			dressingRoomResource.getMaleRoleResource().set_bitmap_Decoration(bitmap);
			lastDecorationIndex = -1;
		}
		Util._RESOURCE_DECORATION_INDEX = (byte) index;
		showAllLayout();
	}

	private ResourceLoader loader = null;

	public void updataMakeUp(int id, Bitmap bitmap)
	{
		byte index;
		// The branch follows makeUpGender, which is read from Util.gender when this object is
		// created, not at call time.
		if (makeUpGender.equals("male")) {
			Print.d("", "Kai--updataMakeUp--->", "----"+makeUpGender);
			index = getIndex(dressingRoomResource.getMaleRoleResource()
					.get_imageMessageList_MakeUp(), id);
			if (!isUpdateBody && !isSpeak) {
				lastMakeUpIndex = (byte) index;
			}
			Print.d("", "Kai--updataMakeUp--->", "----"+dressingRoomResource.
					getMaleRoleResource().get_imageMessageList_MakeUp().size());
			// A supplied bitmap is stored only when id maps to an index inside the list. Otherwise
			// the current makeup is left unchanged.
			if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_MakeUp(),
					index)) {

				Print.v("", "----updeteLayerShow-----bitmap->", "---" + bitmap);
				ActivityUtil.recover(dressingRoomResource.getMaleRoleResource()
						.get_bitmap_MakeUp());
				if (bitmap == null || bitmap.isRecycled()) {
					Print.e("", " 制作头像给默认腮红 ","-->"+index);
					ImageMessage rl = (ImageMessage) dressingRoomResource.getMaleRoleResource()
							.get_imageMessageList_MakeUp().get(index);
					// 获取bitmap
					dressingRoomResource.getMaleRoleResource().set_bitmap_MakeUp(
							loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
				} else {
					dressingRoomResource.getMaleRoleResource().set_bitmap_MakeUp(bitmap);
					lastMakeUpIndex = -1;
				}
			}
		}else{
			index = getIndex(
					dressingRoomResource.getFemaleRoleResource().get_imageMessageList_MakeUp(), id);
			// This branch never records lastMakeUpIndex from the list. It only sets it to -1 when
			// a bitmap is supplied.
			if (!isOutOf(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_MakeUp(),
					index)) {

				ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource()
						.get_bitmap_MakeUp());
				if (bitmap == null || bitmap.isRecycled()) {
					ImageMessage rl = (ImageMessage) dressingRoomResource.getFemaleRoleResource()
							.get_imageMessageList_MakeUp().get(index);
					// 获取bitmap
					dressingRoomResource.getFemaleRoleResource().set_bitmap_MakeUp(
							loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
				} else {
					dressingRoomResource.getFemaleRoleResource().set_bitmap_MakeUp(bitmap);
					lastMakeUpIndex = -1;
				}
			}
		}
		Util._RESOURCE_MAKEUP_INDEX = (byte) index;
		showAllLayout();
	}

	private Canvas canvasAll = null;
	private Paint paint = null;
	private Bitmap watermarkBitmap = null;
	/**
	 * Layers are drawn in this order: background, body through body_Martix, speech frame through
	 * text_Martix, then the watermark. Returns the field bitmapAll, not a new bitmap.
	 */
	public Bitmap showAllLayout()
	{
		if (dressingRoomResource.getMaleRoleResource().get_bitmap_BackGround() != null
				&& !dressingRoomResource.getMaleRoleResource().get_bitmap_BackGround()
						.isRecycled()) {
			canvasAll.drawBitmap(
					dressingRoomResource.getMaleRoleResource().get_bitmap_BackGround(), 0, 0, paint);
		} else {
			// 重Buffer 缓存里面读取
			
			updataBackTemp(Util._LOG_BACKGROUND, Util.bufferBackGroundBitmap);
			Print.e("", "showAllLayout", " -back---->"+dressingRoomResource.getMaleRoleResource()
					.get_bitmap_BackGround());
			if (dressingRoomResource.getMaleRoleResource().get_bitmap_BackGround() != null
					&& !dressingRoomResource.getMaleRoleResource().get_bitmap_BackGround()
							.isRecycled()) {
				canvasAll.drawBitmap(dressingRoomResource.getMaleRoleResource()
						.get_bitmap_BackGround(), 0, 0, paint);
			}
		}
		canvasAll.drawBitmap(edit_image(), Util.body_Martix, paint);
		if (dressingRoomResource.getMaleRoleResource().get_bitmap_Dialog() != null
				&& !dressingRoomResource.getMaleRoleResource().get_bitmap_Dialog().isRecycled()) {
			canvasAll.drawBitmap(dressingRoomResource.getMaleRoleResource().get_bitmap_Dialog(),
					Util.text_Martix, paint);
		}
		if (watermarkBitmap != null && !watermarkBitmap.isRecycled()) {
			// The watermark's bottom edge sits at y = 280. For example, a 40 px watermark is drawn
			// at y = 240.
			canvasAll.drawBitmap(watermarkBitmap, 0, 280 - watermarkBitmap.getHeight(),
					paint);
		}
		return bitmapAll;
	}

	private boolean isSpeak = false;

	public byte lastExpressionIndex = -1;

	public byte lastHairIndex = -1;

	public byte lastFaceIndex = -1;

	public byte lastGlassIndex = -1;
}
