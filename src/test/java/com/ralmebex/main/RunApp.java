/*
 * Runs the app step by step and records what each step does. System properties choose the
 * activity, the output folder, the screen qualifiers and the step list. After installing and
 * starting, it runs each ';'-separated step through AppHost. After every step it waits 300 ms,
 * prints what the screen cannot show, and saves a PNG numbered by step and named after the top
 * activity. report() keeps a count for each growing list (toasts, posts, WeChat requests and
 * responses) and a set of notifications, so each event is printed once however often report()
 * runs.
 */
package com.ralmebex.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;
import android.widget.Toast;
import com.renren.api.connect.android.AsyncRenren;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.weibo.api.T_API;
import com.weibo.net.AsyncWeiboRunner;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app under Robolectric (its host here): installs it (AppHost), starts an activity (the launcher by default)
 * against the stand-in backend, takes the steps given, writes a PNG per step and prints the view tree, and after each
 * step what it caused: toasts, services started, the process ended by the app, notifications, and what the outside
 * stand-ins recorded (weibo and Renren posts, WeChat requests and responses, whose pictures are saved as PNGs).
 * Not a *Test class, so plain `mvn test` skips it. System properties:
 * app.activity (class), app.out (folder), app.qualifiers (e.g. w360dp-h640dp-xhdpi), ralmebex.server (a running backend;
 * by default one is started on a free port), app.steps: steps separated by ';' (an ID may be android:NAME):
 * click:ID, long:ID, up:ID, type:ID=text, item:ID=N, longitem:ID=N, row:N, text:LABEL, menu:ITEMID, back,
 * fling:ID=DX, drag:ID=X1,Y1,X2,Y2, pinch:ID=CX,CY,D1,D2, cell:ID=N/CHILD, longcell:ID=N/CHILD, typecell:ID=N/CHILD/TEXT,
 * answer:IMAGEFILE, start:CLASS?KEY=VALUE&..., web:ID=URL, restart, prop:KEY=VALUE, offline, online,
 * broadcast:ACTION, alarm, wait:MS.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    /**
     * Set at the start of run(), before report() or picture() can write into it.
     */
    private File outDir;
    /**
     * How many entries of each growing list have been printed already; report() advances each one
     * up to its list's size.
     */
    private int toasts, sina, tencent, renren, weChatReqs, weChatResps;
    /**
     * Notifications already printed. The manager returns every posted notification on every call,
     * so this set filters out the ones seen before.
     */
    private final Set<Notification> notified = new HashSet<>();

    @Test
    public void run() throws Exception {
        String activityName = System.getProperty("app.activity", "com.ralmebex.main.GroupActivity_SIMS");
        outDir = new File(System.getProperty("app.out", "target/run"));
        // app.steps falls back to app.click and then to an empty string; with no steps, only the
        // 00 screenshot is taken.
        String steps = System.getProperty("app.steps", System.getProperty("app.click", ""));
        String qualifiers = System.getProperty("app.qualifiers", "");
        // Applied before install and start, so the app runs with that configuration from the
        // beginning.
        if (!qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers(qualifiers);

        AppHost.clockAtNow();
        AppHost host = AppHost.install();
        host.runServices = true;
        host.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), activityName));
        // Time for the start to settle before the first report and the 00 screenshot.
        host.pause(1500);
        int n = 0;
        report();
        host.shot(new File(outDir, String.format("%02d-%s.png", n, name(host.top()))));
        // Blank entries, such as the one after a trailing ';', are skipped without using a number,
        // so screenshot numbers stay consecutive.
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            n++;
            System.out.println("[run] step " + step);
            // Split at the first ':' and then at the first '='. "item:list=3" gives verb item, key
            // list and value 3; "back" gives an empty argument. A URL after "web:ID=" keeps any
            // later '='.
            String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            String key = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
            String val = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
            // At most three parts, so typed cell text may contain '/': "2/name/a/b" gives 2, name
            // and a/b.
            String[] cell = val.split("/", 3);
            // Coordinates for drag and pinch; fewer than four numbers makes the lookup throw.
            String[] nums = val.split(",");
            switch (verb) {
                case "click": host.click(arg); break;
                case "long": host.longClick(arg); break;
                case "up": host.up(arg); break;
                case "type": host.type(key, val); break;
                case "item": host.item(key, Integer.parseInt(val)); break;
                case "longitem": host.longItem(key, Integer.parseInt(val)); break;
                case "row": host.row(Integer.parseInt(arg)); break;
                case "text": host.text(arg); break;
                case "menu": host.menu(Integer.parseInt(arg)); break;
                case "back": host.back(); break;
                case "fling": host.fling(key, Integer.parseInt(val)); break;
                case "drag": host.drag(key, f(nums[0]), f(nums[1]), f(nums[2]), f(nums[3])); break;
                case "pinch": host.pinch(key, f(nums[0]), f(nums[1]), f(nums[2]), f(nums[3])); break;
                // The returned child view is clicked directly, then the host settles.
                case "cell": host.cell(key, Integer.parseInt(cell[0]), cell[1]).performClick(); host.settle(); break;
                case "longcell": host.cell(key, Integer.parseInt(cell[0]), cell[1]).performLongClick(); host.settle(); break;
                case "typecell": ((TextView) host.cell(key, Integer.parseInt(cell[0]), cell[1])).setText(cell[2]); host.settle(); break;
                case "answer": host.answer(new File(arg)); break;
                case "start": host.startFrom(arg); break;
                case "web": host.web(key, val); break;
                case "restart": host.restart(); break;
                case "prop": System.setProperty(key, val); break;
                case "offline": host.offline(); break;
                case "online": host.online(); break;
                case "broadcast": host.broadcast(new Intent(arg)); break;
                case "alarm": host.alarm(); break;
                case "wait": host.pause(Long.parseLong(arg)); break;
                // A misspelt verb stops the whole run.
                default: throw new AssertionError("unknown step " + step);
            }
            host.pause(300);
            report();
            host.shot(new File(outDir, String.format("%02d-%s.png", n, name(host.top()))));
        }
    }

    /**
     * Trims first, so "1, 2" parses; anything non-numeric throws NumberFormatException.
     */
    private static float f(String number) {
        return Float.parseFloat(number.trim());
    }

    /** Prints what the last step caused that the screen does not show. */
    private void report() throws Exception {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Prints only the toasts added since the last call.
        for (; toasts < shown.size(); toasts++) System.out.println("[run] toast \"" + text(shown.get(toasts)) + "\"");
        // The flag is cleared once printed, so a single kill is reported once.
        if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
            System.out.println("[run] process killed");
            ShadowProcess.clearKilledProcesses();
        }
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification note : shadowOf(nm).getAllNotifications()) {
            if (!notified.add(note)) continue;
            CharSequence title = note.extras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence text = note.extras.getCharSequence(Notification.EXTRA_TEXT);
            // When the notification has no text extra, its ticker text is printed instead.
            System.out.println("[run] notification \"" + title + "\" \"" + (text != null ? text : note.tickerText) + "\"");
        }
        for (; sina < AsyncWeiboRunner.statuses.size(); sina++) System.out.println("[run] sina weibo post \"" + AsyncWeiboRunner.statuses.get(sina) + "\"");
        for (; tencent < T_API.posts.size(); tencent++) System.out.println("[run] tencent weibo post \"" + T_API.posts.get(tencent) + "\"");
        for (; renren < AsyncRenren.photos.size(); renren++) System.out.println("[run] renren photo \"" + AsyncRenren.photos.get(renren) + "\"");
        for (; weChatReqs < WXAPIFactory.sentReqs.size(); weChatReqs++) {
            BaseReq req = WXAPIFactory.sentReqs.get(weChatReqs);
            // The scene is printed only for send-message requests.
            String scene = req instanceof SendMessageToWX.Req ? " scene " + ((SendMessageToWX.Req) req).scene : "";
            System.out.println("[run] wechat request " + req.getClass().getSimpleName() + scene + " transaction " + req.transaction
                    + picture(req instanceof SendMessageToWX.Req ? ((SendMessageToWX.Req) req).message : null, "wechat-request-" + weChatReqs));
        }
        for (; weChatResps < WXAPIFactory.sentResps.size(); weChatResps++) {
            BaseResp resp = WXAPIFactory.sentResps.get(weChatResps);
            System.out.println("[run] wechat response " + resp.getClass().getSimpleName() + " errCode " + resp.errCode + " transaction "
                    + resp.transaction + picture(resp instanceof GetMessageFromWX.Resp ? ((GetMessageFromWX.Resp) resp).message : null,
                    "wechat-response-" + weChatResps));
        }
    }

    /** A toast's text, or the texts of its own view. */
    private static String text(Toast toast) {
        // The shadow's text field is read by reflection. A toast built from its own view has no
        // text, so the texts of its TextViews are joined with spaces; with neither, the result is
        // null.
        String text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
        if (text != null || toast.getView() == null) return text;
        List<String> texts = new ArrayList<>();
        for (TextView t : AppHost.shown(toast.getView(), TextView.class, new ArrayList<>())) texts.add(t.getText().toString());
        return String.join(" ", texts);
    }

    /** Saves the picture a WeChat message carries as a PNG in the output folder; its path, for the report. */
    private String picture(WXMediaMessage message, String name) throws Exception {
        // An empty result leaves the report line with no picture part.
        if (message == null || message.mediaObject == null || message.mediaObject.imageData == null) return "";
        byte[] data = message.mediaObject.imageData;
        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
        File out = new File(outDir, name + ".png");
        // Creates the output folder if it does not exist yet.
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // For example " picture 120x90 /abs/target/run/wechat-request-0.png".
        return " picture " + bmp.getWidth() + "x" + bmp.getHeight() + " " + out.getAbsolutePath();
    }

    static String name(Activity a) {
        // Used in screenshot names; "none" when no activity is on top.
        return a == null ? "none" : a.getClass().getSimpleName();
    }
}
