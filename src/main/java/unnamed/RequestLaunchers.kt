/*
 * Runs a suspend request on the IO dispatcher and hands its outcome to callbacks on the main
 * thread, for any CoroutineScope. Every public launcher only decides which of its arguments fill
 * the request, success, after and error roles, then passes them to launchResolved, which does all
 * the threading and error routing. The launchSafely variants never pass an after step. The scope
 * extension wraps its block in coroutineScope, so the block gets a CoroutineScope receiver and its
 * child coroutines finish before onSuccess runs. The returned Job is the launched coroutine, so
 * cancelling it or its scope stops every callback.
 */
package unnamed

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/*
 * Request launchers of the view models and services: the request runs on the IO dispatcher, then
 * onSuccess and after (in that order) or the error handler run on the main thread. A cancelled
 * scope calls nothing. The callers name the same roles differently (request/block/work,
 * onSuccess/next, onError/error/errorAction/onFailure/errorBlock), so each role accepts its names.
 */

private fun <T> launchResolved(
    scope: CoroutineScope,
    request: (suspend () -> T)?,
    onSuccess: ((T) -> Unit)?,
    after: ((T) -> Unit)?,
    onError: ((Throwable) -> Unit)?,
): Job = scope.launch {
    // A missing request throws here, outside the try, so no error handler sees it and the launched
    // job fails instead.
    val call = request ?: throw IllegalArgumentException("no request given")
    try {
        val result = withContext(Dispatchers.IO) { call() }
        // Both callbacks run inside the try. If onSuccess throws, after is skipped and the
        // exception reaches the error handler, just as a request failure would.
        withContext(Dispatchers.Main) {
            onSuccess?.invoke(result)
            after?.invoke(result)
        }
    } catch (e: CancellationException) {
        // Rethrown so the cancellation keeps propagating; the catch below would otherwise call the
        // error handler for a cancelled scope.
        throw e
    } catch (e: Throwable) {
        withContext(Dispatchers.Main) { onError?.invoke(e) }
    }
}

/**
 * Each role takes the first non-null of its names in parameter order: block, then request, then
 * work; onError, then error, errorAction, onFailure. Passing both request and work runs only
 * request.
 */
fun <T> launchRequest(
    scope: CoroutineScope,
    block: (suspend () -> T)? = null,
    onSuccess: ((T) -> Unit)? = null,
    after: ((T) -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null,
    request: (suspend () -> T)? = null,
    work: (suspend () -> T)? = null,
    error: ((Throwable) -> Unit)? = null,
    errorAction: ((Throwable) -> Unit)? = null,
    onFailure: ((Throwable) -> Unit)? = null,
): Job = launchResolved(scope, block ?: request ?: work, onSuccess, after, onError ?: error ?: errorAction ?: onFailure)

/** launchRequest whose after step runs once onSuccess has published the result. */
fun <T> launchRequestWithAfter(
    scope: CoroutineScope,
    block: suspend () -> T,
    onSuccess: (T) -> Unit,
    after: (T) -> Unit,
    onError: (Throwable) -> Unit = {},
): Job = launchResolved(scope, block, onSuccess, after, onError)

/** launchRequest for requests answering a retrofit2.Response, whose code the caller checks. */
fun <T> launchResource(
    scope: CoroutineScope,
    block: suspend () -> T,
    onSuccess: ((T) -> Unit)? = null,
    after: ((T) -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null,
): Job = launchResolved(scope, block, onSuccess, after, onError)

/** Like launchRequest; failures go only to the error handler, if any. */
fun <T> launchSafely(
    scope: CoroutineScope,
    block: (suspend () -> T)? = null,
    onSuccess: ((T) -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null,
    request: (suspend () -> T)? = null,
    next: ((T) -> Unit)? = null,
    errorBlock: ((Throwable) -> Unit)? = null,
): Job = launchResolved(scope, block ?: request, onSuccess ?: next, null, onError ?: errorBlock)

/** The same as the scope's extension, for the data sources' `scope.launchSafely(block, …)`. */
fun <T> CoroutineScope.launchSafely(
    block: suspend CoroutineScope.() -> T,
    onSuccess: (T) -> Unit = {},
    onError: (Throwable) -> Unit = {},
): Job = launchResolved(this, { coroutineScope { block() } }, onSuccess, null, onError)
