package unnamed;

/**
 * Which sample sizes a decoder accepts: powers of two only, or any whole number.
 */
public enum ScaleMode {
    POWER_OF_TWO,
    ANY
}
