/*
 * Each add first drops entries already disposed, under a lock on the set, so finished requests do
 * not pile up between adds.
 */
package unnamed

import io.reactivex.disposables.Disposable

/** Keeps the running requests' disposables together. */
object RequestManager {
    private val disposables = mutableSetOf<Disposable>()

    @JvmStatic
    fun addDisposable(disposable: Disposable) {
        synchronized(disposables) {
            disposables.removeAll { it.isDisposed }
            disposables.add(disposable)
        }
    }
}
