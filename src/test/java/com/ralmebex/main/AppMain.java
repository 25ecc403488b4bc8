package com.ralmebex.main;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * main() launcher: java ... com.ralmebex.main.AppMain [activityClass [outDir [steps]]] (steps: see RunApp).
 * Robolectric builds its sandbox only inside its JUnit runner, so this runs RunApp through JUnitCore.
 * JVM flags needed: -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED
 */
public final class AppMain {
    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("app.activity", args[0]);
        if (args.length > 1) System.setProperty("app.out", args[1]);
        if (args.length > 2) System.setProperty("app.steps", args[2]);
        System.setProperty("robolectric.usePreinstrumentedJars",
                System.getProperty("robolectric.usePreinstrumentedJars", "false"));
        Result r = JUnitCore.runClasses(RunApp.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() && r.getRunCount() == 1 ? 0 : 1);
    }
}
