/*
 * Static wrappers over Bouncy Castle's Nat256. create returns a zeroed eight-int array, copy moves
 * eight words between the given offsets, and s compares without changing either argument.
 */
package unnamed;

import org.bouncycastle.math.raw.Nat256;

/**
 * Eight-word (256-bit) unsigned numbers, least significant word first.
 */
public final class IntArrayMath {
    private IntArrayMath() {
    }

    public static int[] create() {
        return Nat256.create();
    }

    public static void copy(int[] x, int xOff, int[] z, int zOff) {
        Nat256.copy(x, xOff, z, zOff);
    }

    /** x >= y. */
    public static boolean s(int[] x, int[] y) {
        return Nat256.gte(x, y);
    }
}
