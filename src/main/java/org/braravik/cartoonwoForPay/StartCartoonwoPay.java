/*
 * Starts the paid avatar flow by getting a photo from the camera or gallery and handing it to
 * UploadPhotoUIActivity. If the preference flag read through SharedPreferencesManager is set,
 * onCreate goes straight to UploadPhotoUIActivity with "isSelectPhoto" true. Otherwise it shows a
 * tips layout, whose button opens a tips dialog, whose OK item opens UploadPhotoDialog.
 * UploadPhotoDialog launches the camera or gallery on this activity, so the result comes back to
 * onActivityResult. That method decodes a downsampled bitmap with drawZoom, stores it and resets
 * order state in static Util fields, then starts UploadPhotoUIActivity and finishes. The static
 * camera output path UploadPhotoDialog.temp_HEAD_KACHA is saved and restored with the instance
 * state.
 */
package org.braravik.cartoonwoForPay;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.Vector;

import org.braravik.cartoonwo.CartoonWo;
import org.braravik.cartoonwo.R;
import org.braravik.cartoonwo.customwidget.CustomDialogModuleViewTips;
import org.braravik.cartoonwo.customwidget.CustomModuleView;
import org.braravik.cartoonwo.mode.ImageMessage;
import org.braravik.cartoonwo.utils.ActivityUtil;
import org.braravik.cartoonwo.utils.Print;
import org.braravik.cartoonwo.utils.Util;

public class StartCartoonwoPay extends Activity {
    public static final String TAG = "StartCartoonwoPay";
    /**
     * Assigned to the running activity in onCreate.
     */
    public static StartCartoonwoPay instance = null;
    private SharedPreferencesManager shpm = null;
    private Intent intent = null;

    public static StartCartoonwoPay getInstance() {
        return instance == null ? instance = new StartCartoonwoPay() : instance;
    }

    private CustomModuleView loaderImageDialog = null;
    private RelativeLayout relativeLayout = null;
    private UploadPhotoDialog uploadPhotoDialog = null;
    private CustomModuleView showCartoonwoPayTips = null;
    private CustomModuleView showCartoonwoPayTipsImage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.noTitleBar(this);
        // Restores the shared Util state that onSaveInstanceState wrote with Util.savaState.
        Util.readState(savedInstanceState);
        instance = this;
        // temp_HEAD_KACHA is a static field built with a timestamp when the class loads. If the
        // process is recreated while the camera runs, it would point to a new name, so the saved
        // path is put back to find the camera's file.
        if (savedInstanceState != null)
            UploadPhotoDialog.temp_HEAD_KACHA = savedInstanceState.getString("temp_HEAD_KACHA");
        // Must run before any setContentView, which happens later in showCartoonwoPayTipsDialog.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Print.e("--", "-----onCreate---->", "---剪切-->");
        // The temp folder has to exist before the camera is asked to write its output file into
        // it.
        File folderPath = new File(Util.TempImgRootPath);
        if (!folderPath.exists()) {
            folderPath.mkdirs();
        }
        shpm = new SharedPreferencesManager(this);

        if (!shpm.isSigned(shpm.CTW_SIGNED_PAY)) {
            Print.e("--", "-----onCreate---->", "---showCartoonwoPayTipsDialog");
            showCartoonwoPayTipsDialog();
        } else {
            Print.e("--", "-----onCreate---->", "---selectPhoto");
            // When the flag is set, the tips are skipped and UploadPhotoUIActivity reads
            // "isSelectPhoto" to start photo selection itself.
            intent = new Intent(this, UploadPhotoUIActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isSelectPhoto", true);
            intent.putExtras(bundle); // 绑定参数
            startActivity(intent); // 调用UI上传页面
            // Finishing removes this screen, so Back from the upload screen does not return here.
            this.finish();

        }

    }

    public void showCartoonwoPayTipsDialog() {
        setContentView(R.layout.pay_upload_head);
        relativeLayout = (RelativeLayout) findViewById(R.id.btn_pay_up_image);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showCartoonwoPayTipsImageDialog();
            }
        });
    }

    public void showCartoonwoPayTipsImageDialog() {
        Log.e("showCartoonwoErrorDialog", " ----0-------- >");
        // The dialog is sized to the full screen dimensions stored in ActivityUtil.w and
        // ActivityUtil.h.
        showCartoonwoPayTipsImage = new CustomModuleView(this, 13, 0, 0, ActivityUtil.w, ActivityUtil.h);

        showCartoonwoPayTipsImage.init();
        showCartoonwoPayTipsImage.setText("付费制作头像");

        // Only command 0 is added, and it is the only case onItemClick handles.
        showCartoonwoPayTipsImage.add("OK! 我知道了", 0);
        showCartoonwoPayTipsImage.setOnClickItemListener(new CustomModuleView.CustomModuleOnItemClickListener() {
            @Override
            public void onItemClick(ImageMessage itemMsg, int cmd) {
                switch (cmd) {
                    case 0:
                        // The dialog keeps this activity, so its startActivityForResult calls
                        // deliver results to onActivityResult below.
                        uploadPhotoDialog = new UploadPhotoDialog(StartCartoonwoPay.this); // 本地图片或拍照 对话框
                        uploadPhotoDialog.selectPhoto();
                        break;
                }

                Log.e("showCartoonwoErrorDialog", " ---1------- >");
            }

            @Override
            public void onDismiss() {
                Log.e("showCartoonwoErrorDialog", " ---3-------- >");
                // Nulling the field lets onActivityResult and onKeyDown skip dismissing a dialog
                // that is already gone.
                if (showCartoonwoPayTipsImage != null) {
                    showCartoonwoPayTipsImage.destroy();
                    showCartoonwoPayTipsImage = null;
                }
            }
        });
        showCartoonwoPayTipsImage.show();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Util.savaState(outState);
        // Keeps the camera output path across recreation; see onCreate.
        if (outState != null)
            outState.putString("temp_HEAD_KACHA", UploadPhotoDialog.temp_HEAD_KACHA);
    }

    /**
     * These request codes must match the ones UploadPhotoDialog passes to startActivityForResult,
     * or results fall through every branch.
     */
    private static final int PHOTOHRAPH = 1;// 拍照
    private static final int PHOTOZOOM = 2; // 缩放

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Print.v("StartCartoonwoPay", "onActivityResult", "----requestCode-->" + requestCode + "  resultCode->"
                + resultCode);
        if (resultCode == Activity.RESULT_OK) { // 正常回来
            if (requestCode == PHOTOHRAPH) {
                Print.v(TAG, "onActivityResult", "拍照回来");
                try {
                    // The camera was told to write to temp_HEAD_KACHA through EXTRA_OUTPUT, so the
                    // file is read from there and the result intent is ignored.
                    File file = new File(UploadPhotoDialog.temp_HEAD_KACHA);
                    // A missing file returns quietly and leaves this activity open.
                    if (file == null || !file.exists())
                        return;
                    Bitmap bm = drawZoom(file.getAbsolutePath());
                    // Throwing sends the failure to the catch below, which only logs it.
                    if (bm == null)
                        throw new IllegalStateException("camera photo could not be decoded: " + file);
                    // The bitmap reaches the next screen through this static field, not through
                    // the intent.
                    Util.Crop_PHOTO_FILE_Bitmap = bm;
                    // Upload, payment and order state are cleared so the next screen begins a
                    // fresh order for the new photo.
                    Util.uploadHeadIsSucceed = false; // 上传头像失败标志
                    Util.payIsSucceed = false; // 支付成功失败标志
                    Util.placeOrderIsSucceed = false;
                    Util.orderID = "";
                    Intent intent = new Intent(this, UploadPhotoUIActivity.class);
                    startActivity(intent);
                    Print.v(TAG, "onActivityResult  2 ", bm.getHeight() + "--" + bm.getWidth());
                    this.finish();
                    // The activity is already finishing; any open tip dialogs are dismissed with
                    // it.
                    if (showCartoonwoPayTipsImage != null)
                        showCartoonwoPayTipsImage.dismiss();

                    if (showCartoonwoPayTips != null)
                        showCartoonwoPayTips.dismiss();
                } catch (Exception e) {
                    Log.e(TAG, "onActivityResult camera photo not handled", e);
                }
            } else if (requestCode == PHOTOZOOM) {
                try {
                    Print.v(TAG, "onActivityResult", "图库-回来");
                    if (data == null)
                        return;
                    // 查询图库图片的实际路径
                    String myImageUrl = data.getData().toString();
                    Uri uri = Uri.parse(myImageUrl);
                    String[] proj = {"_data"};
                    if (proj == null)
                        return;
                    Cursor actualimagecursor = getContentResolver().query(uri, proj, null, null, null);
                    String img_path;
                    try {
                        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow("_data");
                        actualimagecursor.moveToFirst();
                        img_path = actualimagecursor.getString(actual_image_column_index);
                    } finally {
                        if (actualimagecursor != null)
                            actualimagecursor.close();
                    }
                    // An empty path returns without leaving the screen.
                    if (img_path.equalsIgnoreCase(""))
                        return;
                    // The gallery file path is also kept in Util.up_img_path.
                    Util.up_img_path = img_path;
                    File file = new File(img_path);
                    if (!file.exists())
                        return;
                    Bitmap bitmap = drawZoom(file.getAbsolutePath());
                    if (bitmap == null)
                        throw new IllegalStateException("gallery image could not be decoded: " + file);
                    Util.Crop_PHOTO_FILE_Bitmap = bitmap;
                    Util.uploadHeadIsSucceed = false; // 上传头像失败标志
                    Util.payIsSucceed = false; // 支付成功失败标志
                    Util.placeOrderIsSucceed = false;
                    Util.orderID = "";

                    Intent intent = new Intent(this, UploadPhotoUIActivity.class);
                    startActivity(intent);
                    Print.v(TAG, "onActivityResult  2 ", bitmap.getHeight() + "--" + bitmap.getWidth());
                    this.finish();
                    if (showCartoonwoPayTipsImage != null)
                        showCartoonwoPayTipsImage.dismiss();

                    if (showCartoonwoPayTips != null)
                        showCartoonwoPayTips.dismiss();


                } catch (Exception e) {
                    Log.e(TAG, "onActivityResult gallery image not handled", e);
                }
            }
        } else {
            try {
                // A result of 1 (RESULT_FIRST_USER) is only logged, and the activity stays open.
                if (resultCode == 1) {
                    Log.e("--照相机取消-->", "----RESULT_FIRST_USER--->");
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Log.e("--照相机取消-->", "---RESULT_CANCELED---->");
                    // Key code 4 is KEYCODE_BACK, so a cancelled pick acts like pressing Back:
                    // dialogs close, the shared bitmap is released and the activity finishes.
                    onKeyDown(4, null);
                } else {
                    Log.e("--照相机取消-->", "-----else-->");
                    onKeyDown(4, null);
                }
            } catch (Exception e) {
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Target size in pixels for the longer side of a decoded photo.
     */
    private int bitmapWH = 400;

    /**
     * Decodes in two passes: first only the bounds, then the pixels, sampled down so the longer
     * side comes close to bitmapWH. Images whose longer side is at most 400 are decoded at full
     * size.
     */
    public Bitmap drawZoom(String fileName) {
        // 加载图片后的bitmap
        Bitmap bmAfterDrawed;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        bmAfterDrawed = BitmapFactory.decodeFile(fileName, options);
        // 原始宽度
        int originalWidth = options.outWidth;
        // 原始高度
        int originalHeight = options.outHeight;

        int ratio = 1;

        options.inJustDecodeBounds = false;

        // The longer side picks the ratio; a square image takes the height branch.
        if (originalWidth > originalHeight) {
            if (originalWidth <= bitmapWH) {
                bmAfterDrawed = BitmapFactory.decodeFile(fileName);
                return bmAfterDrawed;

            }
            // Integer division: a 1600x1200 photo gives 1600 / 400 = 4, so it decodes to about
            // 400x300.
            ratio = options.outWidth / bitmapWH;

        } else {
            if (originalHeight <= bitmapWH) {
                bmAfterDrawed = BitmapFactory.decodeFile(fileName);
                return bmAfterDrawed;

            }
            ratio = options.outHeight / bitmapWH;

        }

        ActivityUtil.recover(bmAfterDrawed);
        if (ratio <= 0)
            ratio = 1;
        Print.v(TAG, "drawZoom", "  scale  " + ratio);
        // BitmapFactory uses a power of two for inSampleSize, so for 1300 / 400 = 3 it samples by
        // 2, giving a longer side of about 650.
        options.inSampleSize = ratio;
        bmAfterDrawed = BitmapFactory.decodeFile(fileName, options);
        Print.v(TAG, "drawZoom", "  width  " + bmAfterDrawed.getWidth() + "--height  " + bmAfterDrawed.getHeight());

        return bmAfterDrawed;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (showCartoonwoPayTipsImage != null)
                showCartoonwoPayTipsImage.dismiss();

            if (showCartoonwoPayTips != null)
                showCartoonwoPayTips.dismiss();
            Print.e("1", "支付", "-返回->" + CartoonWo.cartoonWoCallBackListener);
            // When no callback listener is registered, payState in com.calnetec.util.Util is set
            // to 2 before leaving.
            if (CartoonWo.cartoonWoCallBackListener == null)
                com.calnetec.util.Util.payState = 2;

            // Releases the shared photo bitmap, because this path does not pass it on to the
            // upload screen.
            ActivityUtil.recover(Util.Crop_PHOTO_FILE_Bitmap);
            finish();
            return true;
        } else {
            // Other keys return false without calling super.
            return false;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loaderImageDialog != null) {
            loaderImageDialog.destroy();
        }
        // Closes the preference manager created in onCreate.
        if (shpm != null) {
            shpm.close();
        }
        shpm = null;
        loaderImageDialog = null;
        intent = null;
    }

    /**
     * Decodes the cartoonwoerror drawable into a list up to 1000 times and stops early once
     * CartoonWo.cartoonWoCallBackListener is null.
     */
    private class IThread extends Thread {
        public void run() {
            super.run();

            java.util.Vector<Bitmap> ve = new Vector<Bitmap>();
            for (int i = 0; i < 1000; i++) {
                Print.e("-支付", "-----IThread---->" + CartoonWo.cartoonWoCallBackListener, "-->" + i);

                ve.add(Util.readBitMap(StartCartoonwoPay.instance, R.drawable.cartoonwoerror, true));

                if (CartoonWo.cartoonWoCallBackListener == null)
                    break;
            }
        }
    }

    ;
    CustomDialogModuleViewTips selectPhotoDialog = null;

}
