package unnamed;

/**
 * Marker interface for types without additional behavior.
 */
public interface EmptyMarker {
}
