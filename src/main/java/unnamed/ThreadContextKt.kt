package unnamed

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

/** What updateThreadContext returns when the context has no thread context elements. */
@JvmField
internal val NO_THREAD_ELEMENTS = Symbol("NO_THREAD_ELEMENTS")

/** The number of thread context elements in [context]. */
internal fun threadContextElements(context: CoroutineContext): Any =
    context.fold(0) { count, element -> if (element is ThreadContextElement<*>) count + 1 else count }

/**
 * Lets each thread context element of [context] install its value on this thread, and returns
 * what restoreThreadContext puts back. [countOrElement] is the element count, when known.
 */
@Suppress("UNCHECKED_CAST")
internal fun updateThreadContext(context: CoroutineContext, countOrElement: Any?): Any? {
    if ((countOrElement ?: threadContextElements(context)) == 0) return NO_THREAD_ELEMENTS
    val elements = context.fold(ArrayList<ThreadContextElement<Any?>>()) { list, element ->
        if (element is ThreadContextElement<*>) list.add(element as ThreadContextElement<Any?>)
        list
    }
    return elements.map { it to it.updateThreadContext(context) }
}

/** Puts back, in reverse order, what updateThreadContext replaced. */
@Suppress("UNCHECKED_CAST")
internal fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    if (oldState === NO_THREAD_ELEMENTS) return
    for ((element, value) in (oldState as List<kotlin.Pair<ThreadContextElement<Any?>, Any?>>).asReversed()) {
        element.restoreThreadContext(context, value)
    }
}

/**
 * Finds the UndispatchedCoroutine this continuation runs under (none past a DispatchedCoroutine),
 * saves in it the thread context to put back, and returns it.
 */
internal fun Continuation<*>.updateUndispatchedCompletion(context: CoroutineContext, oldValue: Any?): UndispatchedCoroutine<*>? {
    var frame = this as? CoroutineStackFrame
    while (frame != null && frame !is DispatchedCoroutine<*>) {
        frame = frame.callerFrame
        if (frame is UndispatchedCoroutine<*>) {
            frame.saveThreadContext(context, oldValue)
            return frame
        }
    }
    return null
}
