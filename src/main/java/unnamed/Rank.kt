package unnamed

/**
 * An operation that RankedItems are ordered by: a lower value comes earlier.
 */
abstract class Rank<in T> : RankedItem() {
    open val value: Long get() = 0L
}
