/*
 * Saves and restores a coroutine context's ThreadContextElement values around code run on a
 * thread. prepareThreadContext counts those elements and then returns a marker when there are
 * none, updates a single element directly, or records every element's update in an ElementCounter.
 * restoreThreadContext undoes the change in the matching way.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.ThreadContextElement

/**
 * Returned when a context has no thread elements, so restoring can skip all work.
 */
private val noThreadElements = SymbolMarker("NO_THREAD_ELEMENTS")

private val countFold: Function2<Any, CoroutineContext.Element, Any> = countFold()

private val findElementFold: Function2<ThreadContextElement<*>?, CoroutineContext.Element, ThreadContextElement<*>?> = findElementFold()

private val updateElementFold: Function2<ElementCounter, CoroutineContext.Element, ElementCounter> = updateElementFold()

internal fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    if (oldState === noThreadElements) return
    if (oldState is ElementCounter) {
        oldState.release(context)
    } else {
        // With one element, the state is that element's previous value, so the first element found
        // is the one to restore.
        val element = context.fold(null, findElementFold) as ThreadContextElement<Any?>
        element.restoreThreadContext(context, oldState)
    }
}

internal fun countThreadElements(context: CoroutineContext): Any {
    val count = context.fold(0, countFold)
    return count
}

internal fun prepareThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    var oldState = oldState
    // A caller may pass an already computed count or element; null means the count is taken now.
    oldState = oldState ?: countThreadElements(context)

    if (oldState === 0) {
        return noThreadElements
    }

    if (oldState is Int) {
        return context.fold(ElementCounter(context, oldState as Int), updateElementFold)
    }

    return (oldState as ThreadContextElement<Any?>).updateThreadContext(context)
}

private fun countFold() = object : Lambda<Any>(2), Function2<Any, CoroutineContext.Element, Any> {
    override fun invoke(countOrElement: Any, element: CoroutineContext.Element): Any {
        if (element is ThreadContextElement<*>) {
            // The running value is an Int until the first element and that element afterwards:
            // zero, one or three elements fold to 0, the element, or 3.
            val count = countOrElement as? Int ?: 1
            // A zero count hands back the element itself
            if (count == 0) return element
            return count + 1
        }
        return countOrElement
    }
}

private fun findElementFold() = object : Lambda<ThreadContextElement<*>?>(2), Function2<ThreadContextElement<*>?, CoroutineContext.Element, ThreadContextElement<*>?> {
    override operator fun invoke(found: ThreadContextElement<*>?, element: CoroutineContext.Element): ThreadContextElement<*>? {
        if (found != null) return found
        if (element is ThreadContextElement<*>) return element
        return null
    }
}

private fun updateElementFold() = object : Lambda<ElementCounter>(2), Function2<ElementCounter, CoroutineContext.Element, ElementCounter> {
    override fun invoke(state: ElementCounter, element: CoroutineContext.Element): ElementCounter {
        if (element is ThreadContextElement<*>) {
            val threadElement = element
            state.record(threadElement, threadElement.updateThreadContext(state.context))
        }
        return state
    }
}
