package unnamed

/** Posted on the event bus when the dubbing screen opens. */
class DubbingStartEvent

/** Posted on the event bus when the dubbing screen closes. */
class DubbingEndEvent
