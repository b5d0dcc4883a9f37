/*
 * Public entry points named like the kotlinx.coroutines builders. launch, runBlocking and
 * withContext each forward unchanged to this package's startCoroutine, runBlockingLoop and
 * startCoroutineUndispatched.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

public fun CoroutineScope.launch(context: CoroutineContext = EmptyCoroutineContext, start: CoroutineStart = CoroutineStart.DEFAULT,block: suspend CoroutineScope.() -> Unit): Job {
    return startCoroutine(context, start, block)
}

/**
 * Declares the InterruptedException that runBlockingLoop can throw.
 */
@Throws(InterruptedException::class)
public fun <T> runBlocking(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> T): T {
    return runBlockingLoop(context, block)
}

public suspend fun <T> withContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T {
    return startCoroutineUndispatched(context, block)
}
