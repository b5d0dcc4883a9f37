package unnamed

/**
 * The ints from [first] to [last] by [step]; last is the greatest (or, for a negative step,
 * the least) value reached from start that does not pass endInclusive.
 */
open class IntProgressionBase(start: Int, endInclusive: Int, val step: Int) : Iterable<Int> {
    val first: Int = start

    val last: Int = when {
        step > 0 && start < endInclusive ->
            endInclusive - Math.floorMod(Math.floorMod(endInclusive, step) - Math.floorMod(start, step), step)
        step < 0 && start > endInclusive ->
            endInclusive + Math.floorMod(Math.floorMod(start, -step) - Math.floorMod(endInclusive, -step), -step)
        else -> endInclusive
    }

    override fun iterator(): IntIterator = IntProgressionIterator(first, last, step)
}
