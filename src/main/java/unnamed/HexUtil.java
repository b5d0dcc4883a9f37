package unnamed;

/**
 * Hexadecimal forms of numbers.
 */
public final class HexUtil {

    /** An int as eight hex digits. */
    public static String formatInt(int value) {
        return String.format("%08x", value);
    }
}
