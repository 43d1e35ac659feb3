package unnamed

import kotlin.coroutines.AbstractCoroutineContextKey
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.getPolymorphicElement
import kotlin.coroutines.minusPolymorphicKey

interface ContextElement : CoroutineContext.Element {
    fun releaseContinuation(continuation: Continuation<*>)

    /**
     * Intercepts the given continuation and returns the intercepting continuation.
     */
    fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T>

    // Polymorphic keys decide themselves whether they match this element
    @OptIn(ExperimentalStdlibApi::class)
    @Suppress("UNCHECKED_CAST")
    override operator fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? =
        if (key is AbstractCoroutineContextKey<*, *>) getPolymorphicElement(key as CoroutineContext.Key<E>)
        else if (Key == key) this as E else null

    /**
     * Removing a polymorphic key drops this element only when the key matches it; the plain Key
     * leaves an empty context.
     */
    @OptIn(ExperimentalStdlibApi::class)
    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext =
        if (key is AbstractCoroutineContextKey<*, *>) minusPolymorphicKey(key)
        else if (Key == key) EmptyCoroutineContext else this

    /**
     * A `key` that is used to retrieve the element from a [CoroutineContext].
     */
    companion object Key : CoroutineContext.Key<ContextElement>
}
