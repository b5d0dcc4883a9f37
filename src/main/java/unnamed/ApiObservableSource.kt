package unnamed

/** The project's name for RxJava 2's ObservableSource. */
typealias ApiObservableSource<T> = io.reactivex.ObservableSource<T>
