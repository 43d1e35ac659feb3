/*
 * Exercises MonthYearEditText, the card expiry field: how typed digits are shaped into MM/YY, how
 * a two-digit year is widened to four, and that a past date is invalid.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.ContextThemeWrapper;
import com.mivitra.ashevilletaxi.R;
import com.mivitra.lib.ui.payment.MonthYearEditText;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PaymentFieldsTest {
    private MonthYearEditText field() {
        return new MonthYearEditText(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme),
                Robolectric.buildAttributeSet().build());
    }

    private static void type(MonthYearEditText f, String keys) {
        // Appends one character at a time, so the field's formatting sees each one as a separate
        // keystroke rather than one setText.
        for (char c : keys.toCharArray()) {
            f.getText().append(c);
        }
    }

    @Test
    public void expiryIsTypedAsMonthSlashYear() {
        MonthYearEditText f = field();
        type(f, "5");
        // A single 5 cannot start a two-digit month, so it is padded to 05 and the slash is added.
        assertEquals("05/", f.getText().toString());
        f.setText("");
        type(f, "1227");
        assertEquals("12/27", f.getText().toString());
        assertArrayEquals(new int[] {12, 2027}, f.getExpDate());
        // a year too short to read gives no date
        f.setText("12/");
        assertNull(f.getExpDate());
    }

    @Test
    public void shortYearsLandInTheNearestCentury() {
        MonthYearEditText f = field();
        // The century is chosen to bring the year nearest the given one: 5 beside 2095 is 2105, 95
        // beside 2015 is 1995.
        assertEquals(2105, f.resolveCentury(5, year(2095)));
        assertEquals(1995, f.resolveCentury(95, year(2015)));
        assertEquals(2027, f.resolveCentury(27, year(2026)));
    }

    @Test
    public void anExpiredDateIsRefused() {
        MonthYearEditText f = field();
        f.setText("01/20");
        assertFalse(f.isValid());
    }

    private static Calendar year(int y) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, y);
        return c;
    }
}
