// Stand-in for LitePal 3.x (not served): runs a database task on a worker thread and gives its result to the
// listener on the main thread.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncExecutor<R> {
    public interface Callback<R> {
        void onFinish(R result);
    }

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "litepal-async");
        t.setDaemon(true);
        return t;
    });
    private Callback<R> callback;
    private boolean done;
    private R result;

    AsyncExecutor(Callable<R> task) {
        // The task starts here, when the executor is made, even if listen is never called.
        // LitePal's executors start it only once listen is called.
        WORKER.execute(() -> {
            R r;
            try {
                r = task.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            synchronized (this) {
                result = r;
                done = true;
            }
            deliver();
        });
    }

    public void listen(Callback<R> callback) {
        synchronized (this) {
            this.callback = callback;
            if (!done) return;
        }
        deliver();
    }

    private void deliver() {
        new Handler(Looper.getMainLooper()).post(() -> {
            Callback<R> c;
            synchronized (this) {
                c = callback;
                callback = null;
            }
            if (c != null) c.onFinish(result);
        });
    }
}
