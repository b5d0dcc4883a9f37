/*
 * Hands a loaded bitmap to its display target when run, after optionally logging where it came
 * from. The constructor fixes the bitmap, target, engine and source; logging stays off unless
 * setLoggingEnabled(true) is called before the task runs.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Shows a bitmap on its target.
 */
public class DisplayBitmapTask implements Runnable {

    public final Bitmap bitmap;
    public final ImageAware imageAware;
    public final ImageLoaderConfiguration engine;
    public final LoadedFrom loadedFrom;
    public boolean loggingEnabled;

    public DisplayBitmapTask(Bitmap bitmap, ImageAware imageAware, ImageLoaderConfiguration engine, LoadedFrom loadedFrom) {
        this.bitmap = bitmap;
        this.imageAware = imageAware;
        this.engine = engine;
        this.loadedFrom = loadedFrom;
    }

    public void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    @Override
    public void run() {
        // The log line names the image by its target's memory cache key.
        if (loggingEnabled) {
            ImageLoaderLogger.debug("Display image (loaded from %s) [%s]", loadedFrom, imageAware.memoryCacheKey);
        }
        imageAware.setImageBitmap(bitmap);
    }
}
