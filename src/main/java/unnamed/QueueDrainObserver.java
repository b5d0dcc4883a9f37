/*
 * Base subscriber that delivers values to downstream while it holds the wip counter and queues
 * them when another thread is draining. The cancelled, done and error fields are exposed through
 * the DrainTarget methods that QueueDrainHelper reads. accept does nothing here, so subclasses
 * must override it to emit anything.
 */
package unnamed;

import org.reactivestreams.Subscriber;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.fuseable.SimplePlainQueue;

public abstract class QueueDrainObserver<T, U, V> extends ReactiveHolder
        implements Subscriber<T>, DrainTarget<U, V> {

    public final Subscriber<? super V> downstream;
    public final SimplePlainQueue<U> queue;

    public volatile boolean cancelled;
    public volatile boolean done;
    /**
     * This field is not volatile; checkTerminated reads it only after isDone returns true.
     */
    public Throwable error;

    public QueueDrainObserver(Subscriber<? super V> actual, SimplePlainQueue<U> queue) {
        this.downstream = actual;
        this.queue = queue;
    }

    @Override
    public void accept(Subscriber<? super V> a, U v) {

    }

    @Override
    public final Throwable getError() {
        return error;
    }

    @Override
    public final int addWip(int n) {
        return wip.addAndGet(n);
    }

    @Override
    public final boolean isDone() {
        return done;
    }

    @Override
    public final boolean isCancelled() {
        return cancelled;
    }

    public final boolean tryEnter() {
        // The counter is always incremented, but only the caller that moves it from 0 becomes the
        // drainer; the others leave their increment as a missed-work marker.
        return wip.getAndIncrement() == 0;
    }

    public final boolean tryAcquire() {
        return wip.get() == 0 && wip.compareAndSet(0, 1);
    }

    public final void fastPathEmit(U value, boolean delayError, Disposable dispose) {
        final Subscriber<? super V> s = downstream;
        final SimplePlainQueue<U> q = queue;


        // When uncontended, the value is delivered directly. If addWip(-1) is not 0, other threads
        // queued values meanwhile, and this thread drains them.
        if (wip.get() == 0 && wip.compareAndSet(0, 1)) {
            accept(s, value);
            if (addWip(-1) == 0) {
                return;
            }
        } else {
            q.offer(value);
            if (!tryEnter()) {
                return;
            }
        }
        QueueDrainHelper.drainLoop(q, s, delayError, dispose, this);
    }

    public final void fastPathOrderedEmit(U value, boolean delayError, Disposable dispose) {
        final Subscriber<? super V> s = downstream;
        final SimplePlainQueue<U> q = queue;

        if (wip.get() == 0 && wip.compareAndSet(0, 1)) {
            // Even when wip is acquired, queued items go first: the value joins the tail and the
            // drain loop delivers in order.
            if (q.isEmpty()) {
                accept(s, value);
                if (addWip(-1) == 0) {
                    return;
                }
            } else {
                q.offer(value);
            }
        } else {
            q.offer(value);
            // Otherwise the thread that is already draining picks up the queued value.
            if (!tryEnter()) {
                return;
            }
        }
        QueueDrainHelper.drainLoop(q, s, delayError, dispose, this);
    }
}
