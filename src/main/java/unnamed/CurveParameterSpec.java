/*
 * Holds GOST 28147 S-box bytes in data, with optional extra bytes, as an algorithm parameter spec.
 * An OID is mapped through the static table to an S-box name, a name is resolved by
 * GOST28147Engine.getSBox, and raw byte arrays are copied in by hand. The getters hand the arrays
 * out through ArrayHasher.copyOf.
 */
package unnamed;

import java.security.spec.AlgorithmParameterSpec;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cryptopro.CryptoProObjectIdentifiers;
import org.bouncycastle.asn1.rosstandart.RosstandartObjectIdentifiers;
import org.bouncycastle.crypto.engines.GOST28147Engine;

public class CurveParameterSpec
    implements AlgorithmParameterSpec
{
    /**
     * The OID constructor accepts only the five parameter-set OIDs registered below.
     */
    public static Map oidNames = new HashMap();
    static
    {
        oidNames.put(CryptoProObjectIdentifiers.id_Gost28147_89_CryptoPro_A_ParamSet, "E-A");
        oidNames.put(CryptoProObjectIdentifiers.id_Gost28147_89_CryptoPro_B_ParamSet, "E-B");
        oidNames.put(CryptoProObjectIdentifiers.id_Gost28147_89_CryptoPro_C_ParamSet, "E-C");
        oidNames.put(CryptoProObjectIdentifiers.id_Gost28147_89_CryptoPro_D_ParamSet, "E-D");
        oidNames.put(RosstandartObjectIdentifiers.id_tc26_gost_28147_param_Z, "Param-Z");
    }
    public byte[] extra = null;
    public byte[] data = null;

    public CurveParameterSpec(ASN1ObjectIdentifier oid, byte[] extra)
    {
        // nameOf throws IllegalArgumentException for an unregistered OID, before any S-box lookup
        // runs.
        this(nameOf(oid));
        this.extra = ArrayHasher.copyOf(extra);
    }

    public CurveParameterSpec(String hex)
    {
        data = GOST28147Engine.getSBox(hex);
    }

    public CurveParameterSpec(byte[] data)
    {
        this.data = new byte[data.length];
        System.arraycopy(data, 0, this.data, 0, data.length);
    }

    /**
     * The first array is stored as the S-box bytes rather than looked up as a name; a null in
     * either argument throws NullPointerException at .length.
     */
    public CurveParameterSpec(byte[] name, byte[] extra)
    {
        this(name);
        this.extra = new byte[extra.length];
        System.arraycopy(extra, 0, this.extra, 0, extra.length);
    }

    public static String nameOf(ASN1ObjectIdentifier oid)
    {
        String name = (String)oidNames.get(oid);
        if (name == null)
            throw new IllegalArgumentException("unknown OID: "+oid);
        return name;
    }

    public byte[] getExtra()
    {
        return ArrayHasher.copyOf(extra);
    }

    public byte[] getData()
    {
        return ArrayHasher.copyOf(data);
    }

    public byte[] getDataCopy()
    {
        return ArrayHasher.copyOf(data);
    }
}
