/*
 * Non-deterministic nonce source. initRandom must run before nextK, which reads the stored order
 * and random source, and the deterministic setup always throws IllegalStateException.
 */
package unnamed;

import java.math.BigInteger;
import java.security.SecureRandom;
import org.bouncycastle.util.BigIntegers;

/**
 * Draws k uniformly from [1, n - 1].
 */
public class RandomNonceGenerator implements NonceGenerator {
    public BigInteger q;
    public SecureRandom random;

    @Override
    public boolean isDeterministic() {
        return false;
    }

    @Override
    public void initRandom(BigInteger n, SecureRandom random) {
        this.q = n;
        this.random = random;
    }

    @Override
    public void initDeterministic(BigInteger n, BigInteger d, byte[] message) {
        throw new IllegalStateException("Operation not supported");
    }

    @Override
    public BigInteger nextK() {
        int qBitLength = q.bitLength();
        BigInteger k;
        do {
            k = BigIntegers.createRandomBigInteger(qBitLength, random);
        } while (k.signum() < 1 || k.compareTo(q) >= 0);
        return k;
    }
}
