/*
 * Static delegates to Bouncy Castle's Nat192: create returns six zeroed words, and copy moves
 * exactly six words between the given offsets.
 */
package unnamed;

/**
 * Six-word (192-bit) unsigned numbers, least significant word first.
 */
public final class Nat192 {
    private Nat192() {
    }

    public static int[] create() {
        return org.bouncycastle.math.raw.Nat192.create();
    }

    public static void copy(int[] x, int xOff, int[] z, int zOff) {
        org.bouncycastle.math.raw.Nat192.copy(x, xOff, z, zOff);
    }
}
