/*
 * An inclusive Int range with step 1 whose bounds are the base progression's first and last; all
 * empty ranges are equal and hash to -1.
 */
package unnamed

class ClosedIntRange(start: Int, endInclusive: Int) : IntProgressionBase(start, endInclusive, 1), ClosedRange<Int> {
    override val start: Int get() = first
    override val endInclusive: Int get() = last

    override operator fun contains(value: Int): Boolean = first <= value && value <= last

    override fun isEmpty(): Boolean = first > last

    /**
     * The bounds of empty ranges are ignored, so 5..2 equals 1..0 and EMPTY.
     */
    override fun equals(other: Any?): Boolean =
            other is ClosedIntRange && (isEmpty() && other.isEmpty() ||
                    first == other.first && last == other.last)

    override fun hashCode(): Int =
            if (isEmpty()) -1 else (31 * first + last)

    override fun toString(): String = "$first..$last"

    companion object {
        val EMPTY = ClosedIntRange(1, 0)
    }

}
