package unnamed

/**
 * The profile screens' model type: it adds no members of its own.
 */
interface CommonView : Tagged
