/*
 * Reads the "logLevel" argument of a Flutter MethodCall and tests it against thresholds: info is
 * enabled at 1 or more, warn at 2 or more.
 */
package unnamed;

import io.flutter.plugin.common.MethodCall;

public class LogLevels {

    public static Integer getLogLevel(MethodCall methodCall) {
        // The cast yields null when the argument is absent and throws ClassCastException when it
        // is not an Integer.
        return (Integer) methodCall.argument("logLevel");
    }

    public static boolean isInfoEnabled(int logLevel) {
        return logLevel >= 1;
    }

    public static boolean isWarnEnabled(int logLevel) {
        return logLevel >= 2;
    }

}
