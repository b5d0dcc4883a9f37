package unnamed

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.Continuation

/**
 * The resumption of [delegate] as a task a dispatcher can run. [resumeMode]: 0 atomic,
 * 1 cancellable, 2 reusable, 4 undispatched.
 */
abstract class DispatchedTask<in T>(@JvmField var resumeMode: Int) : Runnable {
    abstract val delegate: Continuation<T>

    /** Takes the state to resume with: a value, or a CompletedExceptionally. */
    abstract fun takeState(): Any?

    open fun getExceptionalResult(state: Any?): Throwable? = (state as? CompletedExceptionally)?.cause

    @Suppress("UNCHECKED_CAST")
    open fun getSuccessfulResult(state: Any?): @UnsafeVariance T = state as T

    override fun run() {
        try {
            resumeCore(delegate, true)
        } catch (e: Throwable) {
            handleFatalException(e, null)
        }
    }

    /**
     * Reports a failure of the resuming machinery to the context's exception handler, or else
     * to the thread's uncaught-exception handler.
     */
    fun handleFatalException(exception: Throwable?, finallyException: Throwable?) {
        val cause = exception ?: finallyException ?: return
        if (exception != null && finallyException != null) exception.addSuppressed(finallyException)
        val reason = IllegalStateException("Fatal exception in coroutines machinery for $this", cause)
        val context = delegate.context
        val handler = context[CoroutineExceptionHandler]
        if (handler != null) handler.handleException(context, reason)
        else Thread.currentThread().let { it.uncaughtExceptionHandler?.uncaughtException(it, reason) }
    }
}
