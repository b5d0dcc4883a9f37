package unnamed

import io.reactivex.disposables.CompositeDisposable

/** Holds subscriptions that outlive a single screen; clear() disposes them all. */
object DisposableManager {
    private val disposables = CompositeDisposable()

    @JvmStatic
    fun add(disposable: Disposable) {
        disposables.add(disposable)
    }

    @JvmStatic
    fun clear() = disposables.clear()
}
