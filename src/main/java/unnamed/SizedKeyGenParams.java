/*
 * Passes KeyGenParams the group modulus bit length minus one, for example 2047 for a 2048-bit
 * modulus, and keeps the group for getParams.
 */
package unnamed;

import java.security.SecureRandom;

public class SizedKeyGenParams
    extends KeyGenParams
{
    public PrimeGroupParams params;

    public SizedKeyGenParams(SecureRandom random, PrimeGroupParams params)
    {
        super(random, params.getModulus().bitLength() - 1);
        this.params = params;
    }

    public PrimeGroupParams getParams()
    {
        return params;
    }
}
