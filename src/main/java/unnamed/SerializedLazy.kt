package unnamed

import java.io.Serializable

/**
 * A lazy value that is already computed; lazy values are serialized as this.
 */
internal class SerializedLazy<out T>(override val value: T) : Lazy<T>, Serializable {
    override fun isInitialized(): Boolean = true

    override fun toString(): String = value.toString()
}
