package unnamed;

import java.security.SecureRandom;

/**
 * Generates secret keys of keySize bytes from random, both set by initKey.
 */
public abstract class SymmetricKeyGenerator {
    public SecureRandom random;
    public int keySize;

    public abstract void initKey(KeyGenParams params);

    public abstract byte[] generateKey();
}
