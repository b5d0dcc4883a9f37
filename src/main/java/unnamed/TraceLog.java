/*
 * Static info, debug and warning hooks with empty bodies, so each call has no effect.
 */
package unnamed;

public class TraceLog {

    public static void info(String what) {
    }

    public static void debug(String what) {
    }

    public static void warning(String what) {
    }
}
