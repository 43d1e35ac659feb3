/*
 * Static helpers that forward to the two ExoPlayer TrackOutput.sampleData overloads with the
 * trailing sample-data-part argument fixed at 0. Callers can then write sample bytes from a
 * DataReader or a ParsableByteArray without passing that argument.
 */
package unnamed;

import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.upstream.DataReader;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;

public final class TrackOutputDefaults {
    public static int sampleData(TrackOutput trackOutput, DataReader input, int length, boolean allowEndOfInput) throws IOException {
        return trackOutput.sampleData(input, length, allowEndOfInput, 0);
    }

    public static void sampleData(TrackOutput trackOutput, ParsableByteArray data, int length) {
        trackOutput.sampleData(data, length, 0);
    }
}
