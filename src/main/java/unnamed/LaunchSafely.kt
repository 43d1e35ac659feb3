package unnamed

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Launches [block] in this scope; its result goes to [onSuccess], any failure other than
 * cancellation to [onError] instead of the scope.
 */
fun <T> CoroutineScope.launchSafely(
    block: suspend CoroutineScope.() -> T,
    onSuccess: (T) -> Unit = {},
    onError: (Throwable) -> Unit = {}
): Job = launch {
    val result = try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        onError(e)
        return@launch
    }
    onSuccess(result)
}
