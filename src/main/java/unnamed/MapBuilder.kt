package unnamed

/**
 * A map that is filled and then frozen by build; a frozen map refuses changes.
 */
class MapBuilder<K, V>(initialCapacity: Int) {
    constructor() : this(8)

    private val map = LinkedHashMap<K, V?>(initialCapacity)

    var isReadOnly: Boolean = false
        private set

    val size: Int get() = map.size

    fun isEmpty(): Boolean = map.isEmpty()

    fun containsKey(key: K): Boolean = map.containsKey(key)

    fun checkIsMutable() {
        if (isReadOnly) throw UnsupportedOperationException()
    }

    fun build(): Map<K, V?> {
        checkIsMutable()
        isReadOnly = true
        return map
    }

    /** Adds [key] (with no value); its position, or -1 when it was there already. */
    fun addKey(key: K): Int {
        checkIsMutable()
        if (map.containsKey(key)) return -1
        map[key] = null
        return map.size - 1
    }

    /** Removes [key]; 0 when it was there, -1 otherwise. */
    fun removeKey(key: K): Int {
        checkIsMutable()
        if (!map.containsKey(key)) return -1
        map.remove(key)
        return 0
    }

    fun clear() {
        checkIsMutable()
        map.clear()
    }

    fun keysIterator(): MutableIterator<K> = object : MutableIterator<K> {
        val iterator = map.keys.iterator()

        override fun hasNext(): Boolean = iterator.hasNext()

        override fun next(): K = iterator.next()

        override fun remove() {
            checkIsMutable()
            iterator.remove()
        }
    }
}
