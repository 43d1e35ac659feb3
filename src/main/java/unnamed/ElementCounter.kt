/*
 * Records pairs of ThreadContextElement and saved value into fixed arrays of length count. release
 * then walks the pairs from last to first, calling restoreThreadContext with each saved value. A
 * record beyond count throws ArrayIndexOutOfBoundsException.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/**
 * Saved thread states of several thread context elements, restored in reverse order of recording.
 */
internal class ElementCounter(@JvmField val context: CoroutineContext, count: Int) {
    private val values = arrayOfNulls<Any>(count)
    private val elements = arrayOfNulls<ThreadContextElement<Any?>>(count)
    private var size = 0

    @Suppress("UNCHECKED_CAST")
    fun record(element: ThreadContextElement<*>, value: Any?) {
        values[size] = value
        // size advances after the store, so each record fills the next free slot; release never
        // resets it.
        elements[size++] = element as ThreadContextElement<Any?>
    }

    fun release(context: CoroutineContext) {
        for (i in size - 1 downTo 0) {
            elements[i]!!.restoreThreadContext(context, values[i])
        }
    }
}
