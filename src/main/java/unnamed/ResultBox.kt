package unnamed

import java.io.Serializable

/**
 * Boxes of result values.
 */
object ResultBox {
    /** A failed result, holding its exception. */
    class Failure(@JvmField val exception: Throwable) : Serializable {
        override fun toString(): String = "Failure($exception)"
    }
}
