/*
 * Static delegates to Bouncy Castle's Nat192. Single numbers use six words and products use
 * twelve, as createExt allocates; the offsets let numbers sit inside larger arrays.
 */
package unnamed;

import org.bouncycastle.math.raw.Nat192;

/**
 * Arithmetic on unsigned six-word (192-bit) numbers, least significant word first.
 */
public final class NatArith {
    private NatArith() {
    }

    public static int[] create() {
        return Nat192.create();
    }

    public static int[] createExt() {
        return Nat192.createExt();
    }

    public static int addTo(int[] x, int xOff, int[] z, int zOff, int cIn) {
        // Adds x and cIn into z in place and returns the carry; x = 2^192 - 1 with z = 0 and cIn =
        // 1 leaves z zero and returns carry 1.
        return Nat192.addTo(x, xOff, z, zOff, cIn);
    }

    public static int addToEachOther(int[] u, int uOff, int[] v, int vOff) {
        // Both u and v end up holding u + v, and the carry out is returned.
        return Nat192.addToEachOther(u, uOff, v, vOff);
    }

    /** Writes |x - y| to z and returns whether x >= y. */
    public static boolean diff(int[] x, int xOff, int[] y, int yOff, int[] z, int zOff) {
        return Nat192.diff(x, xOff, y, yOff, z, zOff);
    }

    public static void mul(int[] x, int[] y, int[] zz) {
        // zz receives the full twelve-word product, with no reduction.
        Nat192.mul(x, y, zz);
    }

    public static void mulAt(int[] x, int xOff, int[] y, int yOff, int[] zz, int zzOff) {
        Nat192.mul(x, xOff, y, yOff, zz, zzOff);
    }

    public static void square(int[] x, int[] zz) {
        Nat192.square(x, zz);
    }

    public static void squareAt(int[] x, int xOff, int[] zz, int zzOff) {
        Nat192.square(x, xOff, zz, zzOff);
    }
}
