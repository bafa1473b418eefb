/*
 * A static-only utility with no instances: runInBackground queues the Runnable on one shared
 * single-thread executor and returns without waiting for it to run.
 */
package tv.belsario.utils.Async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the library's blocking work off the calling thread, one task at a time in order.
 */
public final class AsyncManager {

    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    private AsyncManager() {
    }

    public static void runInBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }
}
