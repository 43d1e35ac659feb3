/*
 * Passes KeyGenParams the caller's random source and the fixed value 255.
 */
package unnamed;

import java.security.SecureRandom;

public class DefaultKeyGenParams
    extends KeyGenParams
{
    public DefaultKeyGenParams(SecureRandom random)
    {
        super(random, 255);
    }
}
