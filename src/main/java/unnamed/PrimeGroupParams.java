/*
 * Immutable holder for one prime modulus, exposed both as a field and through a getter.
 */
package unnamed;

import java.math.BigInteger;

public class PrimeGroupParams {
    public final BigInteger modulus;

    public PrimeGroupParams(BigInteger modulus) {
        this.modulus = modulus;
    }

    public BigInteger getModulus() {
        return modulus;
    }
}
