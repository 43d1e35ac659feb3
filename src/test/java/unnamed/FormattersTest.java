package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FormattersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void durationPicksSingularOrPluralPerUnit() {
        DateFormatter f = DateFormatter.INSTANCE;
        assertEquals("1 hour 2 mins", f.formatDuration(3600, 125, context));
        assertEquals("2 hours 1 min", f.formatDuration(7200, 60, context));
        assertEquals("1 min", f.formatDuration(119, 0, context));
        assertEquals("5 mins", f.formatDuration(300, 0, context));
        assertEquals("1 minute", f.formatMinutes(119, 0, context));
    }

    @Test
    public void serverTimesAreReadAsGmt() {
        Date d = DateFormatter.INSTANCE.parseUtcDate("2024-05-01T10:00:00.000Z");
        assertEquals(1714557600000L, d.getTime());
        assertEquals(1714557600000L, DateFormatter.INSTANCE.parseUtcDate("2024-05-01 10:00:00").getTime());
    }
}
