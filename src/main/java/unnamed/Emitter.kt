package unnamed

/** The project's name for RxJava 2's ObservableEmitter. */
typealias Emitter<T> = io.reactivex.ObservableEmitter<T>
