package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Shared background executors: diskIo runs database writes one after another, executor runs
 * other background work.
 */
public final class AppExecutors {

    public static final Executor diskIo = Executors.newSingleThreadExecutor();

    public static final Executor executor = Executors.newCachedThreadPool();
}
