package unnamed;

import java.math.BigInteger;
import java.util.Enumeration;

/**
 * The sequence holds a private key and a version, then an optional cofactor and optional
 * parameters, in that order.
 */
public class EcPrivateKeyStructure extends g23 {
    public static final e93 DEFAULT_PARAMETERS = new e93(u73.P0, q33.a);
    public final e23 cofactor;
    public final e93 parameters;
    public final i23 privateKey;
    public final e23 version;

    /**
     * The first two elements are read as private key and version with no presence check. A shorter
     * sequence fails here.
     */
    public EcPrivateKeyStructure(n23 seq) {
        Enumeration elements = seq.t();
        this.privateKey = (i23) elements.nextElement();
        this.version = (e23) elements.nextElement();
        e93 asn1Object = null;
        if (elements.hasMoreElements()) {
            Object obj = elements.nextElement();
            // A following element counts as the cofactor only when it has the integer type.
            // Otherwise it is taken as the parameters.
            if (obj instanceof e23) {
                this.cofactor = e23.q(obj);
                if (elements.hasMoreElements()) {
                    obj = elements.nextElement();
                } else {
                    obj = null;
                }
            } else {
                this.cofactor = null;
            }
            if (obj != null) {
                asn1Object = e93.i(obj);
            }
        } else {
            this.cofactor = null;
        }
        this.parameters = asn1Object;
    }

    public EcPrivateKeyStructure(byte[] key, int version) {
        this(key, version, 0);
    }

    public EcPrivateKeyStructure(byte[] key, int version, int cofactor) {
        this(key, version, cofactor, null);
    }

    public EcPrivateKeyStructure(byte[] key, int version, int cofactor, e93 parameters) {
        this.privateKey = new s33(d54.g(key));
        this.version = new e23(version);
        // A cofactor of zero or less is stored as absent, so it is left out of the encoding.
        this.cofactor = cofactor > 0 ? new e23(cofactor) : null;
        this.parameters = parameters;
    }

    /**
     * An existing instance is returned as is, and null gives null.
     */
    public static EcPrivateKeyStructure getInstance(Object object) {
        if (object instanceof EcPrivateKeyStructure) {
            return (EcPrivateKeyStructure) object;
        }
        if (object != null) {
            return new EcPrivateKeyStructure(n23.q(object));
        }
        return null;
    }

    @Override
    public m23 c() {
        y13 v = new y13(4);
        v.a(this.privateKey);
        v.a(this.version);
        e23 asn1Integer = this.cofactor;
        if (asn1Integer != null) {
            v.a(asn1Integer);
        }
        g23 encodableObject = this.parameters;
        // Parameters equal to DEFAULT_PARAMETERS are omitted when encoding. getParameters returns
        // the default for null, so both read back the same.
        if (encodableObject != null && !encodableObject.equals(DEFAULT_PARAMETERS)) {
            v.a(this.parameters);
        }
        return new w33(v);
    }

    public BigInteger getVersion() {
        return this.version.t();
    }

    public BigInteger getCofactor() {
        e23 asn1Integer = this.cofactor;
        if (asn1Integer != null) {
            return asn1Integer.t();
        }
        return null;
    }

    public e93 getParameters() {
        e93 algorithmIdentifier = this.parameters;
        return algorithmIdentifier != null ? algorithmIdentifier : DEFAULT_PARAMETERS;
    }

    public byte[] getPrivateKey() {
        return this.privateKey.s();
    }

    public boolean hasDefaultParameters() {
        g23 encodableObject = this.parameters;
        return encodableObject == null || encodableObject.equals(DEFAULT_PARAMETERS);
    }
}
