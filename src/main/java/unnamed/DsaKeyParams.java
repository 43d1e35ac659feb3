/*
 * Shared base of DsaPrivateKey and DsaPublicKey, holding their DsaDomainParams as one final
 * reference.
 */
package unnamed;

public class DsaKeyParams implements CryptoParams {
    public final DsaDomainParams parameters;

    public DsaKeyParams(DsaDomainParams parameters) {
        this.parameters = parameters;
    }

    public DsaDomainParams getParameters() {
        return parameters;
    }
}
