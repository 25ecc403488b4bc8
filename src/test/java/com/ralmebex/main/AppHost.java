package com.ralmebex.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import com.ralmebex.utils.Util;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of an installed app on a device, for the start (RunApp) and the tests: the manifest's permissions
 * granted, external storage mounted with free space, the app's data folder at /data/data/com.ralmebex.main, the
 * stand-in backend on a free local port (system property ralmebex.server), the device's clock (clockAtNow), and
 * the steps a user takes: click, long-click, type, pick a list item or a row, click a text, the options menu, swipe,
 * drag, pinch, back, answer a camera/gallery/crop request, wait. Activities that the app starts are built as the system
 * would; results go back to the caller when they finish. What the system does: another app's start of an activity, a
 * web page's redirect, the end of the process, the network going down, broadcasts, alarms and (where runServices is
 * set) the services the app starts.
 */
public final class AppHost {
    /** The stand-in backend (stubs/server/BackendServer.java, in the default package: reached by reflection). */
    private static Object server;
    /** The host of the app installed last: it takes the app's end of its own process (processEnded). */
    private static AppHost live;
    /** The app's own code, by its class names. */
    private static final String APP_CODE = "(com\\.ralmebex|com\\.calnetec|com\\.braravik|org\\.braravik)\\..*";
    private static Path sdcard;
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Activities started for a result outside the app (camera, gallery, crop, mail...): waiting for an answer. */
    public final List<Object[]> external = new ArrayList<>();
    private final java.util.Map<Activity, Activity> callers = new java.util.HashMap<>();
    /** Whether the services the app starts run as the system runs them (the start runner); tests run their own. */
    public boolean runServices;
    private final java.util.Map<String, ServiceController<? extends Service>> services = new java.util.LinkedHashMap<>();
    private int startId;
    private NetworkInfo network;

    /** Calls a public method of the stand-in backend started for this run (e.g. postMessage, count). */
    public static Object server(String method, Object... args) {
        for (java.lang.reflect.Method m : server.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                try {
                    return m.invoke(server, args);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no server method " + method);
    }

    /**
     * Sets the device's clock to the current date and time (the start runner does; the tests keep the host's clock).
     * The framework's clock (System.currentTimeMillis() in android classes) is the host's uptime, which starts at 1970.
     */
    public static void clockAtNow() {
        long behind = java.time.Instant.now().toEpochMilli() - SystemClock.uptimeMillis();
        if (behind > 0) ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(behind));
    }

    /** Installs the app on the host: call first in each test (inside the Robolectric runner). */
    public static AppHost install() throws Exception {
        if (server == null) {
            String given = System.getProperty("ralmebex.server");
            if (given == null || given.isEmpty()) {
                Class<?> c = Class.forName("BackendServer");
                server = c.getMethod("start", int.class).invoke(null, 0);
                System.setProperty("ralmebex.server", "http://127.0.0.1:" + server("port"));
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (pi.requestedPermissions != null) shadowOf(app).grantPermissions(pi.requestedPermissions);
        if (sdcard == null) sdcard = Files.createTempDirectory("sdcard");   // one card per JVM: the app keeps paths in statics
        ShadowEnvironment.setExternalStorageDirectory(sdcard);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(sdcard.toFile(), 1 << 20, 1 << 19, 1 << 19);
        Robolectric.setupContentProvider(MediaScanner.class, android.provider.MediaStore.AUTHORITY);
        Path data = Paths.get("/data/data/com.ralmebex.main");
        try {
            Files.createDirectories(data.getParent());
            Files.deleteIfExists(data);
            Files.createSymbolicLink(data, app.getDataDir().toPath());
        } catch (Exception e) {
            System.err.println("[host] no /data/data/com.ralmebex.main on this host: " + e);
        }
        live = new AppHost();
        return live;
    }

    /**
     * The app ends its own process (ShadowProcessEnd). Where none of its activities is left but finishing ones, what it
     * had queued on the main thread until then (its handlers' messages and its tasks) never runs; where one is still
     * shown, the system starts it again and the run goes on.
     */
    static void processEnded() {
        AppHost host = live;
        if (host == null) return;
        for (ActivityController<? extends Activity> ac : new ArrayList<>(host.stack)) if (!ac.get().isFinishing()) return;
        android.os.MessageQueue queue = Looper.getMainLooper().getQueue();
        List<Object[]> queued = new ArrayList<>();
        synchronized (queue) {
            for (android.os.Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                boolean handler = m.getTarget() != null && m.getTarget().getClass().getName().matches(APP_CODE);
                if (handler || m.getCallback() != null && m.getCallback().getClass().getName().matches(APP_CODE)) {
                    queued.add(new Object[] {m.getTarget(), handler ? null : m.getCallback()});
                }
            }
        }
        for (Object[] q : queued) {
            if (q[1] == null) ((android.os.Handler) q[0]).removeCallbacksAndMessages(null);
            else ((android.os.Handler) q[0]).removeCallbacks((Runnable) q[1]);
        }
    }

    /**
     * The device's media scanner (MediaStore "scan_file", which Android calls when an app of an old target SDK hands a
     * camera a file:// output): it answers with the file's own address, so the camera writes that file. It also gives
     * the file (_data) of a picture the gallery handed out by its content address.
     */
    public static class MediaScanner extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new File(arg)));
            return out;
        }
        /** The pictures the gallery has handed out, by their content id (1, 2, ...). */
        static final List<File> picked = new ArrayList<>();
        @Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) {
            long id = android.content.ContentUris.parseId(u);
            if (id < 1 || id > picked.size()) return null;
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {android.provider.MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {picked.get((int) id - 1).getPath()});
            return c;
        }
        @Override public String getType(android.net.Uri u) { return null; }
        @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    public static File sdcard() {
        return sdcard.toFile();
    }

    /** Starts the launcher as the system does and waits for the start to settle. */
    public Activity launch() {
        return start(new Intent(RuntimeEnvironment.getApplication(), GroupActivity_SIMS.class));
    }

    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> ac = Robolectric.buildActivity(c, intent);
            stack.add(ac);
            ac.setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        settle();
        return top();
    }

    /**
     * Ends the app as its process would end (a later launch in this JVM starts it anew): once its background work is
     * done (the main looper runs meanwhile), its activities are destroyed, the threads they leave end, the two
     * ActivityUtil handlers' pending posts are dropped and the statics a new process starts without are cleared.
     */
    public void endProcess() throws InterruptedException {
        end(true);
    }

    /**
     * The process ends as the system ends it, and the launcher starts again on the same install. The system stops the
     * threads still running then; here they can only be left behind.
     */
    public Activity restart() throws InterruptedException {
        end(false);
        external.clear();
        ShadowProcess.clearKilledProcesses();
        return launch();
    }

    private void end(boolean joinAll) throws InterruptedException {
        java.util.Set<Thread> left = new java.util.HashSet<>();
        waitFor(() -> appThread(left) == null, 10000);
        for (ServiceController<? extends Service> sc : services.values()) sc.destroy();
        services.clear();
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                stack.remove(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // an activity that never got that far, or a process that ended itself before its onDestroy
            }
        }
        for (Thread t = appThread(left); t != null; t = appThread(left)) {   // a thread may start the next one
            t.join(joinAll ? 10000 : 1000);
            if (t.isAlive() && joinAll) throw new AssertionError("the app's thread " + t.getName() + " does not end");
            if (t.isAlive()) left.add(t);
        }
        com.ralmebex.utils.ActivityUtil.getHandler().removeCallbacksAndMessages(null);
        org.braravik.dress.utils.ActivityUtil.getHandler().removeCallbacksAndMessages(null);
        com.calnetec.call.CallBack.getInstance().destory();
        com.calnetec.util.Util.dressingRoomResource = null;
        org.braravik.dress.dressingRoom.FunctionDressingControler.callBackListener = null;
        org.braravik.dress.utils.Util.isUpdateComplete = false;
        com.ralmebex.speakRoom.SpeakRoomControl.instance = null;
        com.ralmebex.customwidget.CustomProgressBarView.instance = null;
        com.ralmebex.speakRoom.ImageList.list.clear();
        com.ralmebex.speakRoom.ImageList.index = -2;
        com.ralmebex.main.wxapi.WXEntryActivity.isComeIn = false;
        LoginActivty.loginCall = null;
        Util.isLoginToBind = Util.loadDataState = Util.downLoadWordState = Util.isClickEpOrHead = false;
        Util.isLastImage = true;
        Util.inviteUserID = Util.userName = Util.httpHead = Util.httpClient = Util.MessageInfoWebService = "";
        Util.currentBitmap = Util.bufferBackGroundBitmap = null;
        Util._id = Util._LOG_BACKGROUND = 0;
    }

    /** Ends the app and removes its folder from the card: the next launch is a fresh install's. */
    public void uninstall() throws Exception {
        endProcess();
        File data = new File(sdcard(), "braravik");
        if (data.exists()) try (java.util.stream.Stream<Path> files = Files.walk(data.toPath())) {
            files.sorted(Collections.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }

    /** A live thread (not a timer's, nor one left) running the app's code, other than the caller and the start runner's. */
    private static Thread appThread(java.util.Set<Thread> left) {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey() == Thread.currentThread() || t.getKey().getName().startsWith("Timer") || left.contains(t.getKey())) continue;
            for (StackTraceElement f : t.getValue()) {
                if (f.getClassName().equals(AppMain.class.getName())) break;
                if (f.getClassName().matches(APP_CODE)) return t.getKey();
            }
        }
        return null;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs what is posted to the main looper, follows started activities and finished ones. */
    public void settle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!follow() && !(runServices && serve())) break;
        }
    }

    private boolean follow() {
        boolean moved = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a.isFinishing()) {
                ActivityController<? extends Activity> ac = stack.remove(i);
                ShadowActivity sa = shadowOf(a);
                Activity caller = callers.remove(a);
                Integer rc = (Integer) a.getIntent().getSerializableExtra("host.requestCode");
                if (caller != null && rc != null) deliver(caller, rc, sa.getResultCode(), sa.getResultIntent());
                ac.pause().stop().destroy();   // as the system does: onDestroy runs and its window goes away
                moved = true;
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) return moved;
        ShadowActivity.IntentForResult fr = shadowOf(app).peekNextStartedActivityForResult();
        if (fr != null && fr.intent == next) {
            shadowOf(app).getNextStartedActivityForResult();
            next.putExtra("host.requestCode", (Integer) fr.requestCode);
        }
        Activity caller = top();
        if (caller instanceof android.app.ActivityGroup) {
            Activity child = ((android.app.ActivityGroup) caller).getLocalActivityManager().getCurrentActivity();
            if (child != null) caller = child;
        }
        if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
            System.out.println("[host] started " + next.getComponent().getClassName());
            Class<? extends Activity> c;
            try {
                c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            ActivityController<? extends Activity> ac = Robolectric.buildActivity(c, next);
            stack.add(ac);
            callers.put(ac.get(), caller);
            ac.setup();
        } else {
            System.out.println("[host] outside request " + next);
            external.add(new Object[] {caller, next});
        }
        return true;
    }

    /** Runs the services the app starts and stops as the system does: created once, started, destroyed when stopped. */
    private boolean serve() {
        Application app = RuntimeEnvironment.getApplication();
        boolean moved = false;
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            String name = i.getComponent().getClassName();
            System.out.println("[run] service started " + name);
            ServiceController<? extends Service> sc = services.get(name);
            if (sc == null) {
                try {
                    sc = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                services.put(name, sc);
            }
            sc.withIntent(i).startCommand(0, ++startId);
            moved = true;
        }
        for (Intent i = shadowOf(app).getNextStoppedService(); i != null; i = shadowOf(app).getNextStoppedService()) {
            ServiceController<? extends Service> sc = services.remove(i.getComponent().getClassName());
            if (sc != null) sc.destroy();
            moved = true;
        }
        for (java.util.Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> sc = it.next();
            if (shadowOf(sc.get()).isStoppedBySelf()) {
                it.remove();
                sc.destroy();
                moved = true;
            }
        }
        return moved;
    }

    /** Gives a result to the activity that asked for it (a hosted child gets it through its group). */
    static void deliver(Activity caller, int requestCode, int resultCode, Intent data) {
        if (caller.getParent() == null) shadowOf(caller).internalCallDispatchActivityResult(null, requestCode, resultCode, data);
        else shadowOf(caller.getParent()).internalCallDispatchActivityResult(
                (String) ReflectionHelpers.getField(caller, "mEmbeddedID"), requestCode, resultCode, data);
    }

    /** Waits until the condition holds, running the main looper while background requests finish. */
    public boolean waitFor(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            settle();
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return false;
            }
            // the main looper's clock moves with real time, so delayed posts come due
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
        }
    }

    public void pause(long ms) {
        waitFor(() -> false, ms);
    }

    /** The root views of every open window, topmost first (dialogs and popups above their activity). */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        Object wmg = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(AppHost.class.getClassLoader(),
                "android.view.WindowManagerGlobal"), "getInstance");
        List<View> views = new ArrayList<>((List<View>) ReflectionHelpers.getField(wmg, "mViews"));
        Collections.reverse(views);
        List<View> shown = new ArrayList<>();
        for (View v : views) if (v.isAttachedToWindow() && v.getVisibility() == View.VISIBLE) shown.add(v);
        return shown;
    }

    /** The id of an app view by its name, or of a system view as android:NAME. */
    public static int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        int id = name.startsWith("android:") ? app.getResources().getIdentifier(name.substring(8), "id", "android")
                : app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) throw new AssertionError("no id " + name);
        return id;
    }

    /**
     * The shown view with this id name, looked up in every window, topmost first; in a window, one that shows on the
     * screen comes before one on a page scrolled off it (a pager's other pages).
     */
    public static View find(String name) {
        int id = id(name);
        for (View w : windows()) {
            List<View> found = new ArrayList<>();
            findShown(w, id, found);
            View v = onScreen(found);
            if (v != null) return v;
        }
        return null;
    }

    /** The views with this id, each before its children, the last child first. */
    private static void findShown(View v, int id, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) findShown(g.getChildAt(i), id, found);
        }
    }

    /** The first of these views that shows on the screen, else the first. */
    private static <T extends View> T onScreen(List<T> views) {
        for (T v : views) if (v.getWidth() > 0 && v.getHeight() > 0 && v.getGlobalVisibleRect(new android.graphics.Rect())) return v;
        return views.isEmpty() ? null : views.get(0);
    }

    /** The visible views of this type in the tree, in drawing order. */
    static <T extends View> List<T> shown(View v, Class<T> type, List<T> out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) shown(((ViewGroup) v).getChildAt(i), type, out);
        }
        return out;
    }


    public View need(String name) {
        View v = find(name);
        if (v == null) throw new AssertionError("no shown view " + name);
        return v;
    }

    public void click(String name) {
        need(name).performClick();
        settle();
    }

    /** A finger put down on the view and held until its long press fires; it stays down until up(). */
    public void longClick(String name) {
        View v = need(name);
        layout(v.getRootView());
        long t = SystemClock.uptimeMillis();
        touch(v, t, t, MotionEvent.ACTION_DOWN, new float[] {v.getWidth() / 2f, v.getHeight() / 2f});
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
        settle();
    }

    public void type(String name, String text) {
        ((TextView) need(name)).setText(text);
        settle();
    }

    /** Clicks item n of a list, grid or gallery. */
    public void item(String name, int n) {
        clickItem((AdapterView<?>) need(name), n);
    }

    private void clickItem(AdapterView<?> list, int n) {
        layout(list.getRootView());
        list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
        settle();
    }

    /** Long-clicks item n of a list, grid or gallery. */
    public void longItem(String name, int n) {
        AdapterView<?> list = (AdapterView<?>) need(name);
        layout(list.getRootView());
        View cell = list.getChildAt(n - list.getFirstVisiblePosition());
        AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
        if (l != null) l.onItemLongClick(list, cell, n, list.getAdapter().getItemId(n));
        else cell.performLongClick();
        settle();
    }

    /** Clicks row n of the list in the topmost window that has one (the app's dialog lists have no id). */
    public void row(int n) {
        List<AdapterView> lists = new ArrayList<>();
        for (View w : windows()) if (lists.isEmpty()) shown(w, AdapterView.class, lists);
        if (lists.isEmpty()) throw new AssertionError("no list in any window");
        clickItem(lists.get(0), n);
    }

    /** Clicks the shown view whose text is this label, topmost window first (a list row through its list). */
    public void text(String label) {
        for (View w : windows()) {
            layout(w);
            List<TextView> found = shown(w, TextView.class, new ArrayList<>());
            found.removeIf(t -> !label.equals(t.getText().toString()));
            if (!found.isEmpty()) {
                View v = onScreen(found);   // the view that takes the tap: the text or a clickable parent, else its row in a list
                while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
                if (!v.isClickable() && v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    clickItem(list, list.getPositionForView(v));
                    return;
                }
                v.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no shown text " + label);
    }

    /** The activity in front: the tab activity hosted in the tab group. */
    public Activity front() {
        Activity a = top();
        if (a instanceof android.app.ActivityGroup) {
            Activity child = ((android.app.ActivityGroup) a).getLocalActivityManager().getCurrentActivity();
            if (child != null) return child;
        }
        return a;
    }

    /** Opens the options menu of the activity in front (its items are printed) and chooses the item with this id. */
    public void menu(int itemId) {
        Activity a = front();
        RoboMenu menu = new RoboMenu(a);
        if (!a.onCreateOptionsMenu(menu) || !a.onPrepareOptionsMenu(menu)) throw new AssertionError("no options menu in " + a);
        for (int i = 0; i < menu.size(); i++) System.out.println("[run] menu " + menu.getItem(i).getItemId() + " " + menu.getItem(i).getTitle());
        if (menu.findItem(itemId) == null) throw new AssertionError("no menu item " + itemId);
        a.onOptionsItemSelected(menu.findItem(itemId));
        settle();
    }

    private static void touch(View v, long down, long at, int action, float[]... fingers) {
        MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[fingers.length];
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[fingers.length];
        for (int i = 0; i < fingers.length; i++) {
            p[i] = new MotionEvent.PointerProperties();
            p[i].id = i;
            p[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            c[i] = new MotionEvent.PointerCoords();
            c[i].x = fingers[i][0];
            c[i].y = fingers[i][1];
            c[i].pressure = c[i].size = 1;
        }
        MotionEvent e = MotionEvent.obtain(down, at, action, fingers.length, p, c, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** One finger down at x1,y1, moved to x2,y2 in five steps, lifted (view coordinates). */
    public void drag(String name, float x1, float y1, float x2, float y2) {
        View v = need(name);
        layout(v.getRootView());
        long t = SystemClock.uptimeMillis();
        touch(v, t, t, MotionEvent.ACTION_DOWN, new float[] {x1, y1});
        for (int i = 1; i <= 5; i++) touch(v, t, t + 10 * i, MotionEvent.ACTION_MOVE, new float[] {x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5});
        touch(v, t, t + 60, MotionEvent.ACTION_UP, new float[] {x2, y2});
        settle();
    }

    /** A quick horizontal swipe of dx pixels across the middle of the view. */
    public void fling(String name, int dx) {
        View v = need(name);
        layout(v.getRootView());
        float x = v.getWidth() / 2f - dx / 2f, y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(v, t, t, MotionEvent.ACTION_DOWN, new float[] {x, y});
        touch(v, t, t + 10, MotionEvent.ACTION_MOVE, new float[] {x + dx / 2f, y});
        touch(v, t, t + 20, MotionEvent.ACTION_UP, new float[] {x + dx, y});
        settle();
    }

    /** Two fingers on a line through cx,cy, spread from distance d1 to d2 in five steps, lifted. */
    public void pinch(String name, float cx, float cy, float d1, float d2) {
        View v = need(name);
        layout(v.getRootView());
        long t = SystemClock.uptimeMillis();
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(v, t, t, MotionEvent.ACTION_DOWN, new float[] {cx - d1 / 2, cy});
        touch(v, t, t + 10, MotionEvent.ACTION_POINTER_DOWN | second, new float[] {cx - d1 / 2, cy}, new float[] {cx + d1 / 2, cy});
        for (int i = 1; i <= 5; i++) {
            float d = d1 + (d2 - d1) * i / 5;
            touch(v, t, t + 10 + 10 * i, MotionEvent.ACTION_MOVE, new float[] {cx - d / 2, cy}, new float[] {cx + d / 2, cy});
        }
        touch(v, t, t + 70, MotionEvent.ACTION_POINTER_UP | second, new float[] {cx - d2 / 2, cy}, new float[] {cx + d2 / 2, cy});
        touch(v, t, t + 80, MotionEvent.ACTION_UP, new float[] {cx - d2 / 2, cy});
        settle();
    }

    /** Lifts the finger from a view held by a long press (a repeat button stops repeating). */
    public void up(String name) {
        View v = need(name);
        long t = SystemClock.uptimeMillis();
        touch(v, t, t, MotionEvent.ACTION_UP, new float[] {v.getWidth() / 2f, v.getHeight() / 2f});
        settle();
    }

    /** View child (by id name; the item itself if it has that id) inside item n of the list or grid, scrolled into view. */
    public View cell(String name, int n, String child) {
        AdapterView<?> list = (AdapterView<?>) need(name);
        layout(list.getRootView());
        if (n < list.getFirstVisiblePosition() || n > list.getLastVisiblePosition()) {
            list.setSelection(n);
            list.requestLayout();
            layout(list.getRootView());
        }
        View item = list.getChildAt(n - list.getFirstVisiblePosition());
        View v = item.getId() == id(child) ? item : item.findViewById(id(child));
        if (v == null) throw new AssertionError("no " + child + " in item " + n + " of " + name);
        return v;
    }

    /** Another app starts the app's activity: "CLASS?KEY=VALUE&..." (digits as int, other values as strings). */
    public Activity startFrom(String spec) {
        String[] parts = spec.split("\\?", 2);
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), parts[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (String extra : parts.length > 1 ? parts[1].split("&") : new String[0]) {
            String[] kv = extra.split("=", 2);
            if (kv[1].matches("-?\\d{1,9}")) intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            else intent.putExtra(kv[0], kv[1]);
        }
        return start(intent);
    }

    /** The web view goes to this address, as a sign-in page does when the user has signed in (its client sees it). */
    public void web(String name, String url) {
        WebView web = (WebView) need(name);
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        web.loadUrl(url);
        settle();
    }

    /** The device's network goes down: no active network, and the system says so to the receivers. */
    public void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
    }

    /** The device's network comes back. */
    public void online() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network != null) shadowOf(cm).setActiveNetworkInfo(network);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The system sends this intent to the receivers that the manifest registers for it. */
    public void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        settle();
    }

    /** The earliest alarm the app has set goes off now. */
    public void alarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        if (alarms.peekNextScheduledAlarm() == null) throw new AssertionError("no alarm set");
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        settle();
    }

    /** Presses back in the topmost window. */
    public void back() {
        View w = windows().get(0);
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /**
     * Answers the oldest outside request (camera, gallery or crop) with an image file, as the outside app would:
     * the camera writes to its EXTRA_OUTPUT, the gallery gives a content URI (its _data is the file), the crop gives its output or the bitmap.
     */
    public void answer(File image) throws Exception {
        if (external.isEmpty()) throw new AssertionError("no outside request to answer");
        Object[] req = external.remove(0);
        Activity caller = (Activity) req[0];
        Intent asked = (Intent) req[1];
        Intent data = new Intent();
        android.net.Uri out = asked.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        if (out != null && "file".equals(out.getScheme())) {
            File f = new File(out.getPath());
            f.getParentFile().mkdirs();
            Files.copy(image.toPath(), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            data.setData(out);
        } else if (Intent.ACTION_PICK.equals(asked.getAction())) {   // the gallery answers with its content address
            MediaScanner.picked.add(image);
            data.setData(android.content.ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaScanner.picked.size()));
        } else {
            data.setData(android.net.Uri.fromFile(image));
        }
        if (asked.getBooleanExtra("return-data", false)) {
            Bitmap bmp = android.graphics.BitmapFactory.decodeFile(image.getPath());
            int w = asked.getIntExtra("outputX", bmp.getWidth()), h = asked.getIntExtra("outputY", bmp.getHeight());
            data.putExtra("data", Bitmap.createScaledBitmap(bmp, w, h, true));
        }
        Integer rc = (Integer) asked.getSerializableExtra("host.requestCode");
        deliver(caller, rc == null ? 0 : rc, Activity.RESULT_OK, data);
        settle();
    }

    static void layout(View root) {
        DisplayMetrics dm = root.getResources().getDisplayMetrics();
        if (root.getWidth() == 0 || root.isLayoutRequested()) {
            int w = root.getWidth() > 0 ? root.getWidth() : dm.widthPixels;
            int h = root.getHeight() > 0 ? root.getHeight() : dm.heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
    }

    /** Writes a PNG of what shows (every window, bottom first) and prints the view tree. */
    public void shot(File out) throws Exception {
        List<View> ws = windows();
        DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap bmp = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        for (int i = ws.size() - 1; i >= 0; i--) {
            View root = ws.get(i);
            layout(root);
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("[run] screen " + out.getAbsolutePath());
        for (View root : ws) dump(root, "  ");
    }

    static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String name = "";
        if (v.getId() > 0) {
            try {
                name = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                name = " #0x" + Integer.toHexString(v.getId());
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println("[run]" + indent + v.getClass().getSimpleName() + name + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
