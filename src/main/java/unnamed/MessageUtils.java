package unnamed;

import androidx.annotation.Nullable;

/**
 * Argument and null checks that throw at once when they fail.
 */
public final class MessageUtils {

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static <T> T checkNotNull(@Nullable T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
