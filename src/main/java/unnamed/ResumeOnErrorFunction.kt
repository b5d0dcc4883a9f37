package unnamed

import kotlinx.coroutines.CancellableContinuation

/**
 * Completion handler that resumes a suspended caller with the state it takes from context.
 */
class ResumeOnErrorFunction<T>(private val continuation: CancellableContinuation<T>) : CompletionNode() {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(it: Throwable?) {
        // The throwable argument is ignored. A CompletedExceptionally resumes with its cause, and any
        // other state is unwrapped and cast to T unchecked.
        when (val ex = context.getState()) {
            is CompletedExceptionally -> continuation.resumeWith(Result.failure(ex.cause))
            else -> continuation.resumeWith(Result.success(ex.unboxState() as T))
        }
    }
}
