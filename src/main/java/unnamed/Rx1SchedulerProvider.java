/*
 * MAIN is built once, and every main-thread accessor returns that same instance; io and
 * ioScheduler return RxJava 1's io scheduler.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/** RxJava 1 schedulers: the main thread (the default), and io under its own names. */
public final class Rx1SchedulerProvider {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The handler's post serves as the Executor, so each scheduled action is queued on the main
     * looper, even when it is scheduled from the main thread itself.
     */
    private static final Scheduler MAIN = Schedulers.from(handler::post);

    public static Scheduler mainThread() { return MAIN; }

    public static Scheduler ui() { return MAIN; }

    public static Scheduler uiScheduler() { return MAIN; }

    public static Scheduler main() { return MAIN; }

    public static Scheduler getInstance() { return MAIN; }

    public static Scheduler get() { return MAIN; }

    public static Scheduler getScheduler() { return MAIN; }

    public static Scheduler io() { return Schedulers.io(); }

    public static Scheduler ioScheduler() { return Schedulers.io(); }
}
