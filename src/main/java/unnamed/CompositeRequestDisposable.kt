package unnamed

/** The project's name for RxJava 2's CompositeDisposable. */
typealias CompositeRequestDisposable = io.reactivex.disposables.CompositeDisposable
