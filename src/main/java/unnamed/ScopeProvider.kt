package unnamed

/**
 * A state that tells whether it is active and which root node it hangs under, if any.
 */
internal interface ScopeProvider {
    val isActive: Boolean
    val parent: ActiveRootNode?
}
