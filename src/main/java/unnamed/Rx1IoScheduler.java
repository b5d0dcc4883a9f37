package unnamed;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/** RxJava 1 schedulers: io (the default), and the main thread under its own name. */
public final class Rx1IoScheduler {
    public static Scheduler io() { return Schedulers.io(); }

    public static Scheduler getInstance() { return Schedulers.io(); }

    public static Scheduler get() { return Schedulers.io(); }

    public static Scheduler getScheduler() { return Schedulers.io(); }

    public static Scheduler main() { return Rx1SchedulerProvider.mainThread(); }
}
