/*
 * Lists the calendar days strictly between two dates, in either argument order, as separate
 * Calendar copies. Both ends are cloned before CalendarDates.setMidnight and the loop run, so
 * neither argument is changed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class DateRangeUtils {

    private DateRangeUtils() {
    }

    /** The days strictly between the two dates (both ends excluded), in order. */
    public static List<Calendar> getDaysBetween(Calendar first, Calendar last) {
        Calendar from = first.before(last) ? first : last;
        Calendar to = first.before(last) ? last : first;
        List<Calendar> days = new ArrayList<>();
        Calendar day = (Calendar) from.clone();
        CalendarDates.setMidnight(day);
        // Starting one day after from leaves out the first date, and the strict before(end) test
        // leaves out the last.
        day.add(Calendar.DATE, 1);
        Calendar end = (Calendar) to.clone();
        CalendarDates.setMidnight(end);
        while (day.before(end)) {
            days.add((Calendar) day.clone());
            day.add(Calendar.DATE, 1);
        }
        return days;
    }
}
