/*
 * Interns wrappers around TypeId: of() looks in the shared ConcurrentHashMap and creates an
 * instance only for a TypeId not yet present, so equal TypeIds share one instance across threads.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One shared instance per TypeId, ordered by descriptor.
 */
public final class TypeCache implements Comparable<TypeCache> {

    public static final Map<TypeId<?>, TypeCache> CACHE = new ConcurrentHashMap<>();

    public final TypeId<?> typeId;

    private TypeCache(TypeId<?> typeId) {
        this.typeId = typeId;
    }

    public static TypeCache of(TypeId<?> typeId) {
        return CACHE.computeIfAbsent(typeId, TypeCache::new);
    }

    /**
     * Ignores this instance and uses the shared map.
     */
    public TypeCache intern(TypeId<?> typeId) {
        return of(typeId);
    }

    public TypeId getTypeId() {
        return typeId;
    }

    public DexType getDescriptor() {
        return typeId.dexType;
    }

    @Override
    public int compareTo(TypeCache other) {
        // Delegates to the descriptors' own compareTo, so equal descriptors compare as 0.
        return typeId.descriptor.compareTo(other.typeId.descriptor);
    }
}
