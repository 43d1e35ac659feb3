package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Creates a [TimeoutCancellationException] for the given [coroutine] after [time] milliseconds.
 */
@Suppress("FunctionName")
public fun TimeoutCancellationException(
    time: Long,
    coroutine: Job
): TimeoutCancellationException = TimeoutCancellationException("Timed out waiting for $time ms", coroutine)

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
    // A zero or negative timeout returns null without running the block.
    if (timeoutMillis <= 0L) return null
    var coroutine: TimeoutCoroutine<T?, T>? = null
    try {
        return suspendCoroutineUninterceptedOrReturn { uCont ->
            val timeoutCoroutine = TimeoutCoroutine(timeoutMillis, uCont)
            // Kept so the catch below only swallows this call's own timeout; a nested timeout's
            // exception is rethrown.
            coroutine = timeoutCoroutine
            setupTimeout(timeoutCoroutine, block)
        }
    } catch (e: TimeoutCancellationException) {
        // Return null if it's our exception, otherwise propagate it upstream (e.g. in case of nested withTimeouts)
        if (e.coroutine === coroutine) {
            return null
        }
        throw e
    }
}
