/*
 * Public wrappers that forward channel emission and collector checks to internal helpers, plus a
 * flow builder alias.
 */
package unnamed

public suspend inline fun <T> FlowCollector<T>.emitAll(channel: ReceiveChannel<T>): Unit { emitFromChannel(channel) }

public fun FlowCollector<*>.checkCollector(): Unit { checkCollectorState() }

internal fun <T> flow(block: suspend FlowCollector<T>.() -> Unit): Flow<T> = createFlow(block)
