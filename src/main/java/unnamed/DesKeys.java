/*
 * Wraps Bouncy Castle's DESParameters parity adjustment in a static helper; the class keeps no
 * state and cannot be instantiated.
 */
package unnamed;

import org.bouncycastle.crypto.params.DESParameters;

public final class DesKeys {
    private DesKeys() {
    }

    /** Sets the low bit of each byte so that every byte has odd parity. */
    public static void setOddParity(byte[] bytes) {
        DESParameters.setOddParity(bytes);
    }
}
