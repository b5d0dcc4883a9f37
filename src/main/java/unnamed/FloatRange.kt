/*
 * The Float version of the closed range. A range such as 1f..Float.NaN counts as empty because
 * every comparison with NaN is false. All empty ranges compare equal and share the hash -1.
 */
package unnamed

/**
 * A closed range of values of type `Float`.
 */
internal class FloatRange(override val start: Float, override val endInclusive: Float) :
        ClosedRange<Float> {

    override fun isEmpty(): Boolean = !(start <= endInclusive)

    override fun equals(other: Any?): Boolean {
        if (other is FloatRange) {
            return (isEmpty() && other.isEmpty() ||
                    start == other.start && endInclusive == other.endInclusive)
        }
        return false
    }

    override fun hashCode(): Int {
        if (isEmpty()) return -1
        var result = start.hashCode()
        result = 31 * result + endInclusive.hashCode()
        return result
    }

    override fun toString(): String = "$start..$endInclusive"
}
