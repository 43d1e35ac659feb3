/*
 * Parameter spec that carries nothing but a public, mutable algorithm name.
 */
package unnamed;

import java.security.spec.AlgorithmParameterSpec;

public class AlgorithmNameSpec
    implements AlgorithmParameterSpec
{
    public String algorithm;

    public String getAlgorithm()
    {
        return algorithm;
    }
}
