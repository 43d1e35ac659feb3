/*
 * Holds a day as a Calendar, plus the View that shows it. The view can be set later; the calendar
 * never changes after construction.
 */
package unnamed;

import android.view.View;

import java.util.Calendar;

public class SelectedDay {
    private View view;
    private final Calendar calendar;

    public SelectedDay(Calendar calendar) {
        this.calendar = calendar;
    }

    public SelectedDay(View view, Calendar calendar) {
        this.view = view;
        this.calendar = calendar;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    @Override
    public boolean equals(Object other) {
        // Equality and hash use only the calendar, so the same day shown by different views is
        // equal. Calendar.equals also compares time zone and other settings, and a null calendar
        // throws here.
        return other instanceof SelectedDay && calendar.equals(((SelectedDay) other).calendar);
    }

    @Override
    public int hashCode() {
        return calendar.hashCode();
    }
}
