/*
 * Applies the request options' post-processor to a bitmap, then builds a display task for the
 * result marked as loaded from the memory cache. For synchronous requests the display task runs
 * immediately on the current thread. Otherwise it is posted to the handler. Logging follows the
 * configuration flag.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;

public class ProcessAndDisplayBitmapTask implements Runnable {

    public final ImageLoaderConfiguration engine;
    public final Bitmap bitmap;
    public final ImageAware imageAware;
    public final Handler handler;

    public ProcessAndDisplayBitmapTask(ImageLoaderConfiguration engine, Bitmap bitmap, ImageAware imageAware, Handler handler) {
        this.engine = engine;
        this.bitmap = bitmap;
        this.imageAware = imageAware;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (engine.configuration.logEnabled) {
            ImageLoaderLogger.debug("PostProcess image before displaying [%s]", imageAware.memoryCacheKey);
        }

        BitmapProcessor processor = imageAware.options.getPostProcessor();
        Bitmap processedBitmap = processor.process(bitmap);
        DisplayBitmapTask displayBitmapTask = new DisplayBitmapTask(processedBitmap, imageAware, engine, LoadedFrom.MEMORY_CACHE);
        displayBitmapTask.setLoggingEnabled(engine.configuration.logEnabled);
        // A synchronous request displays before run returns. Otherwise the display task runs later
        // on the handler's thread.
        if (imageAware.options.isSyncLoading()) {
            displayBitmapTask.run();
        } else {
            handler.post(displayBitmapTask);
        }
    }
}
