package unnamed;

import android.graphics.Bitmap;

/**
 * Turns a bitmap into the one to show.
 */
public interface BitmapProcessor {

    Bitmap process(Bitmap bitmap);
}
