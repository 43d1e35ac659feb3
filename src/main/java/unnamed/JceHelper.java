/*
 * Static helper that picks the JCA lookup for AlgorithmParameters depending on whether a specific
 * provider was supplied.
 */
package unnamed;

import java.security.AlgorithmParameters;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;

public final class JceHelper {
    private JceHelper() {
    }

    /** From the given provider, or from the installed providers when it is null. */
    public static AlgorithmParameters getAlgorithmParameters(String name, Provider provider)
            throws NoSuchAlgorithmException {
        // An unknown algorithm name throws NoSuchAlgorithmException in either branch.
        return provider != null ? AlgorithmParameters.getInstance(name, provider) : AlgorithmParameters.getInstance(name);
    }
}
