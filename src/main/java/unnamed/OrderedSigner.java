/*
 * The init flag chooses signing or verifying. sign returns the pair as an array, while
 * verifySignature takes r and s as separate values.
 */
package unnamed;

import java.math.BigInteger;

/**
 * A signature scheme whose signatures are pairs (r, s) of numbers below the group order.
 */
public interface OrderedSigner {
    void init(boolean forSigning, CryptoParams param);

    BigInteger[] sign(byte[] message);

    boolean verifySignature(byte[] message, BigInteger r, BigInteger s);

    BigInteger getOrder();
}
