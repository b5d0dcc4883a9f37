/*
 * Declares a coroutine dispatcher that is also Closeable. Its polymorphic key returns the element
 * when it is looked up under the dispatcher key, and null for any other dispatcher.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import java.io.Closeable
import kotlin.coroutines.AbstractCoroutineContextKey

/**
 * Context element that can be closed.
 */
abstract class CloseableContextElement : CoroutineDispatcher(), Closeable {
    @OptIn(ExperimentalStdlibApi::class)
    companion object Key : AbstractCoroutineContextKey<CoroutineDispatcher, CloseableContextElement>(
        CoroutineDispatcher.Key,
        { it as? CloseableContextElement }
    )
}
