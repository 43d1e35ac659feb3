/*
 * Adds a private BigInteger to the DsaDomainParams held by the base; the constructor takes the
 * value first, then the parameters, and checks neither.
 */
package unnamed;

import java.math.BigInteger;

public class DsaPrivateKey extends DsaKeyParams {
    public final BigInteger privateValue;

    public DsaPrivateKey(BigInteger privateValue, DsaDomainParams parameters) {
        super(parameters);
        this.privateValue = privateValue;
    }

    public BigInteger getPrivateValue() {
        return privateValue;
    }
}
