/*
 * Tests the app's shell end to end through AppHost: first-run visitor registration, the bottom
 * tabs, the course pager, the exit dialog, the service URL list, registration answers, tab checks
 * on the head, and a low-storage start. Each test calls install() before launch(). install() reads
 * the ralmebex.server property into server. Some tests point that property at a port nothing
 * answers on, or at their own HttpServer; endProcess() and the @After method put it back so later
 * tests reach the real backend. State is read from the "Search_SHP" preferences, the Util statics,
 * the SpeakRoomControl singleton, the backend's counter, and a database on the card.
 */
package com.ralmebex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.braravik.headdata.DressingRoomResource;
import com.calnetec.mode.ImageMessage;
import com.ralmebex.course.CourseNewActivity;
import com.ralmebex.customwidget.CustomProgressBarView;
import com.ralmebex.speakRoom.SpeakRoomControl;
import com.ralmebex.utils.UploadMSGService;
import com.ralmebex.utils.UsageStatistics;
import com.ralmebex.utils.Util;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import org.braravik.cartoonwoForPay.StartCartoonwoPay;
import org.braravik.dress.dressingRoom.DressingRoomActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Start into the speak room, the bottom tabs, the course pager, exit. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellJobsTest {
    private AppHost host;
    /**
     * The backend URL the property held at install time, restored whenever a test changes the
     * property.
     */
    private String server;

    // ---- jobs

    @Test
    public void firstRunRegistersAVisitorAndBuildsTheSpeakRoomALaterStartGoesStraightThere() throws Exception {
        install();
        // Read before the first launch, so the assertions can check exactly one new registration.
        int registered = registrations();
        launch();
        SharedPreferences p = prefs();
        assertTrue(p.getBoolean("visitor", false));
        String id = p.getString("userId", "");
        assertFalse(id.isEmpty());
        assertEquals(id, Util.inviteUserID);
        assertEquals(registered + 1, registrations());
        // The user-service URL from the server's list is stored under httpClient.
        assertEquals(server + "/UserinfoWebService.asmx", p.getString("httpClient", null));
        assertSpeakRoom();

        // After a restart the registration count is unchanged: a stored visitor does not register
        // again.
        restart();
        assertEquals(registered + 1, registrations());
        assertTrue(host.top() instanceof GroupActivity_SIMS);
        assertEquals(id, prefs().getString("userId", ""));
        assertSpeakRoom();
    }

    @Test
    public void bottomTabsHostHomeDressingRoomSettingsAndThePaidHead() throws Exception {
        start();
        host.click("bottom_dressing");
        // The dressing tab gets up to 10 s, because it builds the room before the save button
        // appears.
        assertTrue(host.waitFor(() -> AppHost.find("_save_button") != null, 10000));
        assertTrue(child() instanceof DressingRoomActivity);
        host.click("bottom_home");
        assertTrue(host.waitFor(() -> child() instanceof SIMSsaidActivity && AppHost.find("inputtext") != null, 5000));
        host.click("bottom_setup");
        assertTrue(child() instanceof SystemSetActivity);
        assertNotNull(AppHost.find("teacher_layout"));
        // The pay tab starts its own activity on top of the group; back returns to the group.
        host.click("bottom_payfee");
        assertTrue(host.top() instanceof StartCartoonwoPay);
        host.back();
        assertTrue(host.top() instanceof GroupActivity_SIMS);
    }

    @Test
    public void courseAfterAnOfflineFirstRunPagesWithDotsAndEndsIntoTheSpeakRoom() throws Exception {
        install();
        // A port that was free and is closed again, so the first launch's requests fail to
        // connect.
        System.setProperty("ralmebex.server", deadServer());
        launch();                                 // registration fails: a visitor without id, no course yet
        assertTrue(prefs().getBoolean("visitor", false));
        assertFalse(prefs().getBoolean("course_signed", false));
        assertNotNull(SpeakRoomControl.instance);
        // Restored before the second start, which must reach the backend and sign the course.
        System.setProperty("ralmebex.server", server);

        endProcess();
        host.launch();
        assertTrue(host.waitFor(() -> host.top() instanceof CourseNewActivity, 10000));
        assertTrue(prefs().getBoolean("course_signed", false));
        View pager = AppHost.find("ScrollLayout");
        // Laid out so the pager has a width; each fling below is half of it, to the left.
        AppHost.layout(pager.getRootView());
        assertDot(0);
        // Each fling advances one page, and only the dot for the current page is disabled.
        for (int page = 1; page < 5; page++) {
            host.fling("ScrollLayout", -pager.getWidth() / 2);
            assertDot(page);
        }
        // One more fling past page index 4 leaves the course for the group activity.
        host.fling("ScrollLayout", -pager.getWidth() / 2);     // past the last page
        assertTrue(host.top() instanceof GroupActivity_SIMS);
        assertTrue(host.waitFor(this::ready, 10000));
        assertSpeakRoom();

        host.click("bottom_setup");               // the course again, from settings
        host.click("teacher_layout");
        assertTrue(host.top() instanceof CourseNewActivity);
        host.back();
        assertTrue(child() instanceof SystemSetActivity);
    }

    @Test
    public void exitDialogSavesCountersRecordsLogoutStartsTheUploadAndEndsTheProcess() throws Exception {
        start();                                  // a fresh install records its login too
        assertTrue(host.waitFor(() -> logoutTimes().size() == 1, 5000));
        // Tap count before the setup tab is clicked; the exit must store it plus one.
        int taps = UsageStatistics.bottomSetButtonCount;
        host.click("bottom_setup");

        host.back();
        assertEquals("是否确定退出小人说?", ((TextView) host.need("dialogtitle")).getText().toString());
        // Cancel closes the dialog and leaves the process running; the second back reopens the
        // dialog, and row 0 exits.
        host.row(1);                              // 取消
        assertNull(AppHost.find("dialogtitle"));
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        host.back();
        host.row(0);                              // 退出

        // Counters are stored as strings in the preferences.
        assertEquals(String.valueOf(taps + 1), prefs().getString("bottomSetButtonCount", null));
        assertNotNull(logoutTimes().get(0));
        // The first service started must be the upload service.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadMSGService.class.getName(), service.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    // ---- rules and error paths

    @Test
    public void urlListIsStoredAndRestoredFromThePreferencesWhenTheRequestFails() throws Exception {
        start();
        String stored = prefs().getString("httpHead", null);
        // The URLs from the server's list are copied into the preferences on a successful start.
        assertEquals(server + "/ResultManagerWebService.asmx", stored);
        assertEquals(server + "/MessageInfoWebService.asmx", prefs().getString("notificationServerUrl", null));
        endProcess();
        // With the list request failing, the Util URLs are read back from the stored preferences.
        System.setProperty("ralmebex.server", deadServer());
        launch();
        assertEquals(stored, Util.httpHead);
        assertEquals(server + "/UserinfoWebService.asmx", Util.httpClient);
        assertEquals(server + "/MessageInfoWebService.asmx", Util.MessageInfoWebService);
    }

    @Test
    public void visitorRegistrationCodes() throws Exception {
        start();                                   // 1000: a new visitor
        String id = prefs().getString("userId", "");
        int registered = registrations();
        endProcess();
        // Clearing the preferences makes the app register again; the same userId coming back shows
        // the server recognised the device.
        prefs().edit().clear().commit();           // reinstalled: the server knows the device (500)
        launch();
        assertEquals(registered + 1, registrations());
        assertTrue(prefs().getBoolean("visitor", false));
        assertEquals(id, prefs().getString("userId", ""));
        assertSpeakRoom();

        endProcess();
        prefs().edit().clear().commit();
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Bound to loopback on a free port. Requests for paths ending in .xml get a service list
        // that names this server, taken from the Host header, as the user service; every other
        // request gets code 0000.
        failing.createContext("/", ex -> {             // answers the list with itself as user service, then 0000
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            byte[] b = (ex.getRequestURI().getPath().endsWith(".xml")
                    ? "<ServiceInfo><Service name=\"UserinfoWebServiceUrl\" url=\"" + base + "\"/></ServiceInfo>"
                    : "<response><code>0000</code></response>").getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        failing.start();
        // The finally block stops the server even when launch's wait assertion fails.
        try {
            System.setProperty("ralmebex.server", "http://127.0.0.1:" + failing.getAddress().getPort());
            launch();
        } finally {
            failing.stop(0);
        }
        assertEquals("邀请码输入有误,请重新输入~~", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("visitor", false));   // the next start registers again
        assertSpeakRoom();
    }

    @Test
    public void tabsKeepTheCodesChecksOnTheHead() throws Exception {
        start();
        // The app's own list: the changes below alter live app state, not a copy.
        List<ImageMessage> heads = SpeakRoomControl.instance.getDressingRoomResource().getMaleRoleResource()
                .get_imageMessageList_Head();
        ImageMessage head = heads.get(Util._RESOURCE_HEAD_INDEX);
        String type = head.getSaveType();
        // With save type 2 the dressing tab refuses with a toast and the home child stays.
        head.setSaveType("2");                      // a finished portrait
        host.click("bottom_dressing");
        assertEquals("该头像不用化妆", ShadowToast.getTextOfLatestToast());
        assertTrue(child() instanceof SIMSsaidActivity);
        // Restores the type and the flag so the next refusal comes from the list size alone.
        head.setSaveType(type);
        SpeakRoomControl.isCompleteHeadPortrait = false;

        while (heads.size() < 49) heads.add(head);  // the list is full
        host.click("bottom_payfee");
        assertEquals("头像已达上限，长按头像列表图标可删除。", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof GroupActivity_SIMS);
        // With the old toast cleared, the tab is clicked repeatedly for up to 5 s until a new
        // toast shows.
        ShadowToast.reset();                        // the dressing tab shows its toast at most every 2 s
        assertTrue(host.waitFor(() -> {
            host.click("bottom_dressing");
            return ShadowToast.getTextOfLatestToast() != null;
        }, 5000));
        assertEquals("头像已达上限，长按头像列表图标可删除。", ShadowToast.getTextOfLatestToast());
        assertTrue(child() instanceof SIMSsaidActivity);
    }

    @Test
    public void tooLittleRoomOnTheSdCardShowsTheTipWhichEndsTheApp() throws Exception {
        install();
        // With 4096-byte blocks, 512 available blocks are 2 MiB out of 4 MiB.
        ShadowStatFs.registerStats(AppHost.sdcard(), 1 << 10, 1 << 9, 1 << 9);   // 2 MiB free
        host.launch();
        assertEquals("SD卡可用空间不足", ((TextView) host.need("dialogtitle")).getText().toString());
        assertNull(AppHost.find("inputtext"));
        host.row(1);                                // either button ends the app
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    // ---- helpers

    private void start() throws Exception {
        install();
        launch();
    }

    private void install() throws Exception {
        // A fresh install each time; server is read after install, so it holds whatever value the
        // property has once the app is installed.
        host = AppHost.install();
        server = System.getProperty("ralmebex.server");
    }

    private void launch() {
        host.launch();
        // Polls ready() for up to 10 s; the test fails if the speak room does not come up.
        assertTrue(host.waitFor(this::ready, 10000));
    }

    /** The speak room is loaded (data and words) and the progress view is closed. */
    private boolean ready() {
        // All four must hold: the singleton exists, data and words are loaded, and the progress
        // view is gone.
        return SpeakRoomControl.instance != null && Util.loadDataState && Util.downLoadWordState
                && CustomProgressBarView.instance == null;
    }

    private void assertSpeakRoom() {
        assertTrue(child() instanceof SIMSsaidActivity);
        assertNotNull(AppHost.find("inputtext"));   // bh_speak in the home tab
        DressingRoomResource r = SpeakRoomControl.instance.getDressingRoomResource();   // the default head is on
        // The head bitmap of the role that matches Util.gender must be loaded.
        assertNotNull(("male".equals(Util.gender) ? r.getMaleRoleResource() : r.getFemaleRoleResource()).get_bitmap_Head());
        assertNull(CustomProgressBarView.instance);
    }

    /** The process ends (AppHost.endProcess); the server setting a test changed goes back. */
    private void endProcess() throws InterruptedException {
        host.endProcess();
        System.setProperty("ralmebex.server", server);
    }

    /** The next test starts from a fresh install. */
    @After
    public void uninstall() throws Exception {
        // Nothing to undo when the test never installed.
        if (host == null) return;
        host.uninstall();
        // Puts back the server a test may have pointed elsewhere.
        System.setProperty("ralmebex.server", server);
    }

    private void restart() throws InterruptedException {
        endProcess();
        launch();
    }

    private Activity child() {
        // The top activity must be an ActivityGroup, or the cast throws; this returns its current
        // child.
        return ((ActivityGroup) host.top()).getLocalActivityManager().getCurrentActivity();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Search_SHP", Context.MODE_PRIVATE);
    }

    private static int registrations() {
        // The backend's registration counter, read through AppHost as an Integer.
        return (Integer) AppHost.server("count", "BraraVikRegister");
    }

    private static String deadServer() throws Exception {
        // Closing the socket frees the port again before the URL is used.
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort();
        }
    }

    private static List<String> logoutTimes() {
        File db = new File(AppHost.sdcard(), "braravik/database/manboker_info.sqlite");
        List<String> times = new java.util.ArrayList<>();
        // An empty list until the database exists, so waitFor can poll before the login row is
        // written.
        if (!db.exists()) return times;
        SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Ordered by _id, so index 0 is the earliest login.
        try (Cursor c = d.rawQuery("SELECT logoutTime FROM loginInfo ORDER BY _id", null)) {
            while (c.moveToNext()) times.add(c.getString(0));
        } finally {
            d.close();
        }
        return times;
    }

    private void assertDot(int page) {
        ViewGroup dots = (ViewGroup) host.need("llayout_course");
        // Every dot except the one at the given page must be enabled.
        for (int i = 0; i < dots.getChildCount(); i++) assertEquals(i != page, dots.getChildAt(i).isEnabled());
    }

}
