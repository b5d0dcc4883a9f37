package unnamed;

import android.graphics.Bitmap;

/**
 * A target that shows a loaded image, with the key the image has in the memory cache and the
 * options it is shown with.
 */
public abstract class ImageAware {

    public String memoryCacheKey;

    public Options options;

    public abstract boolean setImageBitmap(Bitmap bitmap);

    public static class Options {

        public BitmapProcessor postProcessor;

        public boolean syncLoading;

        public BitmapProcessor getPostProcessor() {
            return postProcessor;
        }

        public boolean isSyncLoading() {
            return syncLoading;
        }
    }
}
