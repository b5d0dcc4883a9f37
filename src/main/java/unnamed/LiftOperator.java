package unnamed;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.plugins.RxJavaHooks;

/** Lift an operator between an {@code OnSubscribe} and {@code Subscriber}. */
public final class LiftOperator<T, R> implements Observable.OnSubscribe<R> {

    public final Observable.OnSubscribe<T> source;

    public final Observable.Operator<? extends R, ? super T> operator;

    public LiftOperator(Observable.OnSubscribe<T> source, Observable.Operator<? extends R, ? super T> operator) {
        this.source = source;
        this.operator = operator;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void call(Subscriber<? super R> o) {
        try {
            // The onLift hook may wrap or replace the operator before it is applied.
            Subscriber<? super T> st = RxJavaHooks.onObservableLift(operator).call(o);

            try {
                // new Subscriber created and being subscribed with so 'onStart' it
                st.onStart();
                // Failures in onStart or source.call reach st, which wraps o.
                source.call(st);
            } catch (Throwable e) {
                // errors from the source go to the lifted subscriber
                Exceptions.throwIfFatal(e);
                st.onError(e);
            }
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            // the lift function failed: pass the error to the final Subscriber
            o.onError(e);
        }
    }
}
