package unnamed

/**
 * Replaces an empty or single-element list with a compact read-only one.
 */
internal fun <T> List<T>.optimizeReadOnlyList(): List<T> = when (size) {
    0 -> emptyList()
    1 -> listOf(this[0])
    else -> this
}
