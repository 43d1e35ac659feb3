/*
 * Helpers for range-bounded random values and odd-modulus inverses. modInverse(7, 3) returns 5,
 * because 3 times 5 is 15, which is 1 mod 7.
 */
package unnamed;

import java.math.BigInteger;
import java.security.SecureRandom;
import org.bouncycastle.util.BigIntegers;

public final class BigIntegerUtils {
    private BigIntegerUtils() {
    }

    /** A uniformly random value in [min, max]. */
    public static BigInteger randomInRange(BigInteger min, BigInteger max, SecureRandom random) {
        return BigIntegers.createRandomInRange(min, max, random);
    }

    /** 1 / x mod m, for an odd modulus m. */
    public static BigInteger modInverse(BigInteger m, BigInteger x) {
        return BigIntegers.modOddInverse(m, x);
    }
}
