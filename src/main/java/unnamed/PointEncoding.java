/*
 * The array decodePoint returns stands for the pair that encodePoint takes as first and second.
 */
package unnamed;

import java.math.BigInteger;

/**
 * Encodes a pair of numbers below order, e.g. a signature (r, s), as bytes and back.
 */
public interface PointEncoding {
    BigInteger[] decodePoint(BigInteger order, byte[] encoding);

    byte[] encodePoint(BigInteger order, BigInteger first, BigInteger second);
}
