package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatcher that is not confined to any thread.
 */
object SpanRegistry {
    val spanContext: CoroutineDispatcher get() = Dispatchers.Unconfined
}
