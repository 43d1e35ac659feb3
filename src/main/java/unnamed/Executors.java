/*
 * Holds one process-wide instance whose executor and executor service are both built by
 * ExecutorsProvider when the class initializes. The static getters read them from that shared
 * instance.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class Executors {
    public static final Executors INSTANCE = new Executors();
    public final Executor executor;
    public final ExecutorService executorService = ExecutorsProvider.createExecutorService();

    public Executors() {
        new DirectExecutor();
        executor = ExecutorsProvider.createExecutor();
    }

    public static Executor getExecutor() {
        return INSTANCE.executor;
    }

    public static ExecutorService getExecutorService() {
        return INSTANCE.executorService;
    }

    /**
     * Runs each task synchronously on the calling thread, with no queue and no thread handoff.
     */
    public static final class DirectExecutor implements Executor {
        @Override // java.util.concurrent.Executor
        public final void execute(Runnable runnable) {
            runnable.run();
        }
    }
}
