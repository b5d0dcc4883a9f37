package unnamed;

/**
 * Which disk cache an image request uses.
 */
public enum CacheChoice {
    SMALL, DEFAULT
}
