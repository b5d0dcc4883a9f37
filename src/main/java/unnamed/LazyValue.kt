/*
 * Runs the initializer on the first read of value and caches the result; a sentinel marks the
 * unset state, so a null result still counts as initialized.
 */
package unnamed

import java.io.Serializable

class LazyValue<out T>(initializer: () -> T) : Lazy<T>, Serializable {
        private var initializer: (() -> T)? = initializer
        private var _value: Any? = UninitializedValue

        private fun writeReplace(): Any = SerializedLazy(value)

        override val value: T
        get() {
            var _v1 = _value
            if (_v1 === UninitializedValue) {
                _v1 = initializer!!()
                _value = _v1
                // Dropping the initializer releases whatever it captured, and later reads return
                // the cached value.
                initializer = null
            }

            @Suppress("UNCHECKED_CAST")
            return _v1 as T
        }

        override fun isInitialized(): Boolean = _value !== UninitializedValue

        override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."
}
