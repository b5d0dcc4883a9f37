package unnamed

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class DefaultOptions : AbstractCoroutineContextElement(NotificationBuilder) {
    @JvmField
    var enabled: Boolean = false

    /**
     * The companion object is the key passed to AbstractCoroutineContextElement above.
     */
    companion object NotificationBuilder : CoroutineContext.Key<DefaultOptions>
}
