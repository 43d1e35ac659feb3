/*
 * Obtains a javax.crypto Cipher for a transformation string; callers can pin one provider or leave
 * the choice to the JCA.
 */
package unnamed;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public final class CipherFactory {
    private CipherFactory() {
    }

    /** From the given provider, or from the installed providers when it is null. */
    public static Cipher getCipher(String transformation, Provider provider)
            throws NoSuchAlgorithmException, NoSuchPaddingException {
        // Without a provider, the most preferred installed provider that supports the
        // transformation is used.
        return provider != null ? Cipher.getInstance(transformation, provider) : Cipher.getInstance(transformation);
    }
}
