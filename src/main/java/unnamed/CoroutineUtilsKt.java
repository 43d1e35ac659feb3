package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.YieldKt;

public final class CoroutineUtilsKt {
    /**
     * Throws the job's cancellation exception when the context holds a job that is no longer
     * active. A context with no job never throws.
     */
    public static final void ensureActive(CoroutineContext coroutineContext) {
        JobKt.ensureActive(coroutineContext);
    }

    /**
     * Checks for cancellation first, then yields the thread to other coroutines of the same
     * dispatcher; returns the suspended marker when it redispatched.
     */
    public static final Object yieldIfNeeded(Continuation<? super Unit> continuation) {
        return YieldKt.yield(continuation);
    }
}
