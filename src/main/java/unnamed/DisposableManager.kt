package unnamed

/** Holds subscriptions that outlive a single screen; clear() disposes them all. */
object DisposableManager {
    private val disposables = mutableSetOf<Disposable>()

    @JvmStatic
    fun add(disposable: Disposable) {
        synchronized(disposables) {
            disposables.removeAll { it.isDisposed }
            disposables.add(disposable)
        }
    }

    @JvmStatic
    fun clear() = synchronized(disposables) {
        disposables.forEach { it.dispose() }
        disposables.clear()
    }
}
