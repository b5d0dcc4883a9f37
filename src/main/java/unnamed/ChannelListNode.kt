package unnamed

/**
 * A node of the list of waiting senders and receivers of a channel.
 */
open class ChannelListNode {
    /** An operation that is about to take a node (for example a select clause). */
    class Select
}
