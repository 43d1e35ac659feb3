/*
 * Every callback has an empty default body, so an implementation overrides only the events it
 * needs.
 */
package unnamed

import java.util.Date

/** Changes of a SingleRowCalendar: selection, the month/year of the first visible day, scrolling. */
interface CalendarChangeListener {
    /**
     * position is the day's index in the row and date is that day; isSelected gives its new state.
     */
    fun onDateSelected(isSelected: Boolean, position: Int, date: Date) {}

    fun onHeaderChanged(weekNumber: String, monthNumber: String, monthName: String, year: String, todayInMillis: Date) {}

    fun onScrollStarted() {}

    fun onScrolled(dx: Int, dy: Int) {}
}
