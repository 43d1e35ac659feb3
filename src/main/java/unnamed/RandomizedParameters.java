/*
 * Pairs a CodecConfig with a SecureRandom so both travel through one CipherParams argument.
 * Consumers unwrap them with the getters, and the constructor checks neither for null.
 */
package unnamed;

import java.security.SecureRandom;

/**
 * Cipher parameters together with the random source to use with them.
 */
public class RandomizedParameters implements CipherParams {
    public final CodecConfig parameters;
    public final SecureRandom random;

    public RandomizedParameters(CodecConfig parameters, SecureRandom random) {
        this.parameters = parameters;
        this.random = random;
    }

    public CodecConfig getParameters() {
        return parameters;
    }

    public SecureRandom getRandom() {
        return random;
    }
}
