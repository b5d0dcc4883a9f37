/*
 * A NoSuchElementException carrying only a message; ClosedChannel.closedForSend builds one when no
 * cause is set.
 */
package unnamed

import java.util.NoSuchElementException

class EmptyRangeException : NoSuchElementException {
    constructor(message: String?) : super(message)
}
