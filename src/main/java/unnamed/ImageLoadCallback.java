package unnamed;

/**
 * Told about an image load started through ImageLoader3.
 */
public interface ImageLoadCallback {
}
