/*
 * Adapts a Java Executor into a coroutine dispatcher that also supports delays. Each instance
 * registers its executor when it is created. Dispatched blocks go to the executor. If the executor
 * rejects a block, the coroutine's context is cancelled and the block is handed to
 * Dispatchers.Default. Delays use the executor's own scheduling when it is a
 * ScheduledExecutorService, and otherwise go to DefaultExecutor. Equality and hashing follow the
 * identity of the wrapped executor.
 */
package unnamed

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Delay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelFutureOnCancellation
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext

@OptIn(InternalCoroutinesApi::class)
class ExecutorDispatcher(@JvmField val executor: Executor) : CloseableContextElement(), Delay {
    init {
        DispatcherRegistry.register(executor)
    }

    fun getExecutor(): Executor = executor

    /**
     * Only an ExecutorService can be shut down, so a plain Executor keeps running. After shutdown,
     * later dispatches are rejected and take the fallback path in dispatch.
     */
    override fun close() {
        val executor = getExecutor()
        if (executor is ExecutorService) {
            executor.shutdown()
        }
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        try {
            val executor = getExecutor()
            trackTask()
            executor.execute(block)
        } catch (e: RejectedExecutionException) {
            trackTask()
            handleRejectedTask(context, e)
            // The executor refused the task, so it runs on the default dispatcher instead
            Dispatchers.Default.dispatch(context, block)
        }
    }

    /**
     * Cancels the coroutine's job with the rejection as its cause, so the rerouted block finds its
     * coroutine already cancelled.
     */
    fun handleRejectedTask(context: CoroutineContext, e: RejectedExecutionException) {
        context.cancel(CancellationException("The task was rejected", e))
    }

    override fun scheduleResumeAfterDelay(
        timeMillis: Long,
        continuation: CancellableContinuation<Unit>
    ) {
        // A null future means the executor either cannot schedule or rejected the task. Both cases
        // reach the fallback below, and a rejection has already cancelled the context.
        val future = (getExecutor() as? ScheduledExecutorService)
            ?.scheduleBlock(ResumeRunnable(this, continuation), continuation.context, timeMillis)
        if (future != null) {
            // Cancelling the continuation then also cancels the pending scheduled resume.
            continuation.cancelFutureOnCancellation(future)
            return
        }
        // Executors that cannot schedule fall back to the default executor's delay
        DefaultExecutor.scheduleResumeAfterDelay(timeMillis, continuation)
    }

    fun ScheduledExecutorService.scheduleBlock(
        block: Runnable,
        context: CoroutineContext,
        timeMillis: Long
    ): ScheduledFuture<*>? =
        try {
            schedule(block, timeMillis, TimeUnit.MILLISECONDS)
        } catch (e: RejectedExecutionException) {
            handleRejectedTask(context, e)
            null
        }

    /**
     * The identity hash agrees with equals, which compares executors by reference, so two
     * dispatchers over the same executor are interchangeable as keys.
     */
    override fun hashCode(): Int = System.identityHashCode(getExecutor())

    override fun equals(other: Any?): Boolean {
        return other is ExecutorDispatcher && other.getExecutor() === getExecutor()
    }

    override fun toString(): String = getExecutor().toString()
}
