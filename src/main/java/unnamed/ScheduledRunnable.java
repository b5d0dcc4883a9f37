/*
 * Pairs a task with a Scheduler.Worker; runTask runs the task on the calling thread, not through
 * the worker.
 */
package unnamed;

import io.reactivex.Scheduler;

public class ScheduledRunnable {

    public final Scheduler.Worker worker;

    /** 要执行的 task */
    public final Runnable task;

    public ScheduledRunnable(Scheduler.Worker worker, Runnable task) {
        this.worker = worker;
        this.task = task;
    }


    public void runTask() {
        task.run();
    }
}
