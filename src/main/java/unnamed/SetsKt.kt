package unnamed

import java.util.Collections

/**
 * Finishes the given [builder], which must be a [SetBuilder], and returns it as a read-only [Set].
 */
fun <E> buildSet(builder: Set<E>): Set<E> {
    // Any Set that isn't a SetBuilder fails here with ClassCastException.
    return (builder as SetBuilder<E>).build()
}
/**
 * Typed as Set, but it is a SetBuilder meant to be finished by buildSet.
 */
fun <T> createSetBuilder(): Set<T> = SetBuilder<T>()
fun <T> createSetBuilderWithCapacity(capacity: Int): Set<T> = SetBuilder<T>(capacity)
/**
 * Returns a set containing only the specified [element].
 */
public fun <T> singletonSet(element: T): Set<T> = Collections.singleton(element)
