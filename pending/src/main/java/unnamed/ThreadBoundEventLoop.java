/*
 * Lets a dispatcher bound to one thread wake that thread from other threads, through an installed
 * ThreadHook if one exists, and hands delayed tasks to Dispatchers.Direct.
 */
package unnamed;

import kotlinx.coroutines.Dispatchers;

import java.util.concurrent.locks.LockSupport;

/**
 * Event loop bound to a single thread that it can wake up.
 */
public abstract class ThreadBoundEventLoop extends CoroutineDispatcher {

    public abstract Thread getThread();

    public final void unparkIfNeeded() {
        Thread thread = getThread();
        // No wake-up is sent when the caller already runs on the loop's own thread.
        if (Thread.currentThread() != thread) {
            ThreadHook hook = ThreadHooks.getHook();
            if (hook != null) {
                hook.unpark(thread);
            } else {
                LockSupport.unpark(thread);
            }
        }
    }

    public final void scheduleDelayed(long timeNanos, EventLoopImplBase.DelayedTask block) {
        if (DebugFlags.isEnabled() && this == Dispatchers.Direct) {
            throw new AssertionError();
        }
        Dispatchers.Direct.schedule(timeNanos, block);
    }
}
