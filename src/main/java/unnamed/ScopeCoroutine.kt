package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

/**
 * Runs a scoped block for the suspended caller [uCont], which is resumed with the block's result
 * when the coroutine completes. Failures go to the caller, not to the parent.
 */
open class ScopeCoroutine<in T>(context: CoroutineContext, @JvmField val uCont: Continuation<T>) :
    AbstractCoroutine<T>(context, true, true), CoroutineStackFrame {
    override val callerFrame: CoroutineStackFrame? get() = uCont as? CoroutineStackFrame

    override fun getStackTraceElement(): StackTraceElement? = null

    override val isScopedCoroutine: Boolean get() = true

    @Suppress("UNCHECKED_CAST")
    override fun afterCompletion(state: Any?) {
        val result = getState()
        uCont.intercepted().resumeWith(
            if (result is CompletedExceptionally) Result.failure(result.cause) else Result.success(result as T)
        )
    }
}
