package unnamed

/**
 * The root node a ScopeProvider state hangs under.
 */
internal open class ActiveRootNode
