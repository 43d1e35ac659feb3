/*
 * Forwards a Task's completion to an OnCompleteListener on a chosen Executor. onComplete only
 * schedules the work. The posted Runnable later takes the lock and calls the listener only if it
 * is non-null, so callbacks for one dispatcher never overlap.
 */
package unnamed;

import java.util.concurrent.Executor;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class OnCompleteDispatcher<T> implements TaskCompletionHandler<T>
{

    public final Object lock = new Object();
    public OnCompleteListener<T> listener;
    public Executor executor;

    public OnCompleteDispatcher(Executor executor, OnCompleteListener<T> completeListener) {
        listener = completeListener;
        this.executor = executor;
    }

    /**
     * These static accessors expose the same lock and listener objects that the posted Runnable
     * reads.
     */
    public static Object getLock(OnCompleteDispatcher dispatcher) {
        return dispatcher.lock;
    }

    public static OnCompleteListener getListener(OnCompleteDispatcher dispatcher) {
        return dispatcher.listener;
    }

    @Override
    public final void onComplete(final Task<T> task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The listener is checked and called while the lock is held, so the null check and
                // the call see the same reference.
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
