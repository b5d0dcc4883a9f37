/*
 * Static aliases for first, last and indexed element access; the non-null forms throw on an empty
 * list or a bad index.
 */
package unnamed

/** Element access on lists, under the names callers use. */
object ListElements {
    @JvmStatic
    fun <T> first(list: List<T>): T = list.first()

    @JvmStatic
    fun <T> firstItem(list: List<T>): T = list.first()

    @JvmStatic
    fun <T> getFirst(list: List<T>): T = list.first()

    @JvmStatic
    fun <T> provideFirst(list: List<T>): T = list.first()

    /**
     * Returns null for a null list, an empty list, or a first element that is itself null.
     */
    @JvmStatic
    fun <T> firstOrNull(list: List<T>?): T? = list?.firstOrNull()

    @JvmStatic
    fun <T> findFirst(list: List<T>?): T? = firstOrNull(list)

    @JvmStatic
    fun <T> lastOf(list: List<T>): T = list.last()

    @JvmStatic
    fun <T> getLastElement(list: List<T>): T = list.last()

    @JvmStatic
    fun <T> getItem(list: List<T>, position: Int): T = list[position]
}
