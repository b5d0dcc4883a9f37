/*
 * Null-tolerant collection checks, plus an append that does nothing when the source is null.
 */
package unnamed

/** Null-safe list checks and appends. */
object ListUtils {
    @JvmStatic
    fun isEmpty(list: Collection<*>?): Boolean = list.isNullOrEmpty()

    @JvmStatic
    fun isNullOrEmpty(list: Collection<*>?): Boolean = isEmpty(list)

    @JvmStatic
    fun <T> addAll(target: MutableList<T>, items: Iterable<T>?) {
        if (items != null) target.addAll(items)
    }
}
