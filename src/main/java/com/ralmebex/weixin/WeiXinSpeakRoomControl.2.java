package com.ralmebex.weixin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import com.ralmebex.customwidget.CustomProgressBarView;
import com.ralmebex.main.R;
import com.ralmebex.net.ManyThreadHttp;
import com.ralmebex.speak.FirstRequest;
import com.ralmebex.speak.RandowWordRequest;
import com.ralmebex.speakRoom.ImageList;
import com.ralmebex.speakRoom.SavaTempImageThread;
import com.ralmebex.speakRoom.adapter.ImageMessageAdapter;
import com.ralmebex.speakRoom.matrix.MyMatrix;
import com.ralmebex.time.XmlInfo;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.UsageStatistics;
import com.ralmebex.utils.Util;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.calnetec.call.CallBack;
import com.braravik.headdata.Screen;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Wires the speak-room screen's listeners and requests. activity and speakRoomUi must be set
 * before addAllViewListener() runs.
 */
public class WeiXinSpeakRoomControl implements Screen {
    /**
     * These static fields are shared by every instance, so the highlight and focus state outlast a
     * single screen.
     */
    public static byte focusType = 0;
    public static View lastSelectedView = null;
    private static boolean clicked = false;
    private AnimationDrawable eyeDraw;
    private AnimationDrawable paoDraw;
    public boolean isClick = false;
    private AnimationDrawable defaultImageDraw;
    private Animation remove_load_image_anim;
    public Activity activity = null;
    ArrayList<XmlInfo> xmlInfoCurrentInfos = null;
    private Bitmap lastSelectedViewBackBitmap = null;
    private Bitmap lastSelectedViewSelectBackBitmap = null;
    private ManyThreadHttp manyThreadHttp = null;
    private String inputText = "";
    public boolean isSpeak = false;
    public WeiXinSpeakRoomUi speakRoomUi = null;
    public WeiXinImageMessageAdapter imageMessageAdapter = null;
    public int lastLayerShowType = -1;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Sends message 2000 once; removing its own callback also drops any copy of this
            // runnable still queued.
            ActivityUtil.sendUiHandlerMsg(2000);
            ActivityUtil.getHandler().removeCallbacks(WeiXinSpeakRoomControl.this.runnable);
            Print.e("", "---runnable----v?", "----runnable____><");
        }
    };

    public void addAllViewListener() {

        speakRoomUi.get_imageView_voice_btn().setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        {
                            recognizerDialog = new RecognizerDialog(activity,
                                    "appid=YOUR_IFLYTEK_APPID");
                            recognizerDialog.setEngine("sms", null, null);
                            recognizerDialog
                                    .setListener(new RecognizerDialogListener() {

                                        @Override
                                        public void onResults(
                                                ArrayList<RecognizerResult> results,
                                                boolean isLast) {
                                            // Each batch of results overwrites voice_text with the
                                            // text of its first entry, so only the latest batch
                                            // survives until onEnd.
                                            voice_text = "";
                                            voice_text = voice_text
                                                    + results.get(0).text;
                                            Print.e("",
                                                    "---onResults--->",
                                                    voice_text);
                                        }

                                        @Override
                                        public void onEnd(SpeechError error) {
                                            // Only a successful recognition reaches the edit box;
                                            // an empty result returns early and leaves the edit
                                            // box as it was.
                                            if (error == null) {
                                                if (voice_text == null || voice_text.length() <= 0) {
                                                    return;
                                                }
                                                char enChar = voice_text
                                                        .charAt(voice_text.length() - 1);
                                                // strip trailing full-width punctuation
                                                if (enChar == '。' || enChar == '？' || enChar == '！') {
                                                    voice_text = voice_text
                                                            .substring(
                                                                    0,
                                                                    voice_text
                                                                            .length() - 1);
                                                }
                                                Print.e("", "---onResults--->", "--->" + voice_text);
                                                Print.e("", "---onResults--->", "--->" + enChar);
                                                speakRoomUi.get_editText_InputText().setText(voice_text);
                                                // Stripping the punctuation can leave the text
                                                // empty: a result of just "。" becomes "", so the
                                                // prompt runs instead of speakTo().
                                                if (voice_text == null || voice_text.length() <= 0) {
                                                    yuyin_tishi();
                                                } else {
                                                    speakTo();
                                                }
                                            }
                                        }
                                    });
                            recognizerDialog.show();
                        }
                    }
                });

        remove_load_image_anim = AnimationUtils.loadAnimation(activity,
                R.anim.remove_load_image_anim);
        speakRoomUi.get_button_person_ok().setBackgroundResource(
                R.anim.animation_list_3);
        eyeDraw = (AnimationDrawable) speakRoomUi.get_button_person_ok()
                .getBackground();
        speakRoomUi.get_imageView_Pao().setBackgroundResource(
                R.anim.animation_list_pao);
        paoDraw = (AnimationDrawable) speakRoomUi.get_imageView_Pao()
                .getBackground();
        speakRoomUi.get_imageView_Pao().setVisibility(View.INVISIBLE);
        speakRoomUi.get_imageView_default_back().setBackgroundResource(
                R.anim.back);
        defaultImageDraw = (AnimationDrawable) speakRoomUi
                .get_imageView_default_back().getBackground();
        // Runs the runnable once, 50 ms after the listeners are wired.
        ActivityUtil.getHandler().postDelayed(runnable, 50);
        speakRoomUi.get_editText_InputText().addTextChangedListener(
                new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        Print.e("", " 输入-onTextChanged-", "---->");
                        // The trimmed text is kept, so whitespace-only input counts as empty and
                        // sets Util.isDelectWord.
                        inputText = s.toString().trim();
                        isClick = false;// 有新内容即可点击该按钮

                        if (inputText == null || inputText.length() <= 0) {
                            Util.isDelectWord = true;
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                        Print.e("", " 输入-beforeTextChanged-", "---->");
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        Print.e("", " 输入-afterTextChanged-", "---->");
                    }
                });
        speakRoomUi.get_editText_InputText().setOnTouchListener(
                new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        Util.isCommentEditTextFocus = false;
                        speakRoomUi.get_editText_InputText().setFocusable(true);
                        speakRoomUi.get_editText_InputText().requestFocus();
                        speakRoomUi.get_editText_InputText()
                                .setSelectAllOnFocus(true);
                        // Returning false lets the EditText still handle the touch itself, placing
                        // the cursor and opening the keyboard.
                        return false;
                    }
                });

        speakRoomUi.get_editText_InputText().setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Print.e("", " 输入-setOnClickListener-", "---->"
                                + clicked);
                        // clicked is static and flips on each click, so clicks alternate between
                        // select-all-and-clear-focus and deselect; the state is shared by every
                        // instance.
                        if (clicked) {

                            clicked = false;
                            speakRoomUi.get_editText_InputText().selectAll();
                            speakRoomUi.get_editText_InputText().clearFocus();
                        } else {
                            clicked = true;
                            speakRoomUi.get_editText_InputText().setSelected(
                                    false);
                        }
                    }
                });

        speakRoomUi.get_imageButton_Ok().setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Util.isCommentEditTextFocus = false;
                        // isClick blocks repeat submissions; it is cleared again only when the
                        // input text changes.
                        if (!isClick) {
                            isClick = true;
                            Util.isCanSaveOther = true;
                            // Both matrices start as new Matrix objects and the text matrix is
                            // given the MyMatrix values before each speak.
                            Util.text_Martix = new Matrix();
                            Util.body_Martix = new Matrix();
                            MyMatrix myMatrix = new MyMatrix();
                            myMatrix.setMatrix(1.0F, 0.0F, 0.0F);
                            Util.text_Martix.setValues(myMatrix
                                    .getCurrentMatrixSet());
                            myMatrix.setMatrix(1.0F, 0.0F, 0.0F);
                            Util.text_Martix.setValues(myMatrix
                                    .getCurrentMatrixSet());
                            Util.type = 1;
                            speakTo();
                        }
                    }
                });
        speakRoomUi.get_gridView_image().setOnScrollListener(
                new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {
                        Print.v("WeiXinSpeakRoomControl",
                                " onScrollStateChanged  ", "scrollState  == "
                                        + scrollState);
                        // State 0 is SCROLL_STATE_IDLE, so this work runs only once scrolling has
                        // stopped.
                        if (scrollState == 0) {
                            Print.v("WeiXinSpeakRoomControl",
                                    "onScrollStateChanged--->", "--0-Util.isScroll--");

                            // The input field takes focus back only if the comment field does not
                            // hold it.
                            if (!Util.isCommentEditTextFocus) {

                                speakRoomUi.get_editText_InputText()
                                        .setFocusable(true);
                                speakRoomUi.get_editText_InputText()
                                        .requestFocus();
                                speakRoomUi.get_editText_InputText()
                                        .setSelectAllOnFocus(true);
                            }
                            Print.v("WeiXinSpeakRoomControl",
                                    "speakRoomUi.get_gridView_image()",
                                    "lastSelectedView   "
                                            + WeiXinSpeakRoomControl.lastSelectedView);
                            // The first visible item becomes the current image; it counts as last
                            // only when it is the final entry of ImageList.list.
                            ImageList.index = view.getFirstVisiblePosition();

                            Print.v("", "onScrollStateChanged---》", ""
                                    + ImageList.index);
                            if (ImageList.index != ImageList.list.size() - 1) {
                                Util.isLastImage = false;
                            } else {
                                Util.isLastImage = true;
                            }
                            Print.e("WeiXinSpeakRoomControl",
                                    "----speakRoomUi.get_gridView_image().setOnItemClickListener----->",
                                    "--ImageList.index--" + ImageList.index);
                            // The previously highlighted view gets its plain background back
                            // before a new view is highlighted.
                            if (lastSelectedView != null) {
                                // Background bitmaps are cached and reloaded only when missing or
                                // recycled.
                                if (lastSelectedViewBackBitmap == null
                                        || lastSelectedViewBackBitmap
                                        .isRecycled()) {
                                    lastSelectedViewBackBitmap = Util
                                            .readBitMap(activity,
                                                    R.drawable.bg380, false);
                                }
                                lastSelectedView.setBackgroundDrawable(new BitmapDrawable(
                                        lastSelectedViewBackBitmap));
                            }

                            if (lastSelectedViewSelectBackBitmap == null
                                    || lastSelectedViewSelectBackBitmap
                                    .isRecycled()) {
                                lastSelectedViewSelectBackBitmap = Util
                                        .readBitMap(activity,
                                                R.drawable.bg380_selected,
                                                false);
                            }
                            // The items_layout found under the grid view becomes the new
                            // highlighted view and is kept in the static field.
                            lastSelectedView = view
                                    .findViewById(R.id.items_layout);
                            if (lastSelectedView != null) {
                                lastSelectedView
                                        .setBackgroundDrawable(new BitmapDrawable(
                                                lastSelectedViewSelectBackBitmap));
                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {

                    }
                });

        speakRoomUi.get_imageView_send().setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Skips only when the list exists and is empty; a null list still goes on
                        // to save.
                        if (ImageList.list == null || ImageList.list.size() != 0) {
                            new SavaTempImageThread(focusType, 1).run();
                        }
                    }
                });

        speakRoomUi.get_imageView_me().setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        UsageStatistics.cartoonMeButtonCount++;
                        Print.d("", "------cartoonMeButtonCount------****---",
                                UsageStatistics.cartoonMeButtonCount + "");
                        CustomProgressBarView.getInstance().show();
                        showMakeMeDialog();
                    }
                });

        speakRoomUi.get_imageView_tip_word().setOnTouchListener(
                new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        boolean dispatchTouchEvent = true;
                        int iAction = event.getAction();
                        Bitmap randowWordBitmap = null;
                        BitmapDrawable rd = null;
                        randowWordBitmap = Util.readBitMap(activity,
                                R.drawable.random_word, false);
                        rd = new BitmapDrawable(randowWordBitmap);
                        // While isClick is set, every touch returns true and is consumed with no
                        // visible change.
                        if (!isClick) {
                            if (iAction == MotionEvent.ACTION_DOWN) {

                                randowWordBitmap = Util.readBitMap(activity,
                                        R.drawable.random_word_click, false);
                                rd = new BitmapDrawable(randowWordBitmap);
                                speakRoomUi.get_imageView_tip_word()
                                        .setBackgroundDrawable(rd);
                                Print.d("", "RandomWord--->",
                                        "---->");
                                Print.d("", "RandomWord--->",
                                        "---->0");
                                CustomProgressBarView.getInstance()
                                        .setShow((byte) 1)
                                        .show();

                                RandowWordRequest randowWordThread = new RandowWordRequest();
                                randowWordThread.response();
                            } else {
                                if (iAction == MotionEvent.ACTION_UP) {
                                    Print.d("", "RandomWord--->",
                                            "---->1");
                                    randowWordBitmap = Util.readBitMap(activity,
                                            R.drawable.random_word, false);
                                    rd = new BitmapDrawable(randowWordBitmap);
                                    speakRoomUi.get_imageView_tip_word()
                                            .setBackgroundDrawable(rd);
                                }
                                // When not locked, only ACTION_DOWN returns true; Android sends
                                // the rest of a gesture only to a listener that consumed the down
                                // event, which is how the ACTION_UP branch gets reached.
                                dispatchTouchEvent = false;
                            }
                        }
                        return dispatchTouchEvent;
                    }
                });
    }

    private RecognizerDialog recognizerDialog = null;
    String voice_text = "";

    /**
     * Resets the per-speak state, reads the input field, and starts either a text request or the
     * random fallback.
     */
    public void speakTo() {
        lastLayerShowType = -1;
        ImageMessageAdapter.tempCriticText = "";
        inputText = speakRoomUi.get_editText_InputText().getText().toString()
                .trim();

        // These remove the literal two-character sequences "/n" and "/r", not line breaks; for
        // example "a/nb" becomes "ab".
        inputText = inputText.replaceAll("/n", "");
        inputText = inputText.replaceAll("/r", "");

        Util.photo_text = inputText;
        // The adapter is created only on the first speak; addPhoto replaces it on every added
        // image.
        if (imageMessageAdapter == null) {
            imageMessageAdapter = new WeiXinImageMessageAdapter(activity,
                    ImageList.list);
        }
        isSpeak = true;
        if (Util.isJustMakeHead) {
            Util.isJustMakeHead = false;
            Print.d("", "-randomTipsWord---Util._id--------->",
                    "---" + Util.isJustMakeHead);
        }
        // A request still in flight is cancelled first, with its callback torn down before the
        // HTTP work stops, so a stale reply cannot follow the new one.
        if (manyThreadHttp != null) {
            Print.e("", "manyThreadHttp", " --!null- >");
            CallBack.getInstance().destory();
            manyThreadHttp.stop();
            manyThreadHttp = null;
        }
        CustomProgressBarView.getInstance().show();

        ConnectivityManager cManager = (ConnectivityManager) ActivityUtil
                .getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();
        // With no usable network, message 2041 is sent at most once per 2000 ms; isShowToast stays
        // false until the delayed runnable resets it.
        if (info == null || !info.isAvailable()) {
            if (isShowToast) {
                isShowToast = false;
                ActivityUtil.sendUiHandlerMsg(2041);
                ActivityUtil.getHandler().postDelayed(new Runnable() {
                    public void run() {
                        isShowToast = true;
                    }
                }, 2000);
            }
        }
        if (info != null) {
            Print.e("", "info", "----->" + info.isAvailable());
        } else {
            Print.e("", "info", "---联网失败-->");
        }
        // No network or blank text both fall back to speakRandomTu(); only non-blank text with a
        // network sends a FirstRequest.
        if (info == null || !info.isAvailable()
                || inputText == null || inputText.trim().length() <= 0) {
            speakRandomTu();
        } else {
            speadRemoveAni();
            FirstRequest spakRommRequest = new FirstRequest(inputText, null);
            spakRommRequest
                    .response();
        }
    }

    private boolean isShowToast = true;

    public void RemovePhotoAtCameraPhoto(int index) {
        ImageList.RemoveImage(index);
    }

    public void addPhoto(Bitmap photo, int position) {
        try {
            Print.i("SpeakRoomControl",
                    "addPhoto",
                    "" + xmlInfoCurrentInfos);
            LinkedList<HashMap<String, Object>> list;
            if (xmlInfoCurrentInfos != null && xmlInfoCurrentInfos.size() > 0) {
                // Any position past the end of the suggestion list falls back to an empty
                // suggestion instead of throwing.
                if (position >= xmlInfoCurrentInfos.size()) {
                    list = ImageList.AddImage(photo, "", Util.photo_text);
                } else {
                    list = ImageList.AddImage(photo, xmlInfoCurrentInfos.get(
                            position).getSuggestion(), Util.photo_text);
                }
            } else {
                list = ImageList.AddImage(photo, "", Util.photo_text);
            }
            imageMessageAdapter = new WeiXinImageMessageAdapter(activity, list);
            speakRoomUi.get_gridView_image().setAdapter(imageMessageAdapter);
            if (lastSelectedView != null) {
                if (lastSelectedViewBackBitmap == null
                        || lastSelectedViewBackBitmap.isRecycled()) {
                    lastSelectedViewBackBitmap = Util.readBitMap(activity,
                            R.drawable.bg380, false);
                }
                lastSelectedView.setBackgroundDrawable(new BitmapDrawable(
                        lastSelectedViewBackBitmap));
            }
            // Selecting list.size() scrolls to the end of the grid; the index then points at the
            // newly added last image, so isLastImage is true when ImageList.list is the list just
            // returned.
            speakRoomUi.get_gridView_image().setSelection(list.size());
            ImageList.index = list.size() - 1;
            if (ImageList.index != ImageList.list.size() - 1) {
                Util.isLastImage = false;
            } else {
                Util.isLastImage = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPreviewByText() {
        Print.e("", "----SetPreviewByText----->", "----");
        Bitmap bm = showAllLayout();
        showBitmap(bm);
    }

    public void showBitmap(Bitmap image) {

        // A null or recycled bitmap is replaced by the avater drawable, so an image is always
        // appended and saved.
        if (image != null && !image.isRecycled()) {
            // The position passed is the current image count, so with 2 images the suggestion
            // comes from xmlInfoCurrentInfos.get(2) if that entry exists, otherwise it is "".
            addPhoto(image, ImageList.list.size());
            ImageList.saveTempImageInSdcard();
        } else {
            Print.e("", "不存在添加 默认图片", "---------->");
            Bitmap bm = BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.avater);
            addPhoto(bm, ImageList.list.size());
            ImageList.saveTempImageInSdcard();
        }
        speakRoomUi.get_gridView_image().setSelected(true);
    }

    /**
     * Reads the edit box's current Editable, so the selection applies to whatever text is shown
     * now.
     */
    public void setText() {
        Editable etext = speakRoomUi.get_editText_InputText().getText();
        Print.e("", " 输入-setOnClickListener-", "--2-->" + etext.toString());
        // Selects the whole text; for example, a length of 5 gives a selection from 0 to 5.
        Selection.setSelection(etext, 0, etext.length());
    }

}
