package unnamed;

/**
 * The parameter types of a method.
 */
public final class ParameterTypes {

    public final TypeId<?>[] types;

    public ParameterTypes(TypeId<?>[] types) {
        this.types = types.clone();
    }
}
