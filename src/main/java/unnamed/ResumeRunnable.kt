/*
 * Runnable whose run resumes the held continuation with Unit on the calling thread, without a
 * fresh dispatch through the given dispatcher.
 */
package unnamed

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher

internal class ResumeRunnable(private val context: CoroutineDispatcher, private val continuation: CancellableContinuation<Unit>) : Runnable {
    override fun run() {
        with(continuation) { this@ResumeRunnable.context.resumeUndispatched(Unit) }
    }
}
