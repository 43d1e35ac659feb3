/*
 * Pairs an algorithm identifier with an encrypted octet string, built from those two parts or from
 * a parsed ASN.1 sequence. It encodes back to a two-element DER sequence with the algorithm first.
 * getInstance returns an existing instance unchanged, converts any other non-null object through
 * ASN1Sequence, and returns null for null.
 */
package unnamed;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * EncryptedKeyInfo structure
 * <pre>
 *     EncryptedKeyInfo ::= SEQUENCE {
 *        encryptionAlgorithm  AlgorithmIdentifier,
 *        encryptedData        OCTET STRING }
 * </pre>
 */
public class EncryptedKeyInfo
        extends EncodableObject {
    public final AlgorithmIdentifier algorithm;
    public final ASN1OctetString encryptedData;

    public EncryptedKeyInfo(AlgorithmIdentifier algorithm,
                            byte[] encryptedData) {
        this.algorithm = algorithm;
        this.encryptedData = new DEROctetString(ArrayHasher.copyOf(encryptedData));
    }

    /**
     * Reads only positions 0 and 1, so the sequence needs at least two elements; any later
     * elements are ignored.
     */
    public EncryptedKeyInfo(ASN1Sequence seq) {
        algorithm = AlgorithmIdentifier.getInstance(seq.getObjectAt(0));
        encryptedData = ASN1OctetString.getInstance(seq.getObjectAt(1));
    }

    public static EncryptedKeyInfo getInstance(Object obj) {
        if (obj instanceof EncryptedKeyInfo) {
            return (EncryptedKeyInfo) obj;
        } else if (obj != null) {
            return new EncryptedKeyInfo(ASN1Sequence.getInstance(obj));
        }

        return null;
    }

    public byte[] getDataBytes() {
        return ArrayHasher.copyOf(encryptedData.getOctets());
    }

    public AlgorithmIdentifier getAlgorithm() {
        return algorithm;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(2);

        v.add(algorithm);
        v.add(encryptedData);

        // The element order matches the order in which the sequence constructor reads them, so an
        // encoded value parses back the same way.
        return new DERSequence(v);
    }
}
