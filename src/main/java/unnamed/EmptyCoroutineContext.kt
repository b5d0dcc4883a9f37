package unnamed

import java.io.Serializable

public object EmptyCoroutineContext : ContextElement, Serializable {
    private const val serialVersionUID: Long = 0

    /**
     * Returning the singleton keeps deserialization from creating a second instance.
     */
    private fun readResolve(): Any = EmptyCoroutineContext

    override fun <E : ContextElement.Element> get(key: ContextElement.Key<E>): E? = null

    override fun <R> fold(initial: R, operation: (R, ContextElement.Element) -> R): R = initial

    /**
     * Adding any context to this one returns that context unchanged.
     */
    override fun plus(context: ContextElement): ContextElement = context

    override fun minusKey(key: ContextElement.Key<*>): ContextElement = this

    override fun hashCode(): Int = 0

    override fun toString(): String = "EmptyCoroutineContext"
}
