/*
 * Static wrappers over Bouncy Castle's SecP160R2Field. Operands are five-word arrays, and each
 * result is written into an array the caller supplies.
 */
package unnamed;

import org.bouncycastle.math.ec.custom.sec.SecP160R2Field;

/**
 * Arithmetic modulo p = 2^160 - 2^32 - 0x538D on five-word numbers, results fully reduced.
 */
public final class FieldArithmetic {
    private FieldArithmetic() {
    }

    /** z = x + y */
    public static void a(int[] x, int[] y, int[] z) {
        SecP160R2Field.add(x, y, z);
    }

    /** z = x * y */
    public static void f(int[] x, int[] y, int[] z) {
        SecP160R2Field.multiply(x, y, z);
    }

    /** zz += x * y, on a double-length accumulator. */
    public static void g(int[] x, int[] y, int[] zz) {
        // zz accumulates without reduction, so several products can be summed before a single
        // reduction with k.
        SecP160R2Field.multiplyAddToExt(x, y, zz);
    }

    /** z = -x */
    public static void h(int[] x, int[] z) {
        SecP160R2Field.negate(x, z);
    }

    /** z = xx mod p, for a double-length xx. */
    public static void k(int[] xx, int[] z) {
        // xx holds ten words, the width of a product before reduction.
        SecP160R2Field.reduce(xx, z);
    }

    /** Folds the carry word x back into z. */
    public static void l(int x, int[] z) {
        // x is a word that overflowed past the fifth word, such as a carry out of an addition.
        SecP160R2Field.reduce32(x, z);
    }

    /** z = x^2 */
    public static void m(int[] x, int[] z) {
        SecP160R2Field.square(x, z);
    }

    /** z = x - y */
    public static void o(int[] x, int[] y, int[] z) {
        SecP160R2Field.subtract(x, y, z);
    }

    /** z = 2x */
    public static void p(int[] x, int[] z) {
        // Gives the same result as a(x, x, z).
        SecP160R2Field.twice(x, z);
    }
}
