package com.ralmebex.main;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

/** Process.killProcess of the app's own process also ends what it had queued on its main thread (AppHost.processEnded). */
@Implements(android.os.Process.class)
public class ShadowProcessEnd extends ShadowProcess {
    @Implementation
    protected static void killProcess(int pid) {
        ShadowProcess.killProcess(pid);
        if (pid == android.os.Process.myPid()) AppHost.processEnded();
    }
}
