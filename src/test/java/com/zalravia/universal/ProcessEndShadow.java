package com.zalravia.universal;

import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowProcess;

/**
 * Robolectric only records a killed process, so an app that kills its own process (a restart) runs on into
 * System.exit and ends the test JVM. Here, as on a device, nothing after the kill runs: the app's own pid ends
 * the current call with {@link Ended}.
 */
@Implements(Process.class)
public class ProcessEndShadow extends ShadowProcess {
    /** The process has ended here. */
    public static final class Ended extends Error {
        Ended() { super("the app killed its own process"); }
    }

    @Implementation
    protected static void killProcess(int pid) {
        ShadowProcess.killProcess(pid);
        if (pid == Process.myPid()) throw new Ended();
    }

    @Resetter
    public static void reset() {
        ShadowProcess.reset();
    }
}
