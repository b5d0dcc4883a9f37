/*
 * Static front for Lottie logging calls that forwards each call to a replaceable LottieLogger.
 * That logger is set to a OnceLogger when the class loads, and it can be reassigned.
 */
package unnamed;

import com.airbnb.lottie.LottieLogger;

public class LogManager {

    public static LottieLogger listener;

    static {
        listener = new OnceLogger();
    }

    public static void debug(String message) {
        listener.debug(message);
    }

    public static void warning(String message) {
        listener.warning(message);
    }

    public static void warning(String message, Throwable throwable) {
        listener.warning(message, throwable);
    }

    public static void error(String message, Throwable throwable) {
        listener.error(message, throwable);
    }
}
