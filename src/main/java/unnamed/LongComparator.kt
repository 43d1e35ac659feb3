/*
 * Orders Number elements by toLong(), so 2.7 and 2.1 compare equal.
 */
package unnamed

class LongComparator<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        val firstValue = (first as Number).toLong()
        return compareValues(firstValue, (second as Number).toLong())
    }
}
