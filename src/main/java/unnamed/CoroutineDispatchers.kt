/*
 * Exposes default, IO and main coroutine contexts, each read once from its helper when the object
 * initializes; io() and getIO() return the same ioDispatcher.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

object CoroutineDispatchers {
    val defaultDispatcher: CoroutineContext = ThreadHelper.defaultDispatcher
    val ioDispatcher: CoroutineContext = IoHelper.ioDispatcher
    val mainDispatcher: CoroutineContext = MainHelper.mainDispatcher

    fun getSpanContext() = SpanRegistry.spanContext

    fun main(): CoroutineContext = mainDispatcher
    fun io(): CoroutineContext = ioDispatcher
    fun getIO(): CoroutineContext = ioDispatcher
}
