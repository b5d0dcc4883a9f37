/*
 * Transforms each source item with the mapper and emits the results to the child, one output per
 * input. Subscribing links a MapSubscriber to the child's subscription and subscribes it to the
 * source.
 */
package unnamed;

import rx.Observable;
import rx.Producer;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.exceptions.OnErrorThrowable;
import rx.plugins.RxJavaHooks;

/** Applies a function of your choosing to every item emitted by an {@code Observable}, and emits the results of these transformations as its own list of items. */
public final class MapOperator<T, R> implements Observable.OnSubscribe<R> {

    public final Observable<T> source;

    public final FileFunction<? super T, ? extends R> mapper;

    public MapOperator(Observable<T> source, FileFunction<? super T, ? extends R> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public void call(Subscriber<? super R> child) {
        MapSubscriber<T, R> parent = new MapSubscriber<T, R>(child, mapper);

        child.add(parent);

        source.unsafeSubscribe(parent);
    }

    public static final class MapSubscriber<T, R> extends Subscriber<T> {

        public final Subscriber<? super R> child;

        public final FileFunction<? super T, ? extends R> mapper;

        public boolean done;

        public MapSubscriber(Subscriber<? super R> child, FileFunction<? super T, ? extends R> mapper) {
            this.child = child;
            this.mapper = mapper;
        }

        @Override
        public void setProducer(Producer producer) {
            // Mapping is one-to-one, so the child's requests go straight to the source's producer;
            // this subscriber makes no requests itself.
            child.setProducer(producer);
        }

        @Override
        public void onCompleted() {
            // Completion is suppressed once an error has been delivered.
            if (!done) {
                child.onCompleted();
            }
        }

        @Override
        public void onError(Throwable e) {
            // A repeated error after the first is routed to the global hook, not the child.
            if (done) {
                RxJavaHooks.onError(e);
                return;
            }
            done = true;
            child.onError(e);
        }

        @Override
        public void onNext(T t) {
            R result;
            try {
                result = mapper.call(t);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // Cancel the source first so no more items arrive after the mapper fails; the item
                // is attached to the error as its last cause.
                unsubscribe();
                onError(OnErrorThrowable.addValueAsLastCause(ex, t));
                return;
            }
            child.onNext(result);
        }
    }

}
