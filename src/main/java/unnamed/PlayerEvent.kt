package unnamed

/** A player setting changed on the listening screen (0 cycle mode, 1 speed, 2 translation). */
class PlayerEvent(val type: Int)
