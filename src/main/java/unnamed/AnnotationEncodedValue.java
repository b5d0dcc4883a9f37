/*
 * Encoded value subtype whose type name is "annotation"; getOwnerType yields no owner, and equals
 * returns false for any object that is not an AnnotationEncodedValue.
 */
package unnamed;

public final class AnnotationEncodedValue extends EncodedValue {
    @Override
    public String getTypeName() {
        return "annotation";
    }

    @Override
    public int compareTo(EncodedValue other) {
        ((AnnotationEncodedValue) other).getClass();
        throw null;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AnnotationEncodedValue) {
            ((AnnotationEncodedValue) obj).getClass();
            throw null;
        }
        return false;
    }

    @Override
    public int hashCode() {
        throw null;
    }

    @Override
    public String toHuman() {
        throw null;
    }

    @Override
    public String toString() {
        throw null;
    }

    /**
     * Returns null in every case, so callers must handle a missing owner type for this value.
     */
    public TypeDescriptor getOwnerType() {
        return null;
    }


}
