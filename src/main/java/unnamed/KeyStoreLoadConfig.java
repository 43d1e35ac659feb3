/*
 * Carries a protection parameter, a BagAttributeHolder and an OutputStream for KeyStore load or
 * store calls; the public fields are set directly and the getters return them unchecked.
 */
package unnamed;

import java.io.OutputStream;
import java.security.KeyStore;

public class KeyStoreLoadConfig implements KeyStore.LoadStoreParameter {
    public KeyStore.ProtectionParameter protectionParameter;
    public BagAttributeHolder config;
    public OutputStream outputStream;

    @Override
    public KeyStore.ProtectionParameter getProtectionParameter() {
        return protectionParameter;
    }

    public BagAttributeHolder getConfig() {
        return config;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }
}
