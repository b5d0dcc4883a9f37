package unnamed

import java.util.concurrent.Executor

/**
 * Reuses the dispatcher a DispatchedExecutor already has, instead of wrapping it again.
 */
public fun Executor.asCoroutineDispatcher(): TaskDispatcher =
    (this as? DispatchedExecutor)?.dispatcher
        ?: ExecutorDispatcher(this)
