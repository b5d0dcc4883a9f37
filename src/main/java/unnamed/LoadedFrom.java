package unnamed;

/**
 * Where a shown image came from.
 */
public enum LoadedFrom {
    NETWORK, DISC_CACHE, MEMORY_CACHE
}
