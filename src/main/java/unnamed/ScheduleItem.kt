package unnamed

import java.io.Serializable
import java.util.Date

/**
 * One departure of a route's day schedule (hour and minute), a preferred-time plan shown as a
 * departure (preferredModel), or the trailing row that opens the time range picker (isRequest).
 */
data class ScheduleItem(
    var hour: Int? = null,
    var minute: Int? = null,
    var isRequest: Boolean = false,
    var preferredModel: RouteSettings.PreferredTime? = null
) : Serializable {
    /** The sort key the schedule screen computes for the selected date. */
    var timeToCompare: Date? = null
}
