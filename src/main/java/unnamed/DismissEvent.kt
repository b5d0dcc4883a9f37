package unnamed

/**
 * Asks the desktop subtitle bar to unlock (posted when the lock notification is tapped). The
 * service posts it with type 0.
 */
class DismissEvent(val type: Int)
