/*
 * Pairs a public BigInteger with its DsaDomainParams; the argument order is value, then
 * parameters, and neither is checked.
 */
package unnamed;

import java.math.BigInteger;

public class DsaPublicKey extends DsaKeyParams {
    public final BigInteger publicValue;

    public DsaPublicKey(BigInteger publicValue, DsaDomainParams parameters) {
        super(parameters);
        this.publicValue = publicValue;
    }

    public BigInteger getPublicValue() {
        return publicValue;
    }
}
