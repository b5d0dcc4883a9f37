/*
 * Context that carries an exception while delegating every CoroutineContext operation to
 * remaining. Lookups and folds behave exactly like remaining, and minusKey and plus return results
 * built from remaining, so the exception wrapper is dropped from them.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

internal class ExceptionContext(
        val exception: Throwable,
        val remaining: CoroutineContext
) : CoroutineContext {
    override fun <R> fold(
            initial: R,
            operation: (R, CoroutineContext.Element) -> R
    ): R {
        return remaining.fold(initial, operation)
    }

    override fun <E: CoroutineContext.Element> get(
            key: CoroutineContext.Key<E>
    ): E? {
        return remaining[key]
    }

    override fun minusKey(
            key: CoroutineContext.Key<*>
    ): CoroutineContext {
        return remaining.minusKey(key)
    }

    override fun plus(context: CoroutineContext): CoroutineContext {
        return remaining.plus(context)
    }
}
