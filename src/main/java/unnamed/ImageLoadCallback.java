package unnamed;

/**
 * Told about an image load started through FragmentImageLoader.
 */
public interface ImageLoadCallback {
}
