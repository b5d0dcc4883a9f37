/*
 * Sends every coroutine dispatch to ThreadHelper.dispatch with TaskContextHolder.context and
 * ignores the coroutine's own context. The final flag is false for a normal dispatch and true for
 * a yield.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.InternalCoroutinesApi
import kotlin.coroutines.CoroutineContext

object AsyncDispatcher : CoroutineDispatcher() {
    override fun dispatch(context: CoroutineContext, runnable: Runnable) {
        ThreadHelper.dispatch(
            runnable, TaskContextHolder.context,
            false
        )
    }

    @InternalCoroutinesApi
    override fun dispatchYield(context: CoroutineContext, runnable: Runnable) {
        ThreadHelper.dispatch(
            runnable, TaskContextHolder.context,
            true
        )
    }
}
