package unnamed;

import com.google.android.gms.tasks.Task;

/**
 * Receives a task once it has completed.
 */
public interface TaskCompletionHandler<T> {
    void onComplete(Task<T> task);
}
