/*
 * Interface constants: a equals BigInteger.ZERO and b equals BigInteger.ONE; implementers inherit
 * both.
 */
package unnamed;

import java.math.BigInteger;

public interface ECConstants {
    BigInteger a = BigInteger.ZERO;
    BigInteger b = BigInteger.ONE;
}
