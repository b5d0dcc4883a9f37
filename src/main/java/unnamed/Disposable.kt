package unnamed

/** The project's name for RxJava 2's Disposable. */
typealias Disposable = io.reactivex.disposables.Disposable
