/*
 * Cancel handler that disposes the wrapped handle whatever the cancellation cause.
 */
package unnamed

internal class DisposeOnCancel(val handle: DisposableHandle) : CancelHandler() {
    override fun invoke(cause: Throwable?) = onCancellation(cause)
    override fun onCancellation(cause: Throwable?) = handle.dispose()
    override fun toString(): String = "DisposeOnCancel[$handle]"
}
