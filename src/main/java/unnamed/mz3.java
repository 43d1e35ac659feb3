/*
 * Static int and long wrappers over Bouncy Castle's Bits.bitPermuteStep; the private constructor
 * keeps the class from being instantiated.
 */
package unnamed;

import org.bouncycastle.math.raw.Bits;

/**
 * Bit permutation steps: swaps the bits selected by mask with those s positions above them.
 */
public final class mz3 {
    private mz3() {
    }

    public static int a(int x, int mask, int s) {
        return Bits.bitPermuteStep(x, mask, s);
    }

    public static long b(long x, long mask, int s) {
        return Bits.bitPermuteStep(x, mask, s);
    }
}
