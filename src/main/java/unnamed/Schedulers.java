package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Executors for background work.
 */
public final class Schedulers {
    private static final ExecutorService IO = Executors.newCachedThreadPool(runnable -> {
        // Every thread is named io and is a daemon, so the pool never keeps the process alive.
        Thread thread = new Thread(runnable, "io");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * A growing pool for file and network work.
     */
    public static Executor io() {
        return IO;
    }
}
