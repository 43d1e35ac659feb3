package unnamed;

import java.security.spec.AlgorithmParameterSpec;
import java.util.HashMap;
import java.util.Map;

public class CurveParameterSpec
    implements AlgorithmParameterSpec
{
    /**
     * Maps parameter-set OIDs to short names. It is shared and static, and nameOf accepts only
     * OIDs present here.
     */
    public static Map oidNames = new HashMap();
    static
    {
        oidNames.put(OidConstants.PARAM_SET_A, "E-A");
        oidNames.put(OidConstants.PARAM_SET_B, "E-B");
        oidNames.put(OidConstants.PARAM_SET_C, "E-C");
        oidNames.put(OidConstants.PARAM_SET_D, "E-D");
        oidNames.put(ParamConstants.PARAM_SET_Z, "Param-Z");
    }
    public byte[] extra = null;
    public byte[] data = null;

    public CurveParameterSpec(IntegerValue oid, byte[] extra)
    {
        this(nameOf(oid));
        this.extra = ArrayHasher.copyOf(extra);
    }

    public CurveParameterSpec(String hex)
    {
        data = HexUtils.fromHex(hex);
    }

    /**
     * Copies into a new array, so later writes to the caller's array leave this spec unchanged. A
     * null array throws NullPointerException.
     */
    public CurveParameterSpec(byte[] data)
    {
        this.data = new byte[data.length];
        System.arraycopy(data, 0, this.data, 0, data.length);
    }

    /**
     * A null extra array throws NullPointerException after the name has already been copied.
     */
    public CurveParameterSpec(byte[] name, byte[] extra)
    {
        this(name);
        this.extra = new byte[extra.length];
        System.arraycopy(extra, 0, this.extra, 0, extra.length);
    }

    /**
     * Throws IllegalArgumentException for an OID with no entry, rather than returning null.
     */
    public static String nameOf(IntegerValue oid)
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

    /**
     * Same result as getData.
     */
    public byte[] getDataCopy()
    {
        return ArrayHasher.copyOf(data);
    }
}
