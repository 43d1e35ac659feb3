/*
 * Static byte-array helpers that forward to Bouncy Castle's Arrays: a copy, equality by content,
 * and a hash that agrees with that equality.
 */
package unnamed;

import org.bouncycastle.util.Arrays;

public final class Bytes {
    private Bytes() {
    }

    public static byte[] clone(byte[] data) {
        return Arrays.clone(data);
    }

    public static boolean areEqual(byte[] a, byte[] b) {
        return Arrays.areEqual(a, b);
    }

    public static int hashCode(byte[] data) {
        return Arrays.hashCode(data);
    }
}
