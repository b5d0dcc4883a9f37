package unnamed;

import io.reactivex.disposables.Disposable;

/**
 * 融合订阅接口
 *
 */
public interface FusedSubscriber<T> extends FusionSubscription<T>, Disposable{
}
