/*
 * Thin static wrappers over the Bouncy Castle and java.util array helpers; copy and copyOf make
 * the same call.
 */
package unnamed;

import org.bouncycastle.util.Arrays;

public final class ArrayHasher {
    private ArrayHasher() {
    }

    public static byte[] copy(byte[] data) {
        return Arrays.clone(data);
    }

    public static byte[] copyOf(byte[] data) {
        return Arrays.clone(data);
    }

    public static byte[] copyOfRange(byte[] data, int from, int to) {
        return Arrays.copyOfRange(data, from, to);
    }

    public static void fill(byte[] a, int from, int to, byte value) {
        // Fills a[from] up to but not including a[to]; a bad range throws.
        java.util.Arrays.fill(a, from, to, value);
    }

    public static int hash(int[] data, int off, int len) {
        // Hashes only the len words starting at off, so equal slices of different arrays hash
        // alike.
        return Arrays.hashCode(data, off, len);
    }

    public static int hashCode1D(short[] values) {
        return Arrays.hashCode(values);
    }

    public static int hashCode2D(short[][] values) {
        return Arrays.hashCode(values);
    }

    public static int hashCode3D(short[][][] values) {
        return Arrays.hashCode(values);
    }
}
