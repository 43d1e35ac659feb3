/*
 * Generates an X25519 private key from the given random source at construction and derives the
 * matching public key on demand.
 */
package unnamed;

import java.security.SecureRandom;
import org.bouncycastle.math.ec.rfc7748.X25519;

/**
 * X25519 private key: 32 random bytes.
 */
public class PrivateKeyParams extends KeyParameters {
    public final byte[] data = new byte[X25519.SCALAR_SIZE];

    public PrivateKeyParams(SecureRandom random) {
        X25519.generatePrivateKey(random, data);
    }

    public PublicKeyParams generatePublicKey() {
        byte[] publicKey = new byte[X25519.POINT_SIZE];
        // Multiplies the curve's base point by the private scalar.
        X25519.generatePublicKey(data, 0, publicKey, 0);
        return new PublicKeyParams(publicKey);
    }
}
