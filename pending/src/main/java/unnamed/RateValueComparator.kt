/*
 * Orders ValueItem entries ascending by their value field.
 */
package unnamed

object RateValueComparator : Comparator<ValueItem> {
    override fun compare(first: ValueItem, second: ValueItem): Int {
        return first.value.compareTo(second.value)
    }
}
