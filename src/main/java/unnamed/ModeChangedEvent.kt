package unnamed

/** The intensive-listening mode changed. */
class ModeChangedEvent(val mode: Int) {
    val status: Int get() = mode
}
