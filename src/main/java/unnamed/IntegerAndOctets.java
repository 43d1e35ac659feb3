/*
 * Maps an ASN.1 SEQUENCE holding an optional INTEGER followed by an OCTET STRING to two Java
 * fields, and back again. getInstance passes an existing instance through or parses a sequence.
 * toASN1Primitive writes a DER sequence that leaves out the integer when it is null, so a parsed
 * one-element or two-element shape is written back with the same shape.
 */
package unnamed;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import java.math.BigInteger;

public class IntegerAndOctets extends EncodableObject
{
    public ASN1Integer integer;
    public ASN1OctetString octets;

    /**
     * A wrong element type throws ClassCastException from the casts, and elements after index 1
     * are ignored.
     */
    public IntegerAndOctets(ASN1Sequence sequence)
    {
        // The integer is optional: a single-element sequence holds only the octets
        if (sequence.size() == 1) {
            this.integer = null;
            this.octets = (ASN1OctetString)sequence.getObjectAt(0);
        } else {
            this.integer = (ASN1Integer)sequence.getObjectAt(0);
            this.octets = (ASN1OctetString)sequence.getObjectAt(1);
        }
    }

    public IntegerAndOctets(byte[] octets)
    {
        this.integer = null;
        this.octets = new DEROctetString(octets);
    }

    public IntegerAndOctets(int integer, byte[] octets)
    {
        this.integer = new ASN1Integer(integer);
        this.octets = new DEROctetString(octets);
    }

    /**
     * A null argument returns null, and any other non-wrapper value must be accepted by
     * ASN1Sequence.getInstance.
     */
    public static IntegerAndOctets getInstance(Object object)
    {
        if (object instanceof IntegerAndOctets) {
            return (IntegerAndOctets)object;
        } else if (object != null) {
            return new IntegerAndOctets(ASN1Sequence.getInstance(object));
        }

        return null;
    }

    @Override
    public ASN1Primitive toASN1Primitive()
    {
        // Capacity 2 covers the largest case, the integer plus the octets.
        ASN1EncodableVector vector = new ASN1EncodableVector(2);
        if (this.integer != null) {
            vector.add(this.integer);
        }

        vector.add(this.octets);
        return new DERSequence(vector);
    }

    /**
     * Returns null when the sequence carried only octets.
     */
    public BigInteger getValue()
    {
        return this.integer == null ? null : this.integer.getValue();
    }

    public byte[] getOctets()
    {
        return this.octets.getOctets();
    }
}
