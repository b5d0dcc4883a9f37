package unnamed

/**
 * Handler run when the coroutine [context] completes; invoking it gets the completion cause.
 */
abstract class CompletionNode : (Throwable?) -> Unit {
    lateinit var context: AbstractCoroutine<*>
}
