/*
 * Resumes a dispatched task directly on the calling thread, through its continuation's dispatcher,
 * or inside the thread's unconfined event loop. dispatch picks the route, resumeCore turns the
 * task's state into a Result and delivers it, and runUnconfinedEventLoop resumes inline and then
 * drains queued tasks.
 */
package unnamed

import kotlin.coroutines.Continuation

/**
 * 原始调度后续任务
 */
internal fun <T> DispatchedTask<T>.dispatch(mode: Int) {
    val delegate = this.delegate
    val undispatched = mode == 4
    // Resumes in place when undispatched, when there is no dispatcher to use, or when the
    // requested and stored modes differ in cancellability; for example, mode 0 with resumeMode 1
    // resumes directly, while mode 1 with resumeMode 2 goes to the dispatcher.
    if (undispatched || delegate !is DispatchedContinuation<*> || mode.isCancellableMode != resumeMode.isCancellableMode) {
        resumeCore(delegate, undispatched)
    } else {
        val dispatcher = delegate.dispatcher
        val context = delegate.context
        if (dispatcher.isDispatchNeeded(context)) {
            dispatcher.dispatch(context, this)
        } else {
            // No dispatch is needed, so the task runs on this thread through the unconfined event
            // loop.
            runUnconfinedEventLoop()
        }
    }
}

internal fun <T> DispatchedTask<T>.resumeCore(delegate: Continuation<T>, undispatched: Boolean) {
    val state = takeState()
    val exception = getExceptionalResult(state)
    val result = if (exception != null)
        Result.failure(exception)
    else
        Result.success(getSuccessfulResult(state))
    if (undispatched) {
        val dispatchedContinuation = delegate as DispatchedContinuation<T>
        val continuation = dispatchedContinuation.continuation
        val countOrElement = dispatchedContinuation.countOrElement
        val context = continuation.context
        // Switch the thread context for the resumed continuation and restore it afterwards
        val oldValue = updateThreadContext(context, countOrElement)
        val undispatchedCompletion = if (oldValue !== NO_THREAD_ELEMENTS)
            continuation.updateUndispatchedCompletion(context, oldValue) else null
        try {
            dispatchedContinuation.continuation.resumeWith(result)
        } finally {
            // The previous thread context is restored here only if no completion took it over or
            // that completion reports it cleared.
            if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                restoreThreadContext(context, oldValue)
            }
        }
    } else
        delegate.resumeWith(result)
}

internal val Int.isReusableMode: Boolean get() = this == 2

internal val Int.isCancellableMode: Boolean get() = this == 1 || this == 2

internal fun DispatchedTask<*>.runUnconfinedEventLoop() {
    val eventLoop = ThreadLocalEventLoop.eventLoop
    // A loop that is already in use gets the task queued instead of resuming it in a nested call.
    if (eventLoop.hasPendingUse()) {
        eventLoop.enqueue(this)
        return
    }
    eventLoop.incrementUseCount(fastUse = true)
    try {
        resumeCore(delegate, true)
        while (true) {
            // break when there are no more unconfined events to process
            if (!eventLoop.processNextTask()) break
        }
    } catch (e: Throwable) {
        handleFatalException(e, null)
    } finally {
        eventLoop.decrementUseCount(fastUse = true)
    }
}
