package unnamed;

/**
 * A constant value of a dex file. Values of different kinds sort by class name; subclasses order
 * values of their own kind.
 */
public abstract class EncodedValue implements Comparable<EncodedValue> {

    /** Human-readable name of the kind of value. */
    public abstract String getTypeName();

    /** Human-readable form of the value. */
    public abstract String toHuman();

    @Override
    public int compareTo(EncodedValue other) {
        return getClass().getName().compareTo(other.getClass().getName());
    }
}
