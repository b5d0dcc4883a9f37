package unnamed

/** The first item, or null for an empty list. */
fun <T> List<T>.firstItem(): T? = getOrNull(0)

fun <T> List<T>.getFirst(): T? = getOrNull(0)

/** The second item, or null when there is none. */
fun <T> List<T>.getSecond(): T? = getOrNull(1)
