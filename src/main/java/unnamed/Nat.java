/*
 * Static delegates to Bouncy Castle's Nat shifts, where len counts 32-bit words.
 */
package unnamed;

/**
 * Word-array shifts on unsigned numbers of any length, least significant word first.
 */
public final class Nat {
    private Nat() {
    }

    /** Shifts z up by bits in place, c entering at the bottom; returns the bits shifted out. */
    public static int M(int len, int[] z, int bits, int c) {
        // For example, with c set to 0: len 2, z {0x80000001, 3} and bits 1 give z {2, 7}, and the
        // call returns 0.
        return org.bouncycastle.math.raw.Nat.shiftUpBits(len, z, bits, c);
    }

    /** z = x shifted up by bits, c entering at the bottom; returns the bits shifted out. */
    public static int N(int len, int[] x, int bits, int c, int[] z) {
        return org.bouncycastle.math.raw.Nat.shiftUpBits(len, x, bits, c, z);
    }
}
