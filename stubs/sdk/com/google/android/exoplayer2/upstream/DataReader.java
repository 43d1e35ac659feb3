// Stand-in for ExoPlayer's DataReader (not served by any registry): reads bytes into a buffer.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface DataReader {
    int read(byte[] buffer, int offset, int length) throws IOException;
}
