/*
 * Pins the output of DateFormatter and FormatUtils: duration wording, GMT parsing of server
 * timestamps, twelve- and 24-hour time parsing, compact numbers, version comparison, rounding
 * modes and currency text. It runs under Robolectric so that the formatters needing an Android
 * Context get one. The GMT test changes the JVM default time zone and restores it in a finally
 * block, so later tests see the original zone.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * With application set to the plain android.app.Application, RuntimeEnvironment.getApplication
 * returns an instance of that class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FormattersTest {
    /**
     * Passed to the duration formatters, which take a Context argument.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void durationPicksSingularOrPluralPerUnit() {
        DateFormatter f = DateFormatter.INSTANCE;
        // The expectations fit the two arguments being summed as seconds with leftover seconds
        // dropped: 3600 + 125 = 3725 s gives 1 hour 2 mins, and 7200 + 60 gives 2 hours 1 min.
        assertEquals("1 hour 2 mins", f.formatDuration(3600, 125, context));
        assertEquals("2 hours 1 min", f.formatDuration(7200, 60, context));
        // 119 seconds must print as 1 min, not 2, so minutes are truncated rather than rounded.
        assertEquals("1 min", f.formatDuration(119, 0, context));
        assertEquals("5 mins", f.formatDuration(300, 0, context));
        // formatMinutes spells the unit out in full, giving "minute" where formatDuration gives
        // "min".
        assertEquals("1 minute", f.formatMinutes(119, 0, context));
    }

    @Test
    public void serverTimesAreReadAsGmt() {
        Date d = DateFormatter.INSTANCE.parseUtcDate("2024-05-01T10:00:00.000Z");
        assertEquals(1714557600000L, d.getTime());
        // The space-separated form without a Z must give the same epoch millis as the ISO form, so
        // it is also read as GMT.
        assertEquals(1714557600000L, DateFormatter.INSTANCE.parseUtcDate("2024-05-01 10:00:00").getTime());
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Europe/Berlin"));
        try {
            // Berlin is two hours ahead of GMT in May, so 10:00 GMT must format as 12:00 in that
            // default zone.
            assertEquals("May 01, 2024 12:00", DateFormatter.INSTANCE.formatParsedDate("2024-05-01T10:00:00.000Z", true));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    /** A twelve-hour time is read with its marker, a 24-hour one as before. */
    @Test
    public void afternoonTimesKeepTheirPmMarker() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        // A null zone argument is accepted here.
        c.setTime(DateFormatter.INSTANCE.parseTimeWithZone("03:45 PM", null));
        assertEquals(15, c.get(java.util.Calendar.HOUR_OF_DAY));
        c.setTime(DateFormatter.INSTANCE.parseTimeWithZone("15:45", null));
        assertEquals(15, c.get(java.util.Calendar.HOUR_OF_DAY));
        c.setTime(DateFormatter.INSTANCE.parseFlexibleDate("Jan 05, 3:45 PM"));
        assertEquals(15, c.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(45, c.get(java.util.Calendar.MINUTE));
    }

    @Test
    public void compactNumbersTakeASuffix() {
        // 1500 gives 1.5K, but 123400 gives 123K rather than 123.4K, so no fractional digit
        // appears at that size.
        assertEquals("1.5K", FormatUtils.INSTANCE.formatCompact(1500));
        assertEquals("123K", FormatUtils.INSTANCE.formatCompact(123400));
    }

    @Test
    public void versionPartsCompareAsNumbers() {
        // Parts compare as numbers: 10 > 9 even though "1.10" sorts before "1.9" as text. The
        // first argument is the candidate version, and the second is the current one.
        assertTrue(FormatUtils.INSTANCE.isUpdateAvailable("1.10", "1.9"));
        // A part missing from the shorter version counts as lower, so 1.0.1 is newer than 1.0.
        // Equal or older candidates give false.
        assertTrue(FormatUtils.INSTANCE.isUpdateAvailable("1.0.1", "1.0"));
        assertFalse(FormatUtils.INSTANCE.isUpdateAvailable("4.6.5100", "4.6.5100"));
        assertFalse(FormatUtils.INSTANCE.isUpdateAvailable("4.5.9", "4.6.0"));
    }

    @Test
    public void roundingFollowsTheFleetMode() {
        // 2.675 is held as a double just below 2.675, yet 2.68 is expected, so roundTo rounds the
        // half up.
        assertEquals(2.68, FormatUtils.INSTANCE.roundTo(2.675, 2), 0);
        assertEquals(2.67, FormatUtils.INSTANCE.roundWithMode(2.675, 2, "roundDown"), 0);
        assertEquals(2.7, FormatUtils.INSTANCE.roundWithMode(2.61, 1, "roundUp"), 0);
        // Negative places are expected to give 0.0.
        assertEquals(0.0, FormatUtils.INSTANCE.roundTo(2.6, -1), 0);
    }

    @Test
    public void moneyUsesTheCurrencyDigits() {
        assertEquals("$12.50", FormatUtils.INSTANCE.formatCurrency("USD", 12.5));
        // The yen has no fraction digits, so 1250 prints without decimals but keeps the grouping
        // comma.
        assertEquals("\u00a51,250", FormatUtils.INSTANCE.formatCurrency("JPY", 1250));
        // an empty code falls back to USD
        assertEquals("$3.00", FormatUtils.INSTANCE.formatCurrency("", 3));
    }
}
