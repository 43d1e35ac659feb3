/*
 * Parses an ASN.1 sequence made of an INTEGER, a SET, a ContentInfo, optional implicitly tagged
 * SETs [0] and [1] and an untagged SET, and writes the same layout back out. getInstance and the
 * sequence constructor do the reading, and toASN1Primitive re-encodes the fields as a BER
 * sequence. Both directions share the six public fields.
 */
package unnamed;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.BERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import java.util.Enumeration;

public class SequenceHolder
        extends ASN1Object
        implements PKCSObjectIdentifiers
{
    public ASN1Integer version;
    public ASN1Set serialNumber;
    public ContentInfo signatureAlgorithm;
    public ASN1Set remainder;
    public ASN1Set firstOptional;
    public ASN1Set secondOptional;

    /**
     * Returns the argument itself when it is already a SequenceHolder and null for null; any other
     * input goes through ASN1Sequence.getInstance, which converts or rejects it.
     */
    public static SequenceHolder getInstance(
            Object  o)
    {
        if (o instanceof SequenceHolder)
        {
            return (SequenceHolder)o;
        }
        else if (o != null)
        {
            return new SequenceHolder(ASN1Sequence.getInstance(o));
        }

        return null;
    }

    public  SequenceHolder(ASN1Integer version, ASN1Set serialNumber,
                              ContentInfo signatureAlgorithm, ASN1Set firstOptional, ASN1Set secondOptional, ASN1Set remainder)
    {
        this.version = version;
        this.serialNumber = serialNumber;
        this.signatureAlgorithm = signatureAlgorithm;
        this.firstOptional = firstOptional;
        this.secondOptional = secondOptional;
        this.remainder = remainder;
    }

    public SequenceHolder(
            ASN1Sequence seq)
    {
        Enumeration e = seq.getObjects();

        // The first three elements are read without checks, so a shorter sequence fails with
        // NoSuchElementException and a wrong type fails with ClassCastException.
        version  = (ASN1Integer) e.nextElement();
        serialNumber  = (ASN1Set) e.nextElement();
        signatureAlgorithm = ContentInfo.getInstance(e.nextElement());;

        while (e.hasMoreElements())
        {
            ASN1Primitive obj = (ASN1Primitive) e.nextElement();
            // Tags 0 and 1 are read as implicitly tagged SETs, and any other tag number is
            // rejected. An untagged element is stored as remainder, so a later untagged element
            // replaces an earlier one.
            if(obj instanceof ASN1TaggedObject){
                ASN1TaggedObject mObj = (ASN1TaggedObject) obj;
                switch (mObj.getTagNo()){
                    case 0:
                        firstOptional = ASN1Set.getInstance(mObj, false);
                        break;
                    case 1:
                        secondOptional = ASN1Set.getInstance(mObj, false);
                        break;
                    default:
                        throw new IllegalArgumentException("unknown tag value " + mObj.getTagNo());
                }
            } else {
                remainder = (ASN1Set) obj;
            }
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive()
    {
        // Tagged sets are written only when present, using the same implicit tags, so parsing the
        // output gives back the same fields.
        ASN1EncodableVector v = new ASN1EncodableVector(6);

        v.add(version);
        v.add(serialNumber);
        v.add(signatureAlgorithm);
        if(firstOptional != null)
            v.add(new DERTaggedObject(false, 0, firstOptional));
        if(secondOptional != null)
            v.add(new DERTaggedObject(false, 1, secondOptional));
        v.add(remainder);

        return new BERSequence(v);
    }

    public ASN1Set getSecondOptional() {
        return secondOptional;
    }

    public ASN1Set getFirstOptional() {
        return firstOptional;
    }

}
