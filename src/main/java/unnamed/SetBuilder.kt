/*
 * A mutable set that keeps its elements as the keys of a MapBuilder. Size, lookup, insertion,
 * removal and iteration are all delegated to that map. Callers fill the set, then call build,
 * which finishes the backing map and returns this same object as the read-only Set. The bulk
 * operations call checkIsMutable on the backing map first and then use the inherited per-element
 * implementations.
 */
package unnamed

import java.io.NotSerializableException
import java.io.Serializable

class SetBuilder<E>(private val backing: MapBuilder<E, *>) : AbstractMutableSet<E>(), Serializable {

    constructor() : this(MapBuilder<E, Unit>())

    constructor(initialCapacity: Int) : this(MapBuilder<E, Unit>(initialCapacity))


    override val size: Int get() = backing.size

    override fun isEmpty(): Boolean = backing.isEmpty()

    override fun add(element: E): Boolean {
        // A non-negative result from addKey counts as an insertion; a negative one returns false.
        if (backing.addKey(element) >= 0) return true

        return false
    }

    override fun addAll(elements: Collection<E>): Boolean {
        backing.checkIsMutable()
        return super.addAll(elements)
    }

    override fun clear() {
        backing.clear()
    }

    override fun iterator(): MutableIterator<E> {
        return backing.keysIterator()
    }

    override fun remove(element: E): Boolean {
        if (backing.removeKey(element) >= 0) return true

        return false
    }

    override fun removeAll(elements: Collection<E>): Boolean {
        backing.checkIsMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<E>): Boolean {
        backing.checkIsMutable()
        return super.retainAll(elements)
    }

    /**
     * Returns `true` if the specified element is in this set, `false` otherwise.
     */
    override fun contains(element: E): Boolean = backing.containsKey(element)

    /**
     * Builds a [Set] containing all elements of this builder.
     */
    fun build(): Set<E> {
        backing.build()
        return this
    }


    /**
     * Java serialization writes a SerializedSet in place of this object, but only once backing
     * reports read-only; a set still being built throws instead.
     */
    @Throws(NotSerializableException::class)
    private fun writeReplace(): Any {
        // tag 1 marks the serialized collection as a set
        if (backing.isReadOnly) return SerializedSet(this, 1)
        throw NotSerializableException("The set cannot be serialized while it is being built.")
    }
}
