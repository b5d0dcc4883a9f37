package unnamed

/**
 * Returns an empty read-only set.
 */
fun <T> emptySet(): Set<T> = EmptySetObject

/**
 * Replaces an empty or single-element set with a compact read-only one.
 */
fun <T> Set<T>.optimizeReadOnlySet(): Set<T> {
    var set: Set<T> = this
    when (this.size) {
        // Sets of two or more elements are returned unchanged.
        0 -> set = emptySet()
        // Copies the one element out, so later changes to this set don't show in the result.
        1 -> set = singletonSet(iterator().next())
    }
    return set
}
/**
 * Returns a new read-only set with the given elements.
 */
fun <T> setOf(vararg elements: T): Set<T> = if (elements.size > 0) elements.toSet() else emptySet()
