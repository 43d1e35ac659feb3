/*
 * Non-instantiable helpers that cut Calendar values back to the start of the day, so days can be
 * compared whole.
 */
package unnamed;

import java.util.Calendar;

public final class CalendarDates {

    private CalendarDates() {
    }

    /** Today at midnight, so it compares equal to the day cells. */
    public static Calendar today() {
        Calendar calendar = Calendar.getInstance();
        setMidnight(calendar);
        return calendar;
    }

    public static void setMidnight(Calendar calendar) {
        // HOUR_OF_DAY is used rather than HOUR, so 15:42:07.250 becomes 00:00:00.000 on the same
        // day instead of noon.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
