/*
 * Makes key pairs. init stores the random source from the parameters, and generateKeyPair builds
 * PrivateKeyParams from it and pairs it with its derived public key.
 */
package unnamed;

import java.security.SecureRandom;

public class RsaKeyPairGenerator
implements KeyPairProducer {
    public SecureRandom random;

    @Override
    public void init(KeyGenParams params) {
        this.random = params.getRandom();
    }

    @Override
    public AsymmetricKeyPair generateKeyPair() {
        PrivateKeyParams privateKey = new PrivateKeyParams(this.random);
        return new AsymmetricKeyPair(privateKey.generatePublicKey(), privateKey);
    }
}
