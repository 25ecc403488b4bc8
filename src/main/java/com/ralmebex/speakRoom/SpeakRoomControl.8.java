package com.ralmebex.speakRoom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.Toast;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.ResourceLoader;
import com.ralmebex.utils.Util;
import com.calnetec.mode.ImageMessage;
import com.braravik.headdata.DressingRoomResource;
import com.braravik.headdata.HeadResourceMessage;
import com.braravik.headdata.Screen;
import java.util.ArrayList;
import org.braravik.dress.dressingRoom.DressingRoomActivity;

/**
 * Applies dressing-room selections to the role resources of both genders, and remembers the last
 * index for each layer.
 */
public class SpeakRoomControl implements Screen {
    public static boolean isCompleteHeadPortrait = false;
    public static boolean isDownLoadBodyOk = false;
    public static boolean isDownLoadBodyHandOk = false;
    public Activity activity = null;
    public DressingRoomResource dressingRoomResource = null;
    private ResourceLoader loader = null;
    private boolean isSpeak = false;
    private byte focusType = 0;
    private Bitmap tempBitmap = null;
    /**
     * -1 means nothing chosen yet. Indices are kept as bytes, so only 0..127 round-trip: index 200
     * would be stored as -56.
     */
    public byte lastHeadIndex = -1;
    public byte lastGlassIndex = -1;
    public byte lastHairIndex = -1;
    public byte lastDecorationIndex = -1;
    public byte lastFaceIndex = -1;
    public byte lastBearIndex = -1;
    public byte lastExpressionIndex = -1;
    public byte lastMakeUpIndex = -1;
    public Matrix headMatrix = new Matrix();

    /**
     * Dispatches by functionId. 0 hair, 2 glasses, 3 decoration, 4 head, 5 body, 6 background, 10
     * feature, 12 expression, 17 body hand, 18 makeup, 15 and 16 word. Any other id is ignored.
     */
    public void updataLayerShow(int functionId, int index, Bitmap bitmap) {
        Print.e("", "----updeteLayerShow------>", "---function->" + functionId + " _imageType " + Util.W + "  " + Util.H + "  " + Util.X + "  " + Util.Y);
        switch (functionId) {
            case 0:
                updataHair(index, bitmap);
                break;
            case 2:
                updataGlasses(index, bitmap);
                break;
            case 3:
                updataDecoration(index, bitmap);
                break;
            case 4:
                // With no live preview bitmap (flag not 1, or bitmap null or recycled), first
                // align Util.gender with the gender stored on the chosen head entry. The load
                // below then picks the list of that gender. This check uses the raw index, before
                // getIndex maps it. Util.gender must be non-null here.
                if (!((org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD == 1
                        && bitmap != null
                        && !bitmap.isRecycled()))
                        && Util.gender.equalsIgnoreCase("male")
                        && !isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head(), index)) {
                    ImageMessage rl = dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head().get(index);
                    if (rl != null) {
                        if (rl.getGender() != null && rl.getGender().length() > 0) {
                            if (!(rl.getGender()).equalsIgnoreCase(Util.gender)) {
                                Util.gender = rl.getGender();
                                Util.lastGender = Util.gender;
                            }
                        }

                    }
                } else if (!((org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD == 1
                        && bitmap != null
                        && !bitmap.isRecycled()))
                        && Util.gender.equalsIgnoreCase("female")
                        && !isOutOf(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Head(), index)) {
                    ImageMessage rl = dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Head().get(index);
                    if (rl != null) {
                        if (rl.getGender() != null && rl.getGender().length() > 0) {
                            if (!(rl.getGender()).equalsIgnoreCase(Util.gender)) {
                                Util.gender = rl.getGender();
                                Util.lastGender = Util.gender;
                            }
                        }
                    }
                }

                // Preview path: a live bitmap with the flag at 1 becomes the head layer as it is.
                // lastHeadIndex and DressingRoomActivity.headIndex stay unchanged, so a later
                // replay still refers to the last list head.
                if ((org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD == 1
                        && bitmap != null
                        && !bitmap.isRecycled())) {
                    Print.v("", "rl.isAvater()--0->update---->", "---->" + bitmap);
                    org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD = 1;

                    /*
                    *   预览的头像
                    * */
                    if (Util.gender.equalsIgnoreCase("male")) {
                        dressingRoomResource.getMaleRoleResource().set_bitmap_Head(bitmap);
                    } else {
                        dressingRoomResource.getFemaleRoleResource().set_bitmap_Head(bitmap);
                    }

                } else {
                    if (Util.gender.equals("male")) {

                        index = getIndex(dressingRoomResource.getMaleRoleResource()
                                .get_imageMessageList_Head(), index);

                        if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head(), index)) {

                            DressingRoomActivity.headIndex = index;

                            lastHeadIndex = (byte) index;
                            // Clearing the flag makes later calls treat a passed bitmap as no
                            // preview, until something sets the flag back to 1.
                            org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD = 0;
                            ImageMessage rl = dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head().get(index);
                            HeadResourceMessage _headResourceMessage = rl.getHeadResourceMessage();

                            // Save type "2" marks a complete portrait. It is loaded into
                            // tempBitmap, not into the head layer, and headMatrix and the head
                            // layout are left as they are.
                            if (rl.getSaveType().equals("2")) {
                                tempBitmap = loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL);
                                if(tempBitmap == null){
                                    Toast.makeText(activity, "该头像已被删除", Toast.LENGTH_SHORT).show();
                                }
                                isCompleteHeadPortrait = true;
                            } else {
                                // Other heads are built from their HeadResourceMessage. When the
                                // head content names another entry in the same list, that entry's
                                // image is used, otherwise this entry's own image. Without a
                                // HeadResourceMessage nothing is loaded and isCompleteHeadPortrait
                                // keeps its old value.
                                if (_headResourceMessage != null) {
                                    isCompleteHeadPortrait = false;
                                    if (_headResourceMessage.getHead() != null && !_headResourceMessage.getHead().getContent().equalsIgnoreCase("")) {

                                        ImageMessage rl2 = getPath(getDressingRoomResource().getMaleRoleResource()
                                                .get_imageMessageList_Head(), _headResourceMessage.getHead().getContent());

                                        if (rl2 != null) {

                                            // Any entry whose save type is not "1" is switched to
                                            // assets storage before loading. The change is made on
                                            // the shared list entry, so it persists.
                                            if (!rl2.getSaveType().equalsIgnoreCase("1")) {
                                                rl2.setStorageType("assets");
                                            }
                                            dressingRoomResource.getMaleRoleResource().
                                                    set_bitmap_Head(loader.loadImage(rl2, ResourceLoader.ImageType.ORIGINAL));
                                        } else {
                                            dressingRoomResource.getMaleRoleResource()
                                                    .set_bitmap_Head(loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
                                        }
                                    } else {
                                        dressingRoomResource.getMaleRoleResource()
                                                .set_bitmap_Head(loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
                                    }


                                    if (_headResourceMessage.getHead() != null) {
                                        // A scale of 0 leaves headMatrix untouched, so the
                                        // previous head's transform still applies to this head.
                                        if (_headResourceMessage.getHead().getSacle() == 0) {
                                            Print.i("", "headMsg.getScale", "headMsg.getScale:" + _headResourceMessage.getHead().getSacle());
                                        } else {
                                            setMatrices(headMatrix,
                                                    _headResourceMessage.getHead().getSacle(),
                                                    _headResourceMessage.getHead().getX(),
                                                    _headResourceMessage.getHead().getY());
                                            Print.v("SpeakRoomControl","---4-----","headMatrix   "+headMatrix);
                                            Print.i("", "headMsg.getScale", "default....headMsg.getScale:" + _headResourceMessage.getHead().getSacle());
                                        }
                                    }


                                    updataHeadLayout(_headResourceMessage);
                                }

                            }


                        }

                    } else {
                        index = getIndex(dressingRoomResource.getFemaleRoleResource()
                                .get_imageMessageList_Head(), index);
                        if (!isOutOf(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Head(), index)) {
                            lastHeadIndex = (byte) index;
                            DressingRoomActivity.headIndex = index;
                            org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD = 0;
                            ImageMessage rl = dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Head().get(index);
                            HeadResourceMessage _headResourceMessage = rl.getHeadResourceMessage();

                            if (rl.getSaveType().equals("2")) {
                                tempBitmap = loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL);
                                isCompleteHeadPortrait = true;
                            } else {
                                if (_headResourceMessage != null) {
                                    isCompleteHeadPortrait = false;

                                    if (_headResourceMessage.getHead() != null
                                            && !_headResourceMessage.getHead().getContent().equalsIgnoreCase("")) {
                                        ImageMessage rl2 = getPath(getDressingRoomResource().getFemaleRoleResource()
                                                .get_imageMessageList_Head(), _headResourceMessage.getHead().getContent());
                                        Print.e("", "rl.isAvater()--1->update--00-headMsg.getCheekId()->", "" + _headResourceMessage.getHead().getContent());
                                        if (rl2 != null) {

                                            if (!rl2.getSaveType().equalsIgnoreCase("1")) {
                                                rl2.setStorageType("assets");
                                            }
                                            dressingRoomResource.getFemaleRoleResource().set_bitmap_Head(loader.loadImage(rl2,
                                                    ResourceLoader.ImageType.ORIGINAL));

                                        } else {
                                            dressingRoomResource.getFemaleRoleResource().set_bitmap_Head(loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
                                        }
                                    } else {
                                        dressingRoomResource.getFemaleRoleResource().set_bitmap_Head(loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
                                    }


                                    if (_headResourceMessage.getHead() != null) {
                                        if (_headResourceMessage.getHead().getSacle() == 0) {
                                            Print.i("", "headMsg.getScale", "headMsg.getScale:" + _headResourceMessage.getHead().getSacle());
                                        } else {
                                            setMatrices(headMatrix,
                                                    _headResourceMessage.getHead().getSacle(),
                                                    _headResourceMessage.getHead().getX(),
                                                    _headResourceMessage.getHead().getY());
                                            Print.v("SpeakRoomControl","---5-----","headMatrix   "+headMatrix);
                                            Print.i("", "headMsg.getScale", "default....headMsg.getScale:" + _headResourceMessage.getHead().getSacle());
                                        }
                                    }


                                    updataHeadLayout(_headResourceMessage);
                                }
                            }

                        }
                    }
                }
                // This is written on every head call, including the preview path and an
                // out-of-range index. focusType takes the same byte.
                Util._RESOURCE_HEAD_INDEX = (byte) index;

                focusType = Util._RESOURCE_HEAD_INDEX;
                break;
            case 10:
                updataFeature(index, bitmap);
                break;
            case 6:
                // The background always comes from the male list, whatever Util.gender is. Mapped
                // indices 0 and 1 both end in updataBack(2, null) and leave
                // _RESOURCE_BACKGROUND_INDEX unchanged. Index 0 first restores the buffered
                // bitmap, but only if it is not recycled.
                index = getIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround(), index);
                if (index == 0) {
                    if (Util.bufferBackGroundBitmap != null && !Util.bufferBackGroundBitmap.isRecycled()) {
                        dressingRoomResource.getMaleRoleResource().set_bitmap_BackGround(Util.bufferBackGroundBitmap);
                    }
                    updataBack(2, null);
                } else if (index == 1) {
                    updataBack(2, null);
                } else {
                    if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_BackGround(), index)) {
                        updataBack(index, bitmap);
                        Util._RESOURCE_BACKGROUND_INDEX = (byte) index;
                    }
                }
                break;
            case 5:
                // The flag is set before the range check, so it is true even when no body is
                // applied.
                isDownLoadBodyOk = true;
                if (Util.gender.equals("male")) {
                    index = getIndex(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Body(), index);
                    if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Body(), index)) {
                        // A live bitmap from the caller takes priority. Only the loaded-from-list
                        // path clears Util.logIsChange.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            dressingRoomResource.getMaleRoleResource().set_bitmap_Body(bitmap);
                        } else {
                            ImageMessage rl = dressingRoomResource.getMaleRoleResource().get_imageMessageList_Body().get(index);
                            dressingRoomResource.getMaleRoleResource().set_bitmap_Body(loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
                            Util.logIsChange = false;
                        }
                        Print.v("", "----updeteLayerShow---b--bitmap->", "---" + dressingRoomResource.getMaleRoleResource().get_bitmap_Hairdo());
                        // The layout box is reset to x 65, y 9, size 70 by 106 only when not
                        // speaking and a change is pending. isChange is then cleared, so the reset
                        // happens once per change.
                        if (!isSpeak) {
                            if (Util.isChange) {
                                Util.X = 65;
                                Util.Y = 9;

                                Util.W = 70;
                                Util.H = 106;
                                Util.isChange = false;
                            }
                        }

                        //切换身体后，重新更新头部、胡子、装饰品、面部、眼镜、发型、表情、化妆
                        if (lastHeadIndex != -1) {
                            // Util.currentBitmap goes to the head case. If the cartoon-head flag
                            // is still 1 and that bitmap is live, the replay takes the preview
                            // path and does not reload the head from the list.
                            updataLayerShow(4, lastHeadIndex, Util.currentBitmap);
                        }
                        if (lastBearIndex != -1) {
                            updataLayerShow(1, lastBearIndex, null);
                        }
                        if (lastDecorationIndex != -1) {
                            updataLayerShow(3, lastDecorationIndex, null);
                        }
                        if (lastFaceIndex != -1) {
                            updataLayerShow(10, lastFaceIndex, null);
                        }
                        if (lastGlassIndex != -1) {
                            updataLayerShow(2, lastGlassIndex, null);
                        }
                        if (lastHairIndex != -1) {
                            updataLayerShow(0, lastHairIndex, null);
                        }
                        if (lastExpressionIndex != -1) {
                            updataLayerShow(12, lastExpressionIndex, null);
                        }
                        if (lastMakeUpIndex != -1) {
                            updataLayerShow(18, lastMakeUpIndex, null);
                        }
                    }
                    // isSpeak is cleared after every body call, even when the index was out of
                    // range.
                    isSpeak = false;
                } else {
                    index = getIndex(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Body(), index);
                    if (!isOutOf(dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Body(), index)) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            dressingRoomResource.getFemaleRoleResource().set_bitmap_Body(bitmap);
                        } else {
                            ImageMessage rl = dressingRoomResource.getFemaleRoleResource().get_imageMessageList_Body().get(index);
                            dressingRoomResource.getFemaleRoleResource().set_bitmap_Body(loader.loadImage(rl, ResourceLoader.ImageType.ORIGINAL));
                            Util.logIsChange = false;
                        }
                        Print.v("", "----updeteLayerShow---b--bitmap->", "---" + dressingRoomResource.getFemaleRoleResource().get_bitmap_Hairdo());

                        if (!isSpeak) {
                            if (Util.isChange) {
                                Util.X = 65;
                                Util.Y = 9;

                                Util.W = 70;
                                Util.H = 106;
                                Util.isChange = false;
                            }
                        }


                        // Same replay as the male branch, head first, for the same reason. Each
                        // call changes the last*Index fields only through the layer it updates.
                        if (lastHeadIndex != -1) {
                            updataLayerShow(4, lastHeadIndex, Util.currentBitmap);
                        }
                        if (lastBearIndex != -1) {
                            updataLayerShow(1, lastBearIndex, null);
                        }
                        if (lastDecorationIndex != -1) {
                            updataLayerShow(3, lastDecorationIndex, null);
                        }
                        if (lastFaceIndex != -1) {
                            updataLayerShow(10, lastFaceIndex, null);
                        }
                        if (lastGlassIndex != -1) {
                            updataLayerShow(2, lastGlassIndex, null);
                        }

                        if (lastHairIndex != -1) {
                        	Print.v("SpeakRoomControl", "更新头的时候更新发型", " 第几个 lastHairIndex  "+lastHairIndex);
                            updataLayerShow(0, lastHairIndex, null);
                        }

                        if (lastExpressionIndex != -1) {
                            updataLayerShow(12, lastExpressionIndex, null);
                        }
                        if (lastMakeUpIndex != -1) {
                            updataLayerShow(18, lastMakeUpIndex, null);
                        }

                    }
                    isSpeak = false;
                }

                // The mapped index is stored even when it was out of range.
                Util._RESOURCE_BODY_INDEX = (byte) index;

                break;
            case 17:
                // The flag is set before updataBodyHand runs.
                isDownLoadBodyHandOk = true;
                updataBodyHand(bitmap);
                break;
            case 12:

                updataExpression(index, bitmap, false);
                break;
            case 18:
                updataMakeUp(index, bitmap);
                break;
            // Both ids share one word layer update.
            case 15:
            case 16:
                updataWord(bitmap);
                break;
        }

    }

    /*
    * 清空默认的数据
    *
    * */
    public void defaultAvater() {
        // Each bitmap is passed to ActivityUtil.recover before its reference is set to null, for
        // both genders. Body and background are not touched, and the last*Index fields are not
        // reset, so a later body update replays the old layers.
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
        ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_Glasses());
        dressingRoomResource.getFemaleRoleResource().set_bitmap_Glasses(null);
        ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_Beard());
        dressingRoomResource.getFemaleRoleResource().set_bitmap_Beard(null);
        ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_Head());
        dressingRoomResource.getFemaleRoleResource().set_bitmap_Head(null);
        ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_Hairdo());
        dressingRoomResource.getFemaleRoleResource().set_bitmap_Hairdo(null);
        ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_HairBottom());
        dressingRoomResource.getFemaleRoleResource().set_bitmap_HairBottom(null);
        ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_Expression());
        dressingRoomResource.getFemaleRoleResource().set_bitmap_Expression(null);
        ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_Feature());
        dressingRoomResource.getFemaleRoleResource().set_bitmap_Feature(null);
        ActivityUtil.recover(dressingRoomResource.getFemaleRoleResource().get_bitmap_MakeUp());
        dressingRoomResource.getFemaleRoleResource().set_bitmap_MakeUp(null);
    }

    /*
    * 选择栏哪一次选中的值
    *   在原数组中选中的值的序列
    * */
    public int selectIndex(ArrayList<ImageMessage> imageMessages, String resouceId) {
        int index = -1;
        if (imageMessages != null && imageMessages.size() > 0 && resouceId != null && resouceId.length() > 0) {
            if (imageMessages.get(0) != null && imageMessages.get(0).getResourceId() != null) {
                for (int i = imageMessages.size() - 1; i >= 0; i--) {
                    if (imageMessages.get(i).getResourceId().equalsIgnoreCase(resouceId)) {
                        index = i;
                        break;
                    }
                }
            }
        }

        return index;
    }


    //判断数组下标是否越界
    public boolean isOutOf(ArrayList<ImageMessage> array, int index) {
        // True for a null list, a negative index or index >= size. With size 3, only 0..2 pass.
        return array == null || array.size() <= index || index < 0;
    }

    /**
     * True when the list is null or empty.
     */
    public boolean isOutOf(ArrayList<ImageMessage> array) {
        return isOutOf(array, 0);
    }


    /**
     * Intentionally empty.
     */
    @Override
    public void show() {
    }

}
