package unnamed;

/**
 * A type constant of a dex file; its descriptor is a string constant.
 */
public final class TypeConstant {

    public final DexType type;

    private TypeConstant(DexType type) {
        this.type = type;
    }

    public static TypeConstant forType(DexType type) {
        return new TypeConstant(type);
    }

    public StringConstant getDescriptor() {
        return new StringConstant(type.getDescriptor());
    }
}
