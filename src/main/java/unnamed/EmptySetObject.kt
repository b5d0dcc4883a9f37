/*
 * One shared empty set; readResolve makes deserialization return this same object.
 */
package unnamed

import java.io.Serializable

/**
 * The shared empty read-only set.
 */
internal object EmptySetObject : AbstractSet<Nothing>(), Serializable {
    override val size: Int get() = 0

    override fun iterator(): Iterator<Nothing> = emptyList<Nothing>().iterator()

    private fun readResolve(): Any = EmptySetObject
}
