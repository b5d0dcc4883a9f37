package unnamed;

import java.io.InputStream;

/**
 * An encoded image: its data and what is known of it before decoding. A size of 0 is unknown.
 */
public class ImageInfo {

    public final InputStream stream;
    public final int size;
    public int width;
    public int height;
    public int rotationAngle;
    public int initialSampleSize = 1;
    public ScaleMode scaleMode = ScaleMode.ANY;

    public ImageInfo(InputStream stream, int size) {
        this.stream = stream;
        this.size = size;
    }

    /** An image is valid when it exists and has data. */
    public static boolean isValid(ImageInfo info) {
        return info != null && info.stream != null;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotationAngle() {
        return rotationAngle;
    }

    public int getInitialSampleSize() {
        return initialSampleSize;
    }

    public ScaleMode getScaleMode() {
        return scaleMode;
    }
}
