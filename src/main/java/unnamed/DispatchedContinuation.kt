package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/**
 * Wraps [continuation] so that it is resumed through [dispatcher]: the result is kept as the
 * state and the dispatcher runs this task, which resumes the continuation in its thread context.
 */
class DispatchedContinuation<T>(
    @JvmField val dispatcher: CoroutineDispatcher,
    @JvmField val continuation: Continuation<T>
) : DispatchedTask<T>(1), Continuation<T> {
    private var state: Any? = null

    @JvmField
    val countOrElement: Any = threadContextElements(continuation.context)

    override val context: CoroutineContext get() = continuation.context

    override val delegate: Continuation<T> get() = this

    override fun takeState(): Any? {
        val taken = state
        state = null
        return taken
    }

    override fun resumeWith(result: Result<T>) {
        state = result.exceptionOrNull()?.let { CompletedExceptionally(it) } ?: result.getOrNull()
        resumeMode = 0
        dispatch(0)
    }

    override fun toString(): String = "DispatchedContinuation[$dispatcher, $continuation]"
}
