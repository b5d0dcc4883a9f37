/*
 * Delegates to ThrowableSuppressor, but does nothing when an exception would suppress itself.
 */
package unnamed

fun Throwable.addSuppressed(exception: Throwable) {
    if (this !== exception) {
        ThrowableSuppressor.addSuppressed(this, exception)
    }
}
