package unnamed;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class ProviderHolder
{
    public static BouncyCastleProvider       provider;

    /**
     * Return a BouncyCastleProvider instance, created on first use.
     *
     * @return a BouncyCastleProvider instance.
     */
    public static BouncyCastleProvider getProvider()
    {
        // A provider is created only while the field is null; afterwards the same instance is
        // returned unless the public field is reassigned.
        if (provider == null)
        {
            provider = new BouncyCastleProvider();
        }

        return provider;
    }
}
