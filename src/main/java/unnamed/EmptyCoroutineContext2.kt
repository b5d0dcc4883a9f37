package unnamed

/**
 * Context element that is its own key.
 */
object EmptyCoroutineContext2: ContextElement.Element, ContextElement.Parser<EmptyCoroutineContext2> {
    /**
     * Returns itself, so this object is both the element and its key.
     */
    override val key: ContextElement.Parser<*> get() = this
}
