/*
 * Gates debug, warn and error on a global enabled flag and on a minimum level compared with
 * android.util.Log priority constants. When a call passes, it builds a "CameraScan|" caller tag,
 * and for warn and error it also builds the throwable's stack trace string.
 */
package unnamed;

import android.util.Log;

import java.util.Locale;

public class CameraLogger {

    public static boolean enabled = true;

    /**
     * Compared with Log.DEBUG (3), Log.WARN (5) and Log.ERROR (6); the default 1 lets all three
     * through.
     */
    public static int level = 1;

    public static void debug(String message) {
        if (enabled && level <= Log.DEBUG) {
            callerTag();
        }
    }

    public static void warn(Throwable e) {
        if (enabled && level <= Log.WARN) {
            callerTag();
            getStackTraceString(e);
        }
    }

    public static void error(Throwable exception) {
        if (enabled && level <= Log.ERROR) {
            callerTag();
            getStackTraceString(exception);
        }
    }

    public static String callerTag() {
        // Index 5 is fixed, so calling this from a different call depth names a different stack
        // frame.
        StackTraceElement element = getStackTraceElement(5);
        return format(element);
    }

    public static String format(StackTraceElement element) {
        String className = element.getClassName();
        // Keeps only the simple class name: "a.b.Foo" gives "Foo". With no dot, lastIndexOf
        // returns -1 and the whole name is kept.
        className = className.substring(className.lastIndexOf(".") + 1);
        // Produces text like "CameraScan|Foo.bar(Foo.java:42)".
        return "CameraScan|" + String.format(Locale.getDefault(),"%s.%s(%s:%d)",
                className,
                element.getMethodName(),
                element.getFileName(),
                element.getLineNumber());
    }

    public static StackTraceElement getStackTraceElement(int depth) {
        return Thread.currentThread().getStackTrace()[depth];
    }

    public static String getStackTraceString(Throwable exception) {
        return Log.getStackTraceString(exception);
    }
}
