/*
 * Two debug entry points: a format with arguments, or any object.
 */
package unnamed;

/**
 * A debug-level logger.
 */
public interface LogManagerBase {
    void debug(String format, Object... args);

    void debug(Object message);
}
