package unnamed

/**
 * Context element that loads a state from a [ContextElement] and stores one back into it.
 */
interface ValueStore<S> : ContextElement.Key {

    fun load(context: ContextElement): S

    /**
     * Each store also acts as a ContextElement.Key.
     */
    fun store(context: ContextElement, value: S)

}
