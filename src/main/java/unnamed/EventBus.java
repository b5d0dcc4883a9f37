/*
 * One process-wide Rx subject relays every posted object, and observers pick events by class
 * through ofType; getDefault and getInstance return the same instance.
 */
package unnamed;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The app's Rx event bus: posted events reach the observers of their type.
 */
public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    /**
     * Serialized so post can be called from several threads; a publish subject gives each observer
     * only the events posted after it subscribes.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public static EventBus getInstance() {
        return DEFAULT;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        return bus.ofType(type);
    }

    public <T> Observable<T> ofType(Class<T> type) {
        return bus.ofType(type);
    }
}
