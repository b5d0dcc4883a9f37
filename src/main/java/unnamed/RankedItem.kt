/*
 * Base for items ordered by their Rank value; subclasses supply the rank and a processing step.
 */
package unnamed

abstract class RankedItem {

    /**
     * Returns false if either rank is null, so an unranked item never comes before another.
     */
    fun isBefore(o: RankedItem): Boolean {
        val p1 = getRank() ?: return false
        val p2 = o.getRank() ?: return false
        return p1.value < p2.value
    }


    abstract fun getRank(): Rank<*>?

    abstract fun process(input: Any?): Any?

    override fun toString(): String {
        return ObjectIds.className(this) + "@" + ObjectIds.identityHash(this)
    }
}
