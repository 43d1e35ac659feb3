/*
 * Each call delegates to Bouncy Castle's Nat160. l writes its full product into an array from e,
 * because the product of two five-word numbers needs ten words.
 */
package unnamed;

import org.bouncycastle.math.raw.Nat160;

/**
 * Five-word (160-bit) unsigned numbers, least significant word first.
 */
public final class IntArrayOps {
    private IntArrayOps() {
    }

    /** z += x + y, returning the carry. */
    public static int b(int[] x, int[] y, int[] z) {
        // The carry can reach 2, since three 160-bit values are summed into z.
        return Nat160.addBothTo(x, y, z);
    }

    public static int[] d() {
        return Nat160.create();
    }

    /** A double-length array, for products. */
    public static int[] e() {
        return Nat160.createExt();
    }

    public static boolean k(int[] x) {
        return Nat160.isZero(x);
    }

    /** zz = x * y */
    public static void l(int[] x, int[] y, int[] zz) {
        Nat160.mul(x, y, zz);
    }
}
