/*
 * Carries GOST R 34.10 public key parameters as an AlgorithmParameterSpec, resolving a
 * parameter-set name or OID string through Bouncy Castle's GOST3410NamedParameters into a
 * GOST3410PublicKeyParameterSetSpec built from its p, q and a. The one- and two-string
 * constructors funnel into the three-argument one, and getInstance maps a
 * GOST3410PublicKeyAlgParameters structure onto them. Equality and hashing cover publicKeyParams,
 * keyName and digestParamSet, but not encryptionParamSet.
 */
package unnamed;

import java.security.spec.AlgorithmParameterSpec;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cryptopro.CryptoProObjectIdentifiers;
import org.bouncycastle.asn1.cryptopro.GOST3410NamedParameters;
import org.bouncycastle.asn1.cryptopro.GOST3410ParamSetParameters;
import org.bouncycastle.asn1.cryptopro.GOST3410PublicKeyAlgParameters;
import org.bouncycastle.jce.spec.GOST3410PublicKeyParameterSetSpec;

public class GostKeySpec
    implements AlgorithmParameterSpec, GostParams
{   
    public GOST3410PublicKeyParameterSetSpec     publicKeyParams;
    public String        keyName;
    /**
     * Set to the resolved parameter-set string by the string constructors; the spec constructor
     * leaves it null.
     */
    public String        encryptionParamSet;
    public String        digestParamSet;

    public GostKeySpec(
            GOST3410PublicKeyParameterSetSpec publicKeyParams)
    {
        // keyName defaults to the CryptoPro GOST R 34.11-94 parameter-set OID; digestParamSet and
        // encryptionParamSet stay null.
        this.publicKeyParams = publicKeyParams;
        this.keyName = CryptoProObjectIdentifiers.gostR3411_94_CryptoProParamSet.getId();
        this.digestParamSet = null;
    }

    /**
     * Takes the name or OID of a key parameter set.
     */
    public GostKeySpec(
        String            name)
    {
        // Uses the same default keyName as the spec constructor and no digest parameter set.
        this(name, CryptoProObjectIdentifiers.gostR3411_94_CryptoProParamSet.getId(), null);
    }

    public GostKeySpec(
            String            name,
            String            keyName)
    {
        this(name, keyName, null);
    }

    public GostKeySpec(
            String            name,
            String            keyName,
            String            digestParamSet)
    {
        GOST3410ParamSetParameters param;
        try
        {
            ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier(name);  // this is to catch the case where an oid is passed in as a String

            // If getByOID finds nothing, param stays null and the check below throws.
            param = GOST3410NamedParameters.getByOID(oid);
        }
        catch (IllegalArgumentException ex)
        {
            // name did not parse as an OID, so it is looked up as a set name; on success name is
            // replaced by the OID string, so encryptionParamSet ends up in OID form on both
            // successful paths.
            ASN1ObjectIdentifier        oid = GOST3410NamedParameters.getOID(name);

            if (oid != null)
            {
                name = oid.getId();
                param = GOST3410NamedParameters.getByOID(oid);
            }
            else
            {
                param = null;
            }
        }

        if (param == null)
        {
            // Reached when both routes fail, so a spec built from a string always has a non-null
            // publicKeyParams.
            throw new IllegalArgumentException("no key parameter set for passed in name/OID.");
        }

        this.publicKeyParams = new GOST3410PublicKeyParameterSetSpec(param.getP(), param.getQ(), param.getA());
        this.encryptionParamSet = name;
        this.keyName = keyName;
        this.digestParamSet = digestParamSet;
    }


    public static GostKeySpec getInstance(
        GOST3410PublicKeyAlgParameters params)
    {
        // The public key set becomes name, the digest set becomes keyName, and the encryption set,
        // when present, becomes digestParamSet; getDigestParamSet must be non-null on both paths.
        if (params.getEncryptionParamSet() != null)
        {
            return new GostKeySpec(params.getPublicKeyParamSet().getId(), params.getDigestParamSet().getId(), params.getEncryptionParamSet().getId());
        }
        else
        {
            return new GostKeySpec(params.getPublicKeyParamSet().getId(), params.getDigestParamSet().getId());
        }
    }

    
    @Override
	public GOST3410PublicKeyParameterSetSpec getPublicKeyParams() {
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


    @Override
	public boolean equals(Object o)
    {
        if (!(o instanceof GostKeySpec)) {
            return false;
        }
        GostKeySpec otherPublicKeyParams = (GostKeySpec)o;
        // publicKeyParams and keyName are dereferenced on this side, so they must be non-null;
        // digestParamSet may be null on both sides.
        return publicKeyParams.equals(otherPublicKeyParams.publicKeyParams)
               && keyName.equals(otherPublicKeyParams.keyName)
               && ((digestParamSet == otherPublicKeyParams.digestParamSet)
                   || (digestParamSet != null && digestParamSet.equals(otherPublicKeyParams.digestParamSet)));
    }

    
    @Override
	public int hashCode() {
    	// XORs the hashes of the same three fields that equals compares, using 0 for a null
    	// digestParamSet.
    	return publicKeyParams.hashCode() ^ keyName.hashCode() ^ (digestParamSet != null ? digestParamSet.hashCode() : 0);
    }
}
