/*
 * Two setups both take the order n, one with a SecureRandom and one with the key d and the
 * message; nextK then yields each k.
 */
package unnamed;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Source of the per-signature secret k: either random, or derived from the key and message.
 */
public interface NonceGenerator {
    boolean isDeterministic();

    void initRandom(BigInteger n, SecureRandom random);

    void initDeterministic(BigInteger n, BigInteger d, byte[] message);

    BigInteger nextK();
}
