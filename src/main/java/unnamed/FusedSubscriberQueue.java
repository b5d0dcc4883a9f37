package unnamed;

/**
 * 融合订阅队列
 *
 */
public interface FusedSubscriberQueue<T> extends FusionSubscription<T>, Subscription {
}
