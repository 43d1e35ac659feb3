// Stand-in for ExoPlayer's TrackOutput (not served by any registry): the two sampleData forms the code calls.
package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.upstream.DataReader;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;

/**
 * Lacks format and sampleMetadata, which ExoPlayer's TrackOutput also declares.
 */
public interface TrackOutput {
    int sampleData(DataReader input, int length, boolean allowEndOfInput, int sampleDataPart) throws IOException;

    void sampleData(ParsableByteArray data, int length, int sampleDataPart);
}
