package com.ralmebex.weixin;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.ralmebex.customwidget.CustomDialogModuleView;
import com.ralmebex.main.R;
import com.ralmebex.mode.DressingRoomLoadResource;
import com.ralmebex.net.ManyThreadHttp;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.ResourceLoader;
import com.ralmebex.utils.SharedPreferencesManager;
import com.ralmebex.utils.Util;
import com.calnetec.call.CallBack;
import com.calnetec.mode.ImageMessage;
import com.braravik.headdata.DressingRoomResource;
import com.braravik.headdata.HeadResourceMessage;
import com.braravik.headdata.Screen;
import java.util.ArrayList;

/**
 * Screen that builds the avatar one image layer at a time. The static instance field holds one
 * object, and destroy clears it.
 */
public class WeiXinSpeakRoomControl implements Screen {

	//	领域单例模式---开始
	public static WeiXinSpeakRoomControl instance = null;
	// 领域单例模式---结束
	public Activity activity = null;
	public WeiXinSpeakRoomUi speakRoomUi = null;
	private DressingRoomResource dressingRoomResource = null;
	private DressingRoomLoadResource dressingRoomLoadResource = null;
	/**
	 * 数据库
	 */

	private SQLiteDatabase db_braraVik = null;
	private SQLiteDatabase db_userHead = null;//用户头像的表
	private ResourceLoader loader = null;
	private String inputText = "";
	/**
	 * Static, so it is shared across instances. The head case sets it to the stored head index.
	 */
	public static byte focusType = 0;
	public boolean isSpeak = false;
	private SharedPreferencesManager spm = null;
	public static boolean isCompleteHeadPortrait = false;//代表是不是完整头像或者是成品类型	
	private Bitmap tempBitmap = null;
	// 保存上一次的点击过的ViewBitmap
	private Bitmap lastSelectedViewBackBitmap = null;
	// 保存上一次的点击过的ViewBitmap
	private Bitmap lastSelectedViewSelectBackBitmap = null;
	CustomDialogModuleView showCartoonwoErrorDialog =null ;
	public  static boolean isDownLoadBodyOk= false;
	public  static boolean isDownLoadBodyHandOk= false;
	/**
	 * -1 means no selection for that layer. The body case replays only the layers that are not -1.
	 */
	public  byte lastHeadIndex= -1;
	public  byte lastGlassIndex= -1;
	public  byte lastHairIndex= -1;
	public  byte lastDecorationIndex= -1;
	public  byte lastFaceIndex= -1;
	public  byte lastBearIndex= -1;
	public  byte lastExpressionIndex= -1;
	public  byte lastMakeUpIndex= -1;
	private ManyThreadHttp manyThreadHttp =null;

	/**
	 * Album background drawables, passed to ActivityUtil.recover in destroy.
	 */
	private int [] _array_ResId ={
			R.drawable.back_album,
			R.drawable.back_album1,
			R.drawable.back_album2,
			R.drawable.back_album3,
	};
	/**
	 * 显示资源图片分层显示
	 * 
	 * @param focus 图层类型
	 * @param index 资源序号
	 * @param bitmap 已加载的图片，可为空
	 */
	public void updataLayerShow(int focus, int index, Bitmap bitmap) {
		Print.e("", "----updeteLayerShow------>",
				"---function->"+focus+" _imageType "+Util.W+Util.H+Util.X+Util.Y);
		switch (focus) {
		case 0:// 发型
			updataHair(index, bitmap);
			break;
		case 2:// 眼镜
			updataGlasses(index, bitmap);
			break;
		case 3:// 装饰
			updataDecoration(index,bitmap);
			break;
		case 4:// 头像
			// 当切换人物的时候-自动切换头像-分男头像 和女头像
			// 加载或者下载完成之后  自动匹配新的头像-女的和男的
			if(org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD==1&&bitmap!=null&&!bitmap.isRecycled()||!Util.gender
					.equalsIgnoreCase("male")
					|| isOutOf(dressingRoomResource.getMaleRoleResource()
							.get_imageMessageList_Head(), index)) {
				// A live bitmap passed in wins over the list entry, so the gender is left as it
				// is.
				if(org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD==1&&bitmap!=null&&!bitmap.isRecycled()){
					// 使用传入的头像图片，不切换性别
				}else if (Util.gender.equalsIgnoreCase("female")
						&& (!isOutOf(dressingRoomResource
								.getFemaleRoleResource()
								.get_imageMessageList_Head(), index))) {
					ImageMessage rl = dressingRoomResource
							.getFemaleRoleResource()
							.get_imageMessageList_Head().get(index);
					if (rl != null && rl.getGender() != null
							&& rl.getGender().length() > 0) {
						// Gender follows the chosen head. An entry whose gender is non-empty and
						// different overrides both Util.gender and Util.lastGender.
						if (!rl.getGender().equalsIgnoreCase(Util.gender)) {
							Util.gender = rl.getGender();
							Util.lastGender = Util.gender;
						}
					}
				}

			} else {
				// Reached only when the gender is "male" and the index is inside the male head
				// list, so get(index) stays in range here.
				ImageMessage rl = dressingRoomResource
						.getMaleRoleResource().get_imageMessageList_Head()
						.get(index);
				if (rl != null && rl.getGender() != null
						&& rl.getGender().length() > 0) {
					if (!rl.getGender().equalsIgnoreCase(Util.gender)) {
						Util.gender = rl.getGender();
						Util.lastGender = Util.gender;
					}
				}
			}

				// This reads Util.gender after the switch above, so choosing a head of the other
				// gender sends the load into the other role's branch.
				if (org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD==1&&bitmap!=null&&!bitmap.isRecycled()) {
					Print.v("", "rl.isAvater()--0->update---->",
							"---->"+bitmap);
					org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD=1;
					if (Util.gender.equalsIgnoreCase("male")) {
						dressingRoomResource.getMaleRoleResource().set_bitmap_Head(
								bitmap);
					}else{
						dressingRoomResource.getFemaleRoleResource().set_bitmap_Head(
								bitmap);

					}
					
				}else if (Util.gender.equals("male")) {
					// The range check and lastHeadIndex both use the value returned by getIndex,
					// not the caller's index.
					index = getIndex(
							dressingRoomResource.getMaleRoleResource()
							.get_imageMessageList_Head(), index);
					if (!isOutOf(
							dressingRoomResource.getMaleRoleResource()
							.get_imageMessageList_Head(), index)) {
						lastHeadIndex = (byte)index;
						org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD=0;
						ImageMessage rl = dressingRoomResource
								.getMaleRoleResource()
								.get_imageMessageList_Head().get(index);
						org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD=0;
						HeadResourceMessage headMsg = rl.getHeadResourceMessage();// 当前头像的详细结构
						// Save type "2" marks a complete head. It goes into tempBitmap rather than
						// the role's head slot, and the matrix and layout steps are skipped.
						if (rl.getSaveType().equals("2")) {
							tempBitmap = loader.loadImage(rl,
									ResourceLoader.ImageType.ORIGINAL);
							if (tempBitmap == null) {
								Toast.makeText(activity, "该头像已被删除",
										Toast.LENGTH_SHORT).show();
							}
							isCompleteHeadPortrait = true;

						}else if (headMsg != null) {

							isCompleteHeadPortrait = false;

							// With no head part or empty content, the entry's own image is used.
							// Otherwise the content is looked up with getPath, falling back to the
							// entry when nothing matches.
							if (headMsg.getHead() == null
									|| headMsg.getHead().getContent()
									.equalsIgnoreCase("")) {
								dressingRoomResource.getMaleRoleResource()
								.set_bitmap_Head(
										loader.loadImage(rl,
												ResourceLoader.ImageType.ORIGINAL));
							} else {
								ImageMessage rlPath = getPath(
										getDressingRoomResource()
										.getMaleRoleResource()
										.get_imageMessageList_Head(),
										headMsg.getHead().getContent());
								if (rlPath != null) {
									// A path entry whose save type is not "1" is switched to the
									// "assets" storage type before loading.
									if (!rlPath.getSaveType()
											.equalsIgnoreCase("1")) {
										rlPath.setStorageType("assets");
									}
									dressingRoomResource.getMaleRoleResource()
									.set_bitmap_Head(
											loader.loadImage(
													rlPath,
													ResourceLoader.ImageType.ORIGINAL));
								}else{
									dressingRoomResource
									.getMaleRoleResource()
									.set_bitmap_Head(
											loader.loadImage(
													rl,
													ResourceLoader.ImageType.ORIGINAL));
								}

							}
							if (headMsg.getHead() != null) {
								// A scale of 0 leaves the matrix untouched and is only logged.
								if (headMsg.getHead().getSacle() == 0) {
									Print.i("", "headMsg.getScale",
											"headMsg.getScale:"
													+ headMsg.getHead().getSacle());
								} else {
									setMatrices(getMatrix(),
											headMsg.getHead().getSacle(),
											headMsg.getHead().getX(), headMsg
											.getHead().getY());
									Print.i("",
											"headMsg.getScale",
											"default....headMsg.getScale:"
													+ headMsg.getHead().getSacle());
								}
							}
							updataHeadLayout(headMsg);
						}
					}

				} else {
					index = getIndex(
							dressingRoomResource.getFemaleRoleResource()
							.get_imageMessageList_Head(), index);
					if (!isOutOf(
							dressingRoomResource.getFemaleRoleResource()
							.get_imageMessageList_Head(), index)) {
						lastHeadIndex = (byte)index;
						org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD=0;
						ImageMessage rl = dressingRoomResource
								.getFemaleRoleResource()
								.get_imageMessageList_Head().get(index);
						HeadResourceMessage headMsg = rl.getHeadResourceMessage();// 当前头像的详细结构
						if (rl.getSaveType().equals("2")) {
							tempBitmap = loader.loadImage(rl,
									ResourceLoader.ImageType.ORIGINAL);
							isCompleteHeadPortrait = true;
						} else if (headMsg != null) {

							isCompleteHeadPortrait = false;
							if (headMsg.getHead() == null
									|| headMsg.getHead().getContent()
									.equalsIgnoreCase("")) {
								dressingRoomResource.getFemaleRoleResource()
								.set_bitmap_Head(
										loader.loadImage(rl,
												ResourceLoader.ImageType.ORIGINAL));
							} else {
								ImageMessage rlPath = getPath(
										getDressingRoomResource()
										.getFemaleRoleResource()
										.get_imageMessageList_Head(),
										headMsg.getHead().getContent());
								Print.e("",
										"rl.isAvater()--1->update--00-headMsg.getCheekId()->",
										""
												+ headMsg.getHead()
												.getContent());
								if (rlPath != null) {
									if (!rlPath.getSaveType()
											.equalsIgnoreCase("1")) {
										rlPath.setStorageType("assets");
									}

									dressingRoomResource
									.getFemaleRoleResource()
									.set_bitmap_Head(
											loader.loadImage(
													rlPath,
													ResourceLoader.ImageType.ORIGINAL));

								}else{
									dressingRoomResource
									.getFemaleRoleResource()
									.set_bitmap_Head(
											loader.loadImage(
													rl,
													ResourceLoader.ImageType.ORIGINAL));
								}

							}
							if (headMsg.getHead() != null) {
								if (headMsg.getHead().getSacle() == 0) {
									Print.i("", "headMsg.getScale",
											"headMsg.getScale:"
													+ headMsg.getHead().getSacle());
								} else {
									setMatrices(getMatrix(),
											headMsg.getHead().getSacle(),
											headMsg.getHead().getX(), headMsg
											.getHead().getY());
									Print.i("",
											"headMsg.getScale",
											"default....headMsg.getScale:"
													+ headMsg.getHead().getSacle());
								}
							}
							updataHeadLayout(headMsg);
						}
					}

				}

			// This stores the index after getIndex, even when it was out of range. The byte cast
			// wraps values above 127, so 200 becomes -56.
			Util._RESOURCE_HEAD_INDEX = (byte) index;
			focusType = Util._RESOURCE_HEAD_INDEX;

			break;
		case 5:// 身体
			// Set before the range check, so it becomes true even when the body index is rejected.
			isDownLoadBodyOk = true;
			if (Util.gender.equals("male")) {
				index = getIndex(dressingRoomResource.getMaleRoleResource()
						.get_imageMessageList_Body(), index);
				if (!isOutOf(dressingRoomResource.getMaleRoleResource()
						.get_imageMessageList_Body(), index)) {
					if (bitmap != null && !bitmap.isRecycled()) {
						dressingRoomResource.getMaleRoleResource()
						.set_bitmap_Body(bitmap);
					} else {
						ImageMessage rl = dressingRoomResource
								.getMaleRoleResource()
								.get_imageMessageList_Body().get(index);
						dressingRoomResource.getMaleRoleResource()
						.set_bitmap_Body(
								loader.loadImage(rl,
										ResourceLoader.ImageType.ORIGINAL));
						Util.logIsChange = false;
					}


					Print.v("", "----updeteLayerShow---b--bitmap->", "---"
							+ dressingRoomResource.getMaleRoleResource()
							.get_bitmap_Hairdo());

					// The default head area (X 65, Y 9, W 70, H 106) is restored only outside
					// speak mode, and only once per isChange.
					if (!isSpeak) {
						if (Util.isChange) {
							// 恢复默认的头像区域
							Util.X = 65;
							Util.Y = 9;
							Util.W = 70;
							Util.H = 106;
							Util.isChange = false;
						}

					}
					// 更换身体后重新显示之前选中的各个图层
					if(lastHeadIndex!=-1){
						updataLayerShow(4,lastHeadIndex,Util.currentBitmap);
					}
					if(lastBearIndex!=-1){
						updataLayerShow(1,lastBearIndex,null);
					}
					if(lastDecorationIndex!=-1){
						updataLayerShow(3,lastDecorationIndex,null);
					}
					if(lastFaceIndex!=-1){
						updataLayerShow(10,lastFaceIndex,null);
					}
					if(lastGlassIndex!=-1){
						updataLayerShow(2,lastGlassIndex,null);
					}
					if(lastHairIndex!=-1){
						updataLayerShow(0,lastHairIndex,null);
					}
					if(lastExpressionIndex!=-1){
						updataLayerShow(12,lastExpressionIndex,null);
					}
					if(lastMakeUpIndex!=-1){
						updataLayerShow(18,lastMakeUpIndex,null);
					}
				}
				// isSpeak is cleared after every male body update, whether or not the index was in
				// range.
				isSpeak = false;
			} else {
				index = getIndex(dressingRoomResource
						.getFemaleRoleResource()
						.get_imageMessageList_Body(), index);
				if (!isOutOf(dressingRoomResource.getFemaleRoleResource()
						.get_imageMessageList_Body(), index)) {
					if (bitmap != null && !bitmap.isRecycled()) {
						dressingRoomResource.getFemaleRoleResource()
						.set_bitmap_Body(bitmap);
					} else {
						ImageMessage rl = dressingRoomResource
								.getFemaleRoleResource()
								.get_imageMessageList_Body().get(index);
						dressingRoomResource.getFemaleRoleResource()
						.set_bitmap_Body(
								loader.loadImage(rl,
										ResourceLoader.ImageType.ORIGINAL));
						Util.logIsChange = false;
					}

					Print.v("", "----updeteLayerShow---b--bitmap->", "---"
							+ dressingRoomResource.getFemaleRoleResource()
							.get_bitmap_Hairdo());

					if (!isSpeak) {
						if (Util.isChange) {// 当第一次进来的时候
							Util.X = 65;
							Util.Y = 9;
							Util.W = 70;
							Util.H = 106;
							Util.isChange = false;
						}
					}
					if(lastHeadIndex!=-1){
						updataLayerShow(4,lastHeadIndex,Util.currentBitmap);
					}
					if(lastBearIndex!=-1){
						updataLayerShow(1,lastBearIndex,null);
					}
					if(lastDecorationIndex!=-1){
						updataLayerShow(3,lastDecorationIndex,null);
					}
					if(lastFaceIndex!=-1){
						updataLayerShow(10,lastFaceIndex,null);
					}
					if(lastGlassIndex!=-1){
						updataLayerShow(2,lastGlassIndex,null);
					}
					if(lastHairIndex!=-1){
						updataLayerShow(0,lastHairIndex,null);
					}
					if(lastExpressionIndex!=-1){
						updataLayerShow(12,lastExpressionIndex,null);
					}
					if(lastMakeUpIndex!=-1){
						updataLayerShow(18,lastMakeUpIndex,null);
					}
				}
				isSpeak = false;
			}
			// Stored even when the body index was out of range.
			Util._RESOURCE_BODY_INDEX = (byte) index;
			break;
		case 6:// 背景
			index = getIndex(dressingRoomResource.getMaleRoleResource()
					.get_imageMessageList_BackGround(), index);// 背景
			// Indexes 0 and 1 both redraw background 2. Only 0 first installs
			// Util.bufferBackGroundBitmap, and only while that bitmap is not recycled. Neither
			// updates _RESOURCE_BACKGROUND_INDEX.
			if (index==0) {
				if(Util.bufferBackGroundBitmap!=null&&!Util.bufferBackGroundBitmap.isRecycled())
					dressingRoomResource.getMaleRoleResource()
					.set_bitmap_BackGround(Util.bufferBackGroundBitmap);

				updataBack(2, null);

			}else if (index==1) {
				updataBack(2, null);


			} else {
				if (isOutOf(dressingRoomResource.getMaleRoleResource()
						.get_imageMessageList_BackGround(), index)) {
					// An out-of-range background leaves both the screen and the stored index
					// unchanged.
					break;
				}
				updataBack(index, bitmap);
				Util._RESOURCE_BACKGROUND_INDEX = (byte) index;

			}
			break;
		case 10:// 五官
			updataFeature(index, bitmap);
			break;
		case 12:// 表情
			updataExpression(index, bitmap, false);
			break;
		// Focus 15 and 16 share the text layer.
		case 15:
		case 16:// 文字
			updataWord(bitmap);
			break;
		case 17:// 手部
			isDownLoadBodyHandOk =true;
			updataBodyHand(bitmap);
			break;
		case 18:// 妆容
			updataMakeUp(index, bitmap);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each slot's bitmap is handed to ActivityUtil.recover before the slot is set to null, while
	 * the reference is still reachable.
	 */
	public   void defaultAvater() {
		ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Decoration());
		dressingRoomResource.getMaleRoleResource().set_bitmap_Decoration(null);
		ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Feature());
		dressingRoomResource.getMaleRoleResource().set_bitmap_Feature(null);
		ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Glasses());
		dressingRoomResource.getMaleRoleResource().set_bitmap_Glasses(null);
		ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Beard());
		dressingRoomResource.getMaleRoleResource().set_bitmap_Beard(null);
		ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Head());
		dressingRoomResource.getMaleRoleResource().set_bitmap_Head(null);
		ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Hairdo());
   		dressingRoomResource.getMaleRoleResource().set_bitmap_Hairdo(null);
   		ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_HairBottom());
		dressingRoomResource.getMaleRoleResource().set_bitmap_HairBottom(null);
		ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Expression());
		dressingRoomResource.getMaleRoleResource().set_bitmap_Expression(null);
		ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Feature());
		dressingRoomResource.getMaleRoleResource().set_bitmap_Feature(null);
		ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_MakeUp());
		dressingRoomResource.getMaleRoleResource().set_bitmap_MakeUp(null);

		
		ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_Decoration());
		dressingRoomResource.getFemaleRoleResource().set_bitmap_Decoration(null);
		ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_Feature());
		dressingRoomResource.getFemaleRoleResource().set_bitmap_Feature(null);
		ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Glasses());
		dressingRoomResource.getMaleRoleResource().set_bitmap_Glasses(null);
		ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Beard());
		dressingRoomResource.getMaleRoleResource().set_bitmap_Beard(null);
		ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_Head());
		dressingRoomResource.getFemaleRoleResource().set_bitmap_Head(null);
		ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_Hairdo());
		dressingRoomResource.getFemaleRoleResource().set_bitmap_Hairdo(null);
		ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_HairBottom());
		dressingRoomResource.getFemaleRoleResource().set_bitmap_HairBottom(null);
		ActivityUtil.recover(dressingRoomResource.getMaleRoleResource().get_bitmap_Expression());
		dressingRoomResource.getMaleRoleResource().set_bitmap_Expression(null);
		ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_Feature());
		dressingRoomResource.getFemaleRoleResource().set_bitmap_Feature(null);
		ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_MakeUp());
		dressingRoomResource.getFemaleRoleResource().set_bitmap_MakeUp(null);
	}
	
	/**
	 * 按资源编号查找其在列表中的下标（从后往前找）
	 * 
	 * @param imageList
	 * @param resouceId
	 * @return 找不到时返回-1
	 */
	public int selectIndex(ArrayList<ImageMessage> imageList, String resouceId) {
		if (imageList != null && imageList.size() > 0 && resouceId != null
				&& resouceId.length() > 0) {
			// Only the first element is checked for a null id. An empty list, a null or empty id,
			// or a null first id all return -1.
			if (imageList.get(0) != null
					&& imageList.get(0).getResourceId() != null) {
				// Searches from the end, so with duplicate ids the last match is returned.
				// Matching ignores case.
				for (int i = imageList.size() - 1; i >= 0; i--) {
					if (imageList.get(i).getResourceId()
							.equalsIgnoreCase(resouceId)) {
						return i;
					} else
						continue;
				}
				return -1;
			}

		}
		return -1;
	}

	/**
	 * 判断下标是否越界
	 * 
	 * @param array
	 * @param index
	 * @return
	 */
	public boolean isOutOf(ArrayList<ImageMessage> array, int index) {

		// Valid indexes run from 0 to size-1, and a null list counts as out of range. With size 3,
		// index 3 and index -1 are out, while 2 is in.
		if (array == null || array.size() <= index || index < 0) {
			return true;
		} else
			return false;
	}

	/**
	 * 判断列表是否为空
	 * 
	 * @param array
	 * @return
	 */
	public boolean isOutOf(ArrayList<ImageMessage> array) {
		// True for a null or empty list.
		return isOutOf(array, 0);

	}

	@Override
	public void show() {

	}

	@Override
	public void destroy() {
		// The download and its callback are stopped first, before the databases, loader and
		// bitmaps are released.
		if(manyThreadHttp!=null){
			Print.e("", "manyThreadHttp  destroy", " stop 下载完毕-->  - >");
			CallBack.getInstance().destory();
			manyThreadHttp.stop();
			manyThreadHttp =null;
		}
		if(showCartoonwoErrorDialog!=null){
			showCartoonwoErrorDialog.destroy();
		}
		Print.e("", "Sims", "destroy-start-->");
		if (db_braraVik != null) {
			db_braraVik.close();
		}
		db_braraVik = null;
		if (db_userHead != null) {
			db_userHead.close();
		}
		db_userHead = null;
		inputText = null;
		ActivityUtil.recover(lastSelectedViewBackBitmap);
		ActivityUtil.recover(lastSelectedViewSelectBackBitmap);
		ActivityUtil.recoverScreen(speakRoomUi);
		ActivityUtil.recoverScreen(dressingRoomResource);
		ActivityUtil.recoverScreen(dressingRoomLoadResource);
		if (spm != null) {
			spm.close();
		}
		if (loader != null) {
			loader.close();
		}
		spm = null;
		loader = null;
		// Drops the static reference to this object.
		instance = null;
		activity = null;
		ActivityUtil.recover(_array_ResId);
		ActivityUtil.destroy();
		Util.destroy();
		Print.e("", "Sims", "destroy-end-->");
	}


}
