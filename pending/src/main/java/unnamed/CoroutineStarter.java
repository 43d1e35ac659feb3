/*
 * Wraps the caller's continuation in a ScopeCoroutine that shares its context, starts block on it
 * through startUndispatched, and passes the outcome back unchanged.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;

public final class CoroutineStarter {

    public static final <R> Object runUndispatched(@NotNull FoldOperation<? super CoroutineScope, ? super Continuation<? super R>, ? extends Object> block, @NotNull Continuation<? super R> completion) {
        ScopeCoroutine coroutine = new ScopeCoroutine<>(completion.getContext(), completion);
        Object result = CoroutineStartersKt.startUndispatched(coroutine, coroutine, block);
        // When the start suspends, the debug probes are told about the caller's continuation
        // before the suspension marker is returned.
        if (result == CoroutineSingletons.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(completion);
        }

        return result;
    }
}
