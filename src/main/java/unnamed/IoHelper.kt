package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatcher for blocking work.
 */
object IoHelper {
    val ioDispatcher: CoroutineDispatcher get() = Dispatchers.IO
}
