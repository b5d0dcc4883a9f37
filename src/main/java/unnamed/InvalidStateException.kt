/*
 * An IllegalStateException carrying only a message; ClosedChannel.closedForReceive builds one when
 * no cause is set.
 */
package unnamed

class InvalidStateException : IllegalStateException {
    constructor(message: String?) : super(message)
}
