package unnamed

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.locks.LockSupport
import kotlin.coroutines.CoroutineContext

/**
 * A dispatcher whose tasks run on one thread, the one that reads nextTaskTime in its loop.
 */
abstract class EventLoop : UseCountDispatcher() {
    private val queue = ConcurrentLinkedQueue<Runnable>()

    abstract fun getThread(): Thread

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        queue.add(block)
        val thread = getThread()
        if (Thread.currentThread() !== thread) LockSupport.unpark(thread)
    }

    /**
     * Runs one queued task, an unconfined one first: 0 after a task, Long.MAX_VALUE when there
     * was none.
     */
    override val nextTaskTime: Long
        get() {
            if (processNextTask()) return 0L
            val task = queue.poll() ?: return Long.MAX_VALUE
            task.run()
            return 0L
        }
}
