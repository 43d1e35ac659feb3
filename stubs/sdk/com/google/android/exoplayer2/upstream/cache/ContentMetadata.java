// Stand-in for ExoPlayer's ContentMetadata (not served by any registry): the two typed lookups the code calls.
package com.google.android.exoplayer2.upstream.cache;

/**
 * Lacks contains and the byte-array get of ExoPlayer's ContentMetadata.
 */
public interface ContentMetadata {
    long get(String key, long defaultValue);

    String get(String key, String defaultValue);
}
