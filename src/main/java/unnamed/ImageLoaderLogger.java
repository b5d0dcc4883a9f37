package unnamed;

import android.util.Log;

/**
 * Debug log of the image loader; the message is the format filled with its arguments.
 */
public final class ImageLoaderLogger {

    public static void debug(String format, Object... args) {
        Log.d("ImageLoader", String.format(format, args));
    }
}
