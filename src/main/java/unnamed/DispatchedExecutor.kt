/*
 * Adapts a CoroutineDispatcher to Executor; dispatcher must be assigned before execute or
 * toString, or the lateinit access throws.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import java.util.concurrent.Executor

// Executor
internal class DispatchedExecutor : Executor {
    lateinit var dispatcher: CoroutineDispatcher

    override fun execute(runnable: Runnable) {
        dispatcher.dispatch(EmptyCoroutineContext, runnable)
    }

    override fun toString(): String = dispatcher.toString()
}
