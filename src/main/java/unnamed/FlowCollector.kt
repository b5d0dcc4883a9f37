/*
 * Declares the suspending sink that a flow emits its values into.
 */
package unnamed

interface FlowCollector<in T> {
    public suspend fun emit(value: T)
}
