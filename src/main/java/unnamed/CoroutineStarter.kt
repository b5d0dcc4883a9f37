/*
 * Implements the package's launch and withContext paths. startCoroutine builds a job for a scope
 * and starts block on it. startCoroutineUndispatched picks one of three ways to run block in a
 * merged context, suspending the caller until the result is ready.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.newCoroutineContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

@OptIn(InternalCoroutinesApi::class)
fun CoroutineScope.startCoroutine(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job {
    val newContext = newCoroutineContext(context)
    // A lazy start keeps block in a ReactiveStateHolder so it can run later; other modes use an
    // already active StateHolderBase.
    val coroutine =
        if (start.isLazy)
            ReactiveStateHolder(newContext, block)
        else StateHolderBase(
            newContext,
            active = true
        )
    coroutine.start(start = start, receiver = coroutine, block = block)
    return coroutine
}

@OptIn(InternalCoroutinesApi::class)
suspend fun <T> startCoroutineUndispatched(
    context: CoroutineContext,
    block: suspend CoroutineScope.() -> T
): T {
    return suspendCoroutineUninterceptedOrReturn sc@{ uCont ->
        val oldContext = uCont.context
        val newContext = oldContext.newCoroutineContext(context)
        // Throws at once if the merged context's job is already cancelled.
        newContext.ensureActive()
        // same context: run the block in place
        if (newContext === oldContext) {
            val coroutine = ScopeCoroutine(newContext, uCont)
            return@sc coroutine.startUndispatchedOrReturn(coroutine, block)
        }
        // same dispatcher: run undispatched with the new thread context
        if (newContext[ContinuationInterceptor] == oldContext[ContinuationInterceptor]) {
            val coroutine = UndispatchedCoroutine(newContext, uCont)
            // The thread context is switched only while the block runs undispatched, and it is
            // restored in finally even when the block throws.
            val oldValue = updateThreadContext(newContext, null)
            try {
                return@sc coroutine.startUndispatchedOrReturn(coroutine, block)
            } finally {
                restoreThreadContext(newContext, oldValue)
            }
        }
        // A different dispatcher means the block is dispatched, and whatever getResult returns is
        // handed back to suspendCoroutineUninterceptedOrReturn, possibly the suspension marker.
        val coroutine = DispatchedCoroutine(newContext, uCont)
        block.startCoroutineCancellable(coroutine, coroutine)
        coroutine.getResult()
    }
}
