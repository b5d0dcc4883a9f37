/*
 * Applies a Predicate to a list through static helpers; find and findFirst return the first match,
 * and filter returns every match in order.
 */
package unnamed

/** Finds and filters list items by a predicate. */
class ListFilters {
    interface Predicate<T> {
        fun test(element: T): Boolean
    }

    companion object {
        @JvmStatic
        fun <T> find(list: List<T>?, predicate: Predicate<T>): T? = list?.firstOrNull { predicate.test(it) }

        @JvmStatic
        fun <T> findFirst(list: List<T>?, predicate: Predicate<T>): T? = find(list, predicate)

        /**
         * A null list gives an empty list.
         */
        @JvmStatic
        fun <T> filter(list: List<T>?, predicate: Predicate<T>): List<T> = list?.filter { predicate.test(it) } ?: emptyList()
    }
}
