package unnamed

/**
 * Handler run when a cancellable continuation is cancelled; invoking it passes the cause on.
 */
abstract class CancelHandler : (Throwable?) -> Unit {
    abstract fun onCancellation(cause: Throwable?)
}
