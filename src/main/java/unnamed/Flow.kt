/*
 * Declares a flow as a source of values that suspends while a collector receives them.
 */
package unnamed

interface Flow<out T> {

    public suspend fun collect(collector: FlowCollector<T>)
}
