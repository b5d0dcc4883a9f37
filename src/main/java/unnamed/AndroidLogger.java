/*
 * Sends java.util.logging levels to android.util.Log under one fixed tag. priority maps a Level to
 * the highest Android priority whose threshold it reaches. The variant that takes a throwable adds
 * the stack trace on a new line. isAvailable tells callers whether the Android Log class can be
 * loaded.
 */
package unnamed;

import android.util.Log;

import java.util.logging.Level;

/**
 * Writes LevelLogger output to the Android log under one tag.
 */
public class AndroidLogger implements LevelLogger {

    public final String tag;

    public AndroidLogger(String tag) {
        this.tag = tag;
    }

    /** True when android.util.Log can be loaded. */
    public static boolean isAvailable() {
        try {
            Class.forName("android.util.Log");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public void log(Level level, String msg) {
        Log.println(priority(level), tag, msg);
    }

    @Override
    public void log(Level level, String msg, Throwable throwable) {
        Log.println(priority(level), tag, msg + "\n" + Log.getStackTraceString(throwable));
    }

    /**
     * Thresholds are checked from highest to lowest. For example, CONFIG (700) is below INFO (800)
     * but at least FINE (500), so it logs as DEBUG, while FINER and FINEST fall to VERBOSE.
     */
    public static int priority(Level level) {
        int value = level.intValue();
        if (value >= Level.SEVERE.intValue()) return Log.ERROR;
        if (value >= Level.WARNING.intValue()) return Log.WARN;
        if (value >= Level.INFO.intValue()) return Log.INFO;
        if (value >= Level.FINE.intValue()) return Log.DEBUG;
        return Log.VERBOSE;
    }
}
