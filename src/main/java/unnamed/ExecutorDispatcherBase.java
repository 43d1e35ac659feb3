/*
 * Adapts the Executor a subclass supplies into a kotlinx coroutine dispatcher. dispatch submits
 * blocks, and close shuts the executor down if it is an ExecutorService. Two dispatchers are equal
 * exactly when they wrap the same executor instance. initFutureCancellation is a separate call and
 * only affects a ScheduledThreadPoolExecutor.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.JobKt;

/**
 * Coroutine dispatcher that runs blocks on the executor a subclass supplies.
 */
public abstract class ExecutorDispatcherBase extends ExecutorCoroutineDispatcher {

    /**
     * Makes a scheduled executor drop cancelled delayed tasks at once instead of keeping them queued.
     */
    public final void initFutureCancellation() {
        Executor executor = getExecutor();
        if (executor instanceof ScheduledThreadPoolExecutor) {
            ((ScheduledThreadPoolExecutor) executor).setRemoveOnCancelPolicy(true);
        }
    }

    /**
     * A rejected block cancels the job of its context and still runs, on Dispatchers.IO.
     */
    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        try {
            getExecutor().execute(block);
        } catch (RejectedExecutionException e) {
            // The rejection is wrapped in a CancellationException, so the job is cancelled rather
            // than failed, and the executor's exception is kept as the cause.
            CancellationException cancellation = new CancellationException("The task was rejected");
            cancellation.initCause(e);
            JobKt.cancel(context, cancellation);
            // The block must still run for the cancelled coroutine to finish, so Dispatchers.IO
            // takes it.
            Dispatchers.getIO().dispatch(context, block);
        }
    }

    @Override
    public void close() {
        Executor executor = getExecutor();
        // Other executors have no lifecycle to end, so close does nothing for them.
        if (executor instanceof ExecutorService) {
            ((ExecutorService) executor).shutdown();
        }
    }

    @Override
    public boolean equals(Object other) {
        // Compares executors by identity, so two dispatchers over distinct executors are never
        // equal.
        return other instanceof ExecutorDispatcherBase
                && ((ExecutorDispatcherBase) other).getExecutor() == getExecutor();
    }

    @Override
    public int hashCode() {
        // identityHashCode matches the identity-based equals.
        return System.identityHashCode(getExecutor());
    }

    @Override
    public String toString() {
        return getExecutor().toString();
    }
}
