package unnamed

/** Small list helpers. */
object ListHelper {
    /** A one-item list holding [item]. */
    @JvmStatic
    fun <T> toList(item: T): List<T> = arrayListOf(item)
}
