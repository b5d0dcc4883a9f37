/*
 * Static info, warning, debug and error entry points whose bodies are empty, so each call discards
 * its message.
 */
package unnamed;

public final class DebugLog {

    public static void info(String message) {
    }

    public static void warning(String message) {
    }

    public static void debug(String message) {
    }

    public static void error(String message) {
    }
}
