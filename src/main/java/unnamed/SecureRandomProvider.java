/*
 * Static helper that returns the SecureRandom it is given, or CryptoServices.getSecureRandom() for
 * null; it cannot be instantiated.
 */
package unnamed;

import java.security.SecureRandom;

public final class SecureRandomProvider {
    private SecureRandomProvider() {
    }

    /** The given random, or the default one when null. */
    public static SecureRandom get(SecureRandom random) {
        return random != null ? random : CryptoServices.getSecureRandom();
    }
}
