/*
 * Static helpers for a serialized queue drain. drainLoop pulls items from the queue and hands each
 * to the DrainTarget's accept until the queue is empty, looping while the target's wip counter
 * shows missed work. checkTerminated decides when to stop and which terminal signal to send
 * downstream. createQueue chooses a bounded or unbounded single-producer single-consumer queue.
 */
package unnamed;

import org.reactivestreams.Subscriber;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.fuseable.SimplePlainQueue;
import io.reactivex.internal.fuseable.SimpleQueue;
import io.reactivex.internal.queue.SpscArrayQueue;
import io.reactivex.internal.queue.SpscLinkedArrayQueue;

public final class QueueDrainHelper {

    public static <T, U> boolean checkTerminated(
            boolean d, boolean empty, Subscriber<?> s, boolean delayError, SimpleQueue<?> q,
            Disposable r, DrainTarget<T, U> qd) {
        // Cancellation is checked first: queued items are dropped whether or not the source is
        // done.
        if (qd.isCancelled()) {
            q.clear();
            r.dispose();
            return true;
        }

        if (d) {
            // With delayError, an error waits until every queued item is delivered, then it is
            // sent in place of completion.
            if (delayError) {
                if (empty) {
                    if (r != null) {
                        r.dispose();
                    }
                    Throwable e = qd.getError();
                    if (e != null) {
                        s.onError(e);
                    } else {
                        s.onComplete();
                    }
                    return true;
                }
            } else {
                // Without delayError, an error is sent at once and queued items are discarded,
                // while completion still waits for an empty queue.
                Throwable e = qd.getError();
                if (e != null) {
                    q.clear();
                    if (r != null) {
                        r.dispose();
                    }
                    s.onError(e);
                    return true;
                } else
                if (empty) {
                    if (r != null) {
                        r.dispose();
                    }
                    s.onComplete();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A negative size selects an unbounded queue built with the absolute value, so -16 gives
     * SpscLinkedArrayQueue(16).
     */
    public static <T> SimpleQueue<T> createQueue(int indicatedQueueSize) {
        if (indicatedQueueSize < 0) {
            return new SpscLinkedArrayQueue<T>(-indicatedQueueSize);
        } else {
            return new SpscArrayQueue<T>(indicatedQueueSize);
        }
    }

    public static <T, U> void drainLoop(SimplePlainQueue<T> q, Subscriber<? super U> a,
                                        boolean delayError, Disposable dispose, DrainTarget<T, U> qd) {
        // This starts at 1 because the caller already raised wip from 0 to 1 to become the
        // drainer.
        int missed = 1;

        for (; ; ) {
            if (checkTerminated(qd.isDone(), q.isEmpty(), a, delayError, q, dispose, qd)) {
                return;
            }

            for (; ; ) {
                // done is read before the poll, so done together with an empty poll means no later
                // item can be missed.
                boolean d = qd.isDone();
                T v = q.poll();

                boolean empty = v == null;

                if (checkTerminated(d, empty, a, delayError, q, dispose, qd)) {
                    return;
                }

                if (empty) {
                    break;
                }

                qd.accept(a, v);
            }

            // The handled count is subtracted. For example, if two emits arrive mid-drain, wip is
            // 3 and addWip(-1) gives 2, so the loop runs again, and the next addWip(-2) gives 0
            // and exits.
            missed = qd.addWip(-missed);
            if (missed == 0) {
                break;
            }
        }
    }
}
