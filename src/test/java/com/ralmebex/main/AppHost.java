package com.ralmebex.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of an installed app on a device, for the start (RunApp) and the tests: the manifest's permissions
 * granted, external storage mounted with free space, the app's data folder at /data/data/com.ralmebex.main, the stand-in
 * backend on a free local port (system property ralmebex.server), and the steps a user takes: click, long-click, type,
 * pick a list item, back, answer a camera/gallery/crop request, wait. Activities that the app starts are built as the
 * system would; results go back to the caller when they finish.
 */
public final class AppHost {
    /** The stand-in backend (stubs/server/BackendServer.java, in the default package: reached by reflection). */
    private static Object server;
    private static Path sdcard;
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Activities started for a result outside the app (camera, gallery, crop, mail...): waiting for an answer. */
    public final List<Object[]> external = new ArrayList<>();
    private final java.util.Map<Activity, Activity> callers = new java.util.HashMap<>();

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
        return new AppHost();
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
        waitFor(() -> appThread() == null, 10000);
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                stack.remove(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // an activity that never got that far, or a process that ended itself before its onDestroy
            }
        }
        for (Thread t = appThread(); t != null; t = appThread()) {   // a thread may start the next one
            t.join(10000);
            if (t.isAlive()) throw new AssertionError("the app's thread " + t.getName() + " does not end");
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

    /** A live thread (not a timer's) running the app's code, other than the caller. */
    private static Thread appThread() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey() == Thread.currentThread() || t.getKey().getName().startsWith("Timer")) continue;
            for (StackTraceElement f : t.getValue()) {
                if (f.getClassName().matches("(com\\.ralmebex|com\\.calnetec|com\\.braravik|org\\.braravik)\\..*")) return t.getKey();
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
            if (!follow()) break;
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

    public static int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) throw new AssertionError("no id " + name);
        return id;
    }

    /** The shown view with this id name, looked up in every window, topmost first. */
    public static View find(String name) {
        int id = id(name);
        for (View w : windows()) {
            View v = findShown(w, id);
            if (v != null) return v;
        }
        return null;
    }

    private static View findShown(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View f = findShown(g.getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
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

    public void longClick(String name) {
        need(name).performLongClick();
        settle();
    }

    public void type(String name, String text) {
        ((TextView) need(name)).setText(text);
        settle();
    }

    /** Clicks item n of a list, grid or gallery. */
    public void item(String name, int n) {
        AdapterView<?> list = (AdapterView<?>) need(name);
        layout(list.getRootView());
        View cell = list.getChildAt(n - list.getFirstVisiblePosition());
        list.performItemClick(cell, n, list.getAdapter().getItemId(n));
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
