package unnamed

/**
 * Completion handler that resumes a suspended caller with the state it takes from context.
 */
class ResumeOnErrorFunction<T>(private val continuation: ResumableContinuation<T>) : CompletionNode() {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(it: Throwable?) {
        // The throwable argument is ignored. A HandledFailure resumes with its exception, and any
        // other state is unwrapped and cast to T unchecked.
        when (val ex = context.takeState()) {
            is HandledFailure -> continuation.resumeWith(Result.failure(ex.exception))
            else -> continuation.resumeWith(Result.success(unwrapState(ex) as T))
        }
    }
}
