package unnamed;

import org.reactivestreams.Subscriber;

/**
 * The state a queue-drain loop reads (cancelled, done, error), its work-in-progress counter, and
 * how each queued value goes downstream.
 */
public interface DrainTarget<T, U> {

    boolean isCancelled();

    boolean isDone();

    Throwable getError();

    int addWip(int n);

    void accept(Subscriber<? super U> a, T v);
}
