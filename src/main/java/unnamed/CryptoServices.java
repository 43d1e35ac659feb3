/*
 * Non-instantiable helper that returns the SecureRandom currently held by Bouncy Castle's
 * CryptoServicesRegistrar.
 */
package unnamed;

import java.security.SecureRandom;
import org.bouncycastle.crypto.CryptoServicesRegistrar;

public final class CryptoServices {
    private CryptoServices() {
    }

    public static SecureRandom getSecureRandom() {
        return CryptoServicesRegistrar.getSecureRandom();
    }
}
