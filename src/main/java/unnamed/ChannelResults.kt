package unnamed

/**
 * Result of resuming a node of a closed channel.
 */
object ChannelResults {
    @JvmField
    val CLOSED = Symbol("CLOSED")
}
