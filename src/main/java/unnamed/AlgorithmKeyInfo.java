/*
 * Pairs an algorithm identifier with key bytes and converts to and from a two-element ASN.1
 * sequence, with the OID first and the octet string second.
 */
package unnamed;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

public class AlgorithmKeyInfo extends EncodableObject
{
    public final ASN1ObjectIdentifier algorithm;
    public final ASN1OctetString   keyData;

    public AlgorithmKeyInfo(
            ASN1ObjectIdentifier algorithm,
            byte[]              keyData)
    {
        this.algorithm = algorithm;
        this.keyData = new DEROctetString(Bytes.clone(keyData));
    }

    public AlgorithmKeyInfo(ASN1Sequence seq)
    {
        // Expects the OID at index 0 and the octet string at index 1, so a shorter sequence or one
        // holding other types fails here.
        this.algorithm = ASN1ObjectIdentifier.getInstance(seq.getObjectAt(0));
        this.keyData = ASN1OctetString.getInstance(seq.getObjectAt(1));
    }

    /**
     * Returns the argument itself if it already is this type, null for null, and otherwise parses
     * the argument as a sequence.
     */
    public static AlgorithmKeyInfo getInstance(Object obj)
    {
        if (obj instanceof AlgorithmKeyInfo)
        {
            return (AlgorithmKeyInfo)obj;
        }
        else if (obj != null)
        {
            return new AlgorithmKeyInfo(ASN1Sequence.getInstance(obj));
        }

        return null;
    }

    @Override
    public ASN1Primitive toASN1Primitive()
    {
        ASN1EncodableVector v = new ASN1EncodableVector(2);

        v.add(algorithm);
        v.add(keyData);

        // Uses the same element order the sequence constructor reads, so the output parses back
        // into the same pair.
        return new DERSequence(v);
    }

    public ASN1ObjectIdentifier getAlgorithm()
    {
        return algorithm;
    }

    public byte[] getKeyBytes()
    {
        return Bytes.clone(keyData.getOctets());
    }
}
