/*
 * Static wrappers over Bouncy Castle's Nat128 and Nat256 for unsigned 128-bit numbers held as four
 * 32-bit words, with eight-word arrays for products. Results go into arrays the caller supplies,
 * created by create or h.
 */
package unnamed;

import java.math.BigInteger;
import org.bouncycastle.math.raw.Nat128;
import org.bouncycastle.math.raw.Nat256;

/**
 * Arithmetic on unsigned four-word (128-bit) numbers and their eight-word products.
 */
public final class FieldArith {
    private FieldArith() {
    }

    public static int[] create() {
        return Nat128.create();
    }

    /** A double-length array, for products. */
    public static int[] h() {
        return Nat128.createExt();
    }

    public static boolean equal(int[] x, int[] y) {
        return Nat128.eq(x, y);
    }

    /**
     * Bit indexes count from the least significant bit.
     */
    public static int getBit(int[] x, int bit) {
        return Nat128.getBit(x, bit);
    }

    public static boolean isOne(int[] x) {
        return Nat128.isOne(x);
    }

    public static boolean isZero(int[] x) {
        return Nat128.isZero(x);
    }

    public static BigInteger toBigInteger(int[] x) {
        return Nat128.toBigInteger(x);
    }

    /**
     * The value must be non-negative and fit in 128 bits.
     */
    public static int[] l(BigInteger x) {
        return Nat128.fromBigInteger(x);
    }

    /** z = x + y, returning the carry. */
    public static int a(int[] x, int[] y, int[] z) {
        // The carry is 0 or 1. For example, adding 1 to the all-ones value leaves z zero and
        // returns 1.
        return Nat128.add(x, y, z);
    }

    /** x >= y. */
    public static boolean n(int[] x, int[] y) {
        // Compares all four words as one unsigned number.
        return Nat128.gte(x, y);
    }

    /** zz = x * y. */
    public static void s(int[] x, int[] y, int[] zz) {
        // zz needs eight words, as h supplies, since the product of two 128-bit values can need
        // 256 bits.
        Nat128.mul(x, y, zz);
    }

    /** zz = x + y over double-length values, returning the carry. */
    public static int t(int[] xx, int[] yy, int[] zz) {
        // Uses Nat256 because products are eight words wide.
        return Nat256.add(xx, yy, zz);
    }

    /** zz = x * x. */
    public static void u(int[] x, int[] zz) {
        Nat128.square(x, zz);
    }

    /** z = x - y, returning the borrow (0 or -1). */
    public static int v(int[] x, int[] y, int[] z) {
        // A borrow of -1 means y was larger, and z holds x - y + 2^128; for example, 0 - 1 leaves
        // all ones.
        return Nat128.sub(x, y, z);
    }

    /** z = z - x, returning the borrow (0 or -1). */
    public static int w(int[] x, int[] z) {
        return Nat128.subFrom(x, z);
    }
}
