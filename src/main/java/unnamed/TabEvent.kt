package unnamed

/** Asks the main screen to show the tab at position. */
class TabEvent(val position: Int)
