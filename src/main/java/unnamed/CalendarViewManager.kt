/*
 * getItemLayout returns a layout resource per day, so selected and unselected days can use
 * different layouts; bindCalendarItem then fills the holder.
 */
package unnamed

import java.util.Date

/** Supplies the layout of each day of a SingleRowCalendar and fills it. */
interface CalendarViewManager {
    fun getItemLayout(position: Int, date: Date, isSelected: Boolean): Int

    fun bindCalendarItem(holder: CalendarViewHolder, date: Date, position: Int, isSelected: Boolean)
}
