package unnamed;

/**
 * A field of declaringType: its type and name.
 */
public final class FieldRef<D, V> {

    public final TypeId<D> declaringType;
    public final TypeId<V> type;
    public final String name;

    public FieldRef(TypeId<D> declaringType, TypeId<V> type, String name) {
        this.declaringType = declaringType;
        this.type = type;
        this.name = name;
    }
}
