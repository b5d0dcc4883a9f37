/*
 * Provides the coroutine main dispatcher by wrapping the Android main looper's handler in a
 * HandlerContext.
 */
package unnamed

import android.os.Looper
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.internal.MainDispatcherFactory

/**
 * Creates the main dispatcher backed by the Android main looper.
 */
@OptIn(InternalCoroutinesApi::class)
internal class AndroidDispatcherFactory : MainDispatcherFactory {
    /**
     * kotlinx-coroutines uses the discovered factory with the highest loadPriority.
     */
    override val loadPriority: Int
        get() = Int.MAX_VALUE / 2

    override fun createDispatcher(allFactories: List<MainDispatcherFactory>): MainCoroutineDispatcher {
        // Fails fast when no main looper exists.
        val mainLooper = Looper.getMainLooper() ?: throw IllegalStateException("The main looper is not available")
        return HandlerContext(mainLooper.asHandler(true))
    }

    override fun hintOnError(): String =
        "For tests Dispatchers.setMain from kotlinx-coroutines-test module can be used"
}
