package unnamed

import java.io.Serializable

/**
 * The serialized form of a built collection: a copy of its elements, read back as a read-only
 * set when [tag] is 1, else as a list.
 */
internal class SerializedSet(collection: Collection<*>, private val tag: Int) : Serializable {
    private val elements = ArrayList(collection)

    private fun readResolve(): Any = if (tag == 1) elements.toSet() else elements.toList()
}
