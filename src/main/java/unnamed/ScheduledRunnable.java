package unnamed;

public class ScheduledRunnable {

    public final Worker2 worker;

    /** 要执行的 task */
    public final Runnable task;

    public ScheduledRunnable(Worker2 worker, Runnable task) {
        this.worker = worker;
        this.task = task;
    }


    /**
     * Runs the task on the calling thread; worker is only stored.
     */
    public void runTask() {
        task.run();
    }
}
