package unnamed

/**
 * The event loop of each thread, made on first use.
 */
internal object ThreadLocalEventLoop {
    private val ref = ThreadLocal<UseCountDispatcher?>()

    val eventLoop: UseCountDispatcher
        get() = ref.get() ?: ThreadScope(Thread.currentThread()).also { ref.set(it) }

    fun currentOrNull(): UseCountDispatcher? = ref.get()
}
