package unnamed

/**
 * Result of offering an element to a waiting receiver: the offer succeeded.
 */
object Empty {
    @JvmField
    val TAG = Symbol("OFFER_SUCCESS")
}
