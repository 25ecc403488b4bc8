package com.ralmebex.main;

import android.app.Activity;
import android.content.Intent;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the app under Robolectric (its host here): installs it (AppHost), starts an activity (the launcher by default)
 * against the stand-in backend, takes the steps given, writes a PNG per step and prints the view tree.
 * Not a *Test class, so plain `mvn test` skips it. System properties:
 * app.activity (class), app.out (folder), app.qualifiers (e.g. w360dp-h640dp-xhdpi), ralmebex.server (a running backend;
 * by default one is started on a free port), app.steps: steps separated by ';':
 * click:ID, long:ID, type:ID=text, item:ID=N, longitem:ID=N, back, answer:IMAGEFILE, wait:MS.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        String activityName = System.getProperty("app.activity", "com.ralmebex.main.GroupActivity_SIMS");
        File outDir = new File(System.getProperty("app.out", "target/run"));
        String steps = System.getProperty("app.steps", System.getProperty("app.click", ""));
        String qualifiers = System.getProperty("app.qualifiers", "");
        if (!qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers(qualifiers);

        AppHost host = AppHost.install();
        host.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), activityName));
        host.pause(1500);
        int n = 0;
        host.shot(new File(outDir, String.format("%02d-%s.png", n, name(host.top()))));
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            n++;
            System.out.println("[run] step " + step);
            String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            String key = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
            String val = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
            switch (verb) {
                case "click": host.click(arg); break;
                case "long": host.longClick(arg); break;
                case "type": host.type(key, val); break;
                case "item": host.item(key, Integer.parseInt(val)); break;
                case "longitem": host.longItem(key, Integer.parseInt(val)); break;
                case "back": host.back(); break;
                case "answer": host.answer(new File(arg)); break;
                case "wait": host.pause(Long.parseLong(arg)); break;
                default: throw new AssertionError("unknown step " + step);
            }
            host.pause(300);
            host.shot(new File(outDir, String.format("%02d-%s.png", n, name(host.top()))));
        }
    }

    static String name(Activity a) {
        return a == null ? "none" : a.getClass().getSimpleName();
    }
}
