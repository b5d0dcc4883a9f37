package unnamed

/** A list position picked in a program list. */
class PositionEvent(val position: Int)
