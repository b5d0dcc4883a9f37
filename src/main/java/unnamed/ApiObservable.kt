package unnamed

/** The project's name for RxJava 2's Observable. */
typealias ApiObservable<T> = io.reactivex.Observable<T>
