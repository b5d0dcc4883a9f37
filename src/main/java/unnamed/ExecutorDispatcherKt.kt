/*
 * Unwraps a DispatchedExecutor's own dispatcher; any other executor is wrapped in a new
 * ExecutorDispatcher.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import java.util.concurrent.Executor

public fun Executor.asCoroutineDispatcher(): CoroutineDispatcher =
    (this as? DispatchedExecutor)?.dispatcher
        ?: ExecutorDispatcher(this)
