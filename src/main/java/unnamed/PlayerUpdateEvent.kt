package unnamed

/** Tells screens with a bottom player bar to redraw it. */
class PlayerUpdateEvent
