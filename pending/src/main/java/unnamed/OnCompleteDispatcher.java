package unnamed;

import java.util.concurrent.Executor;

public final class OnCompleteDispatcher<T> implements TaskCompletionHandler<T>
{

    public final Object lock = new Object();
    public TaskCompleteListener<T> listener;
    public Executor executor;

    public OnCompleteDispatcher(Executor executor, TaskCompleteListener<T> completeListener) {
        listener = completeListener;
        this.executor = executor;
    }

    /**
     * These static accessors give other classes the lock and listener of a given dispatcher.
     */
    public static Object getLock(OnCompleteDispatcher dispatcher) {
        return dispatcher.lock;
    }

    public static TaskCompleteListener getListener(OnCompleteDispatcher dispatcher) {
        return dispatcher.listener;
    }

    @Override
    public final void onComplete(final TaskResult<T> task) {
        // The listener runs on the executor, not the calling thread, while holding lock; a null
        // listener drops the result silently.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (listener != null) {
                        listener.onComplete(task);
                    }
                    return;
                }
            }
        });
    }
}
