package unnamed

/**
 * Event asking the booking screen for a new ETA/fare estimate; the answer comes back as a
 * BookETAResponse. -1 means the current selection, mode and vehicles narrow the request when given.
 */
class TipRequest @JvmOverloads constructor(
    val type: Int,
    val mode: Book.RideMode? = null,
    val vehicles: ArrayList<VehicleType>? = null
)
