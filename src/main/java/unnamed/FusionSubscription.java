package unnamed;

/**
 * 融合订阅标识
 *
 */
public interface FusionSubscription<T> extends Queue<T> {

    /**
     * Takes the requested fusion mode as an int and returns an int.
     */
    int requestFusion(int mode);
}
