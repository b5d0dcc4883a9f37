package unnamed

import kotlin.coroutines.Continuation

/**
 * Hook for a coroutine debugger when a coroutine is created; without one the completion is used
 * as it is.
 */
internal fun <T> probeCoroutineCreated(completion: Continuation<T>): Continuation<T> = completion
