/*
 * Runs block in a BlockingCoroutine bound to the calling thread and blocks until it completes,
 * returning its result or throwing its failure.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.newCoroutineContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext

@Throws(InterruptedException::class)
public fun <T> runBlockingLoop(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> T): T {
    val currentThread = Thread.currentThread()
    val contextInterceptor = context[ContinuationInterceptor]
    val eventLoop: UseCountDispatcher?
    val newContext: CoroutineContext
    // With no interceptor given, the thread-local event loop is added to the context so the block
    // runs on it. Otherwise a thread-bound UseCountDispatcher interceptor is used, falling back to
    // the current thread-local loop, which may be null.
    if (contextInterceptor == null) {
        eventLoop = ThreadLocalEventLoop.eventLoop
        newContext = GlobalScope.newCoroutineContext(context + eventLoop)
    } else {
        eventLoop = (contextInterceptor as? UseCountDispatcher)
            ?.takeIf { it.isThreadBound() }
            ?: ThreadLocalEventLoop.currentOrNull()
        newContext = GlobalScope.newCoroutineContext(context)
    }
    val coroutine = BlockingCoroutine<T>(newContext, currentThread, eventLoop)
    coroutine.start(CoroutineStart.DEFAULT, coroutine, block)
    return coroutine.joinBlocking()
}
