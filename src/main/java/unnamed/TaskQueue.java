package unnamed;

import java.util.ArrayDeque;
import java.util.Queue;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

/**
 * Runs enqueued blocks one after another, in order, on the main thread. While paused, blocks
 * wait in the queue; once finished, the queue runs everything regardless of pausing.
 */
public final class TaskQueue {
    private final Queue<Runnable> queue = new ArrayDeque<>();
    private boolean draining;
    private boolean paused;
    private boolean finished;

    public void enqueue(CoroutineContext context, Runnable block) {
        MainCoroutineDispatcher main = Dispatchers.getMain().getImmediate();
        if (main.isDispatchNeeded(context)) {
            main.dispatch(context, () -> offer(block));
        } else {
            offer(block);
        }
    }

    /**
     * True when no block is waiting and a new one could run at once.
     */
    public boolean isEmpty() {
        return queue.isEmpty() && canRun();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        if (!paused) {
            return;
        }
        if (finished) {
            throw new IllegalStateException("Cannot resume a finished dispatcher");
        }
        paused = false;
        drain();
    }

    public void finish() {
        finished = true;
        drain();
    }

    private boolean canRun() {
        return finished || !paused;
    }

    private void offer(Runnable block) {
        queue.add(block);
        drain();
    }

    private void drain() {
        if (draining) {
            return;
        }
        draining = true;
        try {
            while (canRun()) {
                Runnable next = queue.poll();
                if (next == null) {
                    break;
                }
                next.run();
            }
        } finally {
            draining = false;
        }
    }
}
