/*
 * Static modular-inverse helper over int word arrays, backed by Bouncy Castle's Mod; the class
 * cannot be instantiated.
 */
package unnamed;

import org.bouncycastle.math.raw.Mod;

public final class ModArith {
    private ModArith() {
    }

    /** z = 1 / x mod p, for an odd modulus p; throws when x has no inverse. */
    public static void b(int[] p, int[] x, int[] z) {
        Mod.checkedModOddInverse(p, x, z);
    }
}
