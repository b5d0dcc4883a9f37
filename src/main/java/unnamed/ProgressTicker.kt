package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** Runs a task every interval ms in a scope until stop(); one ticker at a time. */
object ProgressTicker {
    private var job: Job? = null

    fun start(scope: CoroutineScope, intervalMillis: Long, tick: () -> Unit) {
        stop()
        job = scope.launch {
            while (isActive) {
                tick()
                delay(intervalMillis)
            }
        }
    }

    fun stop() {
        job?.cancel()
        job = null
    }
}
