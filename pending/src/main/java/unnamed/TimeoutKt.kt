package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Creates a [TimeoutCancellationException] for the given [coroutine] after [time] milliseconds.
 */
@Suppress("FunctionName", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
public fun TimeoutCancellationException(
    time: Long,
    coroutine: Job
): TimeoutCancellationException =
    kotlinx.coroutines.TimeoutCancellationException(time, coroutine)

/**
 * The timer handle is disposed when the coroutine completes, so a block that finishes early never
 * gets a late cancellation.
 */
internal fun <U, T : U> setupTimeout(
        coroutine: TimeoutCoroutine<U, T>,
        block: suspend CoroutineScope.() -> T
): Any? {
    // schedule cancellation of this coroutine on time
    coroutine.disposeOnCompletion(
        coroutine.cont.context.delay
                .invokeOnTimeout(coroutine.time, coroutine, coroutine.context))

    // Starts the block in the current thread and returns its result, or a suspend marker.
    return coroutine.startUndispatchedOrReturnIgnoreTimeout(coroutine, block)
}
/**
 * Runs [block] with a timeout of [timeoutMillis] and returns `null` if the timeout was exceeded
 * or if [timeoutMillis] is not positive.
 */
public suspend fun <T> withTimeoutOrNull(
    timeoutMillis: Long,
    block: suspend CoroutineScope.() -> T
): T? {
    // A zero or negative timeout returns null without running the block; the library's own
    // withTimeoutOrNull only swallows its own timeout and rethrows a nested one.
    return kotlinx.coroutines.withTimeoutOrNull(timeoutMillis, block)
}
