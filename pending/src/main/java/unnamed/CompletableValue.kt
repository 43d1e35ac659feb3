/*
 * Holds an awaitable result that starts active, attaches to an optional parent job, and is set by
 * either complete call.
 */
package unnamed

import kotlinx.coroutines.Job

internal class CompletableValue<T>(parent: Job?) : CompletableBase<T>(active = true), DeferredResult<T> {

    init {
        initParent(parent)
    }
    override suspend fun awaitInternal(): Any? = awaitSuspend()

    override fun complete(value: T?): Boolean = completeInternal(value)

    /**
     * Wraps the failure so it is stored as a distinct outcome.
     */
    override fun completeExceptionally(exception: Throwable): Boolean =
        completeInternal(CompletedExceptionally(exception))

    override fun isCompletable() = true
}
