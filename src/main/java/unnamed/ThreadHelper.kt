package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlin.coroutines.EmptyCoroutineContext

/**
 * The shared worker threads: tasks of the blocking context (TaskContextHolder.context) run on the
 * IO threads, others on the default ones.
 */
object ThreadHelper {
    val defaultDispatcher: CoroutineDispatcher get() = Dispatchers.Default

    /**
     * Runs [block] as a task of [context]; with [tailDispatch] it yields to tasks already waiting.
     */
    @OptIn(InternalCoroutinesApi::class)
    fun dispatch(block: Runnable, context: TaskCallback, tailDispatch: Boolean) {
        val task = RunnableTask(block, NanoClock.currentNanos(), context)
        val dispatcher = if (context === TaskContextHolder.context) Dispatchers.IO else Dispatchers.Default
        if (tailDispatch) dispatcher.dispatchYield(EmptyCoroutineContext, task)
        else dispatcher.dispatch(EmptyCoroutineContext, task)
    }
}
