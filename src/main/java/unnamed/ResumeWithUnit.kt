/*
 * Completion handler that resumes the continuation with Unit whenever invoked, ignoring any
 * throwable it receives.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ResumeWithUnit(private val continuation: Continuation<Unit>) : CompletionNode() {
    override fun invoke(it: Throwable?) {
        continuation.resume(Unit)
    }
}
