package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * The dispatcher of the main (UI) thread.
 */
object MainHelper {
    val mainDispatcher: MainCoroutineDispatcher get() = Dispatchers.Main
}
