/*
 * Extends RsaKey with the CRT values that RsaCore.process needs for its split path, while the
 * exponent stored in RsaKey is the private one.
 */
package unnamed;

import java.math.BigInteger;

/**
 * RSA private key in CRT form: the private exponent plus the public exponent, the primes p and q,
 * dP, dQ and qInv.
 */
public class RsaPrivateKey extends RsaKey {
    /**
     * Kept next to the private exponent; process does not read it.
     */
    public final BigInteger publicExponent;
    public final BigInteger p;
    public final BigInteger q;
    public final BigInteger dP;
    public final BigInteger dQ;
    public final BigInteger qInv;

    public RsaPrivateKey(BigInteger modulus, BigInteger publicExponent, BigInteger privateExponent,
                         BigInteger p, BigInteger q, BigInteger dP, BigInteger dQ, BigInteger qInv) {
        // privateExponent goes up as the base exponent with the flag fixed to true, so getExponent
        // returns the private exponent.
        super(true, modulus, privateExponent);
        this.publicExponent = publicExponent;
        this.p = p;
        this.q = q;
        this.dP = dP;
        this.dQ = dQ;
        this.qInv = qInv;
    }

    public BigInteger getPublicExponent() {
        return publicExponent;
    }

    public BigInteger getP() {
        return p;
    }

    public BigInteger getQ() {
        return q;
    }

    public BigInteger getDP() {
        return dP;
    }

    public BigInteger getDQ() {
        return dQ;
    }

    public BigInteger getQInv() {
        return qInv;
    }
}
