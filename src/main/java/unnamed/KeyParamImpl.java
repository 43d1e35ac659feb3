/*
 * Holds a secret key as CodecConfig; the constructor copies the array, and a null key throws.
 */
package unnamed;

/**
 * A secret key handed over as init parameters.
 */
public class KeyParamImpl implements CodecConfig {
    public final byte[] key;

    public KeyParamImpl(byte[] key) {
        this.key = key.clone();
    }

    public byte[] getKey() {
        return key;
    }
}
