/*
 * Base for a named unit of work that a subclass runs through execute(), which returns a long. A
 * task carries a daemon flag and an executeAt time, which starts at -1 and can be changed by
 * callers. It can belong to at most one TaskQueue: attachToQueue accepts its own queue again but
 * rejects a second one.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.internal.concurrent.TaskQueue;

public abstract class QueuedTask {
    public final String name;

    public final boolean daemon;

    public long executeAt;

    public TaskQueue queue;

    public final String getName() {
        return this.name;
    }

    public final long getExecuteAt() {
        return this.executeAt;
    }

    public final TaskQueue getQueue() {
        return this.queue;
    }

    public final void setExecuteAt(long executeAt) {
        this.executeAt = executeAt;
    }

    public abstract long execute();

    // bit 2 of mask set: daemon was not given and defaults to true
    public QueuedTask(String name, boolean daemon, int mask, DefaultConstructorMarker marker) {
        // For example, mask 2 gives daemon true whatever was passed, while mask 0 keeps the passed
        // value.
        this(name, (mask & 2) != 0 ? true : daemon);
    }

    public QueuedTask(String name, boolean daemon) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.daemon = daemon;
        this.executeAt = -1L;
    }

    public final boolean isDaemon() {
        return this.daemon;
    }

    public final void attachToQueue(TaskQueue queue) {
        Intrinsics.checkNotNullParameter(queue, "queue");
        // Attaching to the queue it already has is a no-op, so repeat calls are allowed.
        if (this.queue == queue) {
            return;
        } else if (this.queue != null) {
            // A task already tied to a different queue throws IllegalStateException and keeps its
            // first queue.
            String message = "task is in multiple queues".toString();
            throw new IllegalStateException(message);
        } else {
            this.queue = queue;
        }
    }

    @Override
    public String toString() {
        return this.name;
    }
}
