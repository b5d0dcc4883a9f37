package unnamed

/**
 * The state of a coroutine that failed or was cancelled with [cause].
 */
open class CompletedExceptionally(@JvmField val cause: Throwable) {
    override fun toString(): String = "${ObjectIds.className(this)}[$cause]"
}

/**
 * States are kept unboxed, so the state itself is returned.
 */
internal fun Any?.unboxState(): Any? = this
