package unnamed

/**
 * Ascending order by value.
 */
object RateValueComparator : Comparator<FeValueType> {
    override fun compare(first: FeValueType, second: FeValueType): Int {
        return first.value.compareTo(second.value)
    }
}
