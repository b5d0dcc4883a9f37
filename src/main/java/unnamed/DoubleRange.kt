/*
 * A closed range of Double. Writing isEmpty as !(start <= endInclusive) also treats NaN bounds as
 * empty. Every empty range equals every other and hashes to -1, so 2.0..1.0 equals 5.0..0.0.
 */
package unnamed

internal class DoubleRange(override val start: Double, override val endInclusive: Double) :
        ClosedRange<Double> {

    override fun isEmpty(): Boolean = !(start <= endInclusive)

    override fun equals(other: Any?): Boolean {
        if (other is DoubleRange) {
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
