package unnamed;

/**
 * Where an encoded image comes from, as far as decoding needs to know.
 */
public interface ImageSource {
    /** Whether the rotation stored in the image's metadata is applied. */
    boolean hasRotation();
}
