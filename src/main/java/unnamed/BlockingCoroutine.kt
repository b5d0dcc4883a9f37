/*
 * Lets one thread wait for a coroutine's result. joinBlocking parks the given thread in a loop
 * until the coroutine completes, and afterCompletion unparks it when completion happens on another
 * thread.
 */
package unnamed

import java.util.concurrent.locks.LockSupport
import kotlin.coroutines.CoroutineContext

class BlockingCoroutine<T>(
    context: CoroutineContext,
    private val thread: Thread,
    private val job: UseCountDispatcher?
) : AbstractCoroutine<T>(context, true, true) {
    override val isScopedCoroutine: Boolean get() = true

    override fun afterCompletion(state: Any?) {
        // On the waiting thread itself nothing is parked, so no wakeup is needed.
        if (Thread.currentThread() != thread) {
            val thread = thread
            getTimeSource()
            LockSupport.unpark(thread)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun joinBlocking(): T {
        getTimeSource()
        try {
            job?.incrementUseCount()
            try {
                while (true) {
                    if (Thread.interrupted()) throw InterruptedException().also { cancelCoroutine(it) }
                    // Without a dispatcher the thread parks with no time limit.
                    val parkNanos = job?.nextTaskTime ?: Long.MAX_VALUE
                    // note: check for the job completion is only performed after processing all events
                    if (isCompleted) break

                    getTimeSource()
                    LockSupport.parkNanos(this, parkNanos)
                }
            } finally {
                job?.decrementUseCount()
            }
        } finally {
            getTimeSource()
        }

        // An exceptional completion rethrows its cause; otherwise the unboxed state is the result.
        val state = getState().unboxState()
        if (state is CompletedExceptionally) throw state.cause
        return state as T
    }
}
