/*
 * Fills format with args and logs the result at debug level under tag.
 */
package unnamed;

import android.util.Log;

public final class ImageLog {

    public static void debug(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }
}
