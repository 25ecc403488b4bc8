/*
 * Robolectric tests start WXEntryActivity through AppHost with intents shaped like WeChat's, then
 * drive its views by id and check what the stub WXAPIFactory recorded in sentResps, plus toasts,
 * dialogs and the process state. Each test installs a fresh host into the shared field, and
 * endProcess runs after every test. The stored httpHead address must be written before the
 * activity starts, so the room reads the intended server. The third test notes the response count
 * after start, so responses recorded before then never affect its result.
 */
package com.ralmebex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.ralmebex.main.wxapi.WXEntryActivity;
import com.ralmebex.speakRoom.ImageList;
import com.ralmebex.utils.SharedPreferencesManager;
import com.ralmebex.utils.Util;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** WeChat asks the app for a picture (WXEntryActivity, the WeChat speak room) and gets one. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeChatJobTest {
    /**
     * Assigned by each test; stays null if AppHost.install throws before assignment.
     */
    private AppHost host;

    @After
    public void endProcess() throws Exception {
        // The null check keeps a failed install from turning into a second error here.
        if (host != null) host.endProcess();
    }

    /** WeChat's request as its SDK puts it in the intent (type 3 = GetMessageFromWX). */
    static Intent fromWeChat(String key, int value) {
        // These extras follow the stub's handleIntent: KEY_TYPE 3 goes to onReq, and KEY_ERRCODE
        // goes to onResp; the "tx27" transaction lets the answer be matched to the request.
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(key, value).putExtra(BaseReq.KEY_TRANSACTION, "tx27");
    }

    /** The WeChat room reads the server addresses an earlier run of the app stored (message 2067). */
    static void earlierRunStored(String httpHead) {
        // Must run before host.start, because the room reads the address when it opens.
        new SharedPreferencesManager(RuntimeEnvironment.getApplication()).setData("httpHead", httpHead);
    }

    @Test
    public void weChatGetsThePictureOfASentence() throws Exception {
        host = AppHost.install();
        // Needs the ralmebex.server system property; without it the address starts with "null".
        earlierRunStored(System.getProperty("ralmebex.server") + "/ResultManagerWebService.asmx");
        Activity entry = host.start(fromWeChat(BaseReq.KEY_TYPE, GetMessageFromWX.Req.TYPE));
        assertTrue(host.waitFor(() -> AppHost.find("ok_small_speak") != null, 10000));

        host.type("inputtext", "\u6211\u5f88\u5f00\u5fc3");
        host.click("ok_small_speak");
        // Waits up to 20 s for exactly one image in ImageList and for bh_default_back to
        // disappear.
        assertTrue("picture made", host.waitFor(() -> ImageList.list.size() == 1
                && AppHost.find("bh_default_back") == null, 20000));
        String[] layers = new File(Util.SPEAK_SDCARD_FOLDER).list();
        // File.list returns null when the folder does not exist, which fails this check just like
        // an empty folder.
        assertTrue("layers downloaded from the server", layers != null && layers.length > 0);
        host.click("bh_bg_send");

        // The stub's sendResp records only while wxAppSupportAPI > 0, and its starting value is
        // positive.
        assertEquals(1, WXAPIFactory.sentResps.size());
        GetMessageFromWX.Resp resp = (GetMessageFromWX.Resp) WXAPIFactory.sentResps.get(0);
        assertEquals("tx27", resp.transaction);
        byte[] png = resp.message.mediaObject.imageData;
        // The stub WXImageObject stores PNG bytes, so decoding them restores the sent bitmap.
        Bitmap sent = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(280, sent.getWidth());
        // 32 * 1024 = 32768 bytes is the upper bound on the thumbnail.
        assertTrue(resp.message.thumbData.length > 0 && resp.message.thumbData.length < 32 * 1024);
        assertTrue(entry.isFinishing());
        // ShadowProcess records the kill instead of ending the JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void responseIntentShowsItsToast() throws Exception {
        host = AppHost.install();
        // ERR_USER_CANCEL is -2, which takes the onResp path, not onReq.
        host.start(fromWeChat(BaseResp.KEY_ERRCODE, BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals("\u53d6\u6d88\u5206\u4eab", ShadowToast.getTextOfLatestToast());
        // A null top() means the entry activity finished and nothing else was opened.
        assertNull("finished", host.top());
    }

    @Test
    public void unreachableServerShowsTheErrorAndAnswersNothing() throws Exception {
        host = AppHost.install();
        // Port 1 on loopback gives a refused connection, which leads to the network error dialog.
        earlierRunStored("http://127.0.0.1:1/ResultManagerWebService.asmx");
        host.start(fromWeChat(BaseReq.KEY_TYPE, GetMessageFromWX.Req.TYPE));
        assertTrue(host.waitFor(() -> AppHost.find("ok_small_speak") != null, 10000));
        // Count taken here, so the comparison at the end looks only at answers sent after the
        // failed request.
        int answered = WXAPIFactory.sentResps.size();

        host.type("inputtext", "\u6211\u5f88\u5f00\u5fc3");
        host.click("ok_small_speak");
        assertTrue(host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("\u7f51\u7edc\u6ca1\u6709\u8fde\u63a5\u6216\u7f51\u901f\u592a\u6162\uff0c\u5230\u7f51\u901f\u597d\u7684\u5730\u65b9\u518d\u8bd5\u8bd5\uff01",
                shadowOf(dialog).getMessage().toString());
        // The send view is still found after the error.
        assertNotNull(AppHost.find("bh_bg_send"));
        assertEquals(answered, WXAPIFactory.sentResps.size());
    }
}
