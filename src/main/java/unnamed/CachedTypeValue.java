package unnamed;

public abstract class CachedTypeValue extends TypeBase {
    /** Primary type of this instance. */
    public final TypeCache type;

    /** Variant of {@link #type}, computed on first request; {@code null} until then. */
    public TypeCache alternateType;

    public CachedTypeValue(TypedKey key, TypeSource source) {
        super(key, source);

        // The primary type is fixed at construction. The variant stays null until first requested.
        this.type = TypeCache.of(getKey().getSource().getTypeId());
        this.alternateType = null;
    }

    /** {@inheritDoc} */
    @Override
    public final int compareTo(EncodedValue other) {
        // Once the base comparison ties, other must be a CachedTypeValue or the cast throws.
        int compare = super.compareTo(other);

        if (compare != 0) {
            return compare;
        }

        return type.compareTo(((CachedTypeValue) other).type);
    }

    /**
     * Gets the slot count of the type returned by {@link #getTypeVariant(boolean)}.
     *
     * @param primary passed on to {@link #getTypeVariant(boolean)}
     * @return the slot count
     */
    public final int getSlotCount(boolean primary) {
        return getTypeVariant(primary).getDescriptor().getSlots();
    }

    /**
     * Gets the {@link TypeCache} of this declaration.
     *
     * @return the primary type of this declaration
     */
    public final TypeCache getPrimaryType() {
        return type;
    }

    /**
     * Gets the {@link TypeCache} to use for dealing with this instance.
     *
     * @param primary {@code true} for the primary type; {@code false} for the
     * variant derived from the source's type id, computed once and cached
     * @return the type to use
     */
    public final TypeCache getTypeVariant(boolean primary) {
        if (primary) {
            return type;
        }

        // Computed from getSource() on first use and reused afterwards. The primary type is never
        // changed.
        if (alternateType == null) {
            alternateType = type.intern(getSource().getTypeId());
        }

        return alternateType;
    }

    @Override
    public final TypeId getType() {
        return type.getTypeId();
    }
}
