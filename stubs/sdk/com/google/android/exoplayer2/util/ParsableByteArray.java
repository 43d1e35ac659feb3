// Stand-in for ExoPlayer's ParsableByteArray (not served by any registry): keeps the bytes it is given (the code only passes one on).
package com.google.android.exoplayer2.util;

/**
 * Holds no position or limit and reads nothing, unlike ExoPlayer's ParsableByteArray.
 */
public final class ParsableByteArray {
    private final byte[] data;

    public ParsableByteArray(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
