/*
 * Keeps one process-wide CompositeSubscription. Every alias funnels into add or remove, and both
 * ignore null.
 */
package unnamed;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/** Holds the app's bus subscriptions: added ones stay live until removed (which unsubscribes them). */
public final class SubscriptionManager {
    /**
     * The field is static, so a subscription added here lives beyond any single screen until it is
     * removed. CompositeSubscription.remove unsubscribes it as it drops it.
     */
    private static final CompositeSubscription subscriptions = new CompositeSubscription();

    public static void add(Subscription s) {
        if (s != null) subscriptions.add(s);
    }

    public static void remove(Subscription s) {
        if (s != null) subscriptions.remove(s);
    }

    public static void register(Subscription s) { add(s); }

    public static void track(Subscription s) { add(s); }

    public static void addSubscription(Subscription s) { add(s); }

    public static void unsubscribe(Subscription s) { remove(s); }

    public static void dispose(Subscription s) { remove(s); }

    public static void release(Subscription s) { remove(s); }

    public static void cancel(Subscription s) { remove(s); }

    /**
     * This alias removes rather than adds, so it unsubscribes the subscription passed to it.
     */
    public static void manage(Subscription s) { remove(s); }
}
