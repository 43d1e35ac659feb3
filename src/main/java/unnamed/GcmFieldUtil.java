/*
 * Static forwards to Bouncy Castle's GCMUtil for 128-bit field elements stored as long arrays; z
 * is the output array in every operation.
 */
package unnamed;

import org.bouncycastle.crypto.modes.gcm.GCMUtil;

/**
 * GF(2^128) helpers in the GCM bit order, elements held as two longs.
 */
public final class GcmFieldUtil {
    private GcmFieldUtil() {
    }

    public static boolean equal(long[] x, long[] y) {
        // GCMUtil.areEqual returns an int flag, and nonzero means equal.
        return GCMUtil.areEqual(x, y) != 0;
    }

    public static void copy(long[] x, long[] z) {
        GCMUtil.copy(x, z);
    }

    /** z = x / x^1, the halving step of the table. */
    public static void divideByX(long[] x, long[] z) {
        GCMUtil.divideP(x, z);
    }

    /** z = x * x^8. */
    public static void multiplyByX8(long[] x, long[] z) {
        GCMUtil.multiplyP8(x, z);
    }

    public static void xor(long[] x, long[] y, long[] z) {
        GCMUtil.xor(x, y, z);
    }
}
