/*
 * Base continuation for restricted-suspension coroutines. The constructor rejects a completion
 * whose context is not EmptyCoroutineContext, and the context it exposes is always
 * EmptyCoroutineContext.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

abstract class RestrictedContinuation(
    completion: Continuation<Any?>?
) : BaseContinuation(completion) {
    init {
        require(completion == null || completion.context == EmptyCoroutineContext) {
            "Coroutines with restricted suspension must have EmptyCoroutineContext"
        }
    }
    override val context: CoroutineContext
        get() = EmptyCoroutineContext

}
