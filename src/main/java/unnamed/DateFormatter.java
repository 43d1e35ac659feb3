/*
 * Turns Dates and date strings into display text, and parses such strings back into Dates. String
 * inputs go through parseUtcDate or parseFlexibleDate, which try fixed patterns in order and
 * return the current time when none match, so text no pattern accepts never makes a method throw.
 * The Date is then printed in a given zone ID or in the device zone. Every call builds its own
 * SimpleDateFormat, so no formatter is shared between calls. Two duration methods turn second
 * counts into localized strings from app resources.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.mivitra.ashevilletaxi.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateFormatter {

    /**
     * Shared instance for the non-static methods. It holds no state, since every method builds its
     * own formatter.
     */
    public static final DateFormatter INSTANCE = new DateFormatter();

    // Labels of the intercity date strip, in the device zone.

    /** Day of the month, e.g. "07". */
    @NotNull
    public static String formatDate(@NotNull Date date) {
        return new SimpleDateFormat("dd", Locale.getDefault()).format(date);
    }

    /** Short weekday name, e.g. "Mon". */
    @NotNull
    public static String formatDay(@NotNull Date date) {
        return new SimpleDateFormat("EEE", Locale.getDefault()).format(date);
    }

    /** Full month name, e.g. "July". */
    @NotNull
    public static String formatMonth(@NotNull Date date) {
        return new SimpleDateFormat("MMMM", Locale.getDefault()).format(date);
    }

    /**
     * Year of the date, printed with the yyyy pattern in the device zone and locale.
     */
    @NotNull
    public static String formatYear(@NotNull Date date) {
        return new SimpleDateFormat("yyyy", Locale.getDefault()).format(date);
    }

    /**
     * @param date Date in GMT Timezone
     * @return formatted date
     */
    @NotNull
    public final String formatWithZone(@NotNull String date, @Nullable String zoneId, boolean timeFormat) {
        SimpleDateFormat formatter;
        // timeFormat true picks the 24-hour pattern and false picks the 12-hour one with an AM/PM
        // marker. The other methods that take timeFormat or is24Hour choose the same way.
        if (timeFormat) {
            formatter = new SimpleDateFormat("MMM dd, HH:mm", Locale.getDefault());
        } else {
            formatter = new SimpleDateFormat("MMM dd, h:mm aa", Locale.getDefault());
        }
        // TextUtils.isEmpty is true for null and for an empty string, so both use the device zone.
        // An ID that TimeZone.getTimeZone does not recognise gives GMT.
        if (TextUtils.isEmpty(zoneId)) {
            formatter.setTimeZone(TimeZone.getDefault());
        } else {
            formatter.setTimeZone(TimeZone.getTimeZone(zoneId));
        }
        // parseUtcDate does not throw here: input that no pattern accepts comes back as the
        // current time and is printed as that.
        String result = formatter.format(parseUtcDate(date));
        return result;
    }

    /**
     * @param date date string
     * @return date formatted in the device timezone
     */
    @NotNull
    public final String formatDateTimeYear(@NotNull String date, boolean timeFormat) {
        SimpleDateFormat formatter;
        if (timeFormat) {
            formatter = new SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.getDefault());
        } else {
            formatter = new SimpleDateFormat("MMM dd, yyyy h:mm aa", Locale.getDefault());
        }
        // Unlike formatWithZone, this method parses with parseFlexibleDate, which reads the text
        // in the device zone. Printing in that same zone keeps the wall-clock time, so 14:30 in
        // the string prints as 14:30 or 2:30 PM.
        formatter.setTimeZone(TimeZone.getDefault());
        String result = formatter.format(parseFlexibleDate(date));
        return result;
    }

    @NotNull
    public final String formatIsoMinutes(@NotNull Date date) {
        // Locale.US fixes the digits and separators, so the output does not change with the device
        // locale; the zone stays the device default.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

        String result = formatter.format(date);
        return result;
    }

    @NotNull
    public final String formatMonthDayTime(@NotNull Date date, boolean timeFormat) {
        SimpleDateFormat format;
        if (timeFormat) {
            format = new SimpleDateFormat("MMM dd, HH:mm", Locale.getDefault());
        } else {
            format = new SimpleDateFormat("MMM dd, h:mm aa", Locale.getDefault());
        }

        // No zone is set, so the Date is printed in the device zone.
        String result = format.format(date);
        return result;
    }

    @NotNull
    public final String formatLongDate(@NotNull Date date, boolean is24Hour) {
        SimpleDateFormat formatter;
        if (is24Hour) {
            // The pattern puts a line break between the date and the time, and ZZZZZ appends the
            // zone's UTC offset.
            formatter = new SimpleDateFormat("EEEE, MMMM d, yyyy\nHH:mm, ZZZZZ", Locale.getDefault());
        } else {
            formatter = new SimpleDateFormat("EEEE, MMMM d, yyyy\nh:mm aa, ZZZZZ", Locale.getDefault());
        }
        String result = formatter.format(date);
        return result;
    }

    @NotNull
    public final String formatUtcIso(@NotNull Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        // Formatting in GMT keeps the literal Z consistent with the printed time.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));

        String result = format.format(date);
        return result;
    }

    /**
     * @param date date string in GMT
     * @return formatted time
     */
    @NotNull
    public final String formatTime(@NotNull String date, boolean timeFormat) {

        SimpleDateFormat formatter;
        // hh pads the hour, unlike the h pattern in formatWithZone. Nine minutes past nine in the
        // morning prints as 09:09 AM here and 9:09 AM there.
        if (timeFormat) {
            formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
        } else {
            formatter = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
        }

        formatter.setTimeZone(TimeZone.getDefault());

        String result = formatter.format(parseUtcDate(date));
        return result;
    }

    @NotNull
    public final String formatTimeInZone(@NotNull Date date, boolean timeFormat, @Nullable String zoneId) {
        SimpleDateFormat formatter;
        if (timeFormat) {
            formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
        } else {
            formatter = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
        }
        // A null or empty zoneId falls back to the device zone, the same rule TextUtils.isEmpty
        // gives in the other methods.
        if (zoneId == null || zoneId.length() == 0) {
            formatter.setTimeZone(TimeZone.getDefault());
        } else {
            formatter.setTimeZone(TimeZone.getTimeZone(zoneId));
        }
        String result = formatter.format(date);
        return result;
    }

    @NotNull
    public final String formatDateTimeYearDate(@NotNull Date date, boolean timeFormat) {
        SimpleDateFormat formatter;
        if (timeFormat) {
            formatter = new SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.getDefault());
        } else {
            formatter = new SimpleDateFormat("MMM dd, yyyy h:mm aa", Locale.getDefault());
        }

        // Prints the given Date in the device zone with no string parsing, unlike
        // formatDateTimeYear.
        String result = formatter.format(date);
        return result;
    }

    @NotNull
    public final String formatDateYearWithZone(@NotNull String date, @Nullable String zoneId, boolean timeFormat) {
        SimpleDateFormat formatter;
        if (timeFormat) {
            formatter = new SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.getDefault());
        } else {
            formatter = new SimpleDateFormat("MMM dd, yyyy h:mm aa", Locale.getDefault());
        }
        if (TextUtils.isEmpty(zoneId)) {
            formatter.setTimeZone(TimeZone.getDefault());
        } else {
            formatter.setTimeZone(TimeZone.getTimeZone(zoneId));
        }
        // Same steps as formatWithZone, with the year added to the pattern.
        String result = formatter.format(parseUtcDate(date));
        return result;
    }

    @NotNull
    public final String formatParsedDate(@NotNull String date, boolean timeFormat) {
        // The trailing 'Z' is matched as a literal; the string is read as UTC and printed in the
        // device zone.
        SimpleDateFormat dateParse = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        dateParse.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date mDate = new Date();
        try {
            // Only the full ISO pattern is tried, unlike parseUtcDate. The parsed instant is then
            // printed by a formatter left in the device zone.
            mDate = dateParse.parse(date);
        } catch (ParseException e) {
            // falls back to the current time
        }

        SimpleDateFormat formatter;
        if (timeFormat) {
            formatter = new SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.getDefault());
        } else {
            // hh pads the hour to two digits, so 12-hour output reads 09:05 AM where
            // formatDateTimeYear prints 9:05 AM.
            formatter = new SimpleDateFormat("MMM dd, yyyy hh:mm aa", Locale.getDefault());
        }
        String result = formatter.format(mDate);
        return result;
    }

    @NotNull
    public final String formatDayOfWeek(@NotNull String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, EEE", Locale.getDefault());
        formatter.setTimeZone(TimeZone.getDefault());
        // Month, day and short weekday of the parsed instant, in the device zone.
        String result = formatter.format(parseUtcDate(date));
        return result;
    }

    @NotNull
    public final String formatDateOnly(@NotNull String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        formatter.setTimeZone(TimeZone.getDefault());
        // A string that no pattern accepts prints as the current day's date.
        String result = formatter.format(parseUtcDate(date));
        return result;
    }

    @NotNull
    public final String formatMonthYear(@NotNull Date date) {
        SimpleDateFormat format = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());

        String result = format.format(date);
        return result;
    }

    @NotNull
    public final String formatDuration(long trackTime, long pickupEstimated, @NotNull Context context) {
        // Both inputs are in seconds, as the 3600 and 60 divisors show; leftover seconds are
        // dropped.
        long totalTime = trackTime + pickupEstimated;
        long hour = totalTime / 3600;
        long minutes = (totalTime % 3600) / 60;
        String duration;
        if (hour > 0) {
            // The singular or plural resource is chosen for each unit, with 0 and 1 counted as
            // singular. For example, 3725 seconds gives hour 1 and minutes 2, so format_hour_mins
            // is used. 7260 seconds gives 2 and 1, so format_hours_min is used.
            if (hour > 1 && minutes > 1) {
                duration = context.getString(R.string.format_hours_mins, hour, minutes);
            } else if (hour > 1 && minutes <= 1) {
                duration = context.getString(R.string.format_hours_min, hour, minutes);
            } else if (hour <= 1 && minutes > 1) {
                duration = context.getString(R.string.format_hour_mins, hour, minutes);
            } else {
                duration = context.getString(R.string.format_hour_min, hour, minutes);
            }
        } else {
            // Under an hour only minutes are shown, so 45 seconds gives 0 minutes and the singular
            // format_min.
            if (minutes > 1) {
                duration = context.getString(R.string.format_mins, minutes);
            } else {
                duration = context.getString(R.string.format_min, minutes);
            }
        }
        return duration;
    }

    @NotNull
    public final String formatMinutes(long trackTime, long pickupEstimated, @NotNull Context context) {
        long totalTime = trackTime + pickupEstimated;
        // Hours are folded into the minute count, so 3725 seconds gives 62 and the plural
        // format_mins_n.
        long minutes = totalTime / 60;
        String duration;
        if (minutes > 1) {
            duration = context.getString(R.string.format_mins_n, minutes);
        } else {
            duration = context.getString(R.string.format_min_n, minutes);
        }
        return duration;
    }

    @NotNull
    public final Date parseFlexibleDate(@NotNull String date) {
        // Patterns are tried in order and the first that parses wins; all of them read the text in
        // the device zone. DateFormat.parse needs only a matching prefix, so a string in full ISO
        // form already matches this first pattern, and its seconds and trailing Z are ignored.
        try {
            SimpleDateFormat dateParse = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault());
            Date parse = dateParse.parse(date);
            return parse;
        } catch (Exception e) {
            // try the next pattern
        }

        try {
            SimpleDateFormat dateParse = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            Date parse = dateParse.parse(date);
            return parse;
        } catch (Exception e) {
            // try the next pattern
        }

        try {
            SimpleDateFormat dateParse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date parse = dateParse.parse(date);
            return parse;
        } catch (Exception e) {
            // try the next pattern
        }

        try {
            SimpleDateFormat dateParse = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            Date parse = dateParse.parse(date);
            return parse;
        } catch (Exception e) {
            // try the next pattern
        }

        try {
            // The month-and-day patterns have no year, so a match falls in the epoch year in the
            // device zone.
            SimpleDateFormat dateParse = new SimpleDateFormat("MMM dd, h:mm aa", Locale.getDefault());
            Date parse = dateParse.parse(date);
            return parse;
        } catch (Exception e) {
            // try the next pattern
        }

        try {
            SimpleDateFormat dateParse = new SimpleDateFormat("MMM dd, HH:mm", Locale.getDefault());
            Date parse = dateParse.parse(date);
            return parse;
        } catch (Exception e) {
            // falls back to the current time
        }
        // Reached only when all six patterns fail, so callers get the current time.
        return new Date();
    }

    @NotNull
    public final Date parseUtcDate(@NotNull String date) {
        // The first three patterns are read as GMT, which matches the literal Z of the ISO form.
        try {
            SimpleDateFormat dateParse = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            dateParse.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date parse = dateParse.parse(date);
            return parse;
        } catch (Exception e) {
            // try the next pattern
        }
        try {
            SimpleDateFormat dateParse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            dateParse.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date parse = dateParse.parse(date);
            return parse;
        } catch (Exception e) {
            // try the next pattern
        }
        try {
            SimpleDateFormat dateParse = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
            dateParse.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date parse = dateParse.parse(date);
            return parse;
        } catch (Exception e) {
            // try the next pattern
        }
        try {
            // The bare time pattern sets no zone, so it is read in the device zone and lands on
            // the epoch day.
            SimpleDateFormat dateParse = new SimpleDateFormat("HH:mm", Locale.getDefault());
            Date parse = dateParse.parse(date);
            return parse;
        } catch (Exception e) {
            // try the next pattern
        }
        try {
            // Locale.US lets English weekday and month names parse whatever the device locale is.
            // The pattern follows the shape of Date.toString output.
            SimpleDateFormat dateParse = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy", Locale.US);
            dateParse.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date parse = dateParse.parse(date);
            return parse;
        } catch (Exception e) {
            // falls back to the current time
        }
        return new Date();
    }

    @NotNull
    public final Date parseTimeWithZone(@NotNull String date, @Nullable String zoneId) {
        try {
            // The 12-hour pattern is tried first. Text without an AM/PM marker fails it and falls
            // through to HH:mm.
            SimpleDateFormat dateParse = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
            // Each pattern gets the same zone choice: a null or empty zoneId means the device
            // zone.
            if (zoneId == null || zoneId.length() == 0) {
                dateParse.setTimeZone(TimeZone.getDefault());
            } else {
                dateParse.setTimeZone(TimeZone.getTimeZone(zoneId));
            }
            Date parse = dateParse.parse(date);
            return parse;
        } catch (Exception e) {
            // try the next pattern
        }
        try {
            SimpleDateFormat dateParse = new SimpleDateFormat("HH:mm", Locale.getDefault());
            if (zoneId == null || zoneId.length() == 0) {
                dateParse.setTimeZone(TimeZone.getDefault());
            } else {
                dateParse.setTimeZone(TimeZone.getTimeZone(zoneId));
            }
            Date parse = dateParse.parse(date);
            return parse;
        } catch (Exception e) {
            // try the next pattern
        }
        try {
            // Only this pattern has a date; the two time-only patterns give that time on the epoch
            // day in the chosen zone.
            SimpleDateFormat dateParse = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            if (zoneId == null || zoneId.length() == 0) {
                dateParse.setTimeZone(TimeZone.getDefault());
            } else {
                dateParse.setTimeZone(TimeZone.getTimeZone(zoneId));
            }
            Date parse = dateParse.parse(date);
            return parse;
        } catch (Exception e) {
            // falls back to the current time
        }
        return new Date();
    }
}
