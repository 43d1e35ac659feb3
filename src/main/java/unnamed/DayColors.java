/*
 * Colors the day labels of a calendar grid. A selected day gets white text on the settings'
 * selection color. A day of the shown month gets a transparent background, grey or black text, and
 * a bold or normal typeface, all judged against the CalendarSettings passed in.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.Calendar;

public final class DayColors {

    private DayColors() {
    }

    public static void setSelectedDayColors(TextView dayLabel, CalendarSettings settings) {
        dayLabel.setTextColor(Color.WHITE);
        dayLabel.setBackgroundColor(settings.getSelectionColor());
    }

    /** Normal colors of a day of the shown month: disabled or out-of-range days grey, today bold. */
    public static void setCurrentMonthDayColors(Calendar day, Calendar today, TextView dayLabel, CalendarSettings settings) {
        dayLabel.setBackgroundColor(Color.TRANSPARENT);
        // Either limit may be null and is then ignored; before and after are strict, so a day
        // equal to a limit counts as in range.
        boolean outOfRange = (settings.getMinimumDate() != null && day.before(settings.getMinimumDate()))
                || (settings.getMaximumDate() != null && day.after(settings.getMaximumDate()));
        // contains relies on Calendar.equals, which compares the calendar's settings such as its
        // time zone as well as the instant.
        if (outOfRange || settings.getDisabledDays().contains(day)) {
            dayLabel.setTextColor(Color.LTGRAY);
        } else {
            dayLabel.setTextColor(Color.BLACK);
        }
        // Same Calendar.equals test, so today must match in both instant and settings to turn
        // bold.
        dayLabel.setTypeface(null, day.equals(today) ? Typeface.BOLD : Typeface.NORMAL);
    }
}
