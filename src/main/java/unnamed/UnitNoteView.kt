package unnamed

/**
 * Marker type. It adds nothing to Tagged and serves as WordCollectPresenter's first type
 * argument.
 */
interface UnitNoteView : Tagged
