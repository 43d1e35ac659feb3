package unnamed;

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
        Asn1Sequence as)
    {
        // The parse step reads element 1 as an octet string and keeps its inner object, while
        // getPrimitive writes the payload under a tagged object, so a value may not survive being
        // written and then read back in the same form.
        version = IntegerValue.getInstance(as.getObjectAt(0));
        payload = OctetStringValue.getInstance(as.getObjectAt(1)).getObject();
    }

    public VersionedPayload(
        IntegerValue version,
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
            return new VersionedPayload(Asn1Sequence.getInstance(o));
        }

        return null;
    }

    public IntegerValue getVersion()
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
    public ASN1Primitive getPrimitive()
    {
        Asn1EncodableVector v = new Asn1EncodableVector(2);
        v.add(version);
        v.add(new TaggedObject(0, payload));
        return new EncodedSequence(v);
    }

    public ASN1Encodable getPayload()
    {
        return payload;
    }

    public IntegerValue version;
    public ASN1Encodable payload;
}
