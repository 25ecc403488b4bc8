/*
 * End-to-end Robolectric tests of the account features: e-mail, QQ and Sina sign-in, registration,
 * logout, Weibo binding, skins, help, feedback and the invite code. Each test calls start(), which
 * installs the app through AppHost, launches it and waits until the visitor account is signed and
 * the start-up loads have finished. The test then drives the screens by view id names, list rows
 * and dialog buttons. It checks the app's shared preferences, the static fields of Util and the
 * backend, which it queries over HTTP as another client would. The @After method ends the process
 * and deletes the app's folder so the next test starts from a fresh install.
 */
package com.ralmebex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.ralmebex.customwidget.CustomProgressBarView;
import com.ralmebex.speakRoom.SpeakRoomControl;
import com.ralmebex.sql.SqliteDb;
import com.ralmebex.utils.SharedPreferencesManager;
import com.ralmebex.utils.Util;
import com.ralmebex.utils.weibooauth.OAuthActivity;
import com.weibo.net.FriendshipsAPI;
import com.weibo.net.Weibo;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.time.Duration;
import org.braravik.cartoonwo.StartCartoonwo;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account (e-mail, QQ and Sina login, register, logout), binding, skins, help, feedback, invite code. */
@RunWith(AppTestRunner.class)
public class AccountJobsTest {
    /**
     * The installed app of the running test; it stays null until start() runs, which lets
     * uninstall() skip a test that failed before installing.
     */
    private AppHost host;
    /**
     * The app's own preferences manager, built on the application context after install so it
     * reads the same store the app writes.
     */
    private SharedPreferencesManager prefs;

    // ---- jobs

    @Test
    public void emailLoginFromSettingsAndFromTheMenusAccountSwitch() throws Exception {
        start();
        // The visitor name is read before signing in so the test can check that an e-mail login
        // leaves the visitor entry as it was.
        String visitor = prefs.getData("visitorUserName");
        // Both accounts are created directly on the backend with the lowercase hex SHA-512 of the
        // password, the same form the app sends, and their ids are taken from the replies.
        String id = serverRegister("ann@example.com", sha512("secret1"));
        String id2 = serverRegister("bob@example.com", sha512("secret2"));
        openLogin();
        emailLogin("ann@example.com", "secret1");
        assertEquals("ann@example.com", prefs.getData("userName"));
        assertEquals(id, prefs.getData("userId"));
        assertFalse(prefs.isSigned(prefs.VISITOR));
        assertEquals(visitor, prefs.getData("visitorUserName"));
        assertFalse(host.top() instanceof LoginActivty);
        assertEquals("注销", ((TextView) host.need("tv_loginOrCancel")).getText().toString());

        // Item id 2 of the home options menu must bring back the login screen and clear the LOGIN
        // flag before the second account signs in.
        menu(2);   // 切换账号
        assertTrue(host.top() instanceof LoginActivty);
        assertFalse(prefs.isSigned(prefs.LOGIN));
        emailLogin("bob@example.com", "secret2");
        // The static Util.userName must follow the account that signed in last, not only the
        // stored preference.
        assertEquals("bob@example.com", Util.userName);
        assertEquals(id2, prefs.getData("userId"));
    }

    @Test
    public void registerWithEmailAndPasswordSignsInTheNewAccount() throws Exception {
        start();
        openLogin();
        // Row 1 of the login screen's list opens the registration form.
        host.row(1);   // 注册
        assertTrue(host.top() instanceof RegisterActivity);
        register("new@example.com", "secret1", "secret1");
        // Registration answers on a background request, so the test polls for the LOGIN flag for
        // up to ten seconds.
        assertTrue(host.waitFor(() -> prefs.isSigned(prefs.LOGIN), 10000));
        assertTrue(serverUser("new@example.com").contains("<Password>" + sha512("secret1") + "</Password>"));
        assertEquals("new@example.com", prefs.getData("userName"));
        assertFalse(prefs.isSigned(prefs.VISITOR));
        assertFalse(host.top() instanceof RegisterActivity);
        assertEquals("注销", ((TextView) host.need("tv_loginOrCancel")).getText().toString());
    }

    @Test
    public void qqAndSinaLoginRegisterTheWeiboAccountAsUidQqAndUidSina() throws Exception {
        start();
        openLogin();
        host.row(2);   // 腾讯微博登录: the sign-in page in OAuthActivity redirects with the verifier
        assertTrue(host.waitFor(() -> host.top() instanceof OAuthActivity, 5000));
        // The page's client sees this redirect and takes the verifier from the query, as it would
        // after a real QQ sign-in.
        host.web("sim_web", "http://open.t.qq.com/cgi-bin/authorize?oauth_callback=x&verifycode=QQ4711");
        assertTrue(host.waitFor(() -> prefs.isSigned(prefs.LOGIN), 10000));
        // The app names a QQ account Weibo.USER_UID plus "_qq" and registers it on the backend
        // with the hash of "123456".
        String qq = Weibo.USER_UID + "_qq";
        assertEquals(qq, prefs.getData("userName"));
        assertTrue(serverUser(qq).contains("<Password>" + sha512("123456") + "</Password>"));
        assertNotNull(prefs.getTokenInfo("qq_login"));
        assertFalse(host.top() instanceof OAuthActivity);

        // The test logs out so that the Sina sign-in starts from the visitor and not from the QQ
        // account.
        logout();
        openLogin();
        host.row(3);   // 新浪微博登录
        // The uid typed into the Sina dialog must become the account name with "_sina" appended,
        // e.g. "5551234_sina".
        sinaSignIn("5551234");
        assertTrue(host.waitFor(() -> prefs.isSigned(prefs.LOGIN), 10000));
        assertEquals("5551234_sina", prefs.getData("userName"));
        assertTrue(serverUser("5551234_sina").contains("<UserId>" + prefs.getData("userId") + "</UserId>"));
        assertNotNull(prefs.getTokenInfo("sina_login"));
        assertFalse(host.top() instanceof LoginActivty);
    }

    @Test
    public void logoutInSettingsGoesBackToTheVisitor() throws Exception {
        start();
        // The visitor's name and id are saved before the login so the test can check that logout
        // restores them exactly.
        String visitor = prefs.getData("userName"), visitorId = prefs.getData("userId");
        serverRegister("cat@example.com", sha512("secret1"));
        openLogin();
        emailLogin("cat@example.com", "secret1");
        logout();
        assertFalse(prefs.isSigned(prefs.LOGIN));
        assertEquals(visitor, prefs.getData("userName"));
        assertEquals(visitorId, prefs.getData("userId"));
        // Util.inviteUserID must also go back to the visitor's id, not keep the e-mail account's
        // id.
        assertEquals(visitorId, Util.inviteUserID);
        assertEquals("登录", ((TextView) host.need("tv_loginOrCancel")).getText().toString());
    }

    @Test
    public void bindAndUnbindSinaQqAndRenrenShowInTheWeiboDialog() throws Exception {
        start();
        settings();
        // On a fresh install the binding dialog shows all three services with the unbound icon.
        host.click("bindLinearLayout");
        for (String icon : new String[] {"bind_sina_iamgeview", "bind_qq_iamgeview", "bind_renren_imageview"}) {
            assertEquals(R.drawable.un_bund, icon(icon));
        }
        host.click("bind_sina");
        // Binding asks for confirmation before the Sina dialog appears.
        confirm();
        sinaSignIn("777");
        // A Sina bind must both follow the account in FriendshipsAPI.followed and set the
        // isSinaFriend preference; the wait needs both.
        assertTrue(host.waitFor(() -> FriendshipsAPI.followed.contains("小人儿说") && prefs.isSigned("isSinaFriend"), 5000));
        assertTrue("the progress dialog (adding follow) goes", host.waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()), 5000));

        // The binding dialog closes after each bind, so it is opened again to read the icons.
        host.click("bindLinearLayout");
        assertEquals(R.drawable.has_bund, icon("bind_sina_iamgeview"));
        host.click("bind_qq");
        confirm();
        assertTrue(host.waitFor(() -> host.top() instanceof OAuthActivity, 5000));
        host.web("sim_web", "http://open.t.qq.com/cgi-bin/authorize?oauth_callback=x&verifycode=QQ0815");
        assertFalse(host.top() instanceof OAuthActivity);

        host.click("bindLinearLayout");
        assertEquals(R.drawable.has_bund, icon("bind_qq_iamgeview"));
        host.click("bind_renren");
        confirm();
        assertTrue(host.waitFor(() -> host.top() instanceof OAuthActivity, 5000));
        // The access token arrives in the fragment of the redirect; rr-42 must end up in the
        // stored Renren token.
        host.web("sim_web", "http://graph.renren.com/oauth/login_success.html#access_token=rr-42&expires_in=3600");
        assertFalse(host.top() instanceof OAuthActivity);

        host.click("bindLinearLayout");
        for (String icon : new String[] {"bind_sina_iamgeview", "bind_qq_iamgeview", "bind_renren_imageview"}) {
            assertEquals(R.drawable.has_bund, icon(icon));
        }
        assertEquals("rr-42", prefs.getRenrenTokenInfo());
        assertTrue(prefs.isSigned(prefs.VISITOR));   // binding does not sign in
        // Each unbind closes the dialog, so the loop confirms the prompt and then opens the dialog
        // again for the next row.
        for (String row : new String[] {"bind_sina", "bind_qq", "bind_renren"}) {
            host.click(row);
            confirm();   // 确定要取消...的绑定?
            host.click("bindLinearLayout");
        }
        for (String icon : new String[] {"bind_sina_iamgeview", "bind_qq_iamgeview", "bind_renren_imageview"}) {
            assertEquals(R.drawable.un_bund, icon(icon));
        }
    }

    @Test
    public void skinsChangeTheBackgroundTheTipColourAndTheStoredSkin() throws Exception {
        start();
        settings();
        // system_setup_layout opens the skin chooser.
        host.click("system_setup_layout");
        // The current background drawable is kept so the test can check by identity that the new
        // skin replaces it.
        Object before = GroupActivity_SIMS.instance.get_image_background().getBackground();
        host.click("btn_hawaii");
        // The Hawaii button selects skin 3, which must be held both in Util.skin_current and in
        // the skin database.
        assertEquals(3, Util.skin_current);
        assertEquals(3, storedSkin());
        assertNotSame(before, GroupActivity_SIMS.instance.get_image_background().getBackground());
        assertEquals(activityColor(R.color.mycolor2),
                SpeakRoomControl.getInstance().speakRoomUi.get_imageView_tip_word().getCurrentTextColor());
        // The test expects the selected skin's preview to hold its own bitmap and the unselected
        // previews to share a single bitmap object.
        assertNotSame(bitmap("image_hawaii"), bitmap("image_china_red"));
        assertSame(bitmap("image_china_red"), bitmap("image_europe_gray"));
        host.click("btn_cherry_pink");
        // Cherry pink is skin 1; afterwards Hawaii and China red are both unselected and so share
        // a bitmap.
        assertEquals(1, storedSkin());
        assertSame(bitmap("image_hawaii"), bitmap("image_china_red"));
        assertEquals(activityColor(R.color.mycolor1),
                SpeakRoomControl.getInstance().speakRoomUi.get_imageView_tip_word().getCurrentTextColor());
    }

    @Test
    public void makeAHeadCourseFromTheHeadPickerAndHelpFromSettings() throws Exception {
        start();
        host.click("bh_bg_cartoonwo_me");   // the head picker popup on the home tab
        host.click("makemeButton");
        assertTrue(host.top() instanceof MakeHeadCourseActivity);
        // The course pages show in a ScrollLayout.
        assertNotNull(AppHost.find("ScrollLayout"));
        host.click("marker_show");   // 不再提示
        // The don't-show-again marker sets CTW_SIGNED in the preferences.
        assertTrue(prefs.isSigned(prefs.CTW_SIGNED));
        host.click("startBtn");   // 开始制作
        assertTrue(host.top() instanceof StartCartoonwo);

        settings();
        host.click("help_layout");
        assertTrue(host.top() instanceof HelpActivity);
        // The help list has eight entries.
        assertEquals(8, ((ListView) host.need("ListView01")).getAdapter().getCount());
        host.back();
        assertFalse(host.top() instanceof HelpActivity);
    }

    @Test
    public void feedbackIsSentToTheServer() throws Exception {
        start();
        settings();
        // The backend's AddSuggestion count is read first because the backend runs once per JVM
        // and keeps its counts across tests.
        int sent = (Integer) AppHost.server("count", "AddSuggestion");
        host.click("suggest_Layout");
        host.type("divideEt", "more heads please");
        host.row(0);   // 发送意见
        assertEquals(sent + 1, AppHost.server("count", "AddSuggestion"));
        assertEquals("内容已提交,谢谢您的支持.", ShadowToast.getTextOfLatestToast());
        // The feedback dialog closes after a successful send.
        assertTrue(AppHost.find("divideEt") == null);

        host.click("suggest_Layout");   // an empty text is refused
        host.row(0);
        // The empty text must not reach the backend, so the count stays one above its start.
        assertEquals(sent + 1, AppHost.server("count", "AddSuggestion"));
        assertEquals("建议内容不能为空.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void inviteCodeFromTheMenuIsShownTwiceThenTheLimit() throws Exception {
        start();
        // The app allows two fetches; in each round the backend's GetInvite count must equal the
        // round number, so every round makes exactly one request.
        for (int i = 1; i <= 2; i++) {
            menu(4);   // 获取邀请码
            assertTrue(host.waitFor(() -> AppHost.find("invite_code") != null, 10000));
            TextView code = (TextView) AppHost.find("invite_code");
            assertTrue(code.getText().toString().matches("[0-9A-Z]{6}"));
            assertEquals(i, AppHost.server("count", "GetInvite"));
            // dialogtitleImage closes the invite dialog.
            host.click("dialogtitleImage");
            assertTrue(AppHost.find("invite_code") == null);
        }
        // The third request is refused with a toast; no invite dialog and no progress bar may be
        // left behind.
        menu(4);
        assertTrue(host.waitFor(() -> "邀请码只可以获取两次".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(AppHost.find("invite_code") == null);
        assertTrue(CustomProgressBarView.instance == null);
    }

    // ---- rules and error paths

    @Test
    public void registerChecksFormatLengthAndMatchAndReportsAnEmailInUse() throws Exception {
        start();
        // This address is registered beforehand so that registering it again hits the
        // address-in-use reply.
        serverRegister("used@example.com", sha512("whatever"));
        openLogin();
        host.row(1);
        // Each row holds the e-mail, the password, the repeated password and the toast the app
        // must show.
        String[][] refused = {
                {"not-an-email", "secret1", "secret1", "邮箱格式不正确,请重新输入"},
                {"a@example.com", "12345", "12345", "密码长度为6-14个字符,请重新输入"},
                {"a@example.com", "12345678901234567", "12345678901234567", "密码长度为6-14个字符,请重新输入"},
                {"a@example.com", "secret1", "secret2", "两次输入的密码不一致！"}};
        for (String[] r : refused) {
            register(r[0], r[1], r[2]);
            assertEquals(r[3], ShadowToast.getTextOfLatestToast());
            // The refused address must not be registered on the backend; code 1000 is the success
            // reply that serverRegister also requires.
            assertFalse(serverUser(r[0]).contains("<code>1000</code>"));
            // The app ignores a repeated tap for two seconds, so the clock is moved past that
            // guard before the next try.
            later(2000);
        }
        register("used@example.com", "secret1", "secret1");
        assertTrue(host.waitFor(() -> "该用户名已存在,请重新输入~~".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(prefs.isSigned(prefs.LOGIN));
        later(2000);
        register("a@example.com", "1234567890123456", "1234567890123456");   // 16 characters is the longest allowed
        assertTrue(host.waitFor(() -> prefs.isSigned(prefs.LOGIN), 10000));
        assertTrue(serverUser("a@example.com").contains(sha512("1234567890123456")));
    }

    @Test
    public void loginComparesTheHashIgnoringCaseAndReportsEachReply() throws Exception {
        start();
        // The hash is stored in uppercase, so the final login only succeeds because the app
        // compares the hashes without regard to case.
        serverRegister("eve@example.com", sha512("secret1").toUpperCase());
        openLogin();
        String[][] refused = {
                {"eve-at-example.com", "secret1", "邮箱格式不正确,请重新输入"},
                {"nobody@example.com", "secret1", "登录失败请重试~~"},
                {"eve@example.com", "secret2", "用户名或密码错误,请重新登陆~~"}};
        for (String[] r : refused) {
            // The toast is reset so the wait sees this round's toast and not one left by the
            // previous round.
            ShadowToast.reset();
            host.type("xrs_email_l", r[0]);
            host.type("xrs_password_l", r[1]);
            host.row(0);
            // A failed login must keep the visitor signed in and stay on the login screen.
            assertTrue(r[2], host.waitFor(() -> r[2].equals(ShadowToast.getTextOfLatestToast()), 10000));
            assertFalse(prefs.isSigned(prefs.LOGIN));
            assertTrue(prefs.isSigned(prefs.VISITOR));
            assertTrue(host.top() instanceof LoginActivty);
            later(2000);
        }
        emailLogin("eve@example.com", "secret1");
        assertEquals("eve@example.com", prefs.getData("userName"));
    }

    // ---- steps

    private void start() throws Exception {
        // install() starts the backend once per JVM, grants permissions, mounts the card and
        // returns a new host.
        host = AppHost.install();
        prefs = new SharedPreferencesManager(RuntimeEnvironment.getApplication());
        host.launch();
        // The app is ready when SpeakRoomControl exists, both load flags are set, the progress bar
        // is gone and the visitor is signed; the wait allows fifteen seconds.
        assertTrue(host.waitFor(() -> SpeakRoomControl.instance != null && Util.loadDataState && Util.downLoadWordState
                && CustomProgressBarView.instance == null && prefs.isSigned(prefs.VISITOR), 15000));
    }

    /** The next test starts from a fresh install; the Weibo stand-in forgets its follows. */
    @After
    public void uninstall() throws Exception {
        if (host == null) return;
        host.uninstall();
        // FriendshipsAPI.followed is static, so a follow from one test would otherwise still be
        // seen by the next.
        FriendshipsAPI.followed.clear();
    }

    private void settings() {
        // The settings tab in the bottom bar.
        host.click("bottom_setup");
    }

    private void openLogin() {
        settings();
        host.click("invite_code_layout");   // 登录, while a visitor
        assertTrue(host.top() instanceof LoginActivty);
    }

    private void emailLogin(String email, String password) {
        host.type("xrs_email_l", email);
        host.type("xrs_password_l", password);
        host.row(0);   // 登录
        // The LOGIN flag is polled, so a refused login fails the test here after ten seconds.
        assertTrue(host.waitFor(() -> prefs.isSigned(prefs.LOGIN), 10000));
    }

    /**
     * Unlike emailLogin this step does not wait, so callers can check the refusals themselves.
     */
    private void register(String email, String password, String again) {
        host.type("xrs_email_r", email);
        host.type("xrs_password_r", password);
        host.type("xrs_password_re", again);
        host.row(0);   // 注册
    }

    private void logout() {
        settings();
        host.click("invite_code_layout");   // 注销
        host.row(0);   // 确定
        assertTrue(host.waitFor(() -> prefs.isSigned(prefs.VISITOR), 10000));
    }

    /** Picks an item of the home screen's options menu as the app builds it. */
    private void menu(int id) {
        // The menu is built on the home activity itself, not on the front tab, and
        // onPrepareOptionsMenu is not called.
        Activity home = SIMSsaidActivity.getInstance();
        RoboMenu menu = new RoboMenu(home);
        assertTrue(home.onCreateOptionsMenu(menu));
        home.onOptionsItemSelected(menu.findItem(id));
        // settle() runs the posted work and follows any activity the chosen item starts.
        host.settle();
    }

    /** The Sina sign-in dialog (the SDK stand-in's page) takes the account. */
    private void sinaSignIn(String uid) {
        // The Sina dialog counts as shown once the latest dialog has the system edit field; the
        // wait allows five seconds.
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.edit) != null, 5000));
        Dialog sina = ShadowDialog.getLatestDialog();
        ((TextView) sina.findViewById(android.R.id.edit)).setText(uid);
        // button1 is the dialog's positive button, which submits the uid.
        sina.findViewById(android.R.id.button1).performClick();
        host.settle();
    }

    private void confirm() {
        // The latest alert dialog is the one prompting for confirmation, so this must run right
        // after the click that opened it.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    /** Lets the app's 2-second guards against repeated taps run out. */
    private void later(long ms) {
        // idleFor moves the main looper's clock forward and runs every post that comes due,
        // including the app's delayed resets.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        host.settle();
    }

    private int icon(String name) {
        // Yields the drawable resource the icon was built from, so it can be compared with
        // R.drawable ids.
        return shadowOf(((ImageView) host.need(name)).getDrawable()).getCreatedFromResId();
    }

    private Object bitmap(String name) {
        // Returns the Bitmap object itself, so the skin test compares previews by identity.
        return ((BitmapDrawable) ((ImageView) host.need(name)).getDrawable()).getBitmap();
    }

    private static int activityColor(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    private static int storedSkin() {
        // The skin is read from row _id 1 of skinList in the app's resource database, the copy
        // that survives a restart.
        SQLiteDatabase db = SqliteDb.getInstance().openDatabse_braraVikResouceList();
        try (Cursor c = db.rawQuery("select skin_current from skinList where _id = 1", null)) {
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        } finally {
            // The cursor is closed by try-with-resources before this finally closes the database.
            db.close();
        }
    }

    // ---- the backend, as another device or the operator sees it

    private static String serverRegister(String email, String hash) throws Exception {
        // The request is a registration coming from ANDROID, sent to the same address the app uses
        // (Util.httpClient).
        String reply = post(Util.httpClient + "/BraraVikRegister", "<request><Username>" + email + "</Username><Password>" + hash
                + "</Password><From>ANDROID</From><Email>" + email + "</Email></request>");
        assertTrue(reply, reply.contains("<code>1000</code>"));
        // Keeps only the text inside UserId; for example "<code>1000</code><UserId>42</UserId>"
        // becomes "42".
        return reply.replaceAll(".*<UserId>(.*)</UserId>.*", "$1");
    }

    private static String serverUser(String name) throws Exception {
        // Tests search this reply for the Password, UserId and code elements.
        return post(Util.httpClient + "/GetUserInfoByUserName", "<request><userName>" + name + "</userName></request>");
    }

    private static String post(String url, String xml) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        // The XML goes URL-encoded as the form field xmlString; writing a body makes
        // HttpURLConnection send a POST.
        c.getOutputStream().write(("xmlString=" + URLEncoder.encode(xml, "UTF-8")).getBytes("UTF-8"));
        // Reading the reply sends the request; a status that signals an error makes getInputStream
        // throw, which fails the test.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private static String sha512(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Each of the 64 digest bytes becomes two lowercase hex digits, 128 characters in all; a
        // byte of -1 prints as "ff".
        for (byte b : MessageDigest.getInstance("SHA-512").digest(text.getBytes("UTF-8"))) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
