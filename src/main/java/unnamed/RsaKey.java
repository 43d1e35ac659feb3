/*
 * An immutable RSA key: a modulus and one exponent, with privateKey telling whether that exponent
 * is the private or the public one.
 */
package unnamed;

import java.math.BigInteger;

public class RsaKey implements CipherParams {
    public final boolean privateKey;
    public final BigInteger modulus;
    public final BigInteger exponent;

    public RsaKey(boolean privateKey, BigInteger modulus, BigInteger exponent) {
        this.privateKey = privateKey;
        this.modulus = modulus;
        this.exponent = exponent;
    }

    public boolean isPrivate() {
        return privateKey;
    }

    public BigInteger getModulus() {
        return modulus;
    }

    public BigInteger getExponent() {
        return exponent;
    }
}
