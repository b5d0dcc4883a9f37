/*
 * Restates Cancellable's getCancellation, returning the pending CancellationException or null.
 */
package unnamed

import java.util.concurrent.CancellationException

interface CancellableTask : Cancellable {
    override fun getCancellation(): CancellationException?
}
