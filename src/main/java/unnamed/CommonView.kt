package unnamed

/**
 * A progress view contract that adds no members of its own.
 */
interface CommonView : ProgressView
