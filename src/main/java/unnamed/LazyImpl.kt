/*
 * Computes a value once, on the first read of value, using double-checked locking. Once set, the
 * volatile _value is returned without locking. Otherwise the initializer runs under lock, which is
 * either the one passed in or this instance. The initializer is cleared after use so it can be
 * collected. Serialization writes a SerializedLazy holding the value, which forces initialization
 * if it has not happened yet.
 */
package unnamed

import java.io.Serializable

internal class LazyImpl<out T>(initializer: () -> T, lock: Any? = null) : Lazy<T>, Serializable {
    private var initializer: (() -> T)? = initializer

    @Volatile
    private var _value: Any? = UninitializedValue

    // final field is required to enable safe publication of constructed instance
    private val lock = lock ?: this

    override val value: T
        get() {
            val _v1 = _value
            if (_v1 !== UninitializedValue) {
                return _v1 as T
            }

            return synchronized(lock) {
                val _v2 = _value
                if (_v2 !== UninitializedValue) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    val typedValue = initializer!!()
                    _value = typedValue
                    initializer= null
                    typedValue
                }
            }
        }

    override fun isInitialized(): Boolean = _value !== UninitializedValue

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

    private fun writeReplace(): Any = SerializedLazy(value)
}
