/*
 * Factory methods for the two executors; each call builds a new instance.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Builds the executors that Executors holds: a cached thread pool for background work, and an
 * executor that posts to the main thread.
 */
public final class ExecutorsProvider {
    private ExecutorsProvider() {
    }

    public static ExecutorService createExecutorService() {
        // A cached pool reuses idle threads and starts a new thread, without limit, whenever all
        // are busy.
        return java.util.concurrent.Executors.newCachedThreadPool();
    }

    public static Executor createExecutor() {
        final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
        // The method reference adapts Handler.post to Executor.execute and drops post's boolean
        // result.
        return handler::post;
    }
}
