/*
 * Identifies a type by its descriptor string and derives a DexType and a TypeConstant from it at
 * construction. Shared constants cover the primitives, void, Object and String, and
 * PRIMITIVE_TYPES lets fromClass return those same instances for primitive classes, while other
 * classes and arrays become descriptors and pass through fromDescriptor. The factory methods build
 * FieldRef and MethodRef values owned by this type. Equality and hashing use only the descriptor.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class TypeId<T> {

    public static final TypeId<Boolean> BOOLEAN = new TypeId<>(DexType.BOOLEAN);
    public static final TypeId<Byte> BYTE = new TypeId<>(DexType.BYTE);
    public static final TypeId<Character> CHARACTER = new TypeId<>(DexType.CHAR);
    public static final TypeId<Double> DOUBLE = new TypeId<>(DexType.DOUBLE);
    public static final TypeId<Float> FLOAT = new TypeId<>(DexType.FLOAT);
    public static final TypeId<Integer> INTEGER = new TypeId<>(DexType.INT);
    public static final TypeId<Long> LONG = new TypeId<>(DexType.LONG);
    public static final TypeId<Short> SHORT = new TypeId<>(DexType.SHORT);
    public static final TypeId<Void> VOID = new TypeId<>(DexType.VOID);
    public static final TypeId<Object> OBJECT = new TypeId<>(DexType.OBJECT);
    public static final TypeId<String> STRING = new TypeId<>(DexType.STRING);

    /**
     * Filled once in the static block; wrapper classes such as Integer.class are not keys, so they
     * take the descriptor path in fromClass.
     */
    public static final Map<Class<?>, TypeId<?>> PRIMITIVE_TYPES = new HashMap<Class<?>, TypeId<?>>();
    static {
        PRIMITIVE_TYPES.put(boolean.class, BOOLEAN);
        PRIMITIVE_TYPES.put(byte.class, BYTE);
        PRIMITIVE_TYPES.put(char.class, CHARACTER);
        PRIMITIVE_TYPES.put(double.class, DOUBLE);
        PRIMITIVE_TYPES.put(float.class, FLOAT);
        PRIMITIVE_TYPES.put(int.class, INTEGER);
        PRIMITIVE_TYPES.put(long.class, LONG);
        PRIMITIVE_TYPES.put(short.class, SHORT);
        PRIMITIVE_TYPES.put(void.class, VOID);
    }

    public final String descriptor;
    public final DexType dexType;
    public final TypeConstant typeInfo;

    public TypeId(DexType dexType) {
        this(dexType.getDescriptor(), dexType);
    }

    
    public static <T> TypeId<T> fromClass(Class<T> clazz) {
        if (clazz.isPrimitive()) {
            return (TypeId<T>) PRIMITIVE_TYPES.get(clazz);
        }
        // Example: java.lang.String becomes "Ljava/lang/String;". Array names from getName are
        // already descriptors written with dots, so only the dots change: String[] gives
        // "[Ljava/lang/String;".
        String name = clazz.getName().replace('.', '/');
        name = clazz.isArray() ? name : "L" + name + ";";
        return fromDescriptor(name);
    }

    public static <T> TypeId<T> fromDescriptor(String descriptor) {
        return new TypeId<T>(descriptor, DexType.forDescriptor(descriptor));
    }

    public MethodRef<T, Void> constructor(TypeId<?>... parameters) {
        // Constructors are modelled as methods named <init> that return VOID.
        return new MethodRef<>(this, VOID, "<init>", new ParameterTypes(parameters));
    }

    public <V> FieldRef<T, V> field(TypeId<V> type, String name) {
        return new FieldRef<>(this, type, name);
    }

    public <R> MethodRef<T, R> method(TypeId<R> returnType, String name, TypeId<?>... parameters) {
        return new MethodRef<>(this, returnType, name, new ParameterTypes(parameters));
    }

    @Override
    public boolean equals(Object o) {
        // Compares descriptors only, so separately built instances with the same descriptor are
        // equal and hash alike.
        return o instanceof TypeId
                && ((TypeId<?>) o).descriptor.equals(descriptor);
    }

    @Override
    public int hashCode() {
        return descriptor.hashCode();
    }

    @Override
    public String toString() {
        return descriptor;
    }

    public TypeId(String descriptor, DexType dexType) {
        // 任一参数为空时抛出 NullPointerException
        if (descriptor == null || dexType == null) {
            throw null;
        }
        this.descriptor = descriptor;
        this.dexType = dexType;
        // Derived from dexType here, so every instance carries its TypeConstant from construction
        // on.
        this.typeInfo = TypeConstant.forType(dexType);
    }

}
