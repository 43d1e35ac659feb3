package unnamed;

import java.util.ArrayDeque;
import java.util.Queue;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

/**
 * Runs enqueued blocks one after another, in order, on the main thread.
 */
public final class TaskQueue {
    private final Queue<Runnable> queue = new ArrayDeque<>();
    private boolean draining;

    public void enqueue(CoroutineContext context, Runnable block) {
        MainCoroutineDispatcher main = Dispatchers.getMain().getImmediate();
        if (main.isDispatchNeeded(context)) {
            main.dispatch(context, () -> offer(block));
        } else {
            offer(block);
        }
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    private void offer(Runnable block) {
        queue.add(block);
        if (draining) {
            return;
        }
        draining = true;
        try {
            Runnable next;
            while ((next = queue.poll()) != null) {
                next.run();
            }
        } finally {
            draining = false;
        }
    }
}
