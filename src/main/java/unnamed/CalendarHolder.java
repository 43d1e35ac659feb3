/*
 * Wraps a Calendar given at construction and exposes it together with a count and an arbitrary
 * value object through getters.
 */
package unnamed;

import java.util.Calendar;

public class CalendarHolder {
    public int count;
    public Calendar date;
    public Object value;

    public Object getValue() {
        return this.value;
    }

    public void setEnabled(boolean flag) {

    }

    public int getCount() {
        return this.count;
    }

    public CalendarHolder(Calendar date) {
        this.date = date;
    }

    public Calendar getCalendar() {
        return this.date;
    }
}
