package unnamed;

import androidx.annotation.Nullable;

/**
 * Null-safe equality: two nulls are equal, a null never equals a value.
 */
public final class PriorityResolver {

    public static boolean areEqual(@Nullable Object o1, @Nullable Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    public static boolean isSameString(@Nullable String s1, @Nullable String s2) {
        return areEqual(s1, s2);
    }
}
