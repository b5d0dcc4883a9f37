/*
 * Forwards to the child only those source items the predicate accepts. Subscribing links a
 * FilterSubscriber to the child's subscription and subscribes it to the source. The producer is
 * shared with the child, so the child's requests reach the source.
 */
package unnamed;

import rx.Observable;
import rx.Producer;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.exceptions.OnErrorThrowable;
import rx.plugins.RxJavaHooks;

/** Filter items emitted by an Observable. */
public final class FilterOperator<T> implements Observable.OnSubscribe<T> {

    public final Observable<T> source;

    public final FileFunction<? super T, Boolean> predicate;

    public FilterOperator(Observable<T> source, FileFunction<? super T, Boolean> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    public void call(Subscriber<? super T> child) {
        FilterSubscriber<T> parent = new FilterSubscriber<T>(child, predicate);

        child.add(parent);

        source.unsafeSubscribe(parent);
    }

    public static final class FilterSubscriber<T> extends Subscriber<T> {

        public final Subscriber<? super T> child;

        public final FileFunction<? super T, Boolean> predicate;

        public boolean done;

        public FilterSubscriber(Subscriber<? super T> child, FileFunction<? super T, Boolean> predicate) {
            this.child = child;
            this.predicate = predicate;
            // Zero starting demand keeps this subscriber from requesting items on its own; demand
            // comes from the child.
            request(0L);
        }

        @Override
        public void setProducer(Producer producer) {
            super.setProducer(producer);
            child.setProducer(producer);
        }

        @Override
        public void onCompleted() {
            if (!done) {
                child.onCompleted();
            }
        }

        @Override
        public void onError(Throwable e) {
            // After a first error, any later error goes to the global hook instead of the child.
            if (done) {
                RxJavaHooks.onError(e);
            } else {
                done = true;
                child.onError(e);
            }
        }

        @Override
        public void onNext(T t) {
            boolean b;
            try {
                b = predicate.call(t);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                // Cancel upstream before reporting the failure, which carries the offending item
                // as its last cause.
                unsubscribe();
                onError(OnErrorThrowable.addValueAsLastCause(e, t));
                return;
            }
            if (b) {
                child.onNext(t);
            } else {
                // A dropped item used up one unit of the child's demand, so ask the source for a
                // replacement.
                request(1L);
            }
        }
    }
}
