/*
 * Wraps a suspending emitting block into a Flow through SafeFlow.
 */
package unnamed

internal fun <T> createFlow(block: suspend FlowCollector<T>.() -> Unit): Flow<T> {
    return SafeFlow(block)
}
