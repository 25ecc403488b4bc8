/*
 * Runs the app's main screen: a tab group whose bottom bar swaps the hosted content among a
 * speak-room home screen, a dressing room and a settings screen, and whose fourth button launches
 * the CartoonWo head maker. A tap goes to onClick, which copies head index and gender between the
 * two Util classes, checks head-count limits, then calls defultShow to repaint the tab images and
 * setContainerView to host the matching activity. currentFocusActivityId records the shown tab so
 * that repeat taps do nothing. Head-maker results come back through callBack and comeInSims, which
 * put the bitmap into static Util state and reach updataShowDressing directly or through
 * UI-handler messages. The back key opens an exit dialog that saves usage counters, deletes temp
 * files, starts the upload service and kills the process.
 */
package com.ralmebex.main;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralmebex.customwidget.CustomProgressBarView;
import com.ralmebex.customwidget.PaySucceedDialog;
import com.ralmebex.disposeimage.ImageDecoder;
import com.ralmebex.group.AbstractMyActivityGroup;
import com.ralmebex.main.wxapi.WXEntryActivity;
import com.ralmebex.notification.UpdateDesktopIcon;
import com.ralmebex.speakRoom.ImageList;
import com.ralmebex.speakRoom.SpeakRoomControl;
import com.ralmebex.speakRoom.SpeakRoomUi;
import com.ralmebex.sql.AssetsDbReadSdcard;
import com.ralmebex.sql.SqliteDb;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.LayoutManager;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.ResourceLoader;
import com.ralmebex.utils.SharedPreferencesManager;
import com.ralmebex.utils.UploadMSGService;
import com.ralmebex.utils.UsageStatistics;
import com.ralmebex.utils.statistics.CollectStatistics;
import com.ralmebex.utils.weibooauth.SendWeixin;
import com.calnetec.call.CartoonWoCallBackListener;
import com.calnetec.mode.HttpData;
import com.calnetec.mode.ImageMessage;
import com.calnetec.util.Util;
import com.braravik.headdata.DressingUserHeadResourceLoader;
import com.braravik.headdata.HeadResourceMessage;
import com.braravik.headdata.ReadSdCardDb;
import com.braravik.headdata.UserHead;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.braravik.cartoonwo.CartoonWo;
import org.braravik.cartoonwo.customwidget.CustomDialogModuleViewTips;
import org.braravik.dress.call.DressingRoomCall;
import org.braravik.dress.dressingRoom.DressingRoomActivity;
import org.braravik.dress.dressingRoom.FunctionDressingControler;

/**
 * 主界面布局
 */
public class GroupActivity_SIMS extends AbstractMyActivityGroup implements CartoonWoCallBackListener, DressingRoomCall
{

    /**
     * Log tag passed to Print in the dressing-related methods; other calls use an empty tag.
     */
    public static final String TAG = "GroupActivity_SIMS";
    
    /**
     * Static flag that this class only ever sets to false, when home or dressing is shown; the
     * setup branch of onClick re-hosts settings whenever it is false, even if settings is already
     * the current tab.
     */
    public static boolean isShowSetUi = false;
    
    /**
     * Set in onCreate before super.onCreate runs; used as the Context for helpers, by comeInSims
     * to reach this screen, and by the lazy view getters. Nothing in this class clears it.
     */
    public static GroupActivity_SIMS instance = null;
    
    /**
     * Each name goes to setContainerView together with its matching activity class, and each tab
     * always uses the same name.
     */
    private static final String CONTENT_ACTIVITY_NAME_0 = "SIMSsaidActivity";
    
    private static final String CONTENT_ACTIVITY_NAME_1 = "DressingRoomActivity";
    
    private static final String CONTENT_ACTIVITY_NAME_2 = "SystemSetActivity";
    
    /**
     * Created in onCreate and used for the dressing-prompt flag and the exit counters; the exit
     * path closes it and sets it to null just before the process is killed.
     */
    private SharedPreferencesManager spm = null;
    
    /**
     * Set true by callBackListener after a cartoon head was in use; showDressing then shows the
     * progress bar and refreshes the head, and the dressing branch of onClick clears it after that
     * refresh.
     */
    public static boolean isHomeUpdata = false; // 保存化妆间头像、说图头像列表更新
    
    /**
     * Throttles the dressing-tab toasts: set false when a toast shows and back to true 2000 ms
     * later through the UI handler, so rapid taps show at most one toast per two seconds.
     */
    private boolean isShowToast = true;
    
    /**
     * R.id of the bottom button whose screen is hosted, or 0 before any has been chosen; each tab
     * handler compares against it to skip re-hosting the current screen.
     */
    private int currentFocusActivityId = 0;
    
    /**
     * The bottom-bar views are found in onCreate; defultShow null-checks each one.
     */
    private ImageView _image_Bottom_Home = null;
    
    private ImageView _image_Bottom_Set = null;
    
    private ImageView _image_Bottom_Dressing = null;
    
    private ImageView _image_Bottom_payImageView = null;
    
    private ImageView _image_background = null;
    
    private ImageView _image_Dressing_Hight_Light = null;
    
    /**
     * Built in onCreate but started only in the exit path, right before the process is killed.
     */
    private Intent serviceIntent = null;
    
    /**
     * True while a switch to dressing or settings is under way; onFocusChange checks it so a focus
     * event on the home button during that switch does not replace the container with home.
     */
    private boolean isShowDressingIng = false;
    
    /**
     * Exit confirmation dialog, created on each accepted back press and destroyed and nulled in
     * its onDismiss.
     */
    private CustomDialogModuleViewTips tipsCustomDialogView = null;
    
    /**
     * Set on the first back press and cleared in the dialog's onDismiss, so only one exit dialog
     * is open at a time.
     */
    public boolean isOnKeyDownClick = false; //防止连续多次退出
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	
        // Window features must be requested before setContentView; Android throws if they are
        // requested after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bottom_home_setup);
        
        // Assigned before super.onCreate, so the static reference already points here for code
        // reached from the base class's onCreate.
        instance = this;
        
        super.onCreate(savedInstanceState);
        Print.e("1", "--", "----->" + Util.cartoonWoState);
        serviceIntent = new Intent(GroupActivity_SIMS.this, UploadMSGService.class);
        spm = new SharedPreferencesManager(instance);
        // If a WeChat entry activity is still alive it is finished and this whole process is
        // killed, so the rest of onCreate never takes effect.
        if (WXEntryActivity.instance != null){
    		WXEntryActivity.instance.finish();
    		android.os.Process.killProcess(android.os.Process.myPid());
    		
    	}
        
        // Restores the shared static state that onSaveInstanceState wrote; on a fresh start the
        // bundle is null.
        com.ralmebex.utils.Util.readState(savedInstanceState);
        // Only a fresh start, with no saved state, starts the login thread; AddLoginMsg's
        // constructor starts its own thread, so the unassigned new is enough.
        if (savedInstanceState == null)
        {
        	new AddLoginMsg();
        }
        Print.e("1", "-readState后-", "----->" + Util.cartoonWoState);
        _image_Bottom_Home = (ImageView) findViewById(R.id.bottom_home);
        _image_Bottom_Dressing = (ImageView) findViewById(R.id.bottom_dressing);
        _image_Bottom_Set = (ImageView) findViewById(R.id.bottom_setup);
        _image_Bottom_payImageView = (ImageView) findViewById(R.id.bottom_payfee);
        _image_Dressing_Hight_Light = (ImageView) findViewById(R.id.dressing_hight_light);
        _image_background = (ImageView) findViewById(R.id.bh_bg_nm_dress);
        // Only stores the view just found; get_image_background falls back to a lookup if the
        // field is ever null.
        set_image_background(_image_background);
        
        // isCartoonwo is set true by comeInSims; when it is already set at creation, the dressing
        // tab opens directly instead of home.
        if (DressingRoomActivity.isCartoonwo)
        {
            // On a new instance the field is still 0, so this return does not fire; if it did, the
            // WeChat registration and icon clearing below would be skipped.
            if (currentFocusActivityId == R.id.bottom_dressing)
            {
                return;
            }
            isShowSetUi = false;
            defultShow(R.id.bottom_dressing);
            Print.e("", "onClick", "---bottom_dressing--1->");
            setContainerView(CONTENT_ACTIVITY_NAME_1, DressingRoomActivity.class);
            currentFocusActivityId = R.id.bottom_dressing;
        }
        else
        {
            _image_Bottom_Home.setFocusableInTouchMode(true);
            // The focus reaches onFocusChange, which hosts home.
            _image_Bottom_Home.requestFocus();
            // Requesting focus hosts home through onFocusChange; defultShow then paints the home
            // tab as selected.
            defultShow(R.id.bottom_home);
        }
        
        // 注册到微信
        SendWeixin sendWeixin = new SendWeixin(instance);
        sendWeixin.registerAPPToWeixin();
        
        // 清理桌面通知图标
        UpdateDesktopIcon updateDesktopIcon = new UpdateDesktopIcon(instance);
        // The helper clears the notification count on the launcher icon and is destroyed right
        // away, since it is not needed again.
        updateDesktopIcon.clearIconNum();
        updateDesktopIcon.destroy();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Writes the shared static state into the bundle; readState in onCreate reads it back
        // after the activity is recreated.
        com.ralmebex.utils.Util.savaState(outState);
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        
        Print.e("", "onFocusChange", "onFocusChange--->" + hasFocus);
        
        // Losing focus is ignored; only gaining focus can change the hosted screen.
        if (hasFocus)
        {
            // Cartoon-head path: the flag is cleared first, with its old value kept in
            // lastIsCartoonwo, so later focus events fall through to the home branch.
            if (DressingRoomActivity.isCartoonwo)
            {
                DressingRoomActivity.lastIsCartoonwo = DressingRoomActivity.isCartoonwo;
                DressingRoomActivity.isCartoonwo = false;
                Print.e("", "onFocusChange",
                        "onFocusChange--化妆间----DressingRoomActivity.headIndex-->"
                                + DressingRoomActivity.headIndex);
                setContainerView(CONTENT_ACTIVITY_NAME_1, DressingRoomActivity.class);
                currentFocusActivityId = R.id.bottom_dressing;
                defultShow(R.id.bottom_dressing);
                // The progress bar is shown only around the synchronous updataShow call and
                // dismissed straight after it on the same thread.
                CustomProgressBarView.getInstance(GroupActivity_SIMS.this,
                                                  (byte) 3)
                                     .show();
                FunctionDressingControler.getInstance()
                                         .updataShow(DressingRoomActivity.headIndex);
                CustomProgressBarView.getInstance().dismiss();
            }
            else if (!isShowDressingIng)
            {
                setContainerView(CONTENT_ACTIVITY_NAME_0, SIMSsaidActivity.class);
                currentFocusActivityId = R.id.bottom_home;
            }
        }
        
    }
    
    /**
     * 显示化妆间
     */
    public void showDressing()
    {
        // showDressing hosts the dressing room and, when a cartoon head or a home-side change is
        // pending, refreshes the shown head; callers set isShowDressingIng first and this method
        // clears it at the end.
        isShowSetUi = false;
        Print.e(TAG, "----showDressing--->", "---0->" + DressingRoomActivity.headIndex);
        defultShow(R.id.bottom_dressing);
        setContainerView(CONTENT_ACTIVITY_NAME_1, DressingRoomActivity.class);
        Print.e(TAG, "----showDressing--->", "---1->" + isActivityNull);
        currentFocusActivityId = R.id.bottom_dressing;
        // isActivityNull comes from the base class; a progress bar is shown when it is set or when
        // a home-side update is pending, and the delayed dismiss below takes it down.
        if (isActivityNull || isHomeUpdata)
        {
            CustomProgressBarView.getInstance(GroupActivity_SIMS.this,
                                              (byte) 3)
                                 .show();
        }
        
        Print.e(TAG,
                "----showDressing--->",
                org.braravik.dress.utils.Util.isUpdateComplete + "   " + isHomeUpdata);
        // The head is refreshed only when the dress module reports its update complete and a
        // home-side update is pending; otherwise the room keeps whatever it shows.
        if (org.braravik.dress.utils.Util.isUpdateComplete && isHomeUpdata)
        {
            Print.e(TAG,
                    "----showDressing--->",
                    org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD + "   "
                            + com.ralmebex.utils.Util.currentBitmap);
            // A cartoon head (_LOG_CARTOONWO_HEAD == 1) with a live, unrecycled bitmap is drawn
            // from that bitmap; in every other case the head at DressingRoomActivity.headIndex is
            // redrawn.
            if (org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD == 1
                    && (com.ralmebex.utils.Util.currentBitmap != null)
                    && (!com.ralmebex.utils.Util.currentBitmap.isRecycled()))
            {
                if (FunctionDressingControler.getInstance() != null)
                {
                    
                    String message = "";
                    // Only completeCode 5001 yields a message, the dark-photo hint; 1091 and any
                    // other code leave it empty, so no toast shows. For example, code 5001 gives
                    // one short toast, code 1091 none.
                    if (com.ralmebex.utils.Util.completeCode == 1091)
                    {
                        message = "";
                    }
                    else if (com.ralmebex.utils.Util.completeCode == 5001)
                    {
                        message = "您的照片有点黑!明亮的照片做出来的效果才好哦~";
                    }
                    
                    if (!message.equalsIgnoreCase(""))
                    {
                        // The toast uses the dressing room activity as its Context and sits
                        // centred, 110 pixels below the middle.
                        Toast toast10 = Toast.makeText(DressingRoomActivity.instance,
                                                       message,
                                                       Toast.LENGTH_SHORT);
                        toast10.setGravity(Gravity.CENTER, 0, 110);
                        toast10.show();
                    }
                    FunctionDressingControler.getInstance()
                                             .updataCartoonwoHeadShow(com.ralmebex.utils.Util.currentBitmap);
                }
            }
            else
            {
                if (FunctionDressingControler.getInstance() != null)
                {
                    FunctionDressingControler.getInstance()
                                             .updataShow(DressingRoomActivity.headIndex);
                }
            }
            // Dismisses the progress bar as soon as the refresh call returns.
            ActivityUtil.sendUiHandlerMsg(ActivityUtil.MESSAGE_WHAT_PROGRESSBAR_DISMISS);
        }
        
        if (isActivityNull || isHomeUpdata)
        {
            // A second dismiss 1000 ms later covers the case where the refresh branch above was
            // skipped but the bar was still shown.
            ActivityUtil.getHandler().postDelayed(new Runnable()
            {
                
                @Override
                public void run()
                {
                    ActivityUtil.sendUiHandlerMsg(ActivityUtil.MESSAGE_WHAT_PROGRESSBAR_DISMISS);
                }
            },
                                                  1000);
        }
        
        // Clears the flag that the callers set, so onFocusChange may host home again.
        isShowDressingIng = false;
    }
    
    /**
     * Called after the head maker produced a new head (via comeInSims); it marks the dressing room
     * as changed and shows it with the new head.
     */
    public void updataShowDressing()
    {
        
        // Both flags make the home tap save the image first; headCanBeSaved2 also makes
        // callBackListener reload the head list from the database.
        org.braravik.dress.utils.Util.isDressingUpdata = true;
        isShowDressingIng = true;
        org.braravik.dress.utils.Util.headCanBeSaved2 = true;
        DressingRoomActivity.lastIsCartoonwo = DressingRoomActivity.isCartoonwo;
        // Clearing isCartoonwo keeps onFocusChange from running its cartoon path again for this
        // head.
        DressingRoomActivity.isCartoonwo = false;
        
        Print.e(TAG, "制作完头像后调用",
                "--化妆间->" + org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD
                        + "---DressingRoomActivity.headIndex-->"
                        + DressingRoomActivity.headIndex);
        Print.e(TAG, "制作完头像后调用", "--->" + FunctionDressingControler.instance);
        
        // Before the controller singleton exists, this activity is registered as its callback once
        // (with the user name copied across) and showDressing does the work; isDressingUpdata
        // stays true on this branch.
        if (FunctionDressingControler.instance == null)
        {
            if (FunctionDressingControler.callBackListener == null)
            {
                org.braravik.dress.utils.Util.userName = com.ralmebex.utils.Util.userName;
                FunctionDressingControler.setCallBackListener(this);
            }
            showDressing();
        }
        else
        {
            // With the controller alive, the tab and container are switched here and the head is
            // refreshed directly, without showDressing's isHomeUpdata condition.
            defultShow(R.id.bottom_dressing);
            setContainerView(CONTENT_ACTIVITY_NAME_1, DressingRoomActivity.class);
            if (FunctionDressingControler.getInstance() != null)
            {
                // SELECT_TYPE is set to 1 before defaultButton and setBitmapFouce run on the
                // controller.
                com.ralmebex.utils.Util.SELECT_TYPE = 1;
                FunctionDressingControler.getInstance().defaultButton();
                FunctionDressingControler.getInstance().setBitmapFouce();
            }
            
            currentFocusActivityId = R.id.bottom_dressing;
            Print.e("", "制作完头像后调用", "--->" + isActivityNull);
            // The progress bar is shown only when the base class reports a null hosted activity,
            // and the same condition dismisses it below.
            if (isActivityNull)
            {
                CustomProgressBarView.getInstance(GroupActivity_SIMS.this,
                                                  (byte) 3)
                                     .show();
            }
            Print.e("", "制作完头像后调用" + com.ralmebex.utils.Util.currentBitmap, "->"
                    + org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD);
            // Same choice as in showDressing: a live cartoon bitmap with flag 1 is drawn from the
            // bitmap, otherwise the head at headIndex is redrawn.
            if (org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD == 1
                    && (com.ralmebex.utils.Util.currentBitmap != null)
                    && (!com.ralmebex.utils.Util.currentBitmap.isRecycled()))
            {
                // As in showDressing, only completeCode 5001 produces the dark-photo toast.
                String message = "";
                if (com.ralmebex.utils.Util.completeCode == 1091)
                {
                    message = "";
                }
                else if (com.ralmebex.utils.Util.completeCode == 5001)
                {
                    message = "您的照片有点黑!明亮的照片做出来的效果才好哦~";
                }
                
                if (!message.equalsIgnoreCase(""))
                {
                    Toast toast10 = Toast.makeText(DressingRoomActivity.instance,
                                                   message,
                                                   Toast.LENGTH_SHORT);
                    toast10.setGravity(Gravity.CENTER, 0, 110);
                    toast10.show();
                }
                
                if (FunctionDressingControler.getInstance() != null)
                {
                    FunctionDressingControler.getInstance()
                                             .updataCartoonwoHeadShow(com.ralmebex.utils.Util.currentBitmap);
                }
            }
            else
            {
                if (FunctionDressingControler.getInstance() != null)
                {
                    FunctionDressingControler.getInstance()
                                             .updataShow(DressingRoomActivity.headIndex);
                }
            }
            if (isActivityNull)
            {
                ActivityUtil.sendUiHandlerMsg(ActivityUtil.MESSAGE_WHAT_PROGRESSBAR_DISMISS);
            }
            
            // Both flags are cleared only on this branch; on the other branch showDressing clears
            // isShowDressingIng alone.
            isShowDressingIng = false;
            org.braravik.dress.utils.Util.isDressingUpdata = false;
        }
        
    }
    
    /**
     * 显示说图
     * 
     * @param type 显示的模块类型
     */
    public void showHome(int type)
    {
        
        if (type == 1)
        {
            Print.d("", "showHome", "1");
            // With no stored isShowCommentPrompt value and at least one image, the comment prompt
            // image becomes visible and is hidden again 8000 ms later.
            if (com.ralmebex.utils.Util.isShowCommentPrompt == null
                    || com.ralmebex.utils.Util.isShowCommentPrompt.length() <= 0)
            {
                Print.d("", "showHome", "2");
                if (ImageList.list.size() > 0)
                {
                    SpeakRoomUi.getInstance()
                               .get_image_Comment_prompt()
                               .setVisibility(View.VISIBLE);
                    ActivityUtil.getHandler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Print.d("", "showHome", "3");
                            SpeakRoomUi.getInstance()
                                       .get_image_Comment_prompt()
                                       .setVisibility(View.INVISIBLE);
                        }
                    },
                                                          8000);
                }
            }
            
            // With an empty image list, speakTo is called on the speak-room controller.
            if (ImageList.list != null && ImageList.list.size() == 0)
            {
                SpeakRoomControl.getInstance().speakTo();
            }
        }
        
        defultShow(R.id.bottom_home);
        Print.e("", "onClick", "---home-1-->");
        currentFocusActivityId = R.id.bottom_home;
        isShowSetUi = false;
        setContainerView(CONTENT_ACTIVITY_NAME_0, SIMSsaidActivity.class);
        // Input focus is re-enabled here because the dressing and settings branches of onClick
        // turn it off when leaving home.
        SpeakRoomUi.getInstance().get_editText_InputText().setFocusable(true);
        SpeakRoomUi.getInstance()
                   .get_editText_InputText()
                   .setFocusableInTouchMode(true);
        if (SpeakRoomControl.getInstance().imageMessageAdapter != null)
        {
            SpeakRoomControl.getInstance().imageMessageAdapter.setFocus(true);
        }
        // Restarts the speak-room animation with argument 0 whenever home is shown.
        SpeakRoomControl.getInstance().startAnim(0);
    }
    
    @Override
    public void onClick(View view)
    {
        // Each branch keys on the bottom button's view id; ids outside these four are ignored.
        switch (view.getId())
        {
        
            // Going home copies the head index and gender from the dress module's Util into the
            // app's Util, the reverse of the dressing branch.
            case R.id.bottom_home:// 底部处理-首页
                // 用户头像索引
                com.ralmebex.utils.Util._RESOURCE_HEAD_INDEX = org.braravik.dress.utils.Util._RESOURCE_HEAD_INDEX;
                com.ralmebex.utils.Util.gender = org.braravik.dress.utils.Util.gender;
                // 统计数据
                UsageStatistics.bottomHomeButtonCount++;
                Print.d("", "----bottomHomeButtonCount--******--" + "", ""
                        + UsageStatistics.bottomHomeButtonCount);
                
                Print.e("", "onClick", "---说图--->");
                // Tapping home while home is already shown only updates counters and copies
                // values.
                if (currentFocusActivityId != R.id.bottom_home)
                {
                    
                    // Leaving dressing with unsaved changes shows a progress bar and constructs
                    // the controller's inner SavaImageThread with 0; with nothing to save, home is
                    // requested through the UI handler's MESSAGE_SHOW_HOME.
                    if (currentFocusActivityId == R.id.bottom_dressing)
                    {
                        
                        Print.e("", "onClick", "---home-setbar-->");
                        if (org.braravik.dress.utils.Util.isDressingUpdata
                                || org.braravik.dress.utils.Util.headCanBeSaved2)
                        {
                            CustomProgressBarView.getInstance((byte) 3)
                                                 .show();
                            FunctionDressingControler.getInstance()
                                                     .new SavaImageThread(0);
                        }
                        else
                        {
                            ActivityUtil.sendUiHandlerMsg(ActivityUtil.MESSAGE_SHOW_HOME);
                            
                        }
                    }
                    else
                    {
                        // From settings or from no tab, home is shown directly with type 3.
                        showHome(3);
                    }
                    // The focus id is set to home even when showing home is left to the save path
                    // or the handler message.
                    org.braravik.dress.utils.Util.isDressingUpdata = false;
                    currentFocusActivityId = R.id.bottom_home;
                }
                break;
            // Going to dressing copies the head index and gender from the app's Util into the
            // dress module's Util.
            case R.id.bottom_dressing:// 底部处理-化妆间
                // 用户头像索引
                org.braravik.dress.utils.Util._RESOURCE_HEAD_INDEX = com.ralmebex.utils.Util._RESOURCE_HEAD_INDEX;
                org.braravik.dress.utils.Util.gender = com.ralmebex.utils.Util.gender;
                // 统计数据
                UsageStatistics.bottomDressingButtonCount++;
                Print.d(TAG, "----bottomDressingButtonCount--******--" + "", ""
                        + UsageStatistics.bottomDressingButtonCount);
                // The controller callback is registered once, with the user name copied first.
                if (FunctionDressingControler.callBackListener == null)
                {
                    org.braravik.dress.utils.Util.userName = com.ralmebex.utils.Util.userName;
                    FunctionDressingControler.setCallBackListener(this);
                }
                // The male head at _RESOURCE_HEAD_INDEX with save type "2" marks the head as
                // complete; the static flag then stays true until other code clears it.
                if (!SpeakRoomControl.isCompleteHeadPortrait)
                {
                    ImageMessage rl = SpeakRoomControl.getInstance()
                                                                     .dressingRoomResource
                                                                     .getMaleRoleResource()
                                                                     .get_imageMessageList_Head()
                                                                     .get(com.ralmebex.utils.Util._RESOURCE_HEAD_INDEX);
                    if (rl != null && rl.getSaveType().equals("2"))
                    {
                        SpeakRoomControl.isCompleteHeadPortrait = true;
                    }
                }
                // A complete head cannot be dressed: a throttled toast shows and the tab is not
                // switched.
                if (SpeakRoomControl.isCompleteHeadPortrait)
                {
                    if (isShowToast)
                    {
                        Toast.makeText(this, "该头像不用化妆", Toast.LENGTH_SHORT).show();
                        isShowToast = false;
                        ActivityUtil.getHandler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                isShowToast = true;
                            }
                        },
                                                              2000);
                    }
                    break;
                }
                Print.e(TAG, "onClick", "---化妆间--->");
                
                // At 49 or more heads the tab is refused with a long, throttled limit toast; for
                // example 48 heads still lets the switch go ahead, 49 does not.
                if (SpeakRoomControl.getInstance()
                                    .getDressingRoomResource()
                                    .getMaleRoleResource()
                                    .get_imageMessageList_Head()
                                    .size() >= 49)
                {
                    Print.e(TAG, "onClick", "---化妆间--->" + isShowToast);
                    if (isShowToast)
                    {
                        Toast toast11 = Toast.makeText(ActivityUtil.getActivity(),
                                                       "头像已达上限，长按头像列表图标可删除。",
                                                       Toast.LENGTH_LONG);
                        toast11.setGravity(Gravity.CENTER, 0, 110);
                        toast11.setDuration(Toast.LENGTH_LONG);
                        toast11.show();
                        isShowToast = false;
                        ActivityUtil.getHandler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                isShowToast = true;
                            }
                        },
                                                              2000);
                    }
                    break;
                }
                
                // The switch happens only when dressing is not already current.
                if (currentFocusActivityId != R.id.bottom_dressing)
                {
                    currentFocusActivityId = R.id.bottom_dressing;
                    // Guards onFocusChange during the switch; showDressing clears it at the end.
                    isShowDressingIng = true;
                    
                    // With no stored dressing-prompt value, "false" is saved and read back, so
                    // later visits see a non-empty value and skip this step.
                    if (com.ralmebex.utils.Util.isShowDressingPrompt == null
                            || com.ralmebex.utils.Util.isShowDressingPrompt.length() <= 0)
                    {
                        spm.setData("isShowDressingPrompt", "false");
                        com.ralmebex.utils.Util.isShowDressingPrompt = spm.getData("isShowDressingPrompt");
                    }
                    // The home input loses focusability while another screen is hosted; showHome
                    // restores it.
                    SpeakRoomUi.getInstance()
                               .get_editText_InputText()
                               .setFocusable(false);
                    SpeakRoomUi.getInstance()
                               .get_editText_InputText()
                               .setFocusableInTouchMode(false);
                    showDressing();
                    // Cleared after showDressing has used them, so a pending home-side refresh
                    // runs at most once.
                    isHomeUpdata = false;
                    org.braravik.dress.utils.Util.isDressingUpdata = false;
                }
                break;
            case R.id.bottom_setup:// 底部处理-设置
                // 统计数据
                UsageStatistics.bottomSetButtonCount++;
                Print.d("", "----bottomSetButtonCount--******--" + "", ""
                        + UsageStatistics.bottomSetButtonCount);
                Print.e("", "onClick", "---设置--->" + isShowDressingIng);
                // Settings is re-hosted when it is not current, or whenever isShowSetUi is false.
                if (currentFocusActivityId != R.id.bottom_setup || !isShowSetUi)
                {
                    if (currentFocusActivityId == R.id.bottom_dressing)
                    {
                        isShowDressingIng = true;
                    }
                    // The flag is true for the whole switch, blocking onFocusChange from hosting
                    // home, and is cleared once settings is hosted.
                    isShowDressingIng = true;
                    Print.e("", "onClick", "---bottom_setup--1->");
                    defultShow(R.id.bottom_setup);
                    // The home input's focus is turned off only when that view exists.
                    if (SpeakRoomUi.getInstance().get_editText_InputText() != null)
                    {
                        SpeakRoomUi.getInstance()
                                   .get_editText_InputText()
                                   .setFocusable(false);
                        SpeakRoomUi.getInstance()
                                   .get_editText_InputText()
                                   .setFocusableInTouchMode(false);
                    }
                    
                    setContainerView(CONTENT_ACTIVITY_NAME_2, SystemSetActivity.class);
                    currentFocusActivityId = R.id.bottom_setup;
                    isShowDressingIng = false;
                }
                break;
            // This button opens the CartoonWo head maker instead of hosting a tab.
            case R.id.bottom_payfee:// 底部处理
                
                Print.e("", "onClick", "---bottom_payfee--1->");
                // At 49 or more heads the maker is not opened; the UI handler is sent
                // DRESSING_SHOW_HEAD_MAX instead.
                if (SpeakRoomControl.getInstance()
                                    .getDressingRoomResource()
                                    .getMaleRoleResource()
                                    .get_imageMessageList_Head()
                                    .size() >= 49)
                {
                    ActivityUtil.sendUiHandlerMsg(ActivityUtil.DRESSING_SHOW_HEAD_MAX);
                    break;
                }
                // All seven last*Index fields of the speak-room controller are set to -1 before a
                // new head is made.
                SpeakRoomControl.getInstance().lastBearIndex = -1;
                SpeakRoomControl.getInstance().lastDecorationIndex = -1;
                SpeakRoomControl.getInstance().lastFaceIndex = -1;
                SpeakRoomControl.getInstance().lastGlassIndex = -1;
                SpeakRoomControl.getInstance().lastHairIndex = -1;
                SpeakRoomControl.getInstance().lastExpressionIndex = -1;
                SpeakRoomControl.getInstance().lastMakeUpIndex = -1;
                // A leftover crop bitmap that is still live has its static reference dropped
                // before the maker starts.
                if (org.braravik.cartoonwo.utils.Util.Crop_PHOTO_FILE_Bitmap != null
                        && !org.braravik.cartoonwo.utils.Util.Crop_PHOTO_FILE_Bitmap.isRecycled())
                {
                    org.braravik.cartoonwo.utils.Util.Crop_PHOTO_FILE_Bitmap.isRecycled();
                    org.braravik.cartoonwo.utils.Util.Crop_PHOTO_FILE_Bitmap = null;
                }
                // Results come back through callBack, downLoadBitmapOk and error on this activity,
                // which is registered as the listener right after start.
                CartoonWo.getInstance().start(ActivityUtil.getActivity(), 1);
                CartoonWo.getInstance().setCartoonWoCallBackListener(instance);
                CartoonWo.getInstance().setURI(com.ralmebex.utils.Util.httpCartoonwoHead);// cartoonWo配置访问Host地址
                CartoonWo.getInstance().setUserID(com.ralmebex.utils.Util.inviteUserID);
                break;
        }
    }
    
    /**
     * Every available tab image is reset to its unselected drawable, then only the one matching
     * sel is set to selected; an unknown id leaves all four unselected.
     */
    private void defultShow(int sel)
    {
        if (_image_Bottom_Home != null)
        {
            _image_Bottom_Home.setBackgroundResource(R.drawable.home_un_selected);
        }
        if (_image_Bottom_Dressing != null)
        {
            _image_Bottom_Dressing.setBackgroundResource(R.drawable.dressingroom_un_selected);
        }
        if (_image_Bottom_Set != null)
        {
            _image_Bottom_Set.setBackgroundResource(R.drawable.setup_un_selected);
        }
        if (_image_Bottom_payImageView != null)
        {
            _image_Bottom_payImageView.setBackgroundResource(R.drawable.we_make_un_selected);
        }
        
        switch (sel)
        {
            case R.id.bottom_home:
                if (_image_Bottom_Home != null)
                {
                    _image_Bottom_Home.setBackgroundResource(R.drawable.home_selected);
                }
                break;
            case R.id.bottom_dressing:
                if (_image_Bottom_Dressing != null)
                {
                    _image_Bottom_Dressing.setBackgroundResource(R.drawable.dressingroom_selected);
                }
                break;
            case R.id.bottom_setup:
                if (_image_Bottom_Set != null)
                {
                    _image_Bottom_Set.setBackgroundResource(R.drawable.setup_selected);
                }
                break;
            case R.id.bottom_payfee:
                if (_image_Bottom_payImageView != null)
                {
                    _image_Bottom_payImageView.setBackgroundResource(R.drawable.we_make_selected);
                }
                break;
        }
    }
    
    @Override
    protected ViewGroup getContainer()
    {
        // The base class hosts the child activities inside this view.
        return (ViewGroup) findViewById(R.id.container);
    }
    
    @Override
    protected void initRadioBtns()
    {
        // Each bottom button's id is handed to the base class's initRadioBtn.
        initRadioBtn(R.id.bottom_home);
        initRadioBtn(R.id.bottom_dressing);
        initRadioBtn(R.id.bottom_setup);
        initRadioBtn(R.id.bottom_payfee);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean iskeyDown = true;
        // The first back press opens the exit dialog; later back presses are consumed until the
        // dialog's onDismiss clears isOnKeyDownClick, and any other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isOnKeyDownClick)
        {
            isOnKeyDownClick = true;
            exitIsSaveCurrentHead();
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK && isOnKeyDownClick)
        {
            iskeyDown = true;
        }
        else
        {
            iskeyDown = super.onKeyDown(keyCode, event);
        }
        
        return iskeyDown;
    }
    
    public void OrderSucceedTips()
    {
        // Shows a new pay-success dialog on each call.
        PaySucceedDialog paySucceedDialog = new PaySucceedDialog(this);
        paySucceedDialog.show();
    }
    
    /**
     * 是否保存当前头像
     */
    public void exitIsSaveCurrentHead()
    {
        // The offsets come from halving the leftover screen size with >> 1; for example with
        // LayoutManager.w = 720 the x offset is (720 - 412) >> 1 = 154.
        tipsCustomDialogView = new CustomDialogModuleViewTips(instance, 0,
                                                              (LayoutManager.w - 412) >> 1,
                                                              (LayoutManager.h - 310) >> 1,
                                                              412, 280);
        tipsCustomDialogView.init();
        tipsCustomDialogView.setText("是否确定退出小人说?");
        // The numbers given to add are the cmd values the listener receives: 0 exits, 1 cancels.
        tipsCustomDialogView.add("退出",
                                 R.drawable.exit,
                                 0);
        tipsCustomDialogView.add("取消",
                                 R.drawable.cancel,
                                 1);
        tipsCustomDialogView.setOnClickItemListener(new CustomDialogModuleViewTips.CustomDialogModuleTipsOnItemClickListener()
        {
            @Override
            public void onItemClick(org.braravik.cartoonwo.mode.ImageMessage itemMsg, int cmd)
            {
                
                // The dialog is dismissed first for any choice.
                if (tipsCustomDialogView != null)
                {
                    tipsCustomDialogView.dismiss();
                }
                
                switch (cmd)
                {
                    // Each usage counter is stored as its decimal string under its own key; the
                    // StringBuilder wrapper yields the same text as String.valueOf.
                    case 0:
                        // 统计数据
                        spm.setData("sendButtonCount",
                                    new StringBuilder(
                                                      String.valueOf(UsageStatistics.sendButtonCount)).toString());
                        spm.setData("cartoonMeButtonCount",
                                    new StringBuilder(
                                                      String.valueOf(UsageStatistics.cartoonMeButtonCount)).toString());
                        spm.setData("cartoonMe_changeHeadCount",
                                    new StringBuilder(
                                                      String.valueOf(UsageStatistics.cartoonMe_changeHeadCount)).toString());
                        spm.setData("cartoonMe_cartoonYourselfCount",
                                    new StringBuilder(
                                                      String.valueOf(UsageStatistics.cartoonMe_cartoonYourselfCount)).toString());
                        
                        spm.setData("setBackButtonCount",
                                    new StringBuilder(
                                                      String.valueOf(UsageStatistics.setBackButtonCount)).toString());
                        spm.setData("setBack_photoBackButtonCount",
                                    new StringBuilder(
                                                      String.valueOf(UsageStatistics.setBack_photoBackButtonCount)).toString());
                        spm.setData("setBack_selectLocalPhotoCount",
                                    new StringBuilder(
                                                      String.valueOf(UsageStatistics.setBack_selectLocalPhotoCount)).toString());
                        
                        spm.setData("expressionButtonCount",
                                    new StringBuilder(
                                                      String.valueOf(UsageStatistics.expressionButtonCount)).toString());
                        
                        spm.setData("editImageButtonCount",
                                    new StringBuilder(
                                                      String.valueOf(UsageStatistics.editImageButtonCount)).toString());
                        spm.setData("longPressImageCount",
                                    new StringBuilder(
                                                      String.valueOf(UsageStatistics.longPressImageCount)).toString());
                        
                        spm.setData("bottomHomeButtonCount",
                                    new StringBuilder(
                                                      String.valueOf(UsageStatistics.bottomHomeButtonCount)).toString());
                        spm.setData("bottomDressingButtonCount",
                                    new StringBuilder(
                                                      String.valueOf(UsageStatistics.bottomDressingButtonCount)).toString());
                        spm.setData("bottomSetButtonCount",
                                    new StringBuilder(
                                                      String.valueOf(UsageStatistics.bottomSetButtonCount)).toString());
                        
                        // Closed and nulled here, since the process is killed a few steps later
                        // and nothing reads spm after this.
                        spm.close();
                        spm = null;
                        
                        try
                        {
                            // Both temp paths are deleted recursively; an exception is printed and
                            // exit continues.
                            deletefile(com.ralmebex.utils.Util.TempImgRootPath);
                            deletefile(com.ralmebex.utils.Util.tempMinImageFilePath);
                        }
                        catch (FileNotFoundException e1)
                        {
                            e1.printStackTrace();
                        }
                        catch (IOException e1)
                        {
                            e1.printStackTrace();
                        }
                        // Records the logout with the statistics collector and closes it before
                        // shutdown.
                        CollectStatistics cs = new CollectStatistics("BraraVik_Android");
						cs.updateLogoutInfo();
						cs.close();
                        
                        Intent notificationIntent = new Intent();
                        // Custom broadcast action sent on exit.
                        notificationIntent.setAction("com.ralmebex.intent.action.BACKGROUND_SERVICE_NOTIFICATION");
                        GroupActivity_SIMS.this.sendBroadcast(notificationIntent);
                        Print.i("", "notification", "在GroupActivity_SIMS中发送广播");
                        
                        try
                        {
                            // Recent Android versions forbid apps from sending MEDIA_MOUNTED and
                            // throw SecurityException, so the failure is caught and the exit
                            // continues.
                            GroupActivity_SIMS.this.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED",
                                                                      Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                        }
                        catch (SecurityException e)
                        {
                            e.printStackTrace();
                        }
                        
                        // The upload service is started before the process dies.
                        startService(serviceIntent);
                        
                        // Killing the process ends the app, so the break below is not reached in
                        // practice.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        
                        break;
                    // Cancel (cmd 1) does nothing beyond the dismiss above.
                    default:
                        break;
                }
            }
            
            @Override
            public void onDismiss()
            {
                // Re-arms the back key so the next press opens a fresh dialog, and releases this
                // dialog.
                isOnKeyDownClick = false;
                tipsCustomDialogView.destroy();
                tipsCustomDialogView = null;
            }
        });
        
        tipsCustomDialogView.show();
    }
    
    /**
     * 删除文件夹
     * 
     * @param delpath
     *            String
     * @throws FileNotFoundException
     *             IOException
     * @return boolean
     */
    public boolean deletefile(String delpath)
        throws FileNotFoundException, IOException
    {
        try
        {
            
            File file = new File(delpath);
            // 当且仅当此抽象路径名表示的文件存在且 是一个目录时，返回 true
            if (!file.isDirectory())
            {
                System.out.println("11111111111111111");
                file.delete();
            }
            else if (file.isDirectory())
            {
                System.out.println("22222222222222");
                String[] filelist = file.list();
                // 遍历该文件夹下的所有文件
                for (int i = 0; i < filelist.length; i++)
                {
                    File delfile = new File(delpath + "/" + filelist[i]);
                    if (!delfile.isDirectory())
                    {
                        System.out.println("path=" + delfile.getPath());
                        System.out.println("absolutepath="
                                + delfile.getAbsolutePath());
                        System.out.println("name=" + delfile.getName());
                        delfile.delete();
                        System.out.println("删除文件成功");
                    }
                    else if (delfile.isDirectory())
                    {
                        // Subdirectories are removed by recursion before their parent.
                        deletefile(delpath + "/" + filelist[i]);
                    }
                }
                // The directory itself is removed last, once its children are gone.
                file.delete();
                
            }
            
        }
        catch (FileNotFoundException e)
        {
            System.out.println("deletefile() Exception:" + e.getMessage());
        }
        
        return true;
    }
    
    /**
     * Only stores the given view; it does not attach it to any layout.
     */
    public void set_image_background(ImageView image_background)
    {
        this._image_background = image_background;
    }
    
    public ImageView get_image_background()
    {
        // Looks the view up through instance when the field is null; null is returned if instance
        // is also null.
        if (_image_background == null && instance != null)
        {
            _image_background = (ImageView) instance.findViewById(R.id.bh_bg_nm_dress);
        }
        return _image_background;
    }
    
    public ImageView get_image_Dressing_HightLight()
    {
        // Same lazy lookup as get_image_background, for the dressing highlight view.
        if (_image_Dressing_Hight_Light == null && instance != null)
        {
            _image_Dressing_Hight_Light = (ImageView) instance.findViewById(R.id.dressing_hight_light);
        }
        return _image_Dressing_Hight_Light;
    }
    
    /**
     * Runnable that starts itself on a new thread from its constructor; it copies the assets
     * database to storage if needed, then records login statistics.
     */
    private class AddLoginMsg implements Runnable
    {
    	public AddLoginMsg()
    	{
    		new Thread(this).start();
    	}
    	@Override
    	public void run()
    	{
    		try
    		{
    			// On a fresh install the info database is not on the card yet: it is copied first
    			// (the speak room's loading thread waits for the same copy).
    			new AssetsDbReadSdcard(getResources(), GroupActivity_SIMS.this).check();
    		}
    		catch (Exception e)
    		{
    			// A failure of the database copy is printed, and the login statistics are still
    			// collected after it.
    			e.printStackTrace();
    		}
    		CollectStatistics cs = new CollectStatistics("BraraVik_Android");
			cs.collectLoginInfo();
			cs.close();
    	}
    }
    
    /**
     * CartoonWo result: a null HttpData is ignored. Gender, avatar id, completion code and
     * original image path are stored in static Util fields, then id 1 reports a payment while any
     * other id loads the head image from the returned path.
     */
    @Override
    public void callBack(HttpData httpData)
    {
        if (httpData != null)
        {
            Print.e("group", "callBack", " -----0----");
            String headUrl = httpData.getUrl();
            int id = httpData.getId();
            
            // Gender is mirrored into the dress module's Util so both modules agree.
            com.ralmebex.utils.Util.gender = httpData.getSex();
            org.braravik.dress.utils.Util.gender = com.ralmebex.utils.Util.gender;
            
            // Flag 1 marks the head as a cartoon head; showDressing and updataShowDressing check
            // it to draw from currentBitmap.
            org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD = 1;
            
            com.ralmebex.utils.Util.cartoonwo_avaterImageId = String.valueOf(httpData.getObj()); // cartoonwo头像Id
            com.ralmebex.utils.Util.completeCode = httpData.getIndex();
            Util.cartoonWoOriginalImagePath = httpData.getListId(); //改变图模的原始路径
            
            Print.e("group", "callBack", " ok " + headUrl + "  id  " + id);
            // id 1 only asks the UI handler to show the pay-success message; other ids read the
            // bitmap from headUrl into both Util classes and ask the handler to update the
            // dressing room.
            if (id == 1)
            {
                
                ActivityUtil.sendUiHandlerMsg(ActivityUtil.MESSAGE_SHOW_PAY_SUCCEED);
                
            }
            else
            {
                // readTempBack returns null when the file is missing or cannot be read, so
                // currentBitmap may be null here.
                com.ralmebex.utils.Util.currentBitmap = readTempBack(headUrl);
                org.braravik.dress.utils.Util.currentBitmap = com.ralmebex.utils.Util.currentBitmap;
                ActivityUtil.sendUiHandlerMsg(ActivityUtil.UPDATE_SHOW_DRESSING);
            }
            
        }
        
    }
    
    /**
     * Rebuilds the shared head list: saved user heads and their parameters come from the user-head
     * database, then ReadSdCardDb merges them with the resource database into the male head list,
     * and both databases are closed if still open.
     */
    public void readDbHeadData()
    {
        // 读取db文件
        SQLiteDatabase db_userHead = SqliteDb.getInstance()
                                             .openDatabse_UserHead();
        DressingUserHeadResourceLoader userHeadResourceLoader = new DressingUserHeadResourceLoader(db_userHead,
                                                                                                   com.ralmebex.utils.Util.userName);
        ArrayList<UserHead> userHeads = userHeadResourceLoader.readUserHeadList();
        ArrayList<HeadResourceMessage> imageParameters = userHeadResourceLoader.readHeadMessage(userHeads);
        
        // The loader is destroyed once both reads are done, before the resource database is
        // opened.
        userHeadResourceLoader.destroy();
        
        SQLiteDatabase db_braraVik = SqliteDb.getInstance()
                                             .openDatabse_braraVikResouceList();
        ReadSdCardDb reader = new ReadSdCardDb(db_braraVik);
        
        Print.e(" 头像数量", "00 = ",
                Util.dressingRoomResource.getMaleRoleResource()
                                         .get_imageMessageList_Head()
                                         .size()
                        + "");
        // 男
        Util.dressingRoomResource.getMaleRoleResource()
                                 .set_imageMessageList_Head(reader.getSdCardDb(ReadSdCardDb.Type.Head,
                                                                               ReadSdCardDb.Gender.Male,
                                                                               imageParameters,
                                                                               userHeads));
        // 女
       
        Util.dressingRoomResource.getFemaleRoleResource()
                                 .set_imageMessageList_Head(Util.dressingRoomResource.getMaleRoleResource()
                                                                                     .get_imageMessageList_Head());
      
        Print.e(" 头像数量", "11 = ",
                Util.dressingRoomResource.getMaleRoleResource()
                                         .get_imageMessageList_Head()
                                         .size()
                        + "");
        // Each database is closed only if it was opened and is still open.
        if (db_userHead != null && db_userHead.isOpen())
        {
            db_userHead.close();
        }
        
        if (db_braraVik != null && db_braraVik.isOpen())
        {
            db_braraVik.close();
        }
    }
    
    /**
     * A finished download only releases the head maker; the bitmap argument is not used here.
     */
    @Override
    public void downLoadBitmapOk(Bitmap bitmap)
    {
        Print.e("group", "downLoadBitmapOk", " ok ");
        CartoonWo.getInstance().destory();
    }
    
    /**
     * On error the head maker is released; the exception and id are not used beyond the log line.
     */
    @Override
    public void error(Exception e, int id)
    {
        Print.e("group", "error", " ok ");
        CartoonWo.getInstance().destory();
    }
    
    /**
     * Releases the head maker's data, then shows the new head through comeInSims.
     */
    public void headCallBack()
    {
        CartoonWo.getInstance().destory(); // 释放改变图模数据
        comeInSims();
    }
    
    /**
     * 直接发送到SIMS 
     */
    public void comeInSims()
    {
        org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD = 1;
        org.braravik.dress.utils.Util.cartoonwo_avaterImageId = com.ralmebex.utils.Util.cartoonwo_avaterImageId;
        DressingRoomActivity.isCartoonwo = true;
        com.ralmebex.utils.Util.isCanSaveOther = true;
        com.ralmebex.utils.Util.SELECT_TYPE = 1;
        DressingRoomActivity.lastIsCartoonwo = DressingRoomActivity.isCartoonwo;
        Print.e("", " --Adjustposition--->", "-----isCartoonwo--- >"
                + DressingRoomActivity.isCartoonwo);
        // With no live instance only the flags are set; a later onCreate sees isCartoonwo true and
        // opens the dressing tab directly.
        if (instance != null)
        {
            instance.updataShowDressing();
        }
    }
    
    /**
     * 读取临时头像图片
     * 
     * @param url
     * @return
     */
    private Bitmap readTempBack(String url)
    {
        Bitmap bitmap = null;
        File fileFolder_ = new File(url);
        if (fileFolder_.exists())
        {
            try
            {
                File mFile = new File(url);
                FileInputStream fis = new FileInputStream(mFile);
                BufferedInputStream bis = new BufferedInputStream(fis, 8 * 1024);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 0;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inPurgeable = true;
                options.inInputShareable = true;
                
                try
                {
                    // Decoding goes through ImageDecoder with the ORIGINAL image type; the finally
                    // block closes the buffered stream, then the file stream, even if decoding
                    // throws.
                    bitmap = ImageDecoder.decode(bis, ResourceLoader.ImageType.ORIGINAL);
                }
                finally
                {
                    bis.close();
                    fis.close();
                }
                
                try
                {
                    // Waits 200 ms after decoding before returning; an interrupt is printed and
                    // the method still returns the bitmap.
                    Thread.sleep(200);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                
            }
            catch (IOException e)
            {
            }
            catch (Throwable e)
            {
                // Anything other than an IOException is rethrown to the caller.
                throw e;
            }
        }
        return bitmap;
    }

	/**
	 * Called by the dressing room when it hands back control: gender is stored, home is requested
	 * through the UI handler, and cartoon and save state are settled.
	 */
	@Override
	public void callBackListener(String gender) {
		Print.e("group", "callBack", " -----1--gender--" + gender);
		
		com.ralmebex.utils.Util.gender = gender;
		ActivityUtil.sendUiHandlerMsg(ActivityUtil.MESSAGE_SHOW_HOME);
		
		// A cartoon bitmap or flag in use is passed to ActivityUtil.recover, the flag goes back to
		// 0, and isHomeUpdata makes the next dressing visit refresh the head.
		if (com.ralmebex.utils.Util.currentBitmap != null
                || org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD == 1)
        {
            ActivityUtil.recover(com.ralmebex.utils.Util.currentBitmap);
            org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD = 0;
            isHomeUpdata = true;
        }
        // After a save, the head list is reloaded from the database and the save flags are
        // consumed.
        if (org.braravik.dress.utils.Util.headCanBeSaved
                || org.braravik.dress.utils.Util.headCanBeSaved2)
        {
            readDbHeadData(); // 数据库读取
            // Parsed as (headCanBeSaved || headCanBeSaved2 == true) ? true : false, which inside
            // this if always gives true.
            org.braravik.dress.utils.Util.headLastSaved = org.braravik.dress.utils.Util.headCanBeSaved
                    || org.braravik.dress.utils.Util.headCanBeSaved2 == true ? true
                    : false;
            org.braravik.dress.utils.Util.headCanBeSaved = false;
            org.braravik.dress.utils.Util.headCanBeSaved2 = false;
            Print.e(" 头像数量",
                    "sp = ",
                    SpeakRoomControl.getInstance()
                                    .dressingRoomResource
                                    .getMaleRoleResource()
                                    .get_imageMessageList_Head()
                                    .size()
                            + "");
            // The speak-room and dressing controllers both get the freshly loaded list, so all
            // three resources refer to one list object.
            SpeakRoomControl.getInstance().dressingRoomResource.getMaleRoleResource()
                                                               .set_imageMessageList_Head(Util.dressingRoomResource.getMaleRoleResource()
                                                                                                                   .get_imageMessageList_Head());
            FunctionDressingControler.getInstance().dressingRoomResource.getMaleRoleResource()
                                                                        .set_imageMessageList_Head(Util.dressingRoomResource.getMaleRoleResource()
                                                                                                                            .get_imageMessageList_Head());
            Print.e(" 头像数量",
                    "sp = ",
                    SpeakRoomControl.getInstance()
                                    .dressingRoomResource
                                    .getMaleRoleResource()
                                    .get_imageMessageList_Head()
                                    .size()
                            + "");
            
            // With at least one image in the speak list, head index 0 is selected in the speak
            // room and in the dress module's Util.
            if (ImageList.list.size() > 0)
            {
                SpeakRoomControl.getInstance().setHeadIndexUpdataShow(0);
                org.braravik.dress.utils.Util._RESOURCE_HEAD_INDEX = 0;
            }
            // Tells the UI handler that saving finished, after the list and indexes have been
            // updated.
            ActivityUtil.sendUiHandlerMsg(ActivityUtil.MESSAGE_WHAT_SAVAIMAGE_OK);
        }
	}
}
