/*
 * Copies a collection into an array while coping with a collection whose element count changes
 * during iteration. The reported size only sets the first allocation, and the loop grows or trims
 * the array until the iterator is exhausted. The second overload fills the caller's array when it
 * fits and null-terminates it; otherwise it allocates a new array of the same component type.
 */
package unnamed

@JvmField
val EMPTY: Array<Any?> = arrayOfNulls(0)

fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) return EMPTY
    val it = collection.iterator()
    // The size was nonzero but the iterator yielded nothing, so the collection emptied in between.
    if (!it.hasNext()) return EMPTY
    var a = arrayOfNulls<Any?>(size)
    var i = 0
    while (true) {
        a[i++] = it.next()
        if (i >= a.size) {
            if (!it.hasNext()) return a
            // Grow by about 1.5x, capped just below Int.MAX_VALUE
            var cap = (i * 3 + 1) ushr 1
            // With i = 10, cap is 15; cap drops to i or below only once i * 3 + 1 overflows, so it
            // is pinned instead.
            if (cap <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                cap = Int.MAX_VALUE - 2
            }
            a = a.copyOf(cap)
        } else {
            if (!it.hasNext()) {
                // Fewer elements arrived than expected, so the array is trimmed to the count
                // actually read.
                a = a.copyOf(i)
                return a
            }
        }
    }
}

fun toArray(collection: Collection<*>, a: Array<Any?>?): Array<Any?> {
    if (a == null) throw NullPointerException()
    val size = collection.size
    if (size == 0) {
        if (a.isNotEmpty()) {
            // A null at index 0 marks the caller's array as holding no elements.
            a[0] = null
        }
        return a
    }

    val it = collection.iterator()
    if (!it.hasNext()) {
        if (a.isNotEmpty()) {
            a[0] = null
        }
        return a
    }

    var r = if (size <= a.size) {
        a
    } else {
        // Reflection keeps the runtime element type of the array passed in.
        java.lang.reflect.Array.newInstance(a.javaClass.componentType, size) as Array<Any?>
    }

    var i = 0
    while (true) {
        r[i++] = it.next()
        if (i >= r.size) {
            if (!it.hasNext()) return r
            // Grow by about 1.5x, capped just below Int.MAX_VALUE
            var cap = (i * 3 + 1) ushr 1
            if (cap <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                cap = Int.MAX_VALUE - 2
            }
            r = r.copyOf(cap)
        } else {
            if (!it.hasNext()) {
                // An array allocated here is trimmed to size rather than null-terminated.
                if (r !== a) {
                    return r.copyOf(i)
                }
                // Mark the end of the copied elements in the caller's array
                r[i] = null
                return r
            }
        }
    }
}
