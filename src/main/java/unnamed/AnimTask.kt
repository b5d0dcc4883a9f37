/*
 * Waits `duration` milliseconds, then completes `state` with 0, so awaitResult suspends until
 * execute has finished.
 */
package unnamed

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay

class AnimTask(var tag: String, val duration: Long) : ResultFetcher {
    override fun getKey(): String = tag

    var state = CompletableDeferred<Int>()

    override suspend fun execute(): Int {
        delay(duration)
        state.complete(0)
        return 0
    }

    override suspend fun awaitResult(): Int = state.await()
}
