package unnamed;

/**
 * The size an image is decoded for, and the largest side a decoded bitmap may have.
 */
public class ResizeOptions {

    public final int width;
    public final int height;
    public final float maxBitmapDimension;

    public ResizeOptions(int width, int height, float maxBitmapDimension) {
        this.width = width;
        this.height = height;
        this.maxBitmapDimension = maxBitmapDimension;
    }
}
