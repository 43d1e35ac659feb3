/*
 * Hands an exception to the current thread's uncaught-exception handler, the same path an uncaught
 * throw on that thread would take.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

/**
 * Last-resort delivery of a coroutine exception: the current thread's uncaught exception handler.
 */
public final class ExceptionReporter {
    public static void report(CoroutineContext context, Throwable exception) {
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
        // With a null handler, nothing reports the exception.
        if (handler != null) {
            handler.uncaughtException(thread, exception);
        }
    }
}
