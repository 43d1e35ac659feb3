/*
 * Single-method callback that answers, for one day, from its list position and date.
 */
package unnamed

import java.util.Date

/** Decides which days of a SingleRowCalendar can be selected by a tap. */
interface CalendarSelectionManager {
    fun isDateSelectable(position: Int, date: Date): Boolean
}
