package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Context element that is its own key.
 */
object SelfKeyedContextElement: CoroutineContext.Element, CoroutineContext.Key<SelfKeyedContextElement> {
    /**
     * Returns itself, so this object is both the element and its key.
     */
    override val key: CoroutineContext.Key<*> get() = this
}
