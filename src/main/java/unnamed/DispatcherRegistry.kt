package unnamed

import java.util.concurrent.Executor
import java.util.concurrent.ScheduledThreadPoolExecutor

/**
 * Prepares executors for dispatchers: a scheduled pool drops cancelled delayed tasks at once.
 */
object DispatcherRegistry {
    fun register(executor: Executor) {
        (executor as? ScheduledThreadPoolExecutor)?.removeOnCancelPolicy = true
    }
}
