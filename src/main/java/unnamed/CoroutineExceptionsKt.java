package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * Passes an exception to the context's {@link CoroutineExceptionHandler}, falling back to
 * {@link ExceptionReporter#report} when the context has none or the handler itself throws.
 */
public final class CoroutineExceptionsKt {
    /**
     * If the handler itself throws, both exceptions are reported together as one, so neither
     * failure is lost.
     */
    public static final void handleCoroutineException(CoroutineContext context, Throwable exception) {
        // Invoke an exception handler from the context if present
        try {
            CoroutineExceptionHandler handler = context.get(CoroutineExceptionHandler.Key);
            if (handler != null) {
                handler.handleException(context, exception);
                return;
            }
        } catch (Throwable t) {
            ExceptionReporter.report(context, combineExceptions(exception, t));
            return;
        }

        // If a handler is not present in the context, fall back to the global handler
        ExceptionReporter.report(context, exception);
    }

    /**
     * The same object is returned as is, since an exception cannot suppress itself. Otherwise the
     * wrapper's cause is the handler's failure and the original is added as suppressed.
     */
    public static final Throwable combineExceptions(Throwable originalException, Throwable thrownException) {
        if (originalException == thrownException) {
            return originalException;
        }
        RuntimeException combined = new RuntimeException("Exception while trying to handle coroutine exception", thrownException);
        StackTraceUtils.addSuppressed(combined, originalException);
        return combined;
    }
}
