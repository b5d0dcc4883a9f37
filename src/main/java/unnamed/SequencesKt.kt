package unnamed

import java.util.ArrayList

/**
 * Returns an [Iterable] wrapping the sequence.
 */
public fun <T> Sequence<T>.asIterable(): Iterable<T> {
    return object : Iterable<T> {
        override fun iterator(): Iterator<T> = this@asIterable.iterator()
    }
}

/**
 * Appends all elements to the given [destination] collection.
 */
public inline fun <T, C : MutableCollection<in T>> Sequence<T>.toCollection(destination: C): C {
    // Elements are appended in sequence order; whether duplicates are kept depends on the
    // destination.
    for (element in this) destination.add(element)
    // Returns the same destination so callers can chain on it.
    return destination
}

/**
 * Returns a [MutableList] filled with all elements of this sequence.
 */
public fun <T> Sequence<T>.toMutableList(): MutableList<T> {
    return toCollection(ArrayList<T>())
}

/**
 * Returns a sequence containing the results of applying the given [transform] function to each element of this sequence.
 */
public fun <T, R> Sequence<T>.map(transform: (T) -> R): Sequence<R> {
    return TransformingSequence(this, transform)
}
/**
 * Returns a list containing all elements of this sequence.
 */
public fun <T> Sequence<T>.toList(): List<T> {
    // Collects into a fresh mutable list before handing it on.
    return this.toMutableList().optimizeReadOnlyList()
}
