/*
 * Sends tagged log lines to a replaceable LogPrinter, filtered by a shared numeric level. For the
 * overloads that take a throwable, its stack trace is first folded into the message text. Those
 * overloads call formatMessage, which calls stackTraceOf, and then pass the combined text to the
 * two-argument overload, which checks the level and prints. Every read of printer, logLevel and
 * showStack happens while holding lock. Until printer is replaced, output goes to the no-op
 * printer and is dropped.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import java.net.UnknownHostException;

import org.checkerframework.dataflow.qual.Pure;

public final class AppLog {

    /**
     * Starts as LogPrinter.NOOP, so nothing is printed until another printer is assigned while
     * holding lock.
     */
    @GuardedBy("lock")
    public static LogPrinter printer;

    public static final Object lock = new Object();

    /**
     * Starts at 0, which passes every check. Debug prints only at 0, info at 1 or less, warn at 2
     * or less and error at 3 or less, so at 4 or more nothing prints.
     */
    @GuardedBy("lock")
    public static int logLevel;
    @GuardedBy("lock")
    public static boolean showStack;

    static {
        printer = LogPrinter.NOOP;
        showStack = true;
    }

    @Pure
    public static String formatMessage(String message, @Nullable Throwable exception) {
        String stackTrace = stackTraceOf(exception);
        // TextUtils.isEmpty covers a null trace (no throwable) and also an empty one, so the bare
        // message comes back in both cases.
        if (!TextUtils.isEmpty(stackTrace)) {
            // Indents each trace line by two spaces under the message. For example, "failed" with
            // trace "A\nB" becomes "failed\n  A\n  B\n".
            return message + "\n  " + stackTrace.replace("\n", "\n  ") + "\n";
        } else {
            return message;
        }
    }

    /** A debug line under the class's own tag. */
    public static void log(String message) {
        debug("AppLog", message);
    }

    @Pure
    public static void debug(@Size(max = 23) String tag, String message) {
        synchronized (lock) {
            if (logLevel == 0) {
                printer.d(tag, message);
            }
        }
    }

    @Pure
    public static void error(@Size(max = 23) String tag, String message) {
        synchronized (lock) {
            if (logLevel <= 3) {
                printer.e(tag, message);
            }
        }
    }

    @Pure
    public static void error(@Size(max = 23) String tag, String message, @Nullable Throwable exception) {
        String fullMessage = formatMessage(message, exception);
        error(tag, fullMessage);
    }

    @Pure
    @Nullable
    public static String stackTraceOf(@Nullable Throwable e) {
        synchronized (lock) {
            if (e == null) {
                return null;
            } else if (isUnknownHost(e)) {
                return "UnknownHostException (no network)";
            } else if (!showStack) {
                return e.getMessage();
            } else {
                // trim drops the surrounding whitespace, such as the trailing newline of the
                // printed trace. Tabs become four spaces so the indent added in formatMessage
                // lines up.
                return Log.getStackTraceString(e).trim().replace("\t", "    ");
            }
        }
    }

    @Pure
    public static void info(@Size(max = 23) String tag, String message) {
        synchronized (lock) {
            if (logLevel <= 1) {
                printer.i(tag, message);
            }
        }
    }

    @Pure
    public static void info(@Size(max = 23) String tag, String message, @Nullable Throwable exception) {
        String fullMessage = formatMessage(message, exception);
        info(tag, fullMessage);
    }

    @Pure
    public static boolean isUnknownHost(@Nullable Throwable throwable) {
        while (throwable != null) {
            if (throwable instanceof UnknownHostException) {
                return true;
            }
            throwable = throwable.getCause();
        }
        return false;
    }

    @Pure
    public static void warn(@Size(max = 23) String tag, String message) {
        synchronized (lock) {
            if (logLevel <= 2) {
                printer.w(tag, message);
            }
        }
    }

    @Pure
    public static void warn(@Size(max = 23) String tag, String message, @Nullable Throwable exception) {
        String fullMessage = formatMessage(message, exception);
        warn(tag, fullMessage);
    }

    public interface LogPrinter {

        LogPrinter NOOP =
                new LogPrinter() {
                    @Override
                    public void d(String tag, String message) {
                        /* No implementation. */
                    }

                    @Override
                    public void e(String tag, String message) {
                        /* No implementation. */
                    }

                    @Override
                    public void i(String tag, String message) {
                        /* No implementation. */
                    }

                    @Override
                    public void w(String tag, String message) {
                        /* No implementation. */
                    }
                };

        void d(String tag, String message);

        void e(String tag, String message);

        void i(String tag, String message);

        void w(String tag, String message);
    }
}
