package unnamed

/** Asks the find page to show its tab at position. */
class SwitchTabEvent(val position: Int)
