/*
 * Abstract dispatcher that tracks a use count and keeps a lazily created queue of DispatchedTasks,
 * which run one at a time only when a caller asks. Fast uses and ordinary uses share one Long
 * counter. Dropping the count to zero or below calls shutdown, but only after at least one
 * ordinary increment has happened.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher

public abstract class UseCountDispatcher : CoroutineDispatcher() {

    public var useCount: Long = 0L
        private set

    public var shutdownRequested: Boolean = false
        private set

    /**
     * A fast use counts 4294967296 (2^32) and an ordinary use counts 1. For example, one fast use
     * plus three ordinary uses gives 4294967299.
     */
    public fun useCountDelta(fastUse: Boolean): Long = if (fastUse) (1L shl 32) else 1L

    final override fun limitedParallelism(parallelism: Int): CoroutineDispatcher {
        // The argument is checked, but the dispatcher returns itself, not a limited view.
        ParallelismUtil.checkParallelism(parallelism)
        return this
    }

    public fun incrementUseCount(fastUse: Boolean = false) {
        useCount += useCountDelta(fastUse)
        // The flag stays true once set, since nothing in this class clears it.
        if (!fastUse) shutdownRequested = true
    }

    /**
     * This is true while at least one fast use is outstanding. For example, 2^32+3 gives true, and
     * 3 gives false.
     */
    public fun hasPendingUse(): Boolean = useCount >= useCountDelta(true)

    public fun decrementUseCount(fastUse: Boolean = false) {
        useCount -= useCountDelta(fastUse)
        if (useCount > 0) return
        if (shutdownRequested) shutdown()
    }

    public open fun shutdown() {}

    public var taskQueue: ArrayDeque<DispatchedTask<*>>? = null

    public fun enqueue(task: DispatchedTask<*>) {
        taskQueue = taskQueue ?: ArrayDeque()
        taskQueue?.add(task)
    }

    public open fun isThreadBound(): Boolean = false

    /**
     * Reading this property runs the next queued task if there is one. It yields 0 when a task ran
     * and Long.MAX_VALUE when none did.
     */
    public open val nextTaskTime: Long
        get() = if (processNextTask()) 0L else Long.MAX_VALUE

    public open val nextTaskDelay: Long
        get() = taskQueue?.let { if (it.isEmpty()) Long.MAX_VALUE else 0L } ?: Long.MAX_VALUE

    public fun isQueueEmpty(): Boolean = taskQueue?.isEmpty() ?: true

    public fun processNextTask(): Boolean {
        val queue = taskQueue ?: return false
        val task = queue.removeFirstOrNull() ?: return false
        task.run()
        return true
    }
}
