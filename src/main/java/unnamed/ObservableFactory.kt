package unnamed

import rx.Observable

/** One-value RxJava 1 observables to run work on a scheduler. */
object ObservableFactory {
    @JvmStatic
    fun <T> just(value: T): Observable<T> = Observable.just(value)

    @JvmStatic
    fun <T> from(value: T): Observable<T> = Observable.just(value)

    @JvmStatic
    fun <T> create(value: T): Observable<T> = Observable.just(value)
}
