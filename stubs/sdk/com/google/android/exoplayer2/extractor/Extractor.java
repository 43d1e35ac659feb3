// Stand-in for ExoPlayer's Extractor (not served by any registry): the code only passes extractors around, so it declares no members.
package com.google.android.exoplayer2.extractor;

public interface Extractor {
}
