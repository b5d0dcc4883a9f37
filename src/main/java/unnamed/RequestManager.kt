package unnamed

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** Keeps the running requests' disposables together. */
object RequestManager {
    private val disposables = CompositeDisposable()

    @JvmStatic
    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }
}
