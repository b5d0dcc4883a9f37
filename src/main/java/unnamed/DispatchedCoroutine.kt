package unnamed

import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * A scope coroutine that runs on another dispatcher. Whichever comes first decides: a completion
 * before getResult is returned by getResult; otherwise getResult suspends and the completion
 * resumes the caller.
 */
class DispatchedCoroutine<in T>(context: CoroutineContext, uCont: Continuation<T>) :
    ScopeCoroutine<T>(context, uCont) {
    // 0: undecided, 1: suspended, 2: resumed
    private val decision = AtomicInteger(0)

    override fun afterCompletion(state: Any?) {
        if (decision.compareAndSet(0, 2)) return
        super.afterCompletion(state)
    }

    fun getResult(): Any? {
        if (decision.compareAndSet(0, 1)) return COROUTINE_SUSPENDED
        val state = getState().unboxState()
        if (state is CompletedExceptionally) throw state.cause
        return state
    }
}
