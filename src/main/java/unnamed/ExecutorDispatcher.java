/*
 * Supplies a given Executor to the dispatcher base; the field is set before initFutureCancellation
 * runs.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorDispatcher extends ExecutorDispatcherBase {
    public final Executor executor;

    public ExecutorDispatcher(Executor executor) {
        this.executor = executor;
        initFutureCancellation();
    }

    @Override
    public Executor getExecutor() {
        return executor;
    }
}
