package unnamed

/** Day/night change on the app bus: mode 2 stands for night, 1 for day. */
class ModeEvent(val mode: Int)
