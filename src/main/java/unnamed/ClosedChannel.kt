/*
 * Stands for a channel that has been closed. Puts are ignored, offers and select polls report
 * ChannelResults.CLOSED, and the value polls return this object so callers can detect the closure.
 * The two getters give the stored cause, or a default exception for send or for receive when there
 * is none.
 */
package unnamed

class ClosedChannel<in E>(val cause: Throwable?) : ChannelBase(), SendChannel<E> {
    override fun put(element: E) {
    }

    override fun offerWithCallback(element: E, select: ChannelListNode.Select): Symbol = ChannelResults.CLOSED

    override fun close() {
    }

    override fun onClosed(channel: ClosedChannel<*>) {
    }

    val closedForSend: Throwable get() = cause ?: EmptyRangeException("Channel was closed")

    val closedForReceive: Throwable
        get() = cause ?: InvalidStateException("Channel was closed")

    override fun toString(): String = "Closed@${ObjectIds.identityHash(this)}[$cause]"
    override fun pollValue(): ClosedChannel<E> = this
    override fun pollClosed(): ClosedChannel<E> = this
    override fun pollSelectInternal(select: ChannelListNode.Select): Symbol = ChannelResults.CLOSED
}
