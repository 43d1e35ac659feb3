package unnamed

/**
 * The outcome of a destination or extra-destination change: the new location and its rate type
 * on success, or the first server check that failed.
 */
data class DestinationResult(
    val book: BookingLocation? = null,
    val typeRate: Int? = null,
    val limitPOBDistance: Boolean = true,
    val validDOCountry: Boolean = true,
    val validDiffPUCountry: Boolean = true
)
