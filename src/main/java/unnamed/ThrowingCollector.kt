package unnamed

/**
 * A collector that only rethrows [e]: it stands for a downstream that already failed.
 */
internal class ThrowingCollector(@JvmField val e: Throwable) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        throw e
    }
}

/** Throws the failure of a ThrowingCollector. */
internal fun FlowCollector<*>.checkCollectorState() {
    if (this is ThrowingCollector) throw e
}
