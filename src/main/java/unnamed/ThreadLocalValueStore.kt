package unnamed

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Context element that sets [local] to [value] on the thread where the coroutine runs, and puts
 * the previous value back when it leaves.
 */
internal class ThreadLocalValueStore<T>(private val value: T, private val local: ThreadLocal<T>) :
    ValueStore<T>, ThreadContextElement<T> {
    override val key: CoroutineContext.Key<*> = ThreadLocalKey(local)

    override fun load(context: CoroutineContext): T {
        val oldValue = local.get()
        local.set(value)
        return oldValue
    }

    override fun store(context: CoroutineContext, value: T) {
        local.set(value)
    }

    override fun updateThreadContext(context: CoroutineContext): T = load(context)

    override fun restoreThreadContext(context: CoroutineContext, oldState: T) = store(context, oldState)

    override fun toString(): String = "ThreadLocal(value=$value, threadLocal = $local)"

    /** One key per thread local. */
    private data class ThreadLocalKey(private val local: ThreadLocal<*>) : CoroutineContext.Key<ThreadLocalValueStore<*>>
}
