package unnamed;

import io.reactivex.internal.fuseable.SimpleQueue;

/**
 * 融合订阅标识
 *
 */
public interface FusionSubscription<T> extends SimpleQueue<T> {

    /**
     * Takes the requested fusion mode as an int and returns an int.
     */
    int requestFusion(int mode);
}
