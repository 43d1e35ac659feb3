package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class CoroutineUtilsKt {
    /**
     * Throws the job's cancellation exception when the context holds a job that is no longer
     * active. A context with no job never throws.
     */
    public static final void ensureActive(CoroutineContext coroutineContext) {
        JobHandle jobHandle = coroutineContext.get(JobHandle.Key);
        if (jobHandle != null && !jobHandle.isActive()) {
            throw jobHandle.getCancellationException();
        }
    }

    /**
     * Checks for cancellation first. Returns Unit without suspending when the intercepted
     * continuation is not a DispatchedContinuation. Otherwise it redispatches and returns the
     * suspended marker, unless the unconfined path's executeUnconfined returns false.
     */
    public static final Object yieldIfNeeded(Continuation<? super Unit> continuation) {
        Object result;
        CoroutineContext context = continuation.getContext();
        ensureActive(context);
        Continuation intercepted = IntrinsicsKt.intercepted(continuation);
        if (!(intercepted instanceof DispatchedContinuation)) {
            intercepted = null;
        }
        DispatchedContinuation dispatchedContinuation = (DispatchedContinuation) intercepted;
        Object obj = Unit.INSTANCE;
        if (dispatchedContinuation != null) {
            if (dispatchedContinuation.dispatcher.isDispatchNeeded(context)) {
                dispatchedContinuation.dispatchResume(context, Unit.INSTANCE);
                obj = CoroutineIntrinsics.getCoroutineSuspended();
            } else {
                // The marker records whether the dispatch ran undispatched, which decides the
                // branch below.
                UnconfinedMarker unconfinedMarker = new UnconfinedMarker();
                dispatchedContinuation.dispatchResume(context.plus(unconfinedMarker), Unit.INSTANCE);
                if (unconfinedMarker.undispatched) {
                    if (DispatchedContinuationKt.executeUnconfined(dispatchedContinuation)) {
                        result = CoroutineIntrinsics.getCoroutineSuspended();
                    } else {
                        result = Unit.INSTANCE;
                    }
                } else {
                    result = CoroutineIntrinsics.getCoroutineSuspended();
                }
                obj = result;
            }
        }
        // Reports the suspension to the debug probes before the marker is returned.
        if (obj == CoroutineIntrinsics.getCoroutineSuspended()) {
            DebugProbes.probeCoroutineSuspended(continuation);
        }
        if (obj == CoroutineIntrinsics.getCoroutineSuspended()) {
            return obj;
        }
        return Unit.INSTANCE;
    }
}
