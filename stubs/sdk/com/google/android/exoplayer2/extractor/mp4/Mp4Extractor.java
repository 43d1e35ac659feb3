// Stand-in for ExoPlayer's Mp4Extractor (not served by any registry): parses nothing; b() is the factory method the code calls (its shrunk name).
package com.google.android.exoplayer2.extractor.mp4;

import com.google.android.exoplayer2.extractor.Extractor;

public final class Mp4Extractor implements Extractor {
    public static Extractor[] b() {
        return new Extractor[] {new Mp4Extractor()};
    }
}
