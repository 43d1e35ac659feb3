package unnamed

/**
 * Persistent context of the coroutine is represented by the [CoroutineContext] interface.
 *
 * 协程的持久上下文由 [CoroutineContext] 接口表示。
 *
 */
public interface CoroutineContext {
    /**
     * Accumulates entries of this context starting with [initial] value and applying [operation]
     * from left to right to current accumulator value and each element of this context.
     *
     * 积累以 [initial] 为值的此上下文的条目，并从左到右应用 [operation] 到当前累加器值和此上下文中的每个元素。
     */
    public fun <R> fold(initial: R, operation: (R, Element) -> R): R

    /**
     * Returns an element with the given [key] from this context or `null`.
     *
     * 返回此上下文或 `null` 中具有给定 [key] 的元素。
     */
    public operator fun <E : Element> get(key: ContextKey<E>): E?

    /**
     * Returns a context containing elements from this context and elements from  other [context].
     * The elements from this context with the same key as in the other one are dropped.
     *
     * 返回一个包含此上下文元素和其他元素的上下文。[context]
     * 来自与另一个具有相同 key 的上下文的元素将被删除。
     */
    public operator fun plus(context: CoroutineContext): CoroutineContext =
        if (context === EmptyCoroutineContextHolder) this else context.fold(this) { acc, element ->
            val removed = acc.minusKey(element.key)
            // Removing the key left nothing, so the element alone is the whole context.
            if (removed === EmptyCoroutineContextHolder) element else {
                // The element under ContextElement.KEY is pulled out and re-added last, so it
                // stays at the outer end after every addition.
                val interceptor = removed[ContextElement.KEY]
                if (interceptor == null) CombinedContext(removed, element) else {
                    val left = removed.minusKey(ContextElement.KEY)
                    // Only the new element remains besides it, so a single pair suffices.
                    if (left === EmptyCoroutineContextHolder) CombinedContext(element, interceptor) else
                        CombinedContext(CombinedContext(left, element), interceptor)
                }
            }
        }

    /**
     * Returns a context containing elements from this context, but without an element with
     * the specified [key].
     *
     * 返回一个包含此上下文中的元素的上下文，但不包含具有指定 [key] 的元素。
     */
    public fun minusKey(key: ContextKey<*>): CoroutineContext

    /**
     * Key for the elements of [CoroutineContext]. [E] is a type of element with this key.
     *
     * [CoroutineContext] 元素的键。[E] 是具有此键的元素类型。
     *
     */
    public interface ContextKey<E : Element>

    /**
     * An element of the [CoroutineContext]. An element of the coroutine context is a singleton context by itself.
     *
     * [CoroutineContext] 的元素。coroutine 上下文的元素本身就是一个单例上下文。
     */
    public interface Element : CoroutineContext {
        /**
         * A key of this coroutine context element.
         * 此 coroutine 上下文元素的键。
         */
        public val key: ContextKey<*>

        /**
         * An element is a one-entry context, so get matches only its own key.
         */
        public override operator fun <E : Element> get(key: ContextKey<E>): E? =
            @Suppress("UNCHECKED_CAST")
            if (this.key == key) this as E else null

        /**
         * Folding a single element applies the operation exactly once.
         */
        public override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
            operation(initial, this)

        /**
         * Removing its own key leaves the empty context. Any other key leaves it unchanged.
         */
        public override fun minusKey(key: ContextKey<*>): CoroutineContext =
            if (this.key == key) EmptyCoroutineContextHolder else this
    }
}
