/*
 * Drives the speak room end to end through AppHost. Each test opens the app, acts on the UI by
 * view id, and then checks two things: the app's static state (ImageList.list, Util fields,
 * SpeakRoomControl.instance) and the per-method request counts that the test server reports. The
 * static helpers in the upper half are shared with SpeakRoomSendTest. open() blocks until the room
 * is loaded, say() submits a sentence and waits for a new picture object, and the @After hook
 * shuts the process down. Tests that seed the app's SQLite files do so between AppHost.install()
 * and open(), so the rows are there when the app launches.
 */
package com.ralmebex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import com.calnetec.call.CallBack;
import com.calnetec.call.CallBackListener;
import com.calnetec.mode.HttpData;
import com.calnetec.mode.ImageMessage;
import com.ralmebex.customwidget.CustomGridView;
import com.ralmebex.net.ManyThreadHttp;
import com.ralmebex.speak.SecondRequest;
import com.ralmebex.speakRoom.ImageList;
import com.ralmebex.speakRoom.SpeakRoomControl;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.SharedPreferencesManager;
import com.ralmebex.utils.Util;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The speak room as the app builds it on its home tab, against the stand-in backend. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpeakRoomJobsTest {
    /** Background colours of the stand-in server's Location layers. */
    static final int[] SERVER_BACKGROUNDS = {0xFFBFE3FF, 0xFFCFF2C6, 0xFFFFF1B8, 0xFFFFD6E5};
    AppHost host;

    @After
    public void endProcess() throws InterruptedException {
        endProcess(host);
    }

    /** The app ends with its process (AppHost.endProcess); the stand-in server makes pictures at once again. */
    static void endProcess(AppHost host) throws InterruptedException {
        // The download-worker test calls AppHost.install() without keeping the host, so it arrives
        // here with null and skips both the shutdown and the server reset.
        if (host == null) return;
        host.endProcess();
        // pollingGivesUpAfterTwentyRequests raises the server's "making" setting to 25, so it is
        // put back to 1 for whichever test runs next.
        AppHost.server("making", 1);
    }

    /**
     * Installs and launches the app, then waits up to 10 s for the room controller to exist and
     * Util.loadDataState to turn true. The extra 300 ms lets the first screen settle before any
     * input.
     */
    static AppHost open() {
        AppHost host;
        try {
            host = AppHost.install();
        } catch (Exception e) {
            // Install errors become AssertionError, so callers such as the test methods need no
            // throws clause.
            throw new AssertionError(e);
        }
        host.launch();
        assertTrue(host.waitFor(() -> SpeakRoomControl.instance != null && Util.loadDataState, 10000));
        host.pause(300);
        return host;
    }

    /**
     * Grid entries are maps, and callers compare them by identity. Returns null on an empty grid.
     */
    static HashMap<String, Object> lastPicture() {
        return ImageList.list.isEmpty() ? null : ImageList.list.getLast();
    }

    static Bitmap picture() {
        // Throws NullPointerException on an empty grid; every caller in this class reaches it only
        // after newPicture has seen a picture.
        return (Bitmap) lastPicture().get("bitmap");
    }

    /** Waits until the grid's last picture is a new one (added or replaced), and the room has settled. */
    static void newPicture(AppHost host, Object before) {
        // The test is by reference, so passing null accepts the first picture in an empty grid. An
        // edit that swaps the last map for a new one also counts, even though the list size stays
        // the same.
        assertTrue("a new picture in the grid", host.waitFor(() -> lastPicture() != null && lastPicture() != before, 10000));
        // The 1.2 s pause lets remaining room work finish before tests read counters, files or the
        // grid.
        host.pause(1200);
    }

    static void say(AppHost host, String sentence) {
        // The last picture is captured before typing, so an older entry cannot satisfy the wait in
        // newPicture.
        Object before = lastPicture();
        host.type("inputtext", sentence);
        host.click("ok_small_speak");
        newPicture(host, before);
    }

    static String text(String id) {
        return ((TextView) AppHost.find(id)).getText().toString();
    }

    /**
     * Counts requests the server recorded under the given method name; tests read it before and
     * after an action and compare the difference, never an absolute value.
     */
    static int count(String method) {
        return (Integer) AppHost.server("count", method);
    }

    /**
     * Pre-order depth-first walk, in which a view is added before its children, so the list
     * follows layout order. first() and the page and dot lookups depend on that order.
     */
    static <T extends View> List<T> views(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), type, out);
        }
        return out;
    }

    static <T extends View> T first(Class<T> type) {
        // Only window 0 is searched, the same window the tests read dialogs from; returns null
        // when no view matches.
        List<T> found = views(AppHost.windows().get(0), type, new ArrayList<>());
        return found.isEmpty() ? null : found.get(0);
    }

    /** Taps cell n of a grid shown on screen. */
    static void cell(AppHost host, GridView grid, int n) {
        // Layout is forced first so the grid has child views. The child index is the adapter
        // position minus the first visible position; for example, position 1 with first visible 0
        // is child 1.
        AppHost.layout(grid.getRootView());
        grid.performItemClick(grid.getChildAt(n - grid.getFirstVisiblePosition()), n, n);
        host.settle();
    }

    /** A photo of one colour, as a camera or the gallery gives it. */
    static File photo(int color) throws Exception {
        // 400×300 is large enough to contain the pixel (10, 200) that background() samples.
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = File.createTempFile("photo", ".png");
        try (FileOutputStream os = new FileOutputStream(f)) {
            // PNG is lossless, so the exact colour survives and can be compared with the int
            // passed in.
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return f;
    }

    /** One of the app's databases on the SD card, as an earlier run of the app left it. */
    static SQLiteDatabase database(String name) throws Exception {
        // The asset copy is made only when the file is missing, so rows written by an earlier call
        // or by the app stay in place.
        File f = new File(AppHost.sdcard(), "braravik/database/" + name);
        if (!f.exists()) {
            f.getParentFile().mkdirs();
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("database/" + name)) {
                Files.copy(in, f.toPath());
            }
        }
        // Flag 0 is SQLiteDatabase.OPEN_READWRITE. Callers close the handle themselves, before
        // open() or in a finally block.
        return SQLiteDatabase.openDatabase(f.getPath(), null, 0);
    }

    static int background(Bitmap picture) {
        // The tests treat this one fixed pixel as the picture's background colour.
        return picture.getPixel(10, 200);
    }

    static boolean serverBackground(int color) {
        for (int c : SERVER_BACKGROUNDS) if (c == color) return true;
        return false;
    }

    // ---- the jobs

    @Test
    public void sayAPicture() {
        host = open();
        // Counters are read after open(), so start-up requests are excluded from the differences
        // checked below.
        int said = count("AddResult"), polls = count("GetPhotoParameterListByResultId"), files = count("GET");
        say(host, "I am happy today");
        assertEquals(said + 1, count("AddResult"));
        assertTrue("polled again while the server was still making it", count("GetPhotoParameterListByResultId") >= polls + 2);
        assertTrue("the speech bubble and the new layers downloaded", count("GET") > files);
        // list() gives null when the folder is absent, which the null check below guards against.
        String[] kept = new File(Util.SPEAK_SDCARD_FOLDER).list();
        assertTrue("the .bshn layers kept on the card", kept != null && kept.length >= 4);
        GridView grid = (GridView) host.need("photo_gv");
        // The grid's adapter must show exactly one cell per ImageList entry.
        assertEquals(ImageList.list.size(), grid.getAdapter().getCount());
        SpeakRoomControl room = SpeakRoomControl.instance;
        // The face bitmap is taken from the male role when Util.gender is "male" and from the
        // female role otherwise.
        Bitmap head = "male".equals(Util.gender) ? room.dressingRoomResource.getMaleRoleResource().get_bitmap_Feature()
                : room.dressingRoomResource.getFemaleRoleResource().get_bitmap_Feature();
        assertNotNull("the head (face layer) is drawn", head);
    }

    @Test
    public void randomPictureWithoutText() {
        host = open();
        int said = count("AddResult");
        // An empty sentence sends no AddResult request, and the picture's background matches none
        // of the server's layer colours.
        say(host, "");
        assertEquals(said, count("AddResult"));
        assertFalse(serverBackground(background(picture())));
    }

    @Test
    public void voiceInputFillsTheSentenceAndSaysIt() {
        host = open();
        int said = count("AddResult");
        Object before = lastPicture();
        host.click("voice_btn");
        View speech = AppHost.windows().get(0);
        ((TextView) speech.findViewById(android.R.id.edit)).setText("你好吗？");
        speech.findViewById(android.R.id.button1).performClick();
        host.settle();
        // The trailing full-width question mark is dropped before the text reaches the input
        // field.
        assertEquals("你好吗", text("inputtext"));
        // The recognised sentence is said without any click on ok_small_speak.
        newPicture(host, before);
        assertEquals(said + 1, count("AddResult"));

        before = lastPicture();   // nothing heard: the recognizer ends with an error, nothing is said again
        host.click("voice_btn");
        AppHost.windows().get(0).findViewById(android.R.id.button1).performClick();
        host.pause(2000);
        assertEquals(said + 1, count("AddResult"));
        // Reference equality: the last grid entry is still the same map object.
        assertTrue(before == lastPicture());
    }

    @Test
    public void tipsOfTheDayThenTheRandomWordButton() {
        try {
            // The first install exists only so the tip can be posted to the server before the app
            // starts; open() then installs and launches on its own.
            host = AppHost.install();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Time now = new Time();
        now.setToNow();   // the device's date, as the app asks for it
        AppHost.server("postTip", now.format("%Y-%m-%d"), 0, 24, "tip of the day", "say it with a smile");
        host = open();
        // The tip's first text fills the input field, and its second text becomes the picture's
        // txt entry.
        assertEquals("tip of the day", text("inputtext"));
        host.click("ok_small_speak");
        newPicture(host, null);
        assertEquals("say it with a smile", lastPicture().get("txt"));
        assertEquals("", text("inputtext"));   // the tips ran out: the random-word button
        // A drag whose start and end points are equal acts as a tap on the view with id
        // "tip_word_".
        host.drag("tip_word_", 1, 1, 1, 1);   // a tap
        assertTrue(host.waitFor(() -> text("inputtext").length() > 0, 5000));
    }

    @Test
    public void photoBackgroundFromTheCameraAndTheGallery() throws Exception {
        host = open();
        host.click("bh_camera_background");
        // Row 0 of the chooser is the camera and row 1 the gallery.
        host.row(0);
        assertTrue(host.top() instanceof CameraActivity);
        // host.external holds the pending outside requests, with the Intent at index 1 of each
        // entry. Answering one removes it, so index 0 next holds the crop request.
        assertEquals("android.media.action.IMAGE_CAPTURE", ((Intent) host.external.get(0)[1]).getAction());
        // The same one-colour file answers the capture and then the crop, so the final background
        // is that colour.
        host.answer(photo(0xFF00AA00));
        assertEquals("com.android.camera.action.CROP", ((Intent) host.external.get(0)[1]).getAction());
        host.answer(photo(0xFF00AA00));
        newPicture(host, null);
        assertEquals(0xFF00AA00, background(picture()));
        // The chosen background is also kept as back.bshn under Util.TEMP_IAMGE.
        assertTrue(new File(Util.TEMP_IAMGE + "back.bshn").exists());

        Object before = lastPicture();
        host.click("bh_camera_background");
        host.row(1);
        assertEquals(Intent.ACTION_PICK, ((Intent) host.external.get(0)[1]).getAction());
        host.answer(photo(0xFF0000AA));
        host.answer(photo(0xFF0000AA));
        newPicture(host, before);
        assertEquals(1, ImageList.list.size());   // the picture's background was replaced
        assertEquals(0xFF0000AA, background(picture()));
    }

    @Test
    public void editMovesAndScalesThePerson() {
        host = open();
        say(host, "move me");
        Object before = lastPicture();
        host.click("bh_edit_image");
        // Dragging from (100,100) to (80,110) moves the person by (-20, +10). In Matrix.getValues,
        // index 2 is MTRANS_X and index 5 is MTRANS_Y.
        host.drag("photo_layout", 100, 100, 80, 110);
        host.click("finish");
        newPicture(host, before);
        float[] m = new float[9];
        Util.body_Martix.getValues(m);
        assertEquals(-20f, m[2], 0.01f);
        assertEquals(10f, m[5], 0.01f);
        // Finishing an edit replaces the picture instead of adding a second one.
        assertEquals(1, ImageList.list.size());

        before = lastPicture();
        host.click("bh_edit_image");
        host.pinch("photo_layout", 100, 100, 120, 60);   // two fingers brought to half their distance
        host.click("finish");
        newPicture(host, before);
        Util.body_Martix.getValues(m);
        // Index 0 is MSCALE_X; halving the distance between the fingers gives a scale of 0.5.
        assertEquals(0.5f, m[0], 0.01f);
    }

    @Test
    @Config(qualifiers = "w540dp-h960dp-mdpi")   // screen type 1: the editor shows its 280 composite at 320 pixels
    public void editMovesThePersonWithTheFingerWhereTheEditorIsShownLarger() throws Exception {
        host = open();
        say(host, "move me");
        Object before = lastPicture();
        host.click("bh_edit_image");
        host.shot(File.createTempFile("editor", ".png"));   // a frame drawn
        // The finger moves (-40, +20) on screen. Scaled by 280/320, that becomes (-35, 17.5) in
        // the composite, which is what the matrix translation must hold.
        host.drag("photo_layout", 100, 100, 60, 120);
        host.click("finish");
        newPicture(host, before);
        float[] m = new float[9];
        Util.body_Martix.getValues(m);
        assertEquals(-40 * 280f / 320, m[2], 0.01f);
        assertEquals(20 * 280f / 320, m[5], 0.01f);
    }

    @Test
    public void expressionPickerOnTheSecondPage() throws Exception {
        host = AppHost.install();
        SQLiteDatabase db = database("braraVikResouceList.sqlite");
        for (int i = 0; i < 10; i++) {   // more expressions than one page of 12 holds
            // Each copy takes the first Expression row with its resourceId suffixed by "_" and i,
            // so the ten new ids stay distinct.
            db.execSQL("insert into ResourceList(resourceId,type,gender,ageGroup,buttonImagePath,originalImagePath,storageType,resourceType)"
                    + " select resourceId||'_' || ?,type,gender,ageGroup,buttonImagePath,originalImagePath,storageType,resourceType"
                    + " from ResourceList where type='Expression' limit 1", new Object[] {i});
        }
        // Closed before open(), so the launched app reads all the inserted rows.
        db.close();
        host = open();
        say(host, "pick a face");
        Object before = lastPicture();
        host.click("bh_bg_experssion");
        List<View> dots = new ArrayList<>();
        // Page dots are found by id anywhere in window 0; two dots mean the expressions span two
        // pages.
        for (View v : views(AppHost.windows().get(0), View.class, new ArrayList<>())) {
            if (v.getId() == AppHost.id("pageflag_iv")) dots.add(v);
        }
        assertEquals(2, dots.size());
        dots.get(1).performClick();
        host.settle();
        List<CustomGridView> pages = views(AppHost.windows().get(0), CustomGridView.class, new ArrayList<>());
        // Because views() keeps layout order, pages.get(1) is the second page, the one just
        // switched to.
        cell(host, pages.get(1), 1);
        newPicture(host, before);
        assertEquals(13, Util._RESOURCE_EXPRESSION_INDEX);   // page 1 × 12 + cell 1
        // Choosing an expression replaces the picture rather than adding one.
        assertEquals(1, ImageList.list.size());
    }

    @Test
    public void headPickerChoosesAndDeletesAHead() throws Exception {
        host = AppHost.install();
        SQLiteDatabase db = database("braraVikUserHead.sqlite");   // a head the user saved earlier
        // Duplicates the first saved head as 'saved_1'. The next statement copies that head's
        // ImageParameter rows under the new id.
        db.execSQL("insert into UserHead(headId,gender,buttonImage,originalImage,type,uploadImageID,userId)"
                + " select 'saved_1',gender,buttonImage,originalImage,'1',uploadImageID,userId from UserHead order by _id limit 1");
        db.execSQL("insert into ImageParameter(photoId,type,content,gender,x,y,width,height,scale,fontType)"
                + " select 'saved_1',type,content,gender,x,y,width,height,scale,fontType from ImageParameter"
                + " where photoId=(select headId from UserHead order by _id limit 1)");
        db.close();
        host = open();
        say(host, "new head");
        ArrayList<ImageMessage> heads = SpeakRoomControl.instance.getDressingRoomResource().getMaleRoleResource().get_imageMessageList_Head();
        // The original head plus the seeded copy give two male heads.
        assertEquals(2, heads.size());
        Object before = lastPicture();
        host.click("bh_bg_cartoonwo_me");
        cell(host, (GridView) host.need("face_item_grid"), 1);
        newPicture(host, before);
        // Choosing cell 1 sets Util._RESOURCE_HEAD_INDEX and also stores "1" as a string under
        // headIndex in shared preferences.
        assertEquals(1, Util._RESOURCE_HEAD_INDEX);
        assertEquals("1", new SharedPreferencesManager(RuntimeEnvironment.getApplication()).getData("headIndex"));

        host.click("bh_bg_cartoonwo_me");
        GridView grid = (GridView) host.need("face_item_grid");
        AppHost.layout(grid.getRootView());
        // The long-click listener is called directly on cell 0, which holds the saved head,
        // instead of simulating a press.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        host.settle();
        host.row(0);   // yes, delete it
        // heads is the list object read earlier, so the removal shows up in it.
        assertEquals(1, heads.size());
        db = database("braraVikUserHead.sqlite");
        try (Cursor c = db.rawQuery("select isDel from UserHead where headId='saved_1'", null);
             Cursor p = db.rawQuery("select count(*) from ImageParameter where photoId='saved_1'", null)) {
            assertTrue(c.moveToFirst() && p.moveToFirst());
            // Deleting marks the UserHead row with isDel = 1 and keeps it, while its
            // ImageParameter rows are removed.
            assertEquals(1, c.getInt(0));
            assertEquals(0, p.getInt(0));
        } finally {
            db.close();
        }
    }

    @Test
    public void gridSelectCommentAndSaveToTheAlbum() {
        host = open();
        say(host, "one");
        say(host, "two");
        GridView grid = (GridView) host.need("photo_gv");
        // Clicking the first item's layout makes it the current image, and editing an image that
        // is not the last one is refused with a toast.
        grid.setSelection(0);
        AppHost.layout(grid.getRootView());
        grid.getChildAt(0).findViewById(AppHost.id("items_layout")).performClick();
        assertEquals(0, ImageList.index);
        assertFalse(Util.isLastImage);
        host.click("bh_edit_image");
        assertEquals("选中的图片不可编辑", ShadowToast.getTextOfLatestToast());

        grid.setSelection(1);
        grid.requestLayout();
        AppHost.layout(grid.getRootView());
        ((TextView) grid.getChildAt(1 - grid.getFirstVisiblePosition()).findViewById(AppHost.id("items_et"))).setText("nice one");
        assertEquals("nice one", lastPicture().get("txt"));

        grid.getChildAt(1 - grid.getFirstVisiblePosition()).findViewById(AppHost.id("items_layout")).performLongClick();
        host.settle();
        host.row(0);   // save it
        // After one save, Util.minImageFilePath holds exactly one file.
        String[] album = new File(Util.minImageFilePath).list();
        assertEquals(1, album.length);
        boolean scanned = false;
        // Any broadcast carrying ACTION_MEDIA_SCANNER_SCAN_FILE satisfies the check.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction());
        }
        assertTrue("the media scanner is asked to look", scanned);
    }

    // ---- rules and error paths

    @Test
    public void pollingGivesUpAfterTwentyRequests() {
        host = open();
        // A making setting of 25 is above the 20 polls the app makes, so the picture is never
        // ready and the app reports failure.
        AppHost.server("making", 25);
        int polls = count("GetPhotoParameterListByResultId");
        host.type("inputtext", "take your time");
        host.click("ok_small_speak");
        // Waits up to 20 s for an error dialog's message view to appear in window 0.
        assertTrue(host.waitFor(() -> AppHost.windows().get(0).findViewById(android.R.id.message) != null, 20000));
        assertEquals("制作失败!", closeError(host));
        host.pause(1000);
        assertEquals(20, count("GetPhotoParameterListByResultId") - polls);
        // The failed request adds nothing to the grid, which was still empty after open().
        assertNull(lastPicture());
    }

    @Test
    public void replyCodesOfThePolls() throws Exception {
        host = open();
        // SecondRequest is driven directly with hand-built replies. A requestCount of 200
        // afterwards means polling has stopped.
        SecondRequest poll = new SecondRequest("7", null);
        ArrayList<ImageMessage> layers = poll.secondParser(reply("<code>1000</code><layer><type>Body</type><content>b</content>"
                + "<imageURL>http://x/b.bshn</imageURL><x>1</x><y>2</y><width>3</width><height>4</height></layer>"));
        assertEquals(1, layers.size());
        assertEquals(200, poll.requestCount);   // done: no more polls
        // A 4000 code, an empty response and a 0 code each end polling with a null result.
        for (String failed : new String[] {"<code>4000</code>", "", "<code>0</code>"}) {
            poll = new SecondRequest("7", null);
            assertNull(failed, poll.secondParser(reply(failed)));
            assertEquals(failed, 200, poll.requestCount);
        }
        poll = new SecondRequest("7", null);
        poll.requestCount = 20;   // still making at the limit
        assertNull(poll.secondParser(reply("<code>2000</code>")));
        assertEquals(200, poll.requestCount);
        // Pending UI work runs first, so the failure dialog exists before closeError reads it.
        host.settle();
        assertEquals("制作失败!", closeError(host));
    }

    /** The error dialog's text; its button (退出) closes it and starts the main screen again. */
    static String closeError(AppHost host) {
        View dialog = AppHost.windows().get(0);
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.findViewById(android.R.id.button1).performClick();
        host.settle();
        // The last outside request recorded must be the intent that shows the main screen again.
        assertEquals(ActivityUtil.INTENT_SHOW_ACTIVITY_BraraVik, ((Intent) host.external.get(host.external.size() - 1)[1]).getAction());
        return message;
    }

    static BufferedInputStream reply(String inner) {
        // The fragments are ASCII, so the platform charset used by getBytes does not change the
        // bytes.
        return new BufferedInputStream(new ByteArrayInputStream(("<response>" + inner + "</response>").getBytes()));
    }

    @Test
    public void aMissingFileDoesNotStopTheNextDownloadOfItsWorker() throws Exception {
        AppHost.install();
        // The server's base address comes from the ralmebex.server system property.
        String base = System.getProperty("ralmebex.server");
        ManyThreadHttp downloads = new ManyThreadHttp().setNetType(ManyThreadHttp.NET_GPRS).start();   // one worker
        List<Integer> codes = new Vector<>();
        // The latch counts both outcomes, error or success, so the wait ends once both requests
        // are answered.
        CountDownLatch done = new CountDownLatch(2);
        String[] paths = {"/files/none.bshn", "/ServiceInfo/ServiceUrl_BraraVik_Android.xml"};
        for (int i = 0; i < 2; i++) {
            HttpData d = new HttpData();
            d.setId(9100 + i);
            d.setUrl(base + paths[i]);
            CallBack.getInstance().addCallListener(d.setCallBackListener(new CallBackListener() {
                public void error(Exception e, int code) { codes.add(code); done.countDown(); }
                // On success the callback removes its own request from the worker.
                public void callBack(HttpData h) { downloads.removeThreadData(h); codes.add(200); done.countDown(); }
            }));
            downloads.addThreadData(d);
        }
        assertTrue(done.await(20, TimeUnit.SECONDS));
        downloads.stop();
        // The Vector keeps callback order, so [404, 200] shows the single worker went on to the
        // second file after the missing one.
        assertEquals("the 404, then the next file", List.of(404, 200), codes);
    }

    @Test
    public void cachedLayersAreReused() {
        host = open();
        say(host, "same words twice");
        int files = count("GET");
        say(host, "same words twice");
        // The second identical sentence reuses the layers already on the card, and only the speech
        // bubble is fetched again.
        assertEquals("only the new speech bubble is downloaded", files + 1, count("GET"));
    }

    @Test
    public void offlineGivesARandomPictureWithTheWords() {
        host = open();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, saying something sends no AddResult, shows a toast, and builds a
        // picture whose background is none of the server's colours.
        shadowOf(cm).setActiveNetworkInfo(null);
        int said = count("AddResult");
        say(host, "no network here");
        assertEquals(said, count("AddResult"));
        assertEquals("建议连接到网络,获取更准确的图片。图片大小为10K,请放心吧。", ShadowToast.getTextOfLatestToast());
        assertFalse(serverBackground(background(picture())));
    }
}
