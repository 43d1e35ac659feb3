package unnamed;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.BERSequence;
import org.bouncycastle.asn1.BERTaggedObject;

/**
 * Holds an INTEGER version together with a payload wrapped in explicit tag [0].
 */
public class VersionedPayload
    extends EncodableObject
{
    /**
     * Constructor from an ASN.1 sequence
     *
     * The sequence is of type: VersionedPayload
     *   Version INTEGER
     *   Payload [0] EXPLICIT
     */
    public VersionedPayload(
        ASN1Sequence as)
    {
        // The parse step reads element 1 as an octet string and keeps its inner object, while
        // toASN1Primitive writes the payload under a tagged object, so a value may not survive being
        // written and then read back in the same form.
        version = ASN1ObjectIdentifier.getInstance(as.getObjectAt(0));
        payload = ASN1TaggedObject.getInstance(as.getObjectAt(1)).getObject();
    }

    public VersionedPayload(
        ASN1ObjectIdentifier version,
        ASN1Encodable payload)
    {
        this.version = version;
        this.payload = payload;
    }

    /**
     * Returns a VersionedPayload unchanged, returns null for null, and parses anything else as a
     * sequence, which may throw on input that is not one.
     */
    public static VersionedPayload getInstance(Object o)
    {
        if (o instanceof VersionedPayload)
        {
            return (VersionedPayload)o;
        }

        if (o != null)
        {
            return new VersionedPayload(ASN1Sequence.getInstance(o));
        }

        return null;
    }

    public ASN1ObjectIdentifier getVersion()
    {
        return version;
    }

    /**
     * Produce an object suitable for an ASN1OutputStream.
     * <pre>
     * VersionedPayload ::= SEQUENCE {
     *     version INTEGER,
     *     payload [0] EXPLICIT ANY
     * }
     * </pre>
     */
    @Override
    public ASN1Primitive toASN1Primitive()
    {
        ASN1EncodableVector v = new ASN1EncodableVector(2);
        v.add(version);
        v.add(new BERTaggedObject(0, payload));
        return new BERSequence(v);
    }

    public ASN1Encodable getPayload()
    {
        return payload;
    }

    public ASN1ObjectIdentifier version;
    public ASN1Encodable payload;
}
