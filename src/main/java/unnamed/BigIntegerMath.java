/*
 * Static wrappers over Bouncy Castle's BigIntegers. The inverses take the modulus first, unlike
 * BigInteger.modInverse, which is called on x.
 */
package unnamed;

import java.math.BigInteger;
import java.security.SecureRandom;
import org.bouncycastle.util.BigIntegers;

public final class BigIntegerMath {
    private BigIntegerMath() {
    }

    /** 1 / x mod m, for an odd modulus m, in constant time. */
    public static BigInteger modInverse(BigInteger m, BigInteger x) {
        return BigIntegers.modOddInverse(m, x);
    }

    /** 1 / x mod m, for an odd modulus m, in variable time. */
    public static BigInteger modInverseVar(BigInteger m, BigInteger x) {
        return BigIntegers.modOddInverseVar(m, x);
    }

    /** A random non-negative value of at most bitLength bits. */
    public static BigInteger randomBits(int bitLength, SecureRandom random) {
        // randomBits(8, r) returns a value from 0 to 255, which may have fewer than eight
        // significant bits.
        return BigIntegers.createRandomBigInteger(bitLength, random);
    }
}
