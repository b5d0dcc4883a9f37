package unnamed;

/**
 * A request for an image.
 */
public class ImageRequest {

    /** The lowest level a request may be answered from. */
    public enum RequestLevel {
        FULL_FETCH, DISK_CACHE, ENCODED_MEMORY_CACHE, BITMAP_MEMORY_CACHE
    }
}
