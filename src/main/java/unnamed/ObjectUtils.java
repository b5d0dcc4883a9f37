/*
 * Returns the first argument unless it is null, then the fallback.
 */
package unnamed;

/** Null defaults. */
public final class ObjectUtils {
    public static Object defaultIfNull(Object object, Object defaultValue) {
        return object != null ? object : defaultValue;
    }
}
