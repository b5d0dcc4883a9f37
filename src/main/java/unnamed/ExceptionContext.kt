package unnamed

/**
 * Carries an exception beside a context. Every lookup and combination goes to remaining, so plus
 * and minusKey return results without this wrapper.
 */
internal class ExceptionContext(
        val exception: Throwable,
        val remaining: ContextElement
) : ContextElement {
    override fun <R> fold(
            initial: R,
            operation: (R, ContextElement.Element) -> R
    ): R {
        return remaining.fold(initial, operation)
    }

    override fun <E: ContextElement.Element> get(
            key: ContextElement.Key<E>
    ): E? {
        return remaining[key]
    }

    override fun minusKey(
            key: ContextElement.Key<*>
    ): ContextElement {
        return remaining.minusKey(key)
    }

    override fun plus(context: ContextElement): ContextElement {
        return remaining.plus(context)
    }
}
