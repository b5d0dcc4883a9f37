/*
 * Runs delayed resumes on a single thread named "DefaultExecutor", handing each delay and
 * continuation to ExecutorDispatcher.
 */
package unnamed

import kotlinx.coroutines.CancellableContinuation
import java.util.concurrent.Executors

/**
 * Resumes delayed continuations from one daemon thread.
 */
internal object DefaultExecutor {
    /**
     * The thread is a daemon, so a pending delay does not keep the process from exiting.
     */
    private val dispatcher = ExecutorDispatcher(Executors.newSingleThreadScheduledExecutor { runnable ->
        Thread(runnable, "DefaultExecutor").apply { isDaemon = true }
    })

    fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        dispatcher.scheduleResumeAfterDelay(timeMillis, continuation)
    }
}
