package com.ralmebex.weixin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.ralmebex.main.CameraActivity;
import com.ralmebex.main.R;
import com.ralmebex.mode.DressingRoomLoadResource;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.LayoutManager;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.UsageStatistics;
import com.ralmebex.utils.Util;
import com.iflytek.ui.RecognizerDialog;
import com.calnetec.mode.ImageMessage;
import com.braravik.headdata.DressingRoomResource;
import com.braravik.headdata.Screen;
import org.braravik.cartoonwo.customwidget.CustomDialogModuleViewTips;

public class WeiXinSpeakRoomControl implements Screen {

    public static boolean isTipsSavaHead = false;
    public static boolean isShowView = false;
    public Activity activity = null;
    public WeiXinSpeakRoomUi speakRoomUi = null;
    private DressingRoomResource dressingRoomResource = null;
    private DressingRoomLoadResource dressingRoomLoadResource = null;
    public Paint paint = null;
    public WeiXinImageMessageAdapter imageMessageAdapter = null;
    private RecognizerDialog recognizerDialog = null;
    float ratio = LayoutManager.ratio(280, 150);
    public boolean isClick = false;
    public byte lastHeadIndex = -1;
    public byte lastGlassIndex = -1;
    public byte lastHairIndex = -1;
    public byte lastDecorationIndex = -1;
    public byte lastFaceIndex = -1;
    public byte lastBearIndex = -1;
    public byte lastExpressionIndex = -1;
    public byte lastMakeUpIndex = -1;

    private int[] _array_ResId = {R.drawable.back_album
            , R.drawable.back_album1, R.drawable.back_album2, R.drawable.back_album3};
    private CustomDialogModuleViewTips selectPhotoDialog = null;

    public void updateSkin(int index) {

        if (index == 0) {
            speakRoomUi.get_imageView_bottom_gray_line().setVisibility(View.VISIBLE);
        } else {
            speakRoomUi.get_imageView_bottom_gray_line().setVisibility(View.INVISIBLE);
        }
        // The background and tip colour change only when Util.isStartWeiXin is set and the index
        // is inside the background table.
        if (Util.isStartWeiXin && _array_ResId != null && _array_ResId.length > index) {

            BitmapDrawable bitMap = new BitmapDrawable(Util.readBitMap(ActivityUtil.getActivity()
                    , _array_ResId[index], false));

            WeiXinSpeakRoomUi.getInstance().get_imageView_Back().setBackgroundDrawable(bitMap);

            // Each skin index has its own tip text colour; any index of 3 or more falls back to
            // mycolor2.
            if (index == 0) {

                Util.TIP_WORD_TEXT_COLOR = (activity.getResources().getColor(R.color.mycolor3));

            } else if (index == 1) {

                Util.TIP_WORD_TEXT_COLOR = (activity.getResources().getColor(R.color.mycolor1));

            } else if (index == 2) {

                Util.TIP_WORD_TEXT_COLOR = (activity.getResources().getColor(R.color.mycolor4));
            } else {


                Util.TIP_WORD_TEXT_COLOR = (activity.getResources().getColor(R.color.mycolor2));
            }

            speakRoomUi.get_imageView_tip_word().setTextColor(Util.TIP_WORD_TEXT_COLOR);
            if (imageMessageAdapter != null && speakRoomUi.get_gridView_image() != null) {
                // Setting the adapter again makes the grid rebuild its item views after the skin
                // change.
                speakRoomUi.get_gridView_image().setAdapter(imageMessageAdapter);
            }
        }

    }

    public DressingRoomLoadResource getDressingRoomLoadResource() {
        return dressingRoomLoadResource;
    }

    public void setDressingRoomLoadResource(DressingRoomLoadResource dressingRoomLoadResource) {
        this.dressingRoomLoadResource = dressingRoomLoadResource;
    }

    /**
     * 显示View
     */
    public void showView() {
        speakRoomUi.get_linearLayout_photo_layout().setVisibility(View.VISIBLE);
        isShowView = true;
    }

    /**
     * 开始动画
     *
     * @param type
     */
    public void startAnimation(final int type) {
        // Shows the bubble and photo layout at once, then after 1000 ms posts message 2003 with
        // the type and clears isClick, so isClick stays set for that second.
        speakRoomUi.get_imageView_Pao().setVisibility(View.VISIBLE);
        isShowView = true;
        startAnim(1);
        speakRoomUi.get_linearLayout_photo_layout().setVisibility(View.VISIBLE);
        ActivityUtil.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The int is boxed to Integer to fit the message object.
                ActivityUtil.sendUiHandlerMsg(2003, (Object) type);
                isClick = false;
            }
        }, 1000);

    }


    /**
     * Item项选择控制显示
     *
     * @param index
     */
    public void setHeadIndexUpdataShow(int index) {
        // Runs only when isOutOf accepts the index for the head list; any other index changes
        // nothing.
        if (!isOutOf(dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head(), index)) {

            ImageMessage headMsg = dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head().get(index);
            isTipsSavaHead = false;
            // All part indexes, global and local, go back to -1 (nothing selected) before the
            // default avatar is drawn, so no earlier part survives a head change.
            Util._RESOURCE_GLASSES_INDEX = -1;
            Util._RESOURCE_EXPRESSION_INDEX = -1;
            Util._RESOURCE_GOATEEANDPLAIT_INDEX = -1;
            Util._RESOURCE_DECORATION_INDEX = -1;
            Util._RESOURCE_FEATURE_INDEX = -1;
            Util._RESOURCE_HAIRADO_INDEX = -1;
            Util._RESOURCE_HEAD_INDEX = -1;
            lastBearIndex = -1;
            lastDecorationIndex = -1;
            lastFaceIndex = -1;
            lastGlassIndex = -1;
            lastHairIndex = -1;
            lastExpressionIndex = -1;
            lastMakeUpIndex = -1;
            lastHeadIndex = -1;
            defaultAvater();
            Print.d("", "test", "性别：" + headMsg.getGender() + "-----当前性别：" + Util.gender + "-------------");
            // Same gender as before and a head whose gender is empty or equal: only layer 0 is
            // redrawn. Otherwise layer 5 and the body and hands are redrawn too.
            if (Util.lastGender.equalsIgnoreCase(Util.gender) && (headMsg.getGender() == null || headMsg.getGender().length() <= 0 || Util.gender.equalsIgnoreCase(headMsg.getGender()))) {

                if (headMsg != null) {
                    Util.gender = headMsg.getGender();
                }
                updataLayerShow(0, 0, null);
                updataExpression(-1, null, false);
                Util.lastGender = Util.gender;


            } else {


                if (headMsg != null) {
                    Util.gender = headMsg.getGender();
                }

                updataLayerShow(5, 0, null);
                updataLayerShow(0, 0, null);
                updataBodyHand(null);
                updataExpression(-1, null, false);
                Util.lastGender = Util.gender;
            }

            // Tells the UI handler which head was chosen, after the layers are updated.
            ActivityUtil.sendUiHandlerMsg(
                    ActivityUtil.getHandler(),
                    1998,
                    null,
                    index);
        }
    }

    /**
     * 透明化处理
     *
     * @param bitmap
     * @return
     */
    private Bitmap changeTransparent(Bitmap bitmap) {

        // Clears matching pixels from both ends of each row towards the middle, stopping at the
        // first pixel that fails the test, so enclosed pixels of the same colours keep their
        // values.
        if (bitmap != null && !bitmap.isRecycled()) {

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] color = new int[width * height];
            int R, G, B;
            Bitmap checkBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            int breakPoint = width - 1;
            bitmap.getPixels(color, 0, width, 0, 0, width, height);

            for (int h = 0; h < height; h++) {
                for (int w = 0; w < width; w++) {

                    R = Color.red(color[h * width + w]);
                    G = Color.green(color[h * width + w]);
                    B = Color.blue(color[h * width + w]);

                    // A pixel matches when every channel is exactly 0 or 0xFF, i.e. one of the
                    // eight pure corner colours such as black, white or pure red; alpha is not
                    // tested, and a match becomes fully transparent.
                    if ((R == 0 || R == 0xFF) && (G == 0 || G == 0xFF) && (B == 0 || B == 0xFF)) {
                        color[h * width + w] = 0x00000000;
                    } else {
                        // Records where the left scan stopped, so the right scan does not pass it
                        // and clear the same pixels twice.
                        breakPoint = w;
                        break;
                    }

                }

                // If the left scan cleared the whole row, breakPoint is still width - 1 and the
                // right scan is skipped.
                if (breakPoint < width - 1) {

                    for (int w = width - 1; w > breakPoint; w--) {

                        R = Color.red(color[h * width + w]);
                        G = Color.green(color[h * width + w]);
                        B = Color.blue(color[h * width + w]);

                        if ((R == 0 || R == 0xFF) && (G == 0 || G == 0xFF) && (B == 0 || B == 0xFF)) {
                            color[h * width + w] = 0x00000000;
                        } else {
                            break;
                        }
                    }
                }
                // Reset for the next row; without it a short row would limit the right scan of the
                // following rows.
                breakPoint = width - 1;
            }

            checkBitmap.setPixels(color, 0, width, 0, 0, width, height);
            return checkBitmap;
        }

        // Returns null, not the input, when the bitmap is missing or recycled.
        return null;
    }

    /**
     * 转化图片为透明，并做拼接
     *
     * @param headBitmap  底部图片
     * @param checkBitmap 上层图片
     * @param matrix      矩阵
     * @return
     */
    public Bitmap mergeImage(Bitmap headBitmap, Bitmap checkBitmap, Matrix matrix) {

        Bitmap bitmap = null;

        // Either layer missing or recycled gives null rather than a partial image.
        if (headBitmap == null || headBitmap.isRecycled() || checkBitmap == null || checkBitmap.isRecycled()) {
            return null;
        }

        // The output takes the head bitmap's size; only the head is placed by the matrix, and the
        // upper layer is drawn at the origin unscaled, so anything outside that area is cut off.
        Bitmap bm = Bitmap.createBitmap(headBitmap.getWidth(), headBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(headBitmap, matrix, paint);
        canvas.drawBitmap(checkBitmap, 0, 0, paint);

        // The merged result goes through the edge transparency pass and is returned as a new
        // bitmap.
        bitmap = changeTransparent(bm);
        return bitmap;

    }

    /**
     * 选择照片
     */
    public void selectPhoto() {
        // Width 412 centres the dialog horizontally; e.g. w = 800 gives x = (800 - 412) >> 1 =
        // 194. The vertical offset uses 310 with a height of 280, which puts the dialog 15 px
        // above the exact centre.
        selectPhotoDialog = new CustomDialogModuleViewTips(
                activity, 0
                , (LayoutManager.w - 412) >> 1
                , (LayoutManager.h - 310) >> 1
                , 412, 280);
        selectPhotoDialog.init();
        selectPhotoDialog.setText("拍摄背景");
        selectPhotoDialog.add("手机拍照", R.drawable.paizhao, 0);
        selectPhotoDialog.add("本地图片", R.drawable.location, 1);
        selectPhotoDialog.setOnClickItemListener(new CustomDialogModuleViewTips.CustomDialogModuleTipsOnItemClickListener() {
            @Override
            public void onDismiss() {
                // Clears the dialog reference and both busy flags, so the next tap can open a
                // fresh dialog.
                selectPhotoDialog.destroy();
                selectPhotoDialog = null;
                isClick = false;
                Util.isKaCha = false;
            }

            @Override
            public void onItemClick(org.braravik.cartoonwo.mode.ImageMessage itemMsg, int cmd) {

                switch (cmd) {

                    //拍照
                    case 0:

                        // Util.isKaCha blocks a second camera launch while one is already pending.
                        if (!Util.isKaCha) {

                            UsageStatistics.setBack_photoBackButtonCount++;
                            Print.d("", "---setBack_photoBackButtonCount---*******-", "" + UsageStatistics.setBack_photoBackButtonCount);
                            Util.isKaCha = true;
                            Intent intent = new Intent(ActivityUtil.getActivity(), CameraActivity.class);
                            // startMethod tells CameraActivity how it was opened: 1 for the
                            // camera, 2 for a local picture.
                            intent.putExtra("startMethod", 1);
                            ActivityUtil.getActivity().startActivity(intent);

                        }

                        break;

                    //选择本地图片
                    case 1:

                        UsageStatistics.setBack_selectLocalPhotoCount++;
                        Print.d("", "----setBack_selectLocalPhotoCount--*******--", "" + UsageStatistics.setBack_selectLocalPhotoCount);
                        Print.e("", "--本地图片-->", "---->");
                        Util.isKaCha = true;
                        Intent intent = new Intent(ActivityUtil.getActivity(), CameraActivity.class);
                        intent.putExtra("startMethod", 2);
                        ActivityUtil.getActivity().startActivity(intent);

                        break;
                }

                if (selectPhotoDialog != null) {
                    selectPhotoDialog.dismiss();
                }


            }
        });

        selectPhotoDialog.show();
    }

    //矩阵的初始位移
    private float tempHairX = 0;
    private float tempHairY = 0;
    private float tempGlassesX = 0;
    private float tempGlassesY = 0;
    private float tempMakeUpX = 0;
    private float tempMakeUpY = 0;
    private float tempDecorationX = 0;
    private float tempDecorationY = 0;


    public Matrix matrix = new Matrix();
    private Matrix hairMatrix = new Matrix();
    private Matrix glassesMatrix = new Matrix();
    private Matrix makeUpMatrix = new Matrix();
    private Matrix decorationMatrix = new Matrix();

    private void initMatrices() {
        float[] matrices = new float[9];

        // Sets each layer matrix to identity: scale 1, no translation, MPERSP_2 of 1.
        matrices[Matrix.MSCALE_X] = 1;
        matrices[Matrix.MSCALE_Y] = 1;
        matrices[Matrix.MPERSP_2] = 1;

        Print.i("SpeakRoomControl", "", "Util.X*ratio:" + Util.X * ratio + "....Util.Y*ratio:" + Util.Y * ratio);
        hairMatrix.setValues(matrices);
        glassesMatrix.setValues(matrices);
        makeUpMatrix.setValues(matrices);
        decorationMatrix.setValues(matrices);

    }

    private void initMatrices2() {
        float[] matrices = new float[9];
        Print.i("SpeakRoomControl", "", "Util.X*ratio:" + Util.X * ratio + "....Util.Y*ratio:" + Util.Y * ratio);
        // Keeps each matrix's current scale and overwrites only its translation with the layer's
        // stored offset plus the shared Util.X / Util.Y position scaled by ratio.
        getHairMatrix().getValues(matrices);
        matrices[Matrix.MTRANS_X] = tempHairX + (Util.X * ratio);
        matrices[Matrix.MTRANS_Y] = tempHairY + (Util.Y * ratio);
        getHairMatrix().setValues(matrices);
        Print.i("SpeakRoomControl", "", "hairMatrix:" + getHairMatrix());

        getGlassesMatrix().getValues(matrices);
        matrices[Matrix.MTRANS_X] = tempGlassesX + (Util.X * ratio);
        matrices[Matrix.MTRANS_Y] = tempGlassesY + (Util.Y * ratio);
        getGlassesMatrix().setValues(matrices);
        Print.i("SpeakRoomControl", "", "glassesmatrix:" + getGlassesMatrix());


        getMakeUpMatrix().getValues(matrices);
        matrices[Matrix.MTRANS_X] = tempMakeUpX + (Util.X * ratio);
        matrices[Matrix.MTRANS_Y] = tempMakeUpY + (Util.Y * ratio);
        getMakeUpMatrix().setValues(matrices);
        Print.i("SpeakRoomControl", "", "MakeUpMatrix:" + getMakeUpMatrix());

        getDecorationMatrix().getValues(matrices);
        matrices[Matrix.MTRANS_X] = tempDecorationX + (Util.X * ratio);
        matrices[Matrix.MTRANS_Y] = tempDecorationY + (Util.Y * ratio);
        getDecorationMatrix().setValues(matrices);
        Print.i("SpeakRoomControl", "", "decorationMatrix:" + getDecorationMatrix());
    }

    /**
     * 重置矩阵
     *
     * @param matrix
     * @param zoomRadio  缩放程度
     * @param translateX x轴移动距离
     * @param translateY y轴上移动的距离
     */
    public void setMatrices(Matrix matrix, float zoomRadio, float translateX, float translateY) {

        // Gives a uniform scale plus a translation with no rotation or skew. Example: zoomRadio 2,
        // translate (10, 10) maps the point (5, 5) to (20, 20).
        float[] matrices = new float[9];
        matrices[Matrix.MSCALE_X] = 1;
        matrices[Matrix.MSCALE_Y] = 1;
        // MPERSP_2 must be 1 for the matrix to act as a plain affine transform.
        matrices[Matrix.MPERSP_2] = 1;
        // Overrides the scale of 1 set just above.
        matrices[Matrix.MSCALE_X] = zoomRadio;
        matrices[Matrix.MSCALE_Y] = zoomRadio;
        matrices[Matrix.MTRANS_X] = translateX;
        matrices[Matrix.MTRANS_Y] = translateY;
        matrix.setValues(matrices);
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public Matrix getHairMatrix() {
        return hairMatrix;
    }

    public Matrix getGlassesMatrix() {
        return glassesMatrix;
    }

    public Matrix getMakeUpMatrix() {
        return makeUpMatrix;
    }

    public Matrix getDecorationMatrix() {
        return decorationMatrix;
    }

    /**
     * 获取当前矩阵信息
     *
     * @return
     */
    private float[] getCurrentMatrixSet(Matrix matrix) {
        float[] matrices = new float[9];
        matrix.getValues(matrices);
        return matrices;
    }

    // 获取当前的缩放比
    public float getZoomScale(Matrix matrix) {
        // Reads only the X scale, which equals the zoom only while the matrix stays unrotated and
        // uniformly scaled, as setMatrices builds it.
        return getCurrentMatrixSet(matrix)[Matrix.MSCALE_X];

    }

    // 获取当前的X轴位移距离
    public float getTranslateX(Matrix matrix) {
        return getCurrentMatrixSet(matrix)[Matrix.MTRANS_X];
    }

    // 获取当前的Y轴位移距离
    public float getTranslateY(Matrix matrix) {

        return getCurrentMatrixSet(matrix)[Matrix.MTRANS_Y];
    }

    private Dialog yuyin_tishi_dialog = null;

    public void yuyin_tishi() {
        yuyin_tishi_dialog = new Dialog(activity, R.style.Dialog);
        Window mWindow = yuyin_tishi_dialog.getWindow();
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LinearLayout yuyin_dialog_layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.yuyin_dialog, null);

        ImageView image_restart = (ImageView) yuyin_dialog_layout.findViewById(R.id.restart);
        ImageView image_cancel = (ImageView) yuyin_dialog_layout.findViewById(R.id.cancel);

        image_restart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The recognizer dialog is created on first use and reused after that.
                if (recognizerDialog == null) {
                    recognizerDialog = new RecognizerDialog(activity, "appid=YOUR_APP_ID");
                }
                // The recognizer is shown before the tip dialog is dismissed.
                recognizerDialog.show();
                if (yuyin_tishi_dialog != null)
                    yuyin_tishi_dialog.dismiss();
            }
        });

        image_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (yuyin_tishi_dialog != null) {
                    yuyin_tishi_dialog.dismiss();
                }
            }
        });

        yuyin_tishi_dialog.setContentView(yuyin_dialog_layout);
        yuyin_tishi_dialog.show();
    }
}
