/*
 * Each check returns its argument unchanged when it passes, so calls can sit inline in
 * assignments.
 */
package unnamed;

import androidx.annotation.Nullable;

/**
 * Argument checks that throw at once when they fail.
 */
public final class Preconditions {

    public static <T> T checkNotNull(@Nullable T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(@Nullable T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    public static int checkNonnegative(int value, String name) {
        if (value < 0) {
            // For example, checkNonnegative(-1, "count") throws "count cannot be negative but was:
            // -1"; zero passes.
            throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
        }
        return value;
    }
}
