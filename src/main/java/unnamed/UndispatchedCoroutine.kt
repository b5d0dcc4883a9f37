package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/**
 * A scope coroutine started on the caller's thread. When a continuation under it resumes
 * undispatched, the thread context to put back is saved here and restored on completion.
 */
class UndispatchedCoroutine<in T>(context: CoroutineContext, uCont: Continuation<T>) :
    ScopeCoroutine<T>(context, uCont) {
    private var savedContext: CoroutineContext? = null
    private var savedOldValue: Any? = null

    fun saveThreadContext(context: CoroutineContext, oldValue: Any?) {
        savedContext = context
        savedOldValue = oldValue
    }

    /**
     * Forgets the saved thread context. True if there was one: the caller restores it then.
     */
    fun clearThreadContext(): Boolean {
        if (savedContext == null) return false
        savedContext = null
        savedOldValue = null
        return true
    }

    override fun afterCompletion(state: Any?) {
        savedContext?.let { restoreThreadContext(it, savedOldValue) }
        clearThreadContext()
        super.afterCompletion(state)
    }
}
