package unnamed

import java.io.Closeable

/**
 * Closes [this] [Closeable], suppressing possible exception or error thrown by [Closeable.close] function when
 * it's being closed due to some other [cause] exception occurred.
 *
 * The suppressed exception is added to the list of suppressed exception for [cause] exception.
 */
fun Closeable?.closeWithSuppressed(cause: Throwable?) {
    // A null receiver does nothing. Without a cause, a close failure propagates. With one, it is
    // attached to the cause and not thrown.
    when {
        this == null -> {
        }
        cause == null -> close()
        else ->
            try {
                close()
            } catch (closeException: Throwable) {
                cause.addSuppressed(closeException)
            }
    }
}
