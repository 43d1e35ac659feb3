/*
 * Forwards every emitted value to upstream. subscribeAndCollect runs action once, with a
 * SubscribedFlowCollector built from upstream and the caller's coroutine context, and then
 * continues into upstream if it is another SubscribingFlowCollector. Both lateinit fields must be
 * set before either method is called.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.coroutineContext

class SubscribingFlowCollector<T>  : FlowCollector<T> {
    lateinit var upstream: FlowCollector<T>
    lateinit var action: suspend (FlowCollector<in T>) -> Unit

    suspend fun subscribeAndCollect() {
        val subscribed = SubscribedFlowCollector<T>(upstream, coroutineContext)
        try {
            action(subscribed)
        } catch (ex: Throwable) {
            // releaseIntercepted runs on both the failure and the success path, before the
            // exception propagates or the chain continues.
            subscribed.releaseIntercepted()
            throw ex
        }
        subscribed.releaseIntercepted()
        // A chained collector runs its own subscription action as well
        val upstreamBoundary = upstream
        if (upstreamBoundary is SubscribingFlowCollector<*>) {
            upstreamBoundary.subscribeAndCollect()
        }
    }

    override suspend fun emit(value: T) {
        upstream.emit(value)
    }
}
