package unnamed;

/**
 * Something whose type is known by a TypeId.
 */
public interface TypeSource {

    TypeId getTypeId();
}
