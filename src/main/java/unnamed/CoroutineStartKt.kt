package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Runs the suspend block at once in the calling thread, with the thread context of
 * [completion] installed, and resumes [completion] unless the block suspended.
 */
internal fun <T> (suspend () -> T).startCoroutineUndispatched(completion: Continuation<T>) {
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        // Keep the value returned here: restoreThreadContext needs it to put back what the thread
        // had before.
        val oldValue = updateThreadContext(context, null)
        try {
            @Suppress("UNCHECKED_CAST")
            (this as Function1<Continuation<T>, Any?>).invoke(actualCompletion)
        } finally {
            // Runs in finally, so the thread context is put back whether the block returns,
            // suspends or throws.
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A throw from the block completes the continuation with that failure. Return so no
        // success result is also delivered.
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // On suspension the block resumes the continuation itself later. Resuming here as well would
    // complete it twice.
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

/**
 * Same as the variant above, for a suspend block with a [receiver].
 */
internal fun <R, T> (suspend R.() -> T).startCoroutineUndispatched(receiver: R, completion: Continuation<T>) {
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        try {
            @Suppress("UNCHECKED_CAST")
            (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // Same rule as above: failure is delivered once, then return.
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

/**
 * Runs [block] at once with this coroutine as its continuation and returns its result,
 * or [COROUTINE_SUSPENDED] when the result is not yet available.
 */
internal fun <T, R> ScopeCoroutine<in T>.startUndispatchedOrReturn(receiver: R, block: suspend R.() -> T): Any? {
    val result = try {
        @Suppress("UNCHECKED_CAST")
        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
    } catch (e: Throwable) {
        // Wrapping the throw lets it go through makeCompletingOnce like a normal result instead of
        // escaping early.
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    // still waiting for children, the result comes later
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    // A failed completion is rethrown to the caller rather than returned as a value.
    if (state is CompletedExceptionally) throw state.cause
    return state.unboxState()
}
