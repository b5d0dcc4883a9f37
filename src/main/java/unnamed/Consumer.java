package unnamed;

/**
 * Receives the results of a Producer.
 */
public interface Consumer<T> {
}
