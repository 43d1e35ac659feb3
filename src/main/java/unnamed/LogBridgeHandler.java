/*
 * Forwards each java.util.logging record to LogDispatcher, with its level converted by
 * LevelMapper; flush and close do nothing.
 */
package unnamed;

import java.util.logging.Handler;
import java.util.logging.LogRecord;

public final class LogBridgeHandler extends Handler {
	public static final LogBridgeHandler INSTANCE = new LogBridgeHandler();
	
	public void publish(LogRecord record) {
		LogDispatcher.INSTANCE.dispatch(record.getLoggerName(), LevelMapper.toPriority(record), record.getMessage(), record.getThrown());
	}
	
	public void flush() {}
	
	public void close() {}
}
