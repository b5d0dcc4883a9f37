package unnamed

import java.io.Serializable
import java.util.concurrent.atomic.AtomicReference

/**
 * A lazy value that several threads may compute at once without a lock; the first value set is
 * the one every reader gets.
 */
internal class PublicationLazy<out T>(initializer: () -> T) : Lazy<T>, Serializable {
    @Volatile
    private var initializer: (() -> T)? = initializer
    private val _value = AtomicReference<Any?>(UninitializedValue)

    @Suppress("UNCHECKED_CAST")
    override val value: T
        get() {
            val value = _value.get()
            if (value !== UninitializedValue) return value as T
            val initializerValue = initializer
            if (initializerValue != null) {
                val newValue = initializerValue()
                if (_value.compareAndSet(UninitializedValue, newValue)) {
                    initializer = null
                    return newValue
                }
            }
            return _value.get() as T
        }

    override fun isInitialized(): Boolean = _value.get() !== UninitializedValue

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

    private fun writeReplace(): Any = SerializedLazy(value)
}
