package unnamed

/**
 * Numeric codes for map-provider statuses; MapProvider reports an unknown status as 2007.
 */
object ErrorCodes {

    // LocationActivity shows an error containing 2001 as "no result".
    fun codes(): Map<String, Int> = mapOf("ZERO_RESULTS" to 2001)
}
