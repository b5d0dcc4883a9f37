/*
 * Parentless ScopeProvider whose active flag is fixed when it is constructed; toString shows
 * Active or New.
 */
package unnamed

internal class EmptyState(private val active: Boolean) : ScopeProvider {
    override val isActive: Boolean get() = active
    override val parent: ActiveRootNode? get() = null

    override fun toString(): String = "Empty{${if (isActive) "Active" else "New"}}"
}
