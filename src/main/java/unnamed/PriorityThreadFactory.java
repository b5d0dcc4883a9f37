/*
 * Creates threads that set their own Android thread priority before running the submitted task.
 * Each thread is named by a prefix, with an optional counter appended.
 */
package unnamed;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityThreadFactory implements ThreadFactory {

    public final int threadPriority;
    /**
     * The counter starts at 1, so numbered threads are named prefix-1, prefix-2 and so on. It is
     * atomic so concurrent calls still get distinct numbers.
     */
    public final AtomicInteger threadCount = new AtomicInteger(1);
    public final String namePrefix;
    public final boolean numbered;

    public PriorityThreadFactory(int threadPriority, String namePrefix, boolean numbered) {
        this.threadPriority = threadPriority;
        this.namePrefix = namePrefix;
        this.numbered = numbered;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        Runnable threadMotivationRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // This runs inside the new thread because setThreadPriority with one argument
                    // changes the calling thread. Any failure is ignored so the task still runs.
                    Process.setThreadPriority(threadPriority);
                } catch (Throwable ignored){

                }
                runnable.run();
            }
        };
        
        String threadName = numbered ? (namePrefix + "-" + threadCount.getAndIncrement()) : namePrefix;
        return new Thread(threadMotivationRunnable, threadName);
    }
}
