package unnamed;

/**
 * A method of declaringType: its return type, name and parameter types.
 */
public final class MethodRef<D, R> {

    public final TypeId<D> declaringType;
    public final TypeId<R> returnType;
    public final String name;
    public final ParameterTypes parameters;

    public MethodRef(TypeId<D> declaringType, TypeId<R> returnType, String name, ParameterTypes parameters) {
        this.declaringType = declaringType;
        this.returnType = returnType;
        this.name = name;
        this.parameters = parameters;
    }
}
