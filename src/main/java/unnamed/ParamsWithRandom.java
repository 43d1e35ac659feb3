/*
 * Pairs inner CryptoParams with the SecureRandom to use. Being CryptoParams itself, it can go
 * wherever plain parameters go, such as OrderedSigner.init; both references are stored as given.
 */
package unnamed;

import java.security.SecureRandom;

public class ParamsWithRandom implements CryptoParams {
    public final CryptoParams parameters;
    public final SecureRandom random;

    public ParamsWithRandom(CryptoParams parameters, SecureRandom random) {
        this.parameters = parameters;
        this.random = random;
    }

    public CryptoParams getParameters() {
        return parameters;
    }

    public SecureRandom getRandom() {
        return random;
    }
}
