/*
 * Wraps a string with value-based equality, so equal texts compare equal and hash alike in sets
 * and maps.
 */
package unnamed;

/**
 * A string constant of a dex file.
 */
public final class StringConstant {

    public final String value;

    public StringConstant(String value) {
        this.value = value;
    }

    public String toHuman() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringConstant && ((StringConstant) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
