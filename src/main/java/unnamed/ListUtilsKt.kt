@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.coroutines.ASSERTIONS_ENABLED

internal fun identity(value: Any? = null): Any? = value

/**
 * Returns the new stored value: the single value, or one list holding every added value in order.
 */
internal fun appendValue(existing: Any?, value: Any?): Any? {
    // lists cannot be stored as single values
    if (ASSERTIONS_ENABLED && value is List<*>) throw AssertionError()
    return when (existing) {
        null -> identity(value)                          // first add: store the single value
        is ArrayList<*> -> {
            (existing as ArrayList<Any?>).add(value)     // already a list: append
            identity(existing)
        }
        else -> {                                         // second add: promote to a list
            // Capacity 4 is only an initial size; the list grows on later appends.
            val merged = ArrayList<Any?>(4).apply {
                add(existing)
                add(value)
            }
            identity(merged)
        }
    }
}
