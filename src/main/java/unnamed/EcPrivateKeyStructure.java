/*
 * Holds an ASN.1 structure made of an octet-string key, an integer version, an optional positive
 * integer cofactor and an optional AlgorithmIdentifier. It is parsed from a sequence or built from
 * raw values, and encoded back as a DER sequence. Parameters equal to DEFAULT_PARAMETERS are left
 * out when encoding, and getParameters reports the default when they are absent, so a default
 * survives a round trip either way.
 */
package unnamed;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.util.Arrays;
import java.math.BigInteger;
import java.util.Enumeration;

public class EcPrivateKeyStructure extends ASN1Object {
    public static final AlgorithmIdentifier DEFAULT_PARAMETERS = new AlgorithmIdentifier(PKCSObjectIdentifiers.id_hmacWithSHA1, DERNull.INSTANCE);
    public final ASN1Integer cofactor;
    public final AlgorithmIdentifier parameters;
    public final ASN1OctetString privateKey;
    public final ASN1Integer version;

    /**
     * Casts the first two elements as key and version, so a different order throws
     * ClassCastException. A third element that is an ASN1Integer becomes the cofactor, and the
     * element after it becomes the parameters. A third element of any other kind is taken as the
     * parameters. Elements beyond these are ignored.
     */
    public EcPrivateKeyStructure(ASN1Sequence seq) {
        Enumeration elements = seq.getObjects();
        this.privateKey = (ASN1OctetString) elements.nextElement();
        this.version = (ASN1Integer) elements.nextElement();
        AlgorithmIdentifier asn1Object = null;
        if (elements.hasMoreElements()) {
            Object obj = elements.nextElement();
            if (obj instanceof ASN1Integer) {
                this.cofactor = ASN1Integer.getInstance(obj);
                if (elements.hasMoreElements()) {
                    obj = elements.nextElement();
                } else {
                    obj = null;
                }
            } else {
                this.cofactor = null;
            }
            if (obj != null) {
                asn1Object = AlgorithmIdentifier.getInstance(obj);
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

    public EcPrivateKeyStructure(byte[] key, int version, int cofactor, AlgorithmIdentifier parameters) {
        // The key array is cloned, so later changes to the caller's array do not reach the stored
        // octet string.
        this.privateKey = new DEROctetString(Arrays.clone(key));
        this.version = new ASN1Integer(version);
        // A zero or negative cofactor means absent, so the two-argument constructor, which passes
        // 0, encodes no cofactor.
        this.cofactor = cofactor > 0 ? new ASN1Integer(cofactor) : null;
        this.parameters = parameters;
    }

    public static EcPrivateKeyStructure getInstance(Object object) {
        // An existing instance is returned as is, and null gives null.
        if (object instanceof EcPrivateKeyStructure) {
            return (EcPrivateKeyStructure) object;
        }
        if (object != null) {
            return new EcPrivateKeyStructure(ASN1Sequence.getInstance(object));
        }
        return null;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // Capacity 4 matches the most fields the sequence can hold.
        ASN1EncodableVector v = new ASN1EncodableVector(4);
        v.add(this.privateKey);
        v.add(this.version);
        ASN1Integer asn1Integer = this.cofactor;
        if (asn1Integer != null) {
            v.add(asn1Integer);
        }
        ASN1Object encodableObject = this.parameters;
        // Default parameters are omitted, so an encoded default and an absent field decode alike.
        if (encodableObject != null && !encodableObject.equals(DEFAULT_PARAMETERS)) {
            v.add(this.parameters);
        }
        return new DERSequence(v);
    }

    public BigInteger getVersion() {
        return this.version.getValue();
    }

    public BigInteger getCofactor() {
        ASN1Integer asn1Integer = this.cofactor;
        if (asn1Integer != null) {
            return asn1Integer.getValue();
        }
        return null;
    }

    public AlgorithmIdentifier getParameters() {
        AlgorithmIdentifier algorithmIdentifier = this.parameters;
        return algorithmIdentifier != null ? algorithmIdentifier : DEFAULT_PARAMETERS;
    }

    public byte[] getPrivateKey() {
        return this.privateKey.getOctets();
    }

    public boolean hasDefaultParameters() {
        ASN1Object encodableObject = this.parameters;
        return encodableObject == null || encodableObject.equals(DEFAULT_PARAMETERS);
    }
}
