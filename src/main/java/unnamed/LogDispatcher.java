/*
 * One shared instance formats each call and passes it to Log.println at the caller's priority,
 * with no buffering or filtering.
 */
package unnamed;

import android.util.Log;

/**
 * Writes log records to android.util.Log under the logger's name as tag (at most 23 characters);
 * a throwable is appended to the message.
 */
public final class LogDispatcher {
    public static final LogDispatcher INSTANCE = new LogDispatcher();

    private LogDispatcher() {
    }

    public void dispatch(String loggerName, int priority, String message, Throwable t) {
        String tag = loggerName == null ? "LogBridge" : loggerName;
        if (tag.length() > 23) {
            // Keeps the end of the name: a 30-character name drops its first 7 characters.
            tag = tag.substring(tag.length() - 23);
        }
        // A null message becomes empty, so a throwable on its own prints as a newline followed by
        // its stack trace.
        String text = message == null ? "" : message;
        if (t != null) {
            text = text + "\n" + Log.getStackTraceString(t);
        }
        Log.println(priority, tag, text);
    }
}
