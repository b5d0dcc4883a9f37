package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/**
 * A state machine that runs in the context of its [completion].
 */
abstract class ContinuationImpl(completion: Continuation<Any?>?) : BaseContinuation(completion) {
    private val _context: CoroutineContext? = completion?.context

    override val context: CoroutineContext get() = _context!!
}
