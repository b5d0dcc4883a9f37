package unnamed

import java.util.concurrent.CancellationException

/**
 * Something that can tell why it was cancelled.
 */
interface Cancellable {
    fun getCancellation(): CancellationException?
}
