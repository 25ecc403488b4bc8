/*
 * Lets the user choose between the camera and the gallery, and starts the chosen app for a result
 * on the owning activity. A choice starts a short thread that builds the intent into the shared
 * intent field and posts BTN_CAMERA or BTN_MEDIA to mHandler. mHandler then calls
 * startActivityForResult with request code 1 or 2, which the activity's onActivityResult handles.
 * The camera writes its photo to the static temp_HEAD_KACHA path, which the activity reads back
 * afterward.
 */
package org.braravik.cartoonwoForPay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

import org.braravik.cartoonwo.R;
import org.braravik.cartoonwo.customwidget.CustomDialogModuleViewTips;
import org.braravik.cartoonwo.mode.ImageMessage;
import org.braravik.cartoonwo.utils.ActivityUtil;
import org.braravik.cartoonwo.utils.Util;

/**
 * 上传照片Dialog
 */
public class UploadPhotoDialog {

    /**
     * These are Handler message codes, separate from the request codes PHOTOHRAPH and PHOTOZOOM.
     */
    public final int BTN_CAMERA = 0X111;
    public final int BTN_MEDIA = BTN_CAMERA + 1;
    /**
     * Built once per class load, so every instance in a process shares the same camera output
     * path.
     */
    public static String temp_HEAD_KACHA = Util.TempImgRootPath + "/" + System.currentTimeMillis() + "h_car.png";
    public String temp_CLIP_HEAD_KACHA = Util.TempImgRootPath + "/" + System.currentTimeMillis() + "h_clip_car.png";

    private Intent intent = null;
    private Activity activity = null;

    private static final int PHOTOHRAPH = 1;// 拍照
    private static final int PHOTOZOOM = 2; // 缩放

    public UploadPhotoDialog(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
    }

    /**
     * 选择图片
     */
    CustomDialogModuleViewTips selectPhotoDialog = null;
    public void selectPhoto() {
        // The 412-wide dialog is centred horizontally: (w - 412) >> 1 halves the spare width, so a
        // 1080-wide screen gives x = 334.
        selectPhotoDialog = new CustomDialogModuleViewTips(activity, 1,
                (ActivityUtil.w - 412) >> 1, (ActivityUtil.h - 310) >> 1, 412, 280);
        selectPhotoDialog.init();
        selectPhotoDialog.setText("上传头像");
        selectPhotoDialog.add("手机拍照", R.drawable.paizhao, 0); //pai zhao
        selectPhotoDialog.add("本地图片", R.drawable.location, 1); //bendi
        selectPhotoDialog.setOnClickItemListener(new CustomDialogModuleViewTips.CustomDialogModuleTipsOnItemClickListener() {
            @Override
            public void onItemClick(ImageMessage itemMsg, int cmd) {
                switch (cmd) {
                    case 0:
                        new CameraThread().start();// 调摄像头
                        break;
                    case 1:
                        Log.e("--本地图片-->", "---->");
                        new MediaThread().start();
                        break;

                }

                // The dialog closes right after the thread starts. onDismiss then destroys it and
                // clears the field.
                if (selectPhotoDialog != null)
                    selectPhotoDialog.dismiss();
            }

            @Override
            public void onDismiss() {
                selectPhotoDialog.destroy();
                selectPhotoDialog = null;

            }

        });


        selectPhotoDialog.show();
    }

    /**
     * A Handler built without a Looper binds to the creating thread. Here that is the UI thread,
     * so startActivityForResult runs there and not on the worker threads.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case BTN_CAMERA:
                    // The worker thread set intent before sending this message, so it is ready by
                    // the time the message is handled.
                    activity.startActivityForResult(intent, PHOTOHRAPH);
                    break;
                case BTN_MEDIA:

                    activity.startActivityForResult(intent, PHOTOZOOM);

                    break;
                default:
                    break;
            }
        }
    };

    private static final String IMAGE_UNSPECIFIED = "image/*";

    private class CameraThread extends Thread {
        @Override
        public void run() {
            super.run();
            intent = new Intent("android.media.action.IMAGE_CAPTURE");
            File file = new File(temp_HEAD_KACHA);
            Log.i("info", "文件path = " + file.getAbsolutePath());
            // EXTRA_OUTPUT makes the camera save its full-size photo to this file.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

            mHandler.sendEmptyMessage(BTN_CAMERA);
        }
    }

    private class MediaThread extends Thread {
        @Override
        public void run() {
            super.run();
            intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
            // 如果限制上传到服务器的图片类型时可以直接写如："image/jpeg
            // 、
            // image/png"等的类型
            mHandler.sendEmptyMessage(BTN_MEDIA);
        }
    }

}
