/*
 * A null location and a null address both give the empty string.
 */
package unnamed

/** Text shown for a booking location on screens, receipts and notifications: its address. */
object LocationFormatter {

    @JvmStatic
    fun format(location: BookingLocation?): String = location?.address ?: ""
}
