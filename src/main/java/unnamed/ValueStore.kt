package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Context element that loads a state from a [CoroutineContext] and stores one back into it.
 */
interface ValueStore<S> : CoroutineContext.Element {

    fun load(context: CoroutineContext): S

    /**
     * Each store also acts as a CoroutineContext.Element.
     */
    fun store(context: CoroutineContext, value: S)

}
