/*
 * Callback that receives the CalendarHolder of the day that was clicked.
 */
package unnamed;

public interface OnDayClickListener {
    void onDayClick(CalendarHolder calendarHolder);
}
