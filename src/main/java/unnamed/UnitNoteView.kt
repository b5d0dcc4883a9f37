package unnamed

/**
 * Marker type. It adds nothing to LogBridge and serves as WordCollectPresenter's first type
 * argument.
 */
interface UnitNoteView : LogBridge
