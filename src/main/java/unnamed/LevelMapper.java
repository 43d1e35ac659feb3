/*
 * Converts a java.util.logging record's level into an android.util.Log priority by comparing
 * integer level values.
 */
package unnamed;

import android.util.Log;

import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Maps a java.util.logging level to an android.util.Log priority: above INFO is WARN, INFO is
 * INFO, anything lower is DEBUG.
 */
public final class LevelMapper {
    private LevelMapper() {
    }

    public static int toPriority(LogRecord record) {
        // Comparing by intValue handles custom levels too: a level of 750 falls below INFO (800)
        // and maps to DEBUG, while WARNING (900) maps to WARN.
        int level = record.getLevel().intValue();
        if (level > Level.INFO.intValue()) {
            return Log.WARN;
        }
        if (level == Level.INFO.intValue()) {
            return Log.INFO;
        }
        return Log.DEBUG;
    }
}
