/*
 * Serializable holder for two values, printed as (first, second).
 */
package unnamed

import java.io.Serializable

data class Pair<A, B>(val first: A, val second: B) : Serializable {
    override fun toString(): String = "($first, $second)"
}
