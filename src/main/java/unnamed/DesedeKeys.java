/*
 * Static triple-DES key checks that pass straight through to Bouncy Castle's DESedeParameters; the
 * class keeps no state.
 */
package unnamed;

import org.bouncycastle.crypto.params.DESedeParameters;

public final class DesedeKeys {
    private DesedeKeys() {
    }

    public static boolean isWeakKey(byte[] key, int offset, int length) {
        // The result comes entirely from DESedeParameters over length bytes of key, starting at
        // offset.
        return DESedeParameters.isWeakKey(key, offset, length);
    }

    /** True when the two- or three-key DES-EDE key has distinct component keys. */
    public static boolean isRealEdeKey(byte[] key, int offset) {
        return DESedeParameters.isRealEDEKey(key, offset);
    }
}
