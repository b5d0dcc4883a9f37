package unnamed

/**
 * A sender waiting in a channel's list.
 */
abstract class ChannelBase : ChannelListNode() {
    /** The element to hand over, or the ClosedChannel. */
    abstract fun pollClosed(): Any?

    /** Tries to take this sender; null when it can't be resumed. */
    abstract fun pollSelectInternal(select: ChannelListNode.Select): Symbol?

    /** Completes a resume that pollSelectInternal prepared. */
    abstract fun close()

    /** Tells this sender that the channel is closed. */
    abstract fun onClosed(channel: ClosedChannel<*>)
}
