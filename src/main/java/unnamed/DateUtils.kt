/*
 * Gives Java and Kotlin callers one static entry point for parsing, formatting and shifting dates.
 * Almost every method turns a null string into an empty one and forwards it to the shared
 * DateFormatter. Many differently named methods are therefore exact aliases of one formatter call,
 * and overloads differ only in their argument types. The arithmetic helpers at the end work on
 * Date millis directly against the device's default TimeZone.
 */
package unnamed

import android.content.Context
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Date helpers used by the screens. Server strings are read as UTC through DateFormatter;
 * "use24Hour"-style flags pick the 24-hour or the 12-hour (AM/PM) form, and a null or empty
 * zone id means the device zone.
 */
object DateUtils {

    @JvmField
    val Instance: DateUtils = this

    /**
     * A getter, not a stored value, so every call reads DateFormatter.INSTANCE afresh.
     */
    private val formatter: DateFormatter get() = DateFormatter.INSTANCE

    // Parsing server strings (UTC; unparseable input gives the current time)

    @JvmStatic
    fun parseDate(date: String?): Date = formatter.parseUtcDate(date ?: "")

    /**
     * parseDate, parse, parseTimestamp, parseServerTime, parseServerDate, parseDateTime and
     * parseUtcDate are the same call under different names.
     */
    @JvmStatic
    fun parse(date: String?): Date = formatter.parseUtcDate(date ?: "")

    @JvmStatic
    fun parseTimestamp(date: String?): Date = formatter.parseUtcDate(date ?: "")

    @JvmStatic
    fun parseServerTime(date: String?): Date = formatter.parseUtcDate(date ?: "")

    @JvmStatic
    fun parseServerDate(date: String?): Date = formatter.parseUtcDate(date ?: "")

    @JvmStatic
    fun parseDateTime(date: String?): Date = formatter.parseUtcDate(date ?: "")

    @JvmStatic
    fun parseUtcDate(date: String?): Date = formatter.parseUtcDate(date ?: "")

    /**
     * The only parse helper routed to parseFlexibleDate instead of parseUtcDate.
     */
    @JvmStatic
    fun parseFlexibleDate(date: String?): Date = formatter.parseFlexibleDate(date ?: "")

    /** Reads "yyyy-MM-dd HH:mm" in the device zone, the form formatLocalDate writes. */
    @JvmStatic
    fun parseLocalDate(date: String?): Date = formatter.parseTimeWithZone(date ?: "", null)

    // Formatting for the server

    @JvmStatic
    fun formatServerTime(date: Date): String = formatter.formatUtcIso(date)

    /**
     * formatServerTime, formatCreatedTime, format(Date) and formatDate(Date) all return the same
     * formatUtcIso string.
     */
    @JvmStatic
    fun formatCreatedTime(date: Date): String = formatter.formatUtcIso(date)

    @JvmStatic
    fun format(date: Date): String = formatter.formatUtcIso(date)

    @JvmStatic
    fun formatDate(date: Date): String = formatter.formatUtcIso(date)

    /** Device-zone "yyyy-MM-dd HH:mm", read back by parseLocalDate. */
    @JvmStatic
    fun formatLocalDate(date: Date): String = formatter.formatIsoMinutes(date)

    // Formatting for display

    @JvmStatic
    fun formatDate(date: String?): String = formatter.formatDateOnly(date ?: "")

    /**
     * formatDate(String?), formatDateOnly, formatExpiry and formatExpiryDate are interchangeable.
     * formatDate(Date) writes a UTC ISO string instead, so the argument's type, not the name,
     * picks the output.
     */
    @JvmStatic
    fun formatDateOnly(date: String?): String = formatter.formatDateOnly(date ?: "")

    @JvmStatic
    fun formatExpiry(date: String?): String = formatter.formatDateOnly(date ?: "")

    @JvmStatic
    fun formatExpiryDate(date: String?): String = formatter.formatDateOnly(date ?: "")

    @JvmStatic
    fun formatDayOfWeek(date: String?): String = formatter.formatDayOfWeek(date ?: "")

    @JvmStatic
    fun getDisplayDate(date: String?): String = formatter.formatDayOfWeek(date ?: "")

    @JvmStatic
    fun formatLabelDate(date: String?): String = formatter.formatDayOfWeek(date ?: "")

    @JvmStatic
    fun formatPageDate(date: Date): String = formatter.formatMonthYear(date)

    /**
     * Passes a null zone id, so the result equals formatWithZone(date, null, use24Hour).
     */
    @JvmStatic
    fun formatDate(date: String?, use24Hour: Boolean): String =
        formatter.formatWithZone(date ?: "", null, use24Hour)

    /**
     * This overload and the four below that take a string, a zone id and a flag all call
     * formatWithZone with the same arguments.
     */
    @JvmStatic
    fun formatDate(date: String?, zoneId: String?, use24Hour: Boolean): String =
        formatter.formatWithZone(date ?: "", zoneId, use24Hour)

    @JvmStatic
    fun format(date: String?, zoneId: String?, use24Hour: Boolean): String =
        formatter.formatWithZone(date ?: "", zoneId, use24Hour)

    @JvmStatic
    fun formatWithZone(date: String?, zoneId: String?, use24Hour: Boolean): String =
        formatter.formatWithZone(date ?: "", zoneId, use24Hour)

    @JvmStatic
    fun formatDateWithTimezone(date: String?, zoneId: String?, use24Hour: Boolean): String =
        formatter.formatWithZone(date ?: "", zoneId, use24Hour)

    @JvmStatic
    fun formatPickupTime(date: String?, zoneId: String?, use24Hour: Boolean): String =
        formatter.formatWithZone(date ?: "", zoneId, use24Hour)

    /** Month, day, year and time of a UTC string, shown in the given zone. */
    @JvmStatic
    fun formatDateTime(date: String?, zoneId: String?, use24Hour: Boolean): String =
        formatter.formatDateYearWithZone(date ?: "", zoneId, use24Hour)

    @JvmStatic
    fun formatDateTime(date: String?, use24Hour: Boolean): String =
        formatter.formatDateYearWithZone(date ?: "", null, use24Hour)

    /**
     * A Date goes to formatMonthDayTime, while the string overloads go to formatDateYearWithZone,
     * so the two formatDateTime forms use different formatter methods.
     */
    @JvmStatic
    fun formatDateTime(date: Date, use24Hour: Boolean): String =
        formatter.formatMonthDayTime(date, use24Hour)

    @JvmStatic
    fun format(date: Date, use24Hour: Boolean): String = formatter.formatMonthDayTime(date, use24Hour)

    /** Month, day, year and time in the device zone, e.g. for inbox messages. */
    @JvmStatic
    fun formatDate(date: Date, use24Hour: Boolean): String = formatter.formatDateTimeYearDate(date, use24Hour)

    /**
     * Here the zone id comes last, after the flag, unlike the string overloads where it comes
     * second. formatDate, formatDateToTime and formatTime with these arguments do the same.
     */
    @JvmStatic
    fun format(date: Date, use24Hour: Boolean, zoneId: String?): String =
        formatter.formatTimeInZone(date, use24Hour, zoneId)

    /**
     * Only the Calendar's instant is used and the zone passed is null, so the Calendar's own time
     * zone has no effect on the text.
     */
    @JvmStatic
    fun format(calendar: Calendar, use24Hour: Boolean): String =
        formatter.formatTimeInZone(calendar.time, use24Hour, null)

    @JvmStatic
    fun formatDate(date: Date, use24Hour: Boolean, zoneId: String?): String =
        formatter.formatTimeInZone(date, use24Hour, zoneId)

    @JvmStatic
    fun formatDateToTime(date: Date, use24Hour: Boolean, zoneId: String?): String =
        formatter.formatTimeInZone(date, use24Hour, zoneId)

    @JvmStatic
    fun formatTime(date: Date, use24Hour: Boolean, zoneId: String?): String =
        formatter.formatTimeInZone(date, use24Hour, zoneId)

    /** Time of day of a UTC string in the device zone. */
    @JvmStatic
    fun formatTime(date: String?, use24Hour: Boolean): String = formatter.formatTime(date ?: "", use24Hour)

    /**
     * The flag passed is false, so the result is always the 12-hour form.
     */
    @JvmStatic
    fun formatTime(date: String?): String = formatter.formatTime(date ?: "", false)

    /**
     * Parses as UTC first, so unparseable input is formatted as the current time. It then shows
     * the time of day in the given zone rather than the device zone that formatTime(String?,
     * Boolean) uses.
     */
    @JvmStatic
    fun formatTimeWithZone(date: String?, zoneId: String?, use24Hour: Boolean): String =
        formatter.formatTimeInZone(formatter.parseUtcDate(date ?: ""), use24Hour, zoneId)

    @JvmStatic
    fun formatDuration(seconds: Long, extraSeconds: Long, context: Context): String =
        formatter.formatDuration(seconds, extraSeconds, context)

    // Date arithmetic

    @JvmStatic
    fun toCalendar(date: Date): Calendar = Calendar.getInstance().apply { time = date }

    /**
     * Subtracting the remainder truncates toward the epoch: 1_234_567 ms gives 1_234_000, and
     * -1_500 gives -1_000 because Kotlin's % keeps the dividend's sign.
     */
    @JvmStatic
    fun stripMillis(date: Date): Date = Date(date.time - date.time % 1000)

    /**
     * Drops seconds and millis together: 125_500 ms gives 120_000.
     */
    @JvmStatic
    fun stripSeconds(date: Date): Date = Date(date.time - date.time % 60_000)

    /** Rounds to the minute, the precision the screens display. */
    @JvmStatic
    fun toDisplayDate(date: Date): Date = stripSeconds(stripMillis(date))

    /** Shifts a device-local wall clock to the same wall clock in UTC. */
    @JvmStatic
    fun toUtc(date: Date): Date = Date(date.time - TimeZone.getDefault().getOffset(date.time))

    /** Inverse of toUtc. */
    @JvmStatic
    fun toLocal(date: Date): Date = Date(date.time + TimeZone.getDefault().getOffset(date.time))

    /** Parsed dates are already instants, so the same instant comes back as a new Date. */
    @JvmStatic
    fun adjustTimeZone(date: Date): Date = Date(date.time)

    /**
     * Moves a device-local date so that its wall clock reads what the given zone reads at that
     * instant; a null or empty zone id leaves it unchanged.
     */
    @JvmStatic
    fun convertToTimezone(date: Date, zoneId: String?): Date {
        // A null or empty id returns the same Date object, not a copy.
        if (zoneId.isNullOrEmpty()) {
            return date
        }
        // Both offsets are read at the same instant, so daylight saving in either zone is
        // included. An id that TimeZone.getTimeZone does not know falls back to GMT with offset 0.
        val target = TimeZone.getTimeZone(zoneId).getOffset(date.time)
        val local = TimeZone.getDefault().getOffset(date.time)
        // With the device at +2 h (7_200_000) and the target at -5 h (-18_000_000), the date moves
        // 25_200_000 ms back, so a 12:00 device wall clock then reads 05:00.
        return Date(date.time + target - local)
    }
}
