package com.ralmebex.speakRoom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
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
 * Builds the composite avatar image for the speak room from the layered bitmaps held in
 * dressingRoomResource.
 */
public class SpeakRoomControl implements Screen {

	private boolean isSpeak = false;
	public DressingRoomResource dressingRoomResource = null;
	private ResourceLoader loader = null;
	private Bitmap mix_bitmap = null;
	private Canvas mix_canvasAll = null;
	private Paint paint = null;
	private boolean isUpdateBody = false;
	/**
	 * Static, so the flag is shared by every instance and decides which path edit_image takes.
	 */
	public static boolean isCompleteHeadPortrait = false;
	private Bitmap tempBitmap = null;
	public Matrix headMatrix = new Matrix();

	/**
	 * -1 until an index is recorded. updataExpression also resets lastExpressionIndex to -1 when
	 * handed a bitmap directly.
	 */
	public byte lastFaceIndex = -1;
	public byte lastExpressionIndex = -1;
	float ratio = LayoutManager.ratio(280, 150);

	/**
	 * These take Util.gender at construction, and each can be changed separately so that hair,
	 * feature and makeup come from a different gender's resources.
	 */
	public String hairGender = Util.gender;
	public String featureGender = Util.gender;
	public String makeUpGender = Util.gender;

	public Bitmap edit_image() {
		// Layers are painted in order, each covering the ones before: body, back hair, feature,
		// makeup, expression, front hair, glasses, decoration, hand. Each call allocates a new
		// 280x280 ARGB_8888 bitmap of 280*280*4 = 313,600 bytes.
		mix_bitmap = Bitmap.createBitmap(280, 280, Bitmap.Config.ARGB_8888);
		mix_canvasAll = new Canvas(mix_bitmap);
		initMatrices2();
		// The body follows Util.gender, while hair, feature and makeup follow their own gender
		// fields, so one image can mix male and female resources. Expression, glasses, decoration
		// and hand are always read from the male resource. A layer that is null or recycled is
		// skipped.
		if (Util.gender.equalsIgnoreCase("male")) {
			if (dressingRoomResource.getMaleRoleResource().get_bitmap_Body() != null
					&& !dressingRoomResource.getMaleRoleResource()
							.get_bitmap_Body().isRecycled()) {
				mix_canvasAll.drawBitmap(
						LayoutManager.CommonScaledBitmap_280(dressingRoomResource.getMaleRoleResource().get_bitmap_Body()),
						0f, 0f, paint);
			}
		} else {
			if (dressingRoomResource.getFemaleRoleResource().get_bitmap_Body() != null
					&& !dressingRoomResource.getFemaleRoleResource()
							.get_bitmap_Body().isRecycled()) {
				mix_canvasAll.drawBitmap(
						LayoutManager.CommonScaledBitmap_280(dressingRoomResource.getFemaleRoleResource().get_bitmap_Body()),
						0f, 0f, paint);
			}
		}
		// When isCompleteHeadPortrait is true, tempBitmap stands in for the hair, feature, makeup,
		// glasses and decoration layers, and only the expression and hand are drawn over it.
		if (!isCompleteHeadPortrait) {
			if (hairGender.equalsIgnoreCase("male")) {
				if (dressingRoomResource.getMaleRoleResource().get_bitmap_HairBottom() != null
						&& !dressingRoomResource.getMaleRoleResource()
								.get_bitmap_HairBottom().isRecycled()) {
					mix_canvasAll
							.drawBitmap(
									LayoutManager.CommonConvertBitmap(
											dressingRoomResource.getMaleRoleResource().get_bitmap_HairBottom(), Util.W, Util.H, Util.X, Util.Y),
									getHairMatrix(), paint);// 头发后层
				}
			} else {
				if (dressingRoomResource.getFemaleRoleResource().get_bitmap_HairBottom() != null
						&& !dressingRoomResource.getFemaleRoleResource()
								.get_bitmap_HairBottom().isRecycled()) {
					mix_canvasAll
							.drawBitmap(
									LayoutManager.CommonConvertBitmap(
											dressingRoomResource.getFemaleRoleResource().get_bitmap_HairBottom(), Util.W, Util.H, Util.X, Util.Y),
									getHairMatrix(), paint);// 头发后层
				}
			}
			if (featureGender.equalsIgnoreCase("male")) {
				if (dressingRoomResource.getMaleRoleResource().get_bitmap_Feature() != null
						&& !dressingRoomResource.getMaleRoleResource()
								.get_bitmap_Feature().isRecycled()) {

					mix_canvasAll
							.drawBitmap(
									LayoutManager.CommonConvertBitmap(
											dressingRoomResource.getMaleRoleResource().get_bitmap_Feature(), Util.W, Util.H, Util.X, Util.Y),
									Util.X * ratio, Util.Y * ratio, paint);// 脸部五官
				}
			} else {
				if (dressingRoomResource.getFemaleRoleResource().get_bitmap_Feature() != null
						&& !dressingRoomResource.getFemaleRoleResource()
								.get_bitmap_Feature().isRecycled()) {
					mix_canvasAll
							.drawBitmap(
									LayoutManager.CommonConvertBitmap(
											dressingRoomResource.getFemaleRoleResource().get_bitmap_Feature(), Util.W, Util.H, Util.X, Util.Y),
									Util.X * ratio, Util.Y * ratio, paint);// 脸部五官
				}
			}

			if (makeUpGender.equalsIgnoreCase("male")) {
				if (dressingRoomResource.getMaleRoleResource().get_bitmap_MakeUp() != null
						&& !dressingRoomResource.getMaleRoleResource()
								.get_bitmap_MakeUp().isRecycled()) {
					mix_canvasAll
							.drawBitmap(
									LayoutManager.CommonConvertBitmap(
											dressingRoomResource.getMaleRoleResource().get_bitmap_MakeUp(), Util.W, Util.H, Util.X, Util.Y),
									getMakeUpMatrix(), paint);// 化妆
				}
			} else {
				if (dressingRoomResource.getFemaleRoleResource().get_bitmap_MakeUp() != null
						&& !dressingRoomResource.getFemaleRoleResource()
								.get_bitmap_MakeUp().isRecycled()) {
					mix_canvasAll
							.drawBitmap(
									LayoutManager.CommonConvertBitmap(
											dressingRoomResource.getFemaleRoleResource().get_bitmap_MakeUp(), Util.W, Util.H, Util.X, Util.Y),
									getMakeUpMatrix(), paint);// 化妆
				}
			}

			Print.d("", "showAllLayout--Expression", "--1--");
			if (dressingRoomResource.getMaleRoleResource().get_bitmap_Expression() != null
					&& !dressingRoomResource.getMaleRoleResource()
							.get_bitmap_Expression().isRecycled()) {
				Print.d("", "showAllLayout--Expression", "--2--");
				mix_canvasAll
						.drawBitmap(
								LayoutManager.CommonConvertBitmap(
										dressingRoomResource.getMaleRoleResource().get_bitmap_Expression(), Util.W, Util.H, Util.X, Util.Y),
								Util.X * ratio, Util.Y * ratio, paint);// 脸部表情
			}

			if (hairGender.equalsIgnoreCase("male")) {
				if (dressingRoomResource.getMaleRoleResource().get_bitmap_Hairdo() != null
						&& !dressingRoomResource.getMaleRoleResource()
								.get_bitmap_Hairdo().isRecycled()) {
					mix_canvasAll
							.drawBitmap(
									LayoutManager.CommonConvertBitmap(
											dressingRoomResource.getMaleRoleResource().get_bitmap_Hairdo(), Util.W, Util.H, Util.X, Util.Y),
									getHairMatrix(), paint);// 头发前1层
				}
			} else {
				if (dressingRoomResource.getFemaleRoleResource().get_bitmap_Hairdo() != null
						&& !dressingRoomResource.getFemaleRoleResource()
								.get_bitmap_Hairdo().isRecycled()) {
					mix_canvasAll
							.drawBitmap(
									LayoutManager.CommonConvertBitmap(
											dressingRoomResource.getFemaleRoleResource().get_bitmap_Hairdo(), Util.W, Util.H, Util.X, Util.Y),
									getHairMatrix(), paint);// 头发前1层
				}
			}
			if (dressingRoomResource.getMaleRoleResource().get_bitmap_Glasses() != null
					&& !dressingRoomResource.getMaleRoleResource()
							.get_bitmap_Glasses().isRecycled()) {
				mix_canvasAll
						.drawBitmap(
								LayoutManager.CommonConvertBitmap(
										dressingRoomResource.getMaleRoleResource().get_bitmap_Glasses(), Util.W, Util.H, Util.X, Util.Y),
								getGlassesMatrix(), paint);// 眼睛佩戴物
			}
			if (dressingRoomResource.getMaleRoleResource().get_bitmap_Decoration() != null
					&& !dressingRoomResource.getMaleRoleResource()
							.get_bitmap_Decoration().isRecycled()) {
				mix_canvasAll
						.drawBitmap(
								LayoutManager.CommonConvertBitmap(
										dressingRoomResource.getMaleRoleResource().get_bitmap_Decoration(), Util.W, Util.H, Util.X, Util.Y),
								getDecorationMatrix(), paint);// 佩戴物
			}

			if (dressingRoomResource.getMaleRoleResource().get_bitmap_BodyHand() != null
					&& !dressingRoomResource.getMaleRoleResource()
							.get_bitmap_BodyHand().isRecycled()) {
				mix_canvasAll.drawBitmap(LayoutManager.CommonScaledBitmap_280(
						dressingRoomResource.getMaleRoleResource().get_bitmap_BodyHand()), 0f, 0f,
						paint);// 服饰身体手部
			}
		} else {
			if (tempBitmap != null && !tempBitmap.isRecycled()
					&& isCompleteHeadPortrait) {
				mix_canvasAll
						.drawBitmap(
								LayoutManager.CommonConvertBitmap(
										tempBitmap, Util.W, Util.H, Util.X, Util.Y),
								Util.X * ratio, Util.Y * ratio, paint);// 完整头像
			}
			Print.d("", "showAllLayout--Expression", "--1--");
			if (dressingRoomResource.getMaleRoleResource().get_bitmap_Expression() != null
					&& !dressingRoomResource.getMaleRoleResource()
							.get_bitmap_Expression().isRecycled()) {
				Print.d("", "showAllLayout--Expression", "--2--");
				mix_canvasAll
						.drawBitmap(
								LayoutManager.CommonConvertBitmap(
										dressingRoomResource.getMaleRoleResource().get_bitmap_Expression(), Util.W, Util.H, Util.X, Util.Y),
								Util.X * ratio, Util.Y * ratio, paint);// 脸部表情
			}
			if (dressingRoomResource.getMaleRoleResource().get_bitmap_BodyHand() != null
					&& !dressingRoomResource.getMaleRoleResource()
							.get_bitmap_BodyHand().isRecycled()) {
				mix_canvasAll.drawBitmap(LayoutManager.CommonScaledBitmap_280(
						dressingRoomResource.getMaleRoleResource().get_bitmap_BodyHand()), 0f, 0f,
						paint);// 服饰身体手部
			}
		}
		return mix_bitmap;
	}

	private void updataBodyHand(Bitmap bitmap) {
		ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_BodyHand());
		Print.e("", "------updataWord------>", "---手----->" + bitmap);
		// recover runs before the check, so an unusable bitmap leaves the previous hand bitmap in
		// place.
		if (bitmap != null && !bitmap.isRecycled()) {
			dressingRoomResource.getMaleRoleResource().set_bitmap_BodyHand(bitmap);
		}
		showAllLayout();
	}

	/**
	 * Returns null when the temp file is absent or reading it throws IOException. A successful
	 * read blocks the caller for a further 200 ms.
	 */
	private Bitmap readTempBack() {
		Bitmap result = null;
		File imgFile = new File(Util.TEMP_IAMGE + "back" + ".bshn");
		if (imgFile.exists()) {
			FileInputStream fis = null;
			BufferedInputStream bis = null;
			try {
				File file = new File(Util.TEMP_IAMGE + "back" + ".bshn");
				fis = new FileInputStream(file);
				bis = new BufferedInputStream(fis, 8192);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 0;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				options.inPurgeable = true;
				options.inInputShareable = true;
				result = ImageDecoder.decode(bis, ResourceLoader.ImageType.ORIGINAL);
				bis.close();
				fis.close();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			} catch (IOException e) {

			}
		}
		return result;
	}

	public Bitmap updataBack(int num, Bitmap updateBackBitmap) {
		if ((updateBackBitmap != null && !updateBackBitmap.isRecycled())) {
			Print.e("", "updataBack -- >" + num, "--0-->");
			Util.bufferBackGroundBitmap = updateBackBitmap;
			dressingRoomResource.getMaleRoleResource().set_bitmap_BackGround(updateBackBitmap);
		} else if ((updateBackBitmap != null && !updateBackBitmap.isRecycled())
				|| Util._LOG_BACKGROUND != 1) {
			// Reached only when no usable bitmap was passed, so this branch depends on
			// Util._LOG_BACKGROUND alone. A value of 0 marks a background taken from the resource
			// list, and 1 marks one read from the temp file.
			Print.e("", "updataBack -- >" + num, "--2-->");
			if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround(), num)) {
				ImageMessage message = dressingRoomResource
						.getMaleRoleResource().get_imageMessageList_BackGround()
						.get(num);
				dressingRoomResource
						.getMaleRoleResource()
						.set_bitmap_BackGround(
								loader.loadImage(message, ResourceLoader.ImageType.ORIGINAL));
				Util._LOG_BACKGROUND = 0;
			} else if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround(), 1)) {
				ImageMessage message = dressingRoomResource
						.getMaleRoleResource().get_imageMessageList_BackGround()
						.get(1);
				dressingRoomResource
						.getMaleRoleResource()
						.set_bitmap_BackGround(
								loader.loadImage(message, ResourceLoader.ImageType.ORIGINAL));
				Util._LOG_BACKGROUND = 0;
			}
		} else {
			// The flag is 1 here, so the background is reloaded from the temp file. If that read
			// fails, list entry 1 is loaded and the flag drops to 0. If entry 1 is also out of
			// range, the background stays null with the flag at 1.
			Print.e("", "updataBack -- >" + num, "--1-->");
			Util.bufferBackGroundBitmap = readTempBack();
			dressingRoomResource.getMaleRoleResource().set_bitmap_BackGround(
					Util.bufferBackGroundBitmap);
			Util._LOG_BACKGROUND = 1;
			if ((Util.bufferBackGroundBitmap == null || Util.bufferBackGroundBitmap
					.isRecycled())) {
				if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround(), 1)) {
					ImageMessage message = dressingRoomResource
							.getMaleRoleResource()
							.get_imageMessageList_BackGround().get(1);
					dressingRoomResource
							.getMaleRoleResource()
							.set_bitmap_BackGround(
									loader.loadImage(message,
											ResourceLoader.ImageType.ORIGINAL));
					Util._LOG_BACKGROUND = 0;
				}
			}
		}
		Print.e("", "updataBack", "-更新背景-->");
		return showAllLayout();
	}

	public void updataBackTemp(int num, Bitmap updateBackBitmap) {
		if ((updateBackBitmap != null && !updateBackBitmap.isRecycled())) {
			Util.bufferBackGroundBitmap = updateBackBitmap;
			dressingRoomResource.getMaleRoleResource().set_bitmap_BackGround(updateBackBitmap);
		} else if (updateBackBitmap != null
				&& (!updateBackBitmap.isRecycled() || Util._LOG_BACKGROUND != 1)) {
			// Reached only with a non-null but recycled bitmap while Util._LOG_BACKGROUND is not
			// 1. Unlike updataBack, a null argument always goes to the temp-file branch below.
			if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround(), num)) {
				ImageMessage message = dressingRoomResource
						.getMaleRoleResource().get_imageMessageList_BackGround()
						.get(num);
				dressingRoomResource
						.getMaleRoleResource()
						.set_bitmap_BackGround(
								loader.loadImage(message, ResourceLoader.ImageType.ORIGINAL));
				Util._LOG_BACKGROUND = 0;
			}
		} else {
			Util.bufferBackGroundBitmap = readTempBack();
			dressingRoomResource.getMaleRoleResource().set_bitmap_BackGround(
					Util.bufferBackGroundBitmap);
			Util._LOG_BACKGROUND = 1;
			if ((Util.bufferBackGroundBitmap == null || Util.bufferBackGroundBitmap
					.isRecycled())) {
				// The fallback here is list entry 0, while updataBack falls back to entry 1. This
				// method does not redraw the composite.
				if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround(), 0)) {
					ImageMessage message = dressingRoomResource
							.getMaleRoleResource()
							.get_imageMessageList_BackGround().get(0);
					dressingRoomResource
							.getMaleRoleResource()
							.set_bitmap_BackGround(
									loader.loadImage(message,
											ResourceLoader.ImageType.ORIGINAL));
					Util._LOG_BACKGROUND = 0;
				}
			}
		}
	}

	public void updataExpression(int num, Bitmap faceBitmap, boolean drawImg) {
		byte exIndex = getIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Expression(),
				num);
		// The remembered index changes only outside speech and body updates, so those passes keep
		// the earlier value.
		if (!isUpdateBody && !isSpeak) {
			lastExpressionIndex = (byte) exIndex;
		}
		if (faceBitmap != null && !faceBitmap.isRecycled()) {
			ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Expression());
			dressingRoomResource.getMaleRoleResource().set_bitmap_Expression(faceBitmap);
			// A caller-supplied bitmap has no list index, so -1 is stored.
			lastExpressionIndex = -1;
		} else if (exIndex == 0) {
			// Index 0 clears the expression layer.
			ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Expression());
			dressingRoomResource.getMaleRoleResource().set_bitmap_Expression(null);
		} else {
			// An out-of-range index leaves the current expression bitmap in place.
			if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Expression(), exIndex)) {
				ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Expression());
				ImageMessage imageMessage = dressingRoomResource
						.getMaleRoleResource().get_imageMessageList_Expression()
						.get(exIndex);
				dressingRoomResource
						.getMaleRoleResource()
						.set_bitmap_Expression(
								loader.loadImage(imageMessage,
										ResourceLoader.ImageType.ORIGINAL));
			}
		}
		Bitmap bufferBitmap = showAllLayout();
		// UI message 2063 is posted only when drawImg is set and the composite is usable.
		if (bufferBitmap != null && !bufferBitmap.isRecycled() && drawImg) {
			ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(),
					2063, bufferBitmap);
		}
		// Recorded even when faceBitmap was used or the index was out of range.
		Util._RESOURCE_EXPRESSION_INDEX = (byte) exIndex;
	}

	private void updataBack(int num) {
		// Passing null routes the call to the resource-list or temp-file branches.
		updataBack(num, null);
	}

	public void updataFeature(int num, Bitmap featuBitmap) {
		byte feIndex;
		// Uses case-sensitive equals, so only exactly "male" takes this branch, while edit_image
		// compares the same field with equalsIgnoreCase.
		if (featureGender.equals("male")) {
			feIndex = getIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Feature(), num);
			if (!isUpdateBody && !isSpeak) {
				lastFaceIndex = (byte) feIndex;
			}
			if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Feature(), feIndex)) {
				ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Feature());
				// Only null is tested here; the female branch also requires the supplied bitmap
				// not to be recycled.
				if (featuBitmap != null) {
					dressingRoomResource.getMaleRoleResource().set_bitmap_Feature(null);
					dressingRoomResource.getMaleRoleResource().set_bitmap_Feature(featuBitmap);
				} else {
					ImageMessage imageMessage = dressingRoomResource
							.getMaleRoleResource().get_imageMessageList_Feature()
							.get(feIndex);
					dressingRoomResource.getMaleRoleResource()
							.set_bitmap_Feature(null);
					dressingRoomResource
							.getMaleRoleResource()
							.set_bitmap_Feature(
									loader.loadImage(imageMessage,
											ResourceLoader.ImageType.ORIGINAL));
					Print.e("", "updata feature ", "---->"
							+ imageMessage.getResourceId());
				}

				// The feature slot is overwritten with the head merged with the feature through
				// headMatrix. The head follows Util.gender, not featureGender.
				Bitmap bitmap_nm = null;
				if (Util.gender.equalsIgnoreCase("male")) {
					Print.v("SpeakRoomControl", "---0-----", "headMatrix   "
							+ headMatrix);
					bitmap_nm = mergeImage(
							dressingRoomResource.getMaleRoleResource()
									.get_bitmap_Head(),
							dressingRoomResource.getMaleRoleResource()
									.get_bitmap_Feature(), headMatrix);
				} else {
					Print.v("SpeakRoomControl", "---1-----", "headMatrix   "
							+ headMatrix);
					bitmap_nm = mergeImage(
							dressingRoomResource.getFemaleRoleResource()
									.get_bitmap_Head(),
							dressingRoomResource.getMaleRoleResource()
									.get_bitmap_Feature(), headMatrix);
				}

				dressingRoomResource.getMaleRoleResource().set_bitmap_Feature(bitmap_nm);
			}

		} else {
			feIndex = getIndex(dressingRoomResource.getFemaleRoleResource()
					.get_imageMessageList_Feature(), num);
			if (!isUpdateBody && !isSpeak) {
				lastFaceIndex = (byte) feIndex;
			}
			if (!isOutOf(dressingRoomResource.getFemaleRoleResource()
					.get_imageMessageList_Feature(), feIndex)) {
				ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_Feature());
				if (featuBitmap != null && !featuBitmap.isRecycled()) {
					// Supplying a female feature also empties the male feature slot.
					dressingRoomResource.getMaleRoleResource().set_bitmap_Feature(null);
					dressingRoomResource.getFemaleRoleResource().set_bitmap_Feature(featuBitmap);
				} else {
					ImageMessage imageMessage = dressingRoomResource
							.getFemaleRoleResource()
							.get_imageMessageList_Feature().get(feIndex);
					dressingRoomResource
							.getFemaleRoleResource()
							.set_bitmap_Feature(
									loader.loadImage(imageMessage,
											ResourceLoader.ImageType.ORIGINAL));
				}

				Bitmap bitmap_nm = null;
				Print.v("SpeakRoomControl", "---2-----", "headMatrix   "
						+ headMatrix);
				if (Util.gender.equalsIgnoreCase("male")) {
					bitmap_nm = mergeImage(
							dressingRoomResource.getMaleRoleResource()
									.get_bitmap_Head(),
							dressingRoomResource.getFemaleRoleResource()
									.get_bitmap_Feature(), headMatrix);
				} else {
					Print.v("SpeakRoomControl", "---3-----", "headMatrix   "
							+ headMatrix);
					bitmap_nm = mergeImage(
							dressingRoomResource.getFemaleRoleResource()
									.get_bitmap_Head(),
							dressingRoomResource.getFemaleRoleResource()
									.get_bitmap_Feature(), headMatrix);
				}
				dressingRoomResource.getFemaleRoleResource().set_bitmap_Feature(bitmap_nm);
			}
		}
		showAllLayout();
		// Stored even when the index was out of range and nothing was loaded.
		Util._RESOURCE_FEATURE_INDEX = (byte) feIndex;
	}

}
