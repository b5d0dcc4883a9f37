package unnamed;

/**
 * The type that owns an encoded value.
 */
public interface TypeDescriptor {
}
