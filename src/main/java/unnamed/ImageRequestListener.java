package unnamed;

/**
 * Listens to the progress of image requests.
 */
public interface ImageRequestListener {
}
