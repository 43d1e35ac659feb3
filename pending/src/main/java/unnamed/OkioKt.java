/*
 * Static helpers that pass each call straight to Buffering or JvmStreams. Two of them wrap a sink
 * or source in a buffered version, and the rest turn sockets, files and input streams into data
 * sinks and sources. None of them adds checks of its own, so any IOException or
 * FileNotFoundException comes from the delegate.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public final class OkioKt {


    /** Returns a buffered sink that writes to [this]. */
    public static BufferedDataSink bufferedSink(DataSink $this$sink) {
		return Buffering.bufferSink($this$sink);
	}

 public static BufferedDataSource bufferedSource(DataSource $this$source) {
        return Buffering.bufferSource($this$source);
    }
      public static boolean isAndroidGetsocketnameError(AssertionError $this$isAndroidGetsocketnameError) {
        return JvmStreams.isAndroidGetsocknameError($this$isAndroidGetsocketnameError);
    }
    /** Returns a sink that writes to this socket. */
      public static DataSink socketSink(Socket $this$sink) throws IOException {
        return JvmStreams.socketSink($this$sink);
    }
      public static DataSource fileSource(File $this$source) throws FileNotFoundException {
        return JvmStreams.fileSource($this$source);
    }
      public static DataSource streamSource(InputStream $this$source) {
        return JvmStreams.streamSource($this$source);
    }
      public static DataSource socketSource(Socket $this$source) throws IOException {
        return JvmStreams.socketSource($this$source);
    }
}
