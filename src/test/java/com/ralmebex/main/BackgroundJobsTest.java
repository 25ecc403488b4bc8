/*
 * Drives the app inside a Robolectric sandbox against a test server, then checks the daily alarm
 * and notification service, the customized-head download, the statistics upload on exit and the
 * crash upload. Tests reach the server in two ways: AppHost.server asks it for call counts and
 * sets its state, and post sends form requests to the URL in the ralmebex.server property.
 * started, cache, paidHead and fireAlarm set up each case; the assertions then read server
 * counters, database rows, files on the card, shadow notifications and killed-process records.
 * Server counts are read before acting and compared afterwards instead of against fixed numbers.
 */
package com.ralmebex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import com.ralmebex.downloadhead.DownloadCompletePortrait;
import com.ralmebex.downloadhead.DownloadHeadUtil;
import com.ralmebex.mode.ErrorInfo;
import com.ralmebex.notification.BackgroundNotificationService;
import com.ralmebex.sql.SqliteDb;
import com.ralmebex.utils.SharedPreferencesManager;
import com.ralmebex.utils.UploadMSGService;
import com.ralmebex.utils.Util;
import com.ralmebex.utils.crash.ErrorManager;
import com.ralmebex.utils.crash.UploadCrashInfo;
import com.ralmebex.utils.statistics.CollectStatistics;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/** The daily notification service, the customized-head download, the statistics and crash uploads. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundJobsTest {
    /**
     * JUnit builds a new instance for each test method, so these fields point at the sandbox
     * application of the running test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences the app writes; tests poll keys the app sets and plant values such as
     * the notification code and the image host.
     */
    private final SharedPreferencesManager prefs = new SharedPreferencesManager(app);
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Lets tests peek at the repeating alarm the receivers schedule and fire it without waiting a
     * day.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /** Starts the app and waits until it has its service addresses, a visitor id and its databases on the card. */
    private AppHost started() throws Exception {
        // The test fails unless the server URL, the visitor id and the resource database all
        // appear within the 20000 ms passed to waitFor.
        AppHost host = AppHost.install();
        host.launch();
        assertTrue(host.waitFor(() -> prefs.getData("notificationServerUrl") != null && prefs.getData("userId") != null
                && new File(Util.rootPath + "/database/braraVikResouceList.sqlite").exists(), 20000));
        return host;
    }

    /** Sends a broadcast as the system does: to the receivers of the manifest. */
    private void broadcast(AppHost host, Intent intent) {
        // Sent through the application context so the receivers declared in the manifest get it;
        // settle lets their work run before the caller inspects alarms.
        app.sendBroadcast(intent);
        host.settle();
    }

    /** Fires the daily alarm and starts the service its receiver asks for, as the system would. */
    private ServiceController<BackgroundNotificationService> fireAlarm(AppHost host) {
        // Needs an alarm to be scheduled already, so callers first send a broadcast that schedules
        // one; firing sends the alarm's pending intent to its receiver.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        host.settle();
        // Takes the oldest intent queued by a startService call; the assertion makes sure it names
        // the notification service before that service is built.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundNotificationService.class.getName(), service.getComponent().getClassName());
        // Started with id 1; callers pass ids 2 and 3 to the returned controller to stand for the
        // following days.
        return Robolectric.buildService(BackgroundNotificationService.class, service).create().startCommand(0, 1);
    }

    private static int count(String method) {
        // Counts are cumulative on the server, so a value is useful only as a difference from one
        // read earlier.
        return (Integer) AppHost.server("count", method);
    }

    private static int rows(SQLiteDatabase db, String sql, String... args) {
        // Only counts the rows; the caller owns the database and closes it.
        Cursor c = db.rawQuery(sql, args);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** A speak image cached as SpeakRoomControl caches it: a LocationResourceList row and its .bshn file. */
    private static File cache(String resourceId, String insertTime) throws Exception {
        // Named after the resource id with the .bshn suffix in the speak folder; mkdirs creates
        // that folder when it is not there yet.
        File file = new File(Util.SPEAK_SDCARD_FOLDER + resourceId + ".bshn");
        file.getParentFile().mkdirs();
        // An empty file is enough: the tests only check whether it still exists.
        new FileOutputStream(file).close();
        SQLiteDatabase db = SqliteDb.getInstance().openDatabse_braraVikResouceList();
        ContentValues cv = new ContentValues();
        cv.put("resourceId", resourceId);
        cv.put("type", "Location");
        cv.put("originalImagePath", file.getPath());
        // A null time leaves the column out of the insert; the sixty-day test passes a formatted
        // time instead.
        if (insertTime != null) cv.put("insertTime", insertTime);
        db.insert("LocationResourceList", null, cv);
        db.close();
        return file;
    }

    private static String post(String method, String field, String xml) throws Exception {
        // Base URL from the ralmebex.server property plus the method name as the path.
        HttpURLConnection h = (HttpURLConnection) new URL(System.getProperty("ralmebex.server") + "/" + method).openConnection();
        h.setDoOutput(true);
        // With output enabled, HttpURLConnection sends a POST whose body is one form field holding
        // the URL-encoded XML.
        h.getOutputStream().write((field + "=" + URLEncoder.encode(xml, "UTF-8")).getBytes("UTF-8"));
        // An error status makes getInputStream throw, which fails the calling test.
        return new String(h.getInputStream().readAllBytes(), "UTF-8");
    }

    /**
     * An order of this user paid and its head made by the operator; returns the head id the server gives. The device
     * has seen the server's message, so the service's ticker rewrites no preferences while the heads are fetched
     * (SharedPreferencesManager.getData answers null while another thread rewrites the file).
     */
    private String paidHead() throws Exception {
        // The stored code matches the server's current message, so the service sees nothing new to
        // show.
        prefs.setData("notificationCode", String.valueOf(AppHost.server("postMessage", "seen")));
        // A 60 by 80 single-colour PNG is the photo of the order.
        Bitmap photo = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(240, 200, 160));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // (?s) lets the pattern span line breaks; the reply is replaced by the text inside its
        // string element, the stored photo's URL. Without a match the whole reply comes back
        // unchanged.
        String url = post("CustomizePhotoUploadInterface", "xmlString",
                "<r><base64>" + Base64.getEncoder().encodeToString(png.toByteArray()) + "</base64></r>").replaceAll("(?s).*<string[^>]*>(.*)</string>.*", "$1");
        // The order belongs to the same prefixed user id the app uses; the order id is cut out of
        // the reply in the same way.
        String order = post("CreateOrder", "xmlStr", "<request><photoPath>" + url + "</photoPath><userID>BraraVik_"
                + prefs.getData("userId") + "</userID><gender>male</gender><phone>13800000000</phone></request>").replaceAll("(?s).*<orderID>(.*)</orderID>.*", "$1");
        // Status 11 is the state that makes the head available to the user, as the method comment
        // describes.
        post("UpdateStatus", "xmlStr", "<request><orderID>" + order + "</orderID><status>11</status></request>");
        // Head list from id 0, that is every head of the user; the id element of the reply is
        // returned.
        return post("GetCustomizeHeadToAndroid", "xmlString", "<request><userId>BraraVik_" + prefs.getData("userId")
                + "</userId><headID>0</headID></request>").replaceAll("(?s).*<id>(.*)</id>.*", "$1");
    }

    private static boolean headSaved(String id) {
        // Opens and closes the database on each call so it can be polled from waitFor while the
        // service writes.
        SQLiteDatabase db = SqliteDb.getInstance().openDatabse_UserHead();
        int n = rows(db, "select * from UserHead where headId = ? and type = 2", id);
        db.close();
        return n > 0;
    }

    @Test
    public void dailyAlarmStartsTheServiceWhichNotifiesBadgesAndRemovesStaleResources() throws Exception {
        // Two cached resources, of which the server retires only the first; its reply is the new
        // image version the app should store.
        AppHost host = started();
        File stale = cache("srv_Location_7", null);
        File kept = cache("srv_Location_8", null);
        Object version = AppHost.server("retireResources", (Object) new String[] {"srv_Location_7"});
        AppHost.server("postMessage", "Tomorrow's topic: rain");

        // Each of the three broadcasts must schedule the same alarm on its own.
        for (String action : new String[] {"android.intent.action.BOOT_COMPLETED", ConnectivityManager.CONNECTIVITY_ACTION,
                ReBroadcast.BACKGROUND_SERVICE_NOTIFICATION}) {
            // Clears alarms left by earlier broadcasts so the peek below sees only the one this
            // action scheduled.
            ShadowAlarmManager.reset();
            broadcast(host, new Intent(action));
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
            assertEquals(action, AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
            // One day: 24 × 60 × 60 × 1000 = 86,400,000 ms.
            assertEquals(24 * 60 * 60 * 1000L, alarm.getIntervalMs());
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(ReBroadcast.REPEAT_BROADCAST, fired.getAction());
            assertEquals(StartNotificationServiceBroadcast.class.getName(), fired.getComponent().getClassName());
        }
        // After the loop the scheduled alarm is the one from the last broadcast.
        fireAlarm(host);

        // One unseen message gives a badge count of "1".
        assertTrue(host.waitFor(() -> "1".equals(prefs.getData("updateIconNumber")), 10000));
        Notification shown = shadowOf(nm).getNotification(R.drawable.icon);
        assertEquals("Tomorrow's topic: rain", shown.tickerText.toString());
        // reduce keeps the last shortcut broadcast, which carries the current badge icon.
        Intent badge = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).reduce((a, b) -> b).get();
        assertNotNull(badge.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
        // The retired resource's file goes, while the one the server did not retire stays.
        assertTrue(host.waitFor(() -> !stale.exists(), 10000));
        assertTrue(kept.exists());
        SQLiteDatabase db = SqliteDb.getInstance().openDatabse_braraVikResouceList();
        assertEquals(0, rows(db, "select * from LocationResourceList where resourceId = ?", "srv_Location_7"));
        assertEquals(1, rows(db, "select * from LocationResourceList where resourceId = ?", "srv_Location_8"));
        // The stored version must be exactly the one the server returned when retiring.
        assertEquals(String.valueOf(version), SqliteDb.getInstance().readImageVerion(db));
        db.close();

        // launch runs on the same host, so the checks below see the state right after the app
        // opens.
        host.launch();   // opening the app clears the badge and the notification
        assertEquals("0", prefs.getData("updateIconNumber"));
        assertNull(shadowOf(nm).getNotification(R.drawable.icon));
    }

    @Test
    public void paidCustomizedHeadIsDownloadedWithIconAndExpressionsIntoTheHeadList() throws Exception {
        AppHost host = started();
        // The head exists on the server before the alarm fires, so the service's fetch finds it.
        String id = paidHead();
        broadcast(host, new Intent("android.intent.action.BOOT_COMPLETED"));
        fireAlarm(host);

        // The unzipped expressions are waited for because they come last in the head's download.
        assertTrue(host.waitFor(() -> new File(Util.UNZIP_EXPRESSIONS_FILE_PATH + "/" + id + "/smile.png").exists(), 15000));
        assertTrue(headSaved(id));
        // The image and its icon both have to be non-empty files under the portrait folder.
        assertTrue(new File(Util.COMPLETE_PORTRAIT_PATH + id + ".bshn").length() > 0);
        assertTrue(new File(Util.COMPLETE_PORTRAIT_PATH + id + "icon.bshn").length() > 0);
        assertTrue(host.waitFor(() -> shadowOf(nm).getNotification(R.drawable.icon) != null, 5000));
        // The ticker must equal the app's download-success text exactly.
        assertEquals("您定制的头像下载成功啦，立刻去体验吧", shadowOf(nm).getNotification(R.drawable.icon).tickerText.toString());

        // Reads the head rows through the running group activity's static instance.
        GroupActivity_SIMS.instance.readDbHeadData();   // as the app refreshes the head list (the next start reads the same)
        // The new head has to appear in the male role's list with its icon file as button image.
        assertTrue(com.calnetec.util.Util.dressingRoomResource.getMaleRoleResource().get_imageMessageList_Head().stream()
                .anyMatch(head -> id.equals(head.getuploadImageID()) && head.getButtonImagePath().endsWith(id + "icon.bshn")));
    }

    @Test
    public void headListEntryWithABlankIdDoesNotStopTheDownloadOfTheNextHead() throws Exception {
        AppHost host = started();
        // The same server reply that paidHead read is parsed here with the app's own parser.
        String id = paidHead();
        // the server's head list, with a copy of its entry whose id is blank in front
        ArrayList<ContentValues> list = DownloadHeadUtil.parseXML(new BufferedInputStream(new ByteArrayInputStream(post("GetCustomizeHeadToAndroid",
                "xmlString", "<request><userId>BraraVik_" + prefs.getData("userId") + "</userId><headID>0</headID></request>").getBytes("UTF-8"))), "UTF-8");
        // The copy shares every value with the real entry except the emptied id, and goes in front
        // so it is met first.
        ContentValues blank = new ContentValues(list.get(0));
        blank.put("uploadImageID", "");
        list.add(0, blank);
        // A service built apart from the alarm, so only this walk downloads the head.
        DownloadCompletePortrait portrait = new DownloadCompletePortrait(Robolectric.buildService(BackgroundNotificationService.class).create().get());
        // Points the static failed-id file at the per-user file the service uses.
        DownloadHeadUtil.save_download_failed_id_file_path = Util.rootPath + "/" + prefs.getData("userId") + "_head";
        ReflectionHelpers.setField(portrait, "valuesList", list);   // as the reply's callback in response() stores and walks it
        portrait.setDownLoadData(list);

        // The head after the blank entry is saved only if the walk carried on past it.
        assertTrue(host.waitFor(() -> headSaved(id), 15000));
    }

    @Test
    public void exitStartsTheUploadOfLoginsHeadsWordsAndImageParameters() throws Exception {
        AppHost host = started();
        // One login, one word and one head record go into the info database before the exit.
        CollectStatistics statistics = new CollectStatistics("BraraVik_Android");
        statistics.collectLoginInfo();
        statistics.collectWordInfo("it rains");
        statistics.collectHeadInfo(true);
        statistics.close();
        SQLiteDatabase saved = SqliteDb.getInstance().openDatabse_UserHead();
        ContentValues cv = new ContentValues();
        // The shipped default female head supplies the image paths, so the saved head can be
        // drawn.
        Cursor shipped = saved.rawQuery("select buttonImage, originalImage from UserHead where headId = 'default_female_1'", null);
        shipped.moveToFirst();
        cv.put("buttonImage", shipped.getString(0));   // a head saved by the user, drawn like the shipped one
        cv.put("originalImage", shipped.getString(1));
        shipped.close();
        cv.put("headId", "saved-1");
        cv.put("gender", "male");
        // isUpload 0 marks the head as not yet sent; its owner is the stored user name.
        cv.put("type", "1");
        cv.put("uploadImageID", "42");
        cv.put("isUpload", "0");
        cv.put("userId", prefs.getData("userName"));
        saved.insert("UserHead", null, cv);
        cv = new ContentValues();
        // One layer of the saved head; the upload sends the layers of heads not yet uploaded.
        cv.put("photoId", "saved-1");
        cv.put("type", "Hair");
        cv.put("content", "hair_3");
        cv.put("width", "70");
        cv.put("height", "100");
        saved.insert("ImageParameter", null, cv);
        saved.close();

        // All four counters are read before the exit so each later check is a difference.
        int logins = count("AddLogin"), words = count("AddWord"), heads = count("AddHead"), layers = count("AddImageParameter");
        host.back();   // the exit dialog; its first item exits
        host.row(0);
        // The dialog's exit item kills the process itself; clearing the record lets the wait below
        // see the service's own kill.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        ShadowProcess.clearKilledProcesses();
        // The same exit queued the upload service, which is started by hand as the system would.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UploadMSGService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(UploadMSGService.class, service).create().startCommand(0, 1);

        // the service ends the process once everything is settled
        assertTrue(host.waitFor(() -> ShadowProcess.wasKilled(android.os.Process.myPid()), 15000));
        // Each of the three kinds of record reached the server at least once more.
        assertTrue(host.waitFor(() -> count("AddLogin") > logins && count("AddWord") > words && count("AddHead") > heads, 5000));
        assertEquals(layers + 1, count("AddImageParameter"));   // the one layer of the one head not yet uploaded
        SQLiteDatabase info = SqliteDb.getInstance().openDatabse_Info();
        // Sent records are deleted; the sum of the three tables must fall to zero.
        assertTrue(host.waitFor(() -> rows(info, "select * from loginInfo") + rows(info, "select * from wordInfo")
                + rows(info, "select * from headInfo") == 0, 5000));
        info.close();
        saved = SqliteDb.getInstance().openDatabse_UserHead();
        // The saved head is marked uploaded once its row and layer are sent.
        assertEquals(1, rows(saved, "select * from UserHead where headId = 'saved-1' and isUpload = 1"));
        saved.close();
    }

    @Test
    public void withNoWordsPendingTheLoginAndHeadRecordsAreSentBeforeTheProcessEnds() throws Exception {
        // Only login and head records are pending, so the word upload has nothing to send.
        AppHost host = started();
        CollectStatistics statistics = new CollectStatistics("BraraVik_Android");
        statistics.collectLoginInfo();
        statistics.collectHeadInfo(true);
        statistics.close();
        SQLiteDatabase info = SqliteDb.getInstance().openDatabse_Info();
        assertEquals(0, rows(info, "select * from wordInfo"));   // and no head saved by the user waits (the shipped one is marked uploaded)
        int logins = count("AddLogin"), heads = count("AddHead");
        host.back();   // the exit dialog; its first item exits
        host.row(0);
        // Unlike the test above, the exit's kill record is cleared without checking it first.
        ShadowProcess.clearKilledProcesses();
        Robolectric.buildService(UploadMSGService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        // ending the process ends the uploads still queued, so it must come after both are done
        assertTrue(host.waitFor(() -> ShadowProcess.wasKilled(android.os.Process.myPid()), 15000));
        // Both tables are already empty when the kill is seen, so the kill came after both
        // uploads.
        assertEquals(0, rows(info, "select * from loginInfo") + rows(info, "select * from headInfo"));
        assertTrue(count("AddLogin") > logins && count("AddHead") > heads);
        info.close();
    }

    @Test
    public void crashRecordsAreStoredAndUploadedThreeAtATime() throws Exception {
        started();
        // Four records are stored, one more than a single upload sends.
        int crashes = count("AddCrash");
        ErrorManager errors = new ErrorManager();
        for (int i = 0; i < 4; i++) {
            ErrorInfo crash = new ErrorInfo();
            crash.setErrorTitle("NullPointerException " + i);
            crash.setErrorContent("java.lang.NullPointerException\n\tat Speak<init>");
            // A positive result is the row id of the inserted record.
            assertTrue(errors.insert(crash) > 0);
        }
        errors.close();

        SQLiteDatabase info = SqliteDb.getInstance().openDatabse_Info();
        // First upload: 3 sent, 4 − 3 = 1 row left; second upload: 1 more, so 4 in all and 4 − 4 =
        // 0 left.
        for (int sent : new int[] {3, 4}) {   // three records, then the fourth
            // A new uploader each round, with an empty map and a fixed device string.
            UploadCrashInfo upload = new UploadCrashInfo(new HashMap<String, String>(), app, "imei");
            upload.upload();
            upload.close();
            assertEquals(crashes + sent, count("AddCrash"));
            assertEquals(4 - sent, rows(info, "select * from errorInfo"));
        }
        info.close();
    }

    // ---- rules

    @Test
    public void cachedImagesOlderThanSixtyDaysAreDeleted() throws Exception {
        AppHost host = started();
        TimeZone zone = TimeZone.getDefault();
        // The default zone is JVM-wide, so it is restored in finally even when an assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));   // whole days: no daylight-saving hour in the span
        try {
            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // 61L keeps the product a long: 61 × 86,400,000 = 5,270,400,000, past the int range.
            File old = cache("srv_Body_1", time.format(new Date(System.currentTimeMillis() - 61L * 86400000)));
            // The boundary: sixty days old stays, sixty-one goes.
            File sixty = cache("srv_Body_2", time.format(new Date(System.currentTimeMillis() - 60L * 86400000)));
            broadcast(host, new Intent("android.intent.action.BOOT_COMPLETED"));
            fireAlarm(host);   // the cleanup runs inside the start command
            assertFalse(old.exists());
            assertTrue(sixty.exists());
        } finally {
            TimeZone.setDefault(zone);
        }

        SQLiteDatabase db = SqliteDb.getInstance().openDatabse_braraVikResouceList();
        assertEquals(0, rows(db, "select * from LocationResourceList where resourceId = 'srv_Body_1'"));
        assertEquals(1, rows(db, "select * from LocationResourceList where resourceId = 'srv_Body_2'"));
        db.close();
    }

    @Test
    public void messageIsShownOnlyWhenItsCodeChangesAndNoAlarmWithoutConnectivity() throws Exception {
        AppHost host = started();
        ShadowAlarmManager.reset();
        // Without connectivity no alarm may be scheduled at all.
        broadcast(host, new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        assertNull(alarms.peekNextScheduledAlarm());

        AppHost.server("postMessage", "first");
        broadcast(host, new Intent("android.intent.action.BOOT_COMPLETED"));
        ServiceController<BackgroundNotificationService> service = fireAlarm(host);
        assertTrue(host.waitFor(() -> shadowOf(nm).getNotification(R.drawable.icon) != null, 10000));
        // Cleared so the later checks see only notifications posted afterwards.
        nm.cancelAll();

        // The server is asked again, but within 1000 ms no notification follows for the unchanged
        // message.
        int asked = count("GetMessageByForm");
        service.startCommand(0, 2);   // the next day, the same message
        assertTrue(host.waitFor(() -> count("GetMessageByForm") > asked, 10000));
        assertFalse(host.waitFor(() -> shadowOf(nm).getNotification(R.drawable.icon) != null, 1000));

        AppHost.server("postMessage", "second");
        // A new message changes the code, so start id 3 shows it.
        service.startCommand(0, 3);
        assertTrue(host.waitFor(() -> shadowOf(nm).getNotification(R.drawable.icon) != null, 10000));
        assertEquals("second", shadowOf(nm).getNotification(R.drawable.icon).tickerText.toString());
    }

    @Test
    public void nothingIsSentOrMarkedWithoutNetwork() throws Exception {
        started();
        CollectStatistics statistics = new CollectStatistics("BraraVik_Android");
        statistics.collectWordInfo("offline words");
        statistics.close();
        SQLiteDatabase info = SqliteDb.getInstance().openDatabse_Info();
        int unsent = rows(info, "select * from wordInfo where isUpload = 0");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network for the service's check.
        shadowOf(cm).setActiveNetworkInfo(null);
        int sent = count("AddWord");
        ShadowProcess.clearKilledProcesses();
        Robolectric.buildService(UploadMSGService.class).create().startCommand(0, 1);

        // Asserted right after startCommand, so the kill happens inside the start command itself.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // Neither the server count nor the pending rows change.
        assertEquals(sent, count("AddWord"));
        assertTrue(unsent > 0);
        assertEquals(unsent, rows(info, "select * from wordInfo where isUpload = 0"));
        info.close();
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<String> failedHeads(File list) {
        // Reads the serialized list the downloads keep; any failure, including a missing file,
        // gives an empty list, so polling treats an absent file as no failures.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(list))) {
            return (ArrayList<String>) in.readObject();
        } catch (Exception e) {
            return new ArrayList<String>();
        }
    }

    @Test
    public void headWhoseImagesFailedIsRecordedAndFetchedAgainById() throws Exception {
        AppHost host = started();
        String id = paidHead();
        // an earlier download of this head failed ("insertTime*id", as the downloads record it)
        File list = new File(Util.rootPath + "/" + prefs.getData("userId") + "_head");
        ArrayList<String> failed = new ArrayList<String>();
        // The far-future insert time lets the test tell the old entry from the rewrite by its
        // prefix.
        failed.add("2099-01-01 00:00:00*" + id);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(list))) {
            out.writeObject(failed);
        }
        String imageHost = prefs.getData("CustomizeHeadURLHeader");
        // Nothing answers there, so every image request fails.
        prefs.setData("CustomizeHeadURLHeader", "http://127.0.0.1:1");   // the image host is down
        broadcast(host, new Intent("android.intent.action.BOOT_COMPLETED"));
        ServiceController<BackgroundNotificationService> service = fireAlarm(host);

        // fetched again by its id, failed again, recorded again with the server's insert time
        assertTrue(host.waitFor(() -> failedHeads(list).size() == 1 && !failedHeads(list).get(0).startsWith("2099"), 15000));
        assertTrue(failedHeads(list).get(0).endsWith("*" + id));
        assertFalse(headSaved(id));

        // With the image host restored, the next day's run downloads the head and empties the
        // list.
        prefs.setData("CustomizeHeadURLHeader", imageHost);
        service.startCommand(0, 2);   // the next day
        assertTrue(host.waitFor(() -> new File(Util.UNZIP_EXPRESSIONS_FILE_PATH + "/" + id + "/smile.png").exists(), 15000));
        assertTrue(headSaved(id));
        assertTrue(failedHeads(list).isEmpty());
    }

    @Test
    public void headWhoseImagesCannotBeWrittenIsRecordedAsFailedAndNotListed() throws Exception {
        AppHost host = started();
        String id = paidHead();
        // folders where the head's two image files should go: neither file can be written
        File image = new File(Util.COMPLETE_PORTRAIT_PATH + id + ".bshn"), icon = new File(Util.COMPLETE_PORTRAIT_PATH + id + "icon.bshn");
        image.mkdirs();
        icon.mkdirs();
        File list = new File(Util.rootPath + "/" + prefs.getData("userId") + "_head");
        ServiceController<BackgroundNotificationService> service = null;
        try {
            // Counts the server's GET requests before the alarm fires.
            int gets = count("GET");
            broadcast(host, new Intent("android.intent.action.BOOT_COMPLETED"));
            service = fireAlarm(host);

            // image, icon and expressions fetched by the walk, then again by the head's id at its end
            assertTrue(host.waitFor(() -> count("GET") >= gets + 6 && !failedHeads(list).isEmpty(), 15000));
            host.pause(1000);   // the second round's expressions unzipped: nothing of this head runs on
            assertFalse(headSaved(id));
            // Both images failed, yet the id appears once.
            assertEquals(1, failedHeads(list).size());   // both images failed: the head is recorded once
            assertTrue(failedHeads(list).get(0).endsWith("*" + id));
        } finally {
            // the user's head is fetched the next day, as the later tests' user (the same on the server) expects
            image.delete();
            icon.delete();
            if (service != null) service.startCommand(0, 2);
            host.waitFor(() -> headSaved(id), 15000);
            host.pause(1000);
        }
    }
}
