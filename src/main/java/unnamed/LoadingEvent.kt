package unnamed

/** Audio loading news on the app bus: state 1 started loading, 3 loading failed. */
class LoadingEvent(val state: Int)
