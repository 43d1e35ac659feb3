/*
 * Coroutine dispatcher that puts every block into a TaskQueue instead of running it.
 * isDispatchNeeded is true when the main dispatcher needs a dispatch or when the queue still holds
 * tasks. A coroutine therefore does not run inline ahead of work that is already queued.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class SerialDispatcher extends CoroutineDispatcher {
    public final TaskQueue dispatcher = new TaskQueue();

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(block, "block");
        this.dispatcher.enqueue(context, block);
    }

    @Override
    public boolean isDispatchNeeded(CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return Dispatchers.getMain().isDispatchNeeded(context) || !this.dispatcher.isEmpty();
    }
}
