package unnamed;

/**
 * 融合订阅接口
 *
 */
public interface FusedSubscriber<T> extends FusionSubscription<T>, Disposable{
}
