package unnamed;

import java.util.Collection;

public final class ListUtils3 {
    /**
     * True for null and for an empty collection.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
