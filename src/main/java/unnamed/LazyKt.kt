/*
 * Factories for Lazy holders: lazy always builds LazyImpl, and lazyWithMode picks the
 * implementation from the LazyMode it is given.
 */
package unnamed

fun <T> lazy(initializer: () -> T): Lazy<T> = LazyImpl(initializer)

fun <T> lazyWithMode(mode: LazyMode, initializer: () -> T): Lazy<T> {
    return when (mode) {
        LazyMode.SYNCHRONIZED -> LazyImpl(initializer)
        LazyMode.PUBLICATION -> PublicationLazy(initializer)
        LazyMode.NONE -> LazyValue(initializer)
    }
}
