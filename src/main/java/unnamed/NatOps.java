/*
 * Static delegates to Bouncy Castle's Nat; len is the word count, and carries or borrows come back
 * as ints.
 */
package unnamed;

import org.bouncycastle.math.raw.Nat;

/**
 * Arithmetic on unsigned numbers of any word length, least significant word first.
 */
public final class NatOps {
    private NatOps() {
    }

    public static int addTo(int len, int[] x, int xOff, int[] z, int zOff) {
        return Nat.addTo(len, x, xOff, z, zOff);
    }

    public static int subFrom(int len, int[] x, int xOff, int[] z, int zOff) {
        // Subtracts x from z in place; the return is 0, or -1 when a borrow occurs.
        return Nat.subFrom(len, x, xOff, z, zOff);
    }

    public static int addWordAt(int len, int x, int[] z, int zPos) {
        // Adds one word into z at zPos, carrying upward within len words, and returns the final
        // carry.
        return Nat.addWordAt(len, x, z, zPos);
    }

    /** z = x + y over len words, returning the carry. */
    public static int e(int len, int[] x, int[] z) {
        // Works in place: z becomes z + x.
        return Nat.addTo(len, x, z);
    }

    /** z = x + 1, returning the carry. */
    public static int w(int len, int[] x, int[] z) {
        return Nat.inc(len, x, z);
    }

    /** Returns -1 when x is less than y, else 0. */
    public static int B(int len, int[] x, int[] y) {
        return Nat.lessThan(len, x, y);
    }

    /** z = x shifted up by one bit with c coming in at the bottom; returns the bit shifted out. */
    public static int K(int len, int[] x, int c, int[] z) {
        // The top bit of c is what enters at the bottom, so pass 0 or a value with bit 31 set.
        return Nat.shiftUpBit(len, x, c, z);
    }
}
