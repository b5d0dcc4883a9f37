package unnamed;

/**
 * A value of a dex file that has a type, with its key and its source.
 */
public abstract class TypeBase extends EncodedValue {

    public final TypedKey key;
    public final TypeSource source;

    public TypeBase(TypedKey key, TypeSource source) {
        this.key = key;
        this.source = source;
    }

    public TypedKey getKey() {
        return key;
    }

    public TypeSource getSource() {
        return source;
    }

    public abstract TypeId getType();
}
