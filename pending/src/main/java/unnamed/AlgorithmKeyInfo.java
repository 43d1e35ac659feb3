package unnamed;

/**
 * ASN.1 SEQUENCE of an algorithm OBJECT IDENTIFIER followed by an OCTET STRING of key data.
 */
public class AlgorithmKeyInfo extends EncodableObject
{
    public final ObjectIdentifier algorithm;
    public final Asn1OctetString   keyData;

    public AlgorithmKeyInfo(
            ObjectIdentifier algorithm,
            byte[]              keyData)
    {
        this.algorithm = algorithm;
        // The bytes are copied, so later changes to the caller's array have no effect.
        this.keyData = new DerOctetString(Bytes.clone(keyData));
    }

    /**
     * Reads only elements 0 and 1, and ignores any extra elements.
     */
    public AlgorithmKeyInfo(Asn1Sequence seq)
    {
        this.algorithm = ObjectIdentifier.getInstance(seq.getObjectAt(0));
        this.keyData = Asn1OctetString.getInstance(seq.getObjectAt(1));
    }

    /**
     * null returns null and an existing instance is returned as is. Anything else is parsed as a
     * sequence.
     */
    public static AlgorithmKeyInfo getInstance(Object obj)
    {
        if (obj instanceof AlgorithmKeyInfo)
        {
            return (AlgorithmKeyInfo)obj;
        }
        else if (obj != null)
        {
            return new AlgorithmKeyInfo(Asn1Sequence.getInstance(obj));
        }

        return null;
    }

    @Override
    public ASN1Primitive toASN1Primitive()
    {
        Asn1EncodableVector v = new Asn1EncodableVector(2);

        v.add(algorithm);
        v.add(keyData);

        return new SimpleSequence(v);
    }

    public ObjectIdentifier getAlgorithm()
    {
        return algorithm;
    }

    public byte[] getKeyBytes()
    {
        // Returns a copy so callers cannot change the stored octets.
        return Bytes.clone(keyData.getOctets());
    }
}
