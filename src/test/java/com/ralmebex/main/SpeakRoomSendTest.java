/*
 * Drives each row of the speak room's send menu and checks what reaches the matching target. The
 * targets are the site counter on the test server, the outgoing mail and MMS intents, WeChat
 * requests, and the posts recorded by the Sina, Renren and Tencent classes. Every test first says
 * a sentence so a picture exists; send() then opens the menu, waits for its eight rows and picks
 * one. The social services need binding first: bindNow() accepts the prompt, the sign-in is
 * completed, and the same row is sent again. The @After hook resets the WeChat API level changed
 * by weChatMissingOrTooOld before shutting the process down.
 */
package com.ralmebex.main;

import static com.ralmebex.main.SpeakRoomJobsTest.count;
import static com.ralmebex.main.SpeakRoomJobsTest.first;
import static com.ralmebex.main.SpeakRoomJobsTest.open;
import static com.ralmebex.main.SpeakRoomJobsTest.say;
import static com.ralmebex.main.SpeakRoomJobsTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.ralmebex.customwidget.CustomGridView;
import com.ralmebex.speakRoom.ImageList;
import com.ralmebex.utils.SharedPreferencesManager;
import com.ralmebex.utils.Util;
import com.ralmebex.utils.weibooauth.OAuthActivity;
import com.renren.api.connect.android.AsyncRenren;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.weibo.api.Friends_API;
import com.tencent.weibo.api.T_API;
import com.tencent.weibo.beans.OAuth;
import com.weibo.net.AsyncWeiboRunner;
import java.io.File;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The speak room's send menu, each item against its service stand-in. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpeakRoomSendTest {
    /** Rows of the send menu, in the order the app adds them. */
    static final int TENCENT = 0, WECHAT = 1, WECHAT_TIMELINE = 2, SINA = 3, RENREN = 4, SITE = 5, EMAIL = 6, MMS = 7;
    AppHost host;

    @After
    public void endProcess() throws InterruptedException {
        // weChatMissingOrTooOld lowers this shared static, so it is restored before the next test.
        WXAPIFactory.wxAppSupportAPI = 0x21020001;
        SpeakRoomJobsTest.endProcess(host);
    }

    void send(int item) {
        host.click("bh_bg_send");
        // Waits for a ListView with all eight rows, so the row constants line up with the menu.
        assertTrue(host.waitFor(() -> first(ListView.class) != null && first(ListView.class).getAdapter().getCount() == 8, 5000));
        host.row(item);
    }

    /** Answers the app's "not bound yet, bind now?" question with yes. */
    void bindNow() {
        // The prompt must begin with the not-yet-bound text before the positive button accepts it.
        assertTrue(((TextView) AppHost.windows().get(0).findViewById(android.R.id.message)).getText().toString().startsWith("您还没有绑定"));
        AppHost.windows().get(0).findViewById(android.R.id.button1).performClick();
        host.settle();
    }

    /** The outside sign-in page shown in the app's web view answers by going to the given address. */
    void signInPage(String redirect) {
        assertTrue(host.waitFor(() -> host.top() instanceof OAuthActivity, 5000));
        // host.web makes the web view with id sim_web go to the redirect, which carries the
        // sign-in result.
        host.web("sim_web", redirect);
    }

    String picturePath() {
        // The last picture's temppath is the file that the mail and MMS intents are expected to
        // attach.
        return (String) ImageList.list.getLast().get("temppath");
    }

    @Test
    public void sendToTheSiteMailMessagesAndWeChat() {
        host = open();
        say(host, "send me around");
        int shown = count("AddManShowXml");
        send(SITE);
        // The site row makes exactly one more AddManShowXml request.
        assertTrue(host.waitFor(() -> count("AddManShowXml") == shown + 1, 5000));
        assertTrue(host.waitFor(() -> "发布成功!".equals(ShadowToast.getTextOfLatestToast()), 3000));

        send(EMAIL);
        Intent mail = (Intent) host.external.get(host.external.size() - 1)[1];
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Mail and MMS go to fixed packages, each with the picture file as EXTRA_STREAM.
        assertEquals("com.android.email", mail.getComponent().getPackageName());
        assertEquals(Uri.fromFile(new File(picturePath())), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        send(MMS);
        Intent mms = (Intent) host.external.get(host.external.size() - 1)[1];
        assertEquals("com.android.mms", mms.getComponent().getPackageName());
        assertEquals(Uri.fromFile(new File(picturePath())), mms.getParcelableExtra(Intent.EXTRA_STREAM));

        int sent = WXAPIFactory.sentReqs.size();
        send(WECHAT);
        assertTrue(host.waitFor(() -> WXAPIFactory.sentReqs.size() == sent + 1, 3000));
        send(WECHAT_TIMELINE);
        assertTrue(host.waitFor(() -> WXAPIFactory.sentReqs.size() == sent + 2, 3000));
        // Requests are read back in send order: the chat share first, then the timeline share.
        SendMessageToWX.Req friend = (SendMessageToWX.Req) WXAPIFactory.sentReqs.get(sent);
        SendMessageToWX.Req timeline = (SendMessageToWX.Req) WXAPIFactory.sentReqs.get(sent + 1);
        assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, timeline.scene);
        // 32 * 1024 is 32768 bytes, the upper bound the thumbnail must stay under.
        assertTrue(friend.message.thumbData.length > 0 && friend.message.thumbData.length < 32 * 1024);
    }

    @Test
    public void weChatMissingOrTooOld() {
        host = open();
        say(host, "not on wechat");
        int sent = WXAPIFactory.sentReqs.size();
        WXAPIFactory.wxAppSupportAPI = 0x21020000;   // a WeChat without the timeline
        send(WECHAT_TIMELINE);
        assertEquals("当前微信版本不支持，请下载最新版微信", ShadowToast.getTextOfLatestToast());
        WXAPIFactory.wxAppSupportAPI = 0;   // no WeChat at all
        send(WECHAT);
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        // Neither refused send adds to WXAPIFactory.sentReqs.
        assertEquals(sent, WXAPIFactory.sentReqs.size());
    }

    @Test
    public void sendToSinaRenrenAndTencentAfterBinding() {
        host = open();
        say(host, "tell my friends");

        send(SINA);
        bindNow();
        View signIn = AppHost.windows().get(0);   // the Sina sign-in dialog of the SDK
        ((TextView) signIn.findViewById(android.R.id.edit)).setText("5551234");
        signIn.findViewById(android.R.id.button1).performClick();
        host.settle();
        int statuses = AsyncWeiboRunner.statuses.size();
        send(SINA);
        assertTrue(host.waitFor(() -> AsyncWeiboRunner.statuses.size() == statuses + 1, 5000));

        send(RENREN);
        bindNow();
        // Renren's redirect carries the access token and its lifetime in the URL fragment.
        signInPage("http://graph.renren.com/oauth/login_success.html#access_token=rr-token-1&expires_in=3600");
        int photos = AsyncRenren.photos.size();
        send(RENREN);
        assertTrue(host.waitFor(() -> AsyncRenren.photos.size() == photos + 1, 5000));

        send(TENCENT);
        bindNow();
        signInPage("http://open.t.qq.com/cgi-bin/authorize?callback&verifycode=QQ1234");
        // The stored qq token pair signs the follow calls below, made outside the app's screens.
        String[] token = new SharedPreferencesManager(RuntimeEnvironment.getApplication()).getTokenInfo("qq");
        OAuth account = new OAuth();
        account.setOauth_token(token[0]);
        account.setOauth_token_secret(token[1]);
        for (String name : new String[] {"amy", "bob", "cat"}) new Friends_API().add(account, "json", name, "");   // followed elsewhere
        int posts = T_API.posts.size();
        send(TENCENT);
        assertTrue(host.waitFor(() -> AppHost.find("friend_item_grid") != null, 5000));
        assertEquals(4, Util.intimatelist.size());   // the followed names, each once (the official account and three)
        assertEquals(4, Util.intimatelist.stream().map(f -> f.getName()).distinct().count());
        GridView friends = views(AppHost.windows().get(0), CustomGridView.class, new ArrayList<>()).get(0);   // the first page
        AppHost.layout(friends.getRootView());
        // Four cells are tapped, but only three can be selected; the fourth tap is refused with a
        // toast.
        for (int i = 0; i < 4; i++) friends.performItemClick(friends.getChildAt(i), i, i);
        assertEquals("最多可以选择三个好友", ShadowToast.getTextOfLatestToast());
        assertEquals(3, views(friends, View.class, new ArrayList<>()).stream()
                .filter(v -> v.getId() == AppHost.id("iv_friend_select") && v.getVisibility() == View.VISIBLE).count());
        host.click("itaSendButton");
        assertTrue(host.waitFor(() -> T_API.posts.size() == posts + 1, 5000));
        String post = T_API.posts.get(posts);
        // The three selected cells, the official account and the first two followed names, end the
        // post as @mentions.
        assertTrue(post, post.endsWith(" @xiaorenershuo @amy @bob"));
    }
}
