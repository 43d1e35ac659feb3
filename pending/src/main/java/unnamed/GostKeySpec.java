package unnamed;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Parameter spec carrying public key parameters plus the names of the key, encryption and digest
 * parameter sets.
 */
public class GostKeySpec
    implements AlgorithmParameterSpec, AppInfoSource
{   
    public KeyParams     publicKeyParams;
    public String        keyName;
    public String        encryptionParamSet;
    public String        digestParamSet;

    /**
     * Leaves encryptionParamSet null and uses the default key name.
     */
    public GostKeySpec(
            KeyParams publicKeyParams)
    {
        this.publicKeyParams = publicKeyParams;
        this.keyName = OidConstants.p.u();
        this.digestParamSet = null;
    }

    /**
     * Takes the name or OID of a key parameter set.
     */
    public GostKeySpec(
        String            name)
    {
        this(name, OidConstants.p.u(), null);
    }

    public GostKeySpec(
            String            name,
            String            keyName)
    {
        this(name, keyName, null);
    }

    /**
     * name may be a dotted OID or a set name. When it does not parse as an OID, the name is looked
     * up instead. The OID string found by that lookup, not the original name, is kept as
     * encryptionParamSet. Throws IllegalArgumentException when neither route finds a parameter
     * set.
     */
    public GostKeySpec(
            String            name,
            String            keyName,
            String            digestParamSet)
    {
        KeyParameterSet param;
        try
        {
            ObjectIdentifier oid = new ObjectIdentifier(name);  // this is to catch the case where an oid is passed in as a String

            param = CryptoLookup.a(oid);
        }
        catch (IllegalArgumentException ex)
        {
            ObjectIdentifier        oid = CryptoLookup.b(name);

            if (oid != null)
            {
                // From here on, name holds the OID string.
                name = oid.u();
                param = CryptoLookup.a(oid);
            }
            else
            {
                param = null;
            }
        }

        if (param == null)
        {
            throw new IllegalArgumentException("no key parameter set for passed in name/OID.");
        }

        this.publicKeyParams = new KeyParams(param.i(), param.j(), param.h());
        this.encryptionParamSet = name;
        this.keyName = keyName;
        this.digestParamSet = digestParamSet;
    }


    public static GostKeySpec getInstance(
        KeyAlgorithmParameters params)
    {
        // The digest parameter set is optional and is passed on only when present.
        if (params.i() != null)
        {
            return new GostKeySpec(params.k().u(), params.h().u(), params.i().u());
        }
        else
        {
            return new GostKeySpec(params.k().u(), params.h().u());
        }
    }

    
    @Override
	public KeyParams getPublicKeyParams() {
		return publicKeyParams;
	}

    
    @Override
	public String getDigestParamSet() {
		return digestParamSet;
	}

    
    @Override
	public String getEncryptionParamSet() {
		return encryptionParamSet;
	}

    
    @Override
	public String getKeyName() {
		return keyName;
	}


    /**
     * encryptionParamSet plays no part in equality or in the hash.
     */
    @Override
	public boolean equals(Object o)
    {
        if (!(o instanceof GostKeySpec)) {
            return false;
        }
        GostKeySpec otherPublicKeyParams = (GostKeySpec)o;
        return publicKeyParams.equals(otherPublicKeyParams.publicKeyParams)
               && keyName.equals(otherPublicKeyParams.keyName)
               && ((digestParamSet == otherPublicKeyParams.digestParamSet)
                   || (digestParamSet != null && digestParamSet.equals(otherPublicKeyParams.digestParamSet)));
    }

    
    @Override
	public int hashCode() {
    	return publicKeyParams.hashCode() ^ keyName.hashCode() ^ (digestParamSet != null ? digestParamSet.hashCode() : 0);
    }
}
