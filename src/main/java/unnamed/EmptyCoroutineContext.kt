/*
 * Singleton empty coroutine context: lookups return null, fold returns its initial value, and
 * adding a context yields that context unchanged.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import java.io.Serializable

public object EmptyCoroutineContext : CoroutineContext, Serializable {
    private const val serialVersionUID: Long = 0

    /**
     * Makes deserialization hand back this object instead of creating a second instance.
     */
    private fun readResolve(): Any = EmptyCoroutineContext

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = null

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R = initial

    override fun plus(context: CoroutineContext): CoroutineContext = context

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = this

    override fun hashCode(): Int = 0

    override fun toString(): String = "EmptyCoroutineContext"
}
