/*
 * Wraps a ThreadLocal and a value in a ThreadLocalValueStore, returned as a ValueStore.
 */
package unnamed

fun <T> create(local: ThreadLocal<T>, value: T): ValueStore<T> =
    ThreadLocalValueStore(value, local)
