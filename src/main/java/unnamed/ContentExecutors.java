package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The background thread the program-content store writes on, one write after another. */
public final class ContentExecutors {
    public static final Executor executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "content-store");
        t.setDaemon(true);
        return t;
    });

    private ContentExecutors() {
    }
}
