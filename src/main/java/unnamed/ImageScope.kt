/*
 * Global coroutine scope with an empty context, so it has no Job to cancel, and launched
 * coroutines run on Dispatchers.Default.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope

object ImageScope : CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = EmptyCoroutineContext
}
