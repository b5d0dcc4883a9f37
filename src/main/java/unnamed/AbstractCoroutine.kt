package unnamed

import kotlinx.coroutines.InternalCoroutinesApi
import kotlin.coroutines.CoroutineContext

/** Returned by makeCompletingOnce while the coroutine still waits for its children. */
@JvmField
internal val COMPLETING_WAITING_CHILDREN = Symbol("COMPLETING_WAITING_CHILDREN")

/**
 * A coroutine that keeps its final state: the value, or a CompletedExceptionally after a failure
 * (null while it runs).
 */
@OptIn(InternalCoroutinesApi::class)
abstract class AbstractCoroutine<in T>(context: CoroutineContext, initParentJob: Boolean, active: Boolean) :
    kotlinx.coroutines.AbstractCoroutine<T>(context, initParentJob, active) {
    private var state: Any? = null
    private var completingOnce = false

    fun getState(): Any? = state

    override fun onCompleted(value: T) {
        state = value
    }

    override fun onCancelled(cause: Throwable, handled: Boolean) {
        state = CompletedExceptionally(cause)
    }

    /**
     * Completes with [proposedUpdate] (a value or a CompletedExceptionally) without resuming anyone,
     * and returns the final state, or COMPLETING_WAITING_CHILDREN while children still run; their
     * completion then goes through afterCompletion.
     */
    @Suppress("UNCHECKED_CAST")
    fun makeCompletingOnce(proposedUpdate: Any?): Any? {
        completingOnce = true
        try {
            resumeWith(if (proposedUpdate is CompletedExceptionally) Result.failure(proposedUpdate.cause) else Result.success(proposedUpdate as T))
        } finally {
            completingOnce = false
        }
        return if (isCompleted) state else COMPLETING_WAITING_CHILDREN
    }

    final override fun afterResume(state: Any?) {
        if (!completingOnce) afterCompletion(state)
    }
}
